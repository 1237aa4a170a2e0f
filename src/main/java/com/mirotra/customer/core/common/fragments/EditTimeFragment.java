/*
 * Lets the user choose a date and time, or switch to "as soon as possible", and hands the result
 * to the host activity. A single Calendar field holds the pending choice. onViewCreated seeds it
 * from the app clock, or from the argument date when that lies in the future. The date picker,
 * time picker and ASAP switch then rewrite it, and a pick in the past flips the switch back on,
 * which resets the calendar to now. On Done, confirmDate passes null for a past moment, or the
 * chosen Date, to the listener the PresenterHost activity provides.
 */
package com.mirotra.customer.core.common.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.CustomDatePickerDialog;
import com.mirotra.customer.core.common.helpers.CustomTimePickerDialog;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.Calendar;
import java.util.Date;

import host.PresenterHost;

public class EditTimeFragment extends BaseFragment {
    private static final String TAG = "EditTimeFragment";


    /**
     * Called from confirmDate, where a null Date means the chosen moment was not in the future,
     * i.e. ASAP.
     */
    public interface DateListener {
        public void onDateSelected(Date d);
    }

    private Toolbar toolbar;
    TextView dateView;
    TextView timeView;
    SwitchCompat asapSwitch;

    /**
     * Pending selection, first set in onViewCreated before any click handler can fire;
     * onAsapToggled replaces it with a fresh instance instead of editing it.
     */
    private Calendar calendar;


    /**
     * The date goes into the arguments as a Gson JSON string and is parsed back in onViewCreated;
     * a null date becomes JSON null and leads to ASAP mode.
     */
    public static EditTimeFragment newInstance(Date initialDate, String title) {
        Bundle b = new Bundle();
        b.putInt("layoutIdArg", R.layout.common_f_time);
        b.putString("date", JsonUtils.getGson().toJson(initialDate));
        b.putString("title", title);
        EditTimeFragment f = new EditTimeFragment();
        f.setArguments(b);
        return f;
    }


    private void confirmDate() {
        Calendar now = getNow();

        Date date;
        // Checked at confirm time, so a scheduled moment that has passed while the screen stayed
        // open is reported as null, not as a past date.
        if (calendar.before(now)) {
            date = null;
        } else {
            date = calendar.getTime();
        }

        // If the activity is not a PresenterHost there is no listener and the choice is silently
        // dropped.
        DateListener l = getDateListener();
        if (l != null) {
            l.onDateSelected(date);
        }
    }


    private void showDatePicker() {
        // The lower bound is midnight today, so today stays selectable; e.g. at 14:35:20 the
        // minimum becomes 00:00:00 of the same day.
        Calendar minDate = getNow();
        minDate.set(Calendar.HOUR_OF_DAY, minDate.getMinimum(Calendar.HOUR_OF_DAY));
        minDate.set(Calendar.MINUTE, minDate.getMinimum(Calendar.MINUTE));
        minDate.set(Calendar.SECOND, minDate.getMinimum(Calendar.SECOND));
        showDatePickerDialog(calendar.getTime(), minDate.getTime(), null, (datePicker, year, month, day) -> onDateSet(datePicker, year, month, day));
    }


    private void showTimePicker() {
        // Starts from the calendar's current hour and minute; the 12/24-hour mode follows the
        // device setting.
        CustomTimePickerDialog d = new CustomTimePickerDialog(
                requireContext(),
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                (timePicker, hour, minute) -> onTimeSet(timePicker, hour, minute),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(getContext()));
        showDialog(d);
        d.show();
    }


    private void showDatePickerDialog(Date initialValue,
                              Date minDate,
                              Date maxDate,
                              DatePickerDialog.OnDateSetListener onSet) {
        // Overwrites calendar with initialValue; the only caller passes calendar.getTime(), so the
        // value is unchanged.
        calendar.setTime(initialValue);

        CustomDatePickerDialog d = new CustomDatePickerDialog(
                DeviceUtils.getDialogContext(getContext()),
                onSet,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                false);

        // Both bounds are optional; showDatePicker passes no maximum, so any future date is
        // allowed.
        if (minDate != null) {
            d.getDatePicker().setMinDate(minDate.getTime());
        }

        if (maxDate != null) {
            d.getDatePicker().setMaxDate(maxDate.getTime());
        }
        showDialog(d);
        d.show();
    }


    /**
     * Turning ASAP off changes nothing, so the calendar and labels keep their current values.
     * Turning it on discards the earlier pick and shows the current moment.
     */
    private void onAsapToggled(boolean asap) {
        if (asap) {
            calendar = getNow();
            dateView.setText(FormatHelper.formatLocalDate(calendar.getTime()));
            timeView.setText(FormatHelper.formatClockTimeLocal(calendar.getTime()));
        }
    }


    private Calendar getNow() {
        return Application.getAppComponent().getClock().getCalendar();
    }


    @Override
    protected String getLogTag() {
        return TAG;
    }


    /**
     * The listener is looked up on the activity each time, so a replaced or detached activity is
     * handled without caching.
     */
    private EditTimeFragment.DateListener getDateListener() {
        Object a = getActivity();
        if (a instanceof PresenterHost) {
            return ((PresenterHost) a).getDateListener();
        }
        return null;
    }


    /**
     * Only binds views and click handlers; onViewCreated uses toolbar, dateView, timeView and
     * asapSwitch without binding them, so it relies on this having run first.
     */
    @Override
    protected void onViewReady(View view) {
        dateView = (TextView) findView(R.id.order_date);
        timeView = (TextView) findView(R.id.order_time);
        asapSwitch = (SwitchCompat) findView(R.id.order_asapSwitch);
        toolbar = (Toolbar) findView(R.id.app_toolbar);

        setOnClickListenerById(R.id.order_date, v -> onDateClick(v));
        setOnClickListenerById(R.id.order_time, v -> onTimeClick(v));
        // Tapping anywhere on the row flips the switch, which reaches onAsapToggled through the
        // change listener.
        setOnClickListenerById(R.id.order_asapRow, v -> onAsapRowClick(v));
        setOnClickListenerById(R.id.order_timeDone, v -> onDoneClick(v));
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle b = getArguments();

        // ASAP is the default unless a usable future date arrives in the arguments.
        boolean asap = true;
        calendar = getNow();
        if (b != null) {
            // read creation arguments
            String dateString = b.getString("date");
            Date d = JsonUtils.getGson().fromJson(dateString, Date.class);
            String title = b.getString("title");

            if (!TextUtils.isEmpty(title)) {
                toolbar.setTitle(title);
            } else {
                toolbar.setTitle(R.string.edit_time_default_title);
            }

            // Only a strictly future date is kept; e.g. an argument of 10:00 when it is 10:30
            // leaves the calendar at now and the switch in ASAP mode.
            if (d != null && d.after(calendar.getTime())) {
                calendar.setTime(d);
                asap = false;
            }
        }
        toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(R.drawable.ic_clear_black_24dp, R.color.icon_color_primary));
        toolbar.setNavigationOnClickListener(v -> onCloseClick(v));

        dateView.setText(FormatHelper.formatLocalDate(calendar.getTime()));
        timeView.setText(FormatHelper.formatClockTimeLocal(calendar.getTime()));

        // The listener is attached before setChecked, so if the call changes the switch state,
        // onAsapToggled runs and refreshes the labels from now.
        asapSwitch.setOnCheckedChangeListener((compoundButton, asapChecked) -> onAsapChanged(compoundButton, asapChecked));
        asapSwitch.setChecked(asap);
    }


    private void onTimeClick(View v) {
        showTimePicker();
    }


    private void onDateClick(View v) {
        showDatePicker();
    }


    private void onAsapRowClick(View v) {
        asapSwitch.setChecked(!asapSwitch.isChecked());
    }


    private void onDoneClick(View v) {
        confirmDate();
    }


    private void onCloseClick(View v) {
        requireActivity().onBackPressed();
    }


    private void onAsapChanged(CompoundButton compoundButton, boolean asapChecked) {
        onAsapToggled(asapChecked);
    }


    private void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months are 0-based, matching Calendar. Hour and minute are kept, so picking
        // today with a stored time of 09:00 at 14:00 counts as past.
        calendar.set(year, month, day);
        Calendar now = getNow();
        if (calendar.before(now)) {
            // block scheduling in the PAST: so fallback to ASAP mode
            asapSwitch.setChecked(true);
        } else {
            // scheduling is possible => disable ASAP mode
            asapSwitch.setChecked(false);
            // Only the date label changes here, because the time label already shows the
            // calendar's time.
            dateView.setText(FormatHelper.formatLocalDate(calendar.getTime()));
        }
    }


    private void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        Calendar now = getNow();
        // On any other day every time is accepted and ASAP is turned off.
        if (!FormatHelper.isSameDay(calendar, now)) {
            // different day => allow pre-order
            asapSwitch.setChecked(false);
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            timeView.setText(FormatHelper.formatClockTimeLocal(calendar.getTime()));
            return;
        }

        // selected time is in the past ==> fall back to ASAP
        if (hourOfDay < now.get(Calendar.HOUR_OF_DAY) || (hourOfDay == now.get(Calendar.HOUR_OF_DAY) && minute < now.get(Calendar.MINUTE))) {
            asapSwitch.setChecked(true);
            return;
        }

        asapSwitch.setChecked(false);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        timeView.setText(FormatHelper.formatClockTimeLocal(calendar.getTime()));
    }
}
