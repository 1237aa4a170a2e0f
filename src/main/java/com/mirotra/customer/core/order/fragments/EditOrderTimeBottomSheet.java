/*
 * Lets the customer pick an order date and time, or choose ASAP, in a bottom sheet, then reports
 * the choice to the host activity's order presenter. The date picker, time picker and ASAP switch
 * all read and rewrite one shared selectedTime calendar. getSelectedDate also pushes a past value
 * forward to a slot about an hour from now. The arguments (initial date, title, ASAP ban) are read
 * in onCreate, before onViewCreated fills the labels. onCreateDialog keeps the dialog that
 * submitSelection later dismisses, and the drag-to-dismiss callback is attached only after the
 * sheet is shown.
 */
package com.mirotra.customer.core.order.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.CustomDatePickerDialog;
import com.mirotra.customer.core.common.helpers.CustomTimePickerDialog;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.yumasoft.ypos.tashkent.customer.R;
import analytics.Analytics;
import host.HasOrderPresenter;

import java.util.Calendar;
import java.util.Date;

public class EditOrderTimeBottomSheet extends BottomSheetDialogFragment {

    public static final String FRAGMENT_TAG = "EditOrderTimeBottomSheet";
    View dateTimeChooser;
    TextView dateText;
    TextView timeText;
    /**
     * The shared date and time edited by the date picker, time picker and ASAP switch; it is set
     * in onCreate and replaced only by setAsapState.
     */
    private Calendar selectedTime;
    SwitchCompat asapSwitch;
    View asapRow;
    Button doneButton;
    LinearLayout dateRow;
    private BottomSheetDialog dialog;
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    /**
     * When true, submitSelection passes null to the presenter instead of a date.
     */
    boolean asapSelected = false;
    /**
     * When true, the ASAP row is hidden and a time before now is refused with a toast.
     */
    private boolean preventAsap;

    public EditOrderTimeBottomSheet() {
    }

    protected String getSheetTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();

        // Starts at the current time. Only a stored date later than now replaces it, so a missing
        // key (read as 0) or a past date leaves it at now.
        selectedTime = getNowCalendar();

        if (args != null) {
            final long defaultOrderDate = args.getLong("order_date");

            if (defaultOrderDate > 0) {
                final Date date = new Date(defaultOrderDate);

                if (date.after(selectedTime.getTime())) {
                    selectedTime.setTime(date);
                    asapSelected = false;
                }
            }

            final String title = args.getString("title");
            if (!TextUtils.isEmpty(title)) {

                // The title is set on the host activity, not on the sheet.
                requireActivity().setTitle(title);
            } else {

                requireActivity().setTitle(R.string.edit_time_default_title);
            }

            preventAsap = args.getBoolean("prevent_asap");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.order_f_time_bottom, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.trackScreen("mirotra.customer.order.deliveryTime");

        dateTimeChooser = view.findViewById(R.id.date_time_chooser);
        dateText = view.findViewById(R.id.order_date);
        timeText = view.findViewById(R.id.order_time);
        asapSwitch = view.findViewById(R.id.order_asapSwitch);
        asapRow = view.findViewById(R.id.order_asapRow);
        doneButton = view.findViewById(R.id.order_timeDone);
        dateRow = view.findViewById(R.id.order_dateRow);

        dateText.setOnClickListener(this::onDateClick);
        timeText.setOnClickListener(this::onTimeClick);
        asapSwitch.setOnClickListener(this::onAsapClick);

        doneButton.setOnClickListener(this::onDoneClick);

        dateText.setText(FormatHelper.formatShortDate(selectedTime.getTime()));
        // The time label goes through getSelectedDate, which replaces a selectedTime that is not
        // in the future with the next slot about an hour ahead.
        timeText.setText(FormatHelper.formatClockTime(getSelectedDate()));

        asapSwitch.setOnCheckedChangeListener(this::onAsapCheckedChanged);

        asapSwitch.setChecked(asapSelected);
        asapRow.setVisibility(preventAsap ? View.GONE : View.VISIBLE);

        setDateRowVisible(!asapSelected);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        dialog.setOnShowListener(this::setupBottomSheet);

        return dialog;
    }

    private void setupBottomSheet(DialogInterface dialogInterface) {

        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);

        if (bottomSheet != null) {
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            // The collapsed state, with a peek height equal to the full screen height, opens the
            // sheet at full size, so any drag below it gives a negative slide offset.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            bottomSheetBehavior.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);

            // The dismiss callback is added on a later main-thread pass via post, after the state
            // and peek changes above.
            dateTimeChooser.post(this::attachSheetCallback);
        }
    }

    private void attachSheetCallback() {

        BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new DragDismissCallback(this);
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);
        }
    }

    void onDateClick(View v) {

        showDatePicker();
    }


    void onTimeClick(View v) {

        showTimePicker();
    }


    void onAsapClick(View v) {

        // Flips the flag and the switch together. Setting the switch fires onAsapCheckedChanged,
        // which resets the time when ASAP turns on.
        asapSelected = !asapSelected;
        asapSwitch.setChecked(asapSelected);

        setDateRowVisible(!asapSelected);
    }

    void onDoneClick(View v) {

        submitSelection();
    }

    void onAsapCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setAsapState(isChecked);
    }

    /**
     * Returns the selected time if it is in the future; otherwise now plus an hour,
     * with minutes rounded up to a step of 5, which also becomes the selected time.
     */
    private Date getSelectedDate() {
        final Calendar now = getNowCalendar();
        if (selectedTime.after(now)) {
            return selectedTime.getTime();
        }

        final Date d = new Date();

        long appliedMinutes = 60;
        // Example: at 10:13 the minute rounds up to 15, so 2 is added and the result is 11:15 plus
        // the current seconds. At 10:00 nothing is added, giving 11:00. At 10:57 the minute rounds
        // to 60, adding 3 and giving 12:00.
        int additional = (roundUpToStep(now.get(Calendar.MINUTE)) > 0 ? roundUpToStep(now.get(Calendar.MINUTE)) - now.get(Calendar.MINUTE) : 0);
        appliedMinutes += additional;
        d.setTime(d.getTime() + appliedMinutes * 60 * 1000);
        // Writes the new slot back so that later reads and submitSelection use it.
        selectedTime.setTime(d);

        return d;
    }

    private Calendar getNowCalendar() {
        // Every comparison with now in this class uses the calendar from the app component's time
        // provider.
        return Application.getAppComponent().timeProvider().getCalendar();
    }


    private void onDateSet(DatePicker view, int year, int month, int day) {

        // Only the year, month and day change; the hour and minute stay, so picking today can
        // still fall before now. Example: at 15:00, with 14:00 on a later day selected, choosing
        // today gives 14:00 today, which switches to ASAP.
        selectedTime.set(year, month, day);
        final Calendar now = getNowCalendar();
        if (selectedTime.before(now)) {
            asapSwitch.setChecked(true);
            asapSelected = true;
            setDateRowVisible(false);
        } else {

            asapSwitch.setChecked(false);
            asapSelected = false;
            setDateRowVisible(true);


            dateText.setText(FormatHelper.formatShortDate(selectedTime.getTime()));
        }
    }

    private void onTimeSet(TimePicker view, int hour, int minute) {

        Calendar now = getNowCalendar();
        // On today, a time before the current hour and minute turns ASAP on and leaves
        // selectedTime unchanged; any later time is stored.
        if (FormatHelper.isSameDay(selectedTime, now)) {

            if (hour < now.get(Calendar.HOUR_OF_DAY) || (hour == now.get(Calendar.HOUR_OF_DAY) && minute < now.get(Calendar.MINUTE))) {
                asapSwitch.setChecked(true);
                asapSelected = true;
            } else {
                asapSwitch.setChecked(false);
                asapSelected = false;
                selectedTime.set(Calendar.HOUR_OF_DAY, hour);
                selectedTime.set(Calendar.MINUTE, minute);
                timeText.setText(FormatHelper.formatClockTime(getSelectedDate()));
                // Returns before the date row update at the end, so the row's visibility is left
                // as it was.
                return;
            }

        } else {
            asapSwitch.setChecked(false);
            asapSelected = false;

            selectedTime.set(Calendar.HOUR_OF_DAY, hour);
            selectedTime.set(Calendar.MINUTE, minute);

            timeText.setText(FormatHelper.formatClockTime(getSelectedDate()));
        }

        setDateRowVisible(!asapSelected);
    }


    public static EditOrderTimeBottomSheet newInstance(Date orderDate, String title, boolean preventAsap) {

        final Bundle args = new Bundle();
        // A null date stores no key, so onCreate keeps the current time.
        if (orderDate != null) {
            args.putLong("order_date", orderDate.getTime());
        }
        args.putString("title", title);
        args.putBoolean("prevent_asap", preventAsap);

        final EditOrderTimeBottomSheet timePage = new EditOrderTimeBottomSheet();
        timePage.setArguments(args);

        return timePage;
    }

    private void submitSelection() {

        final Calendar now = getNowCalendar();
        Date result = null;

        // A time equal to now still counts; only a strictly earlier time leaves result null.
        if (!selectedTime.before(now)) {
            result = selectedTime.getTime();
        }

        // With ASAP forbidden, a past time keeps the sheet open and shows a toast. Otherwise the
        // presenter gets null for ASAP or a past time, or else the chosen date.
        if (result == null && preventAsap) {
            ToastUtils.showShortMessage(requireContext(), R.string.all_toast_shouldBeFutureDate);
        } else {
            ((HasOrderPresenter) requireActivity()).getOrderPresenter().onDateChanged(asapSelected ? null : result);

            dialog.dismiss();
        }
    }

    private void showDatePicker() {

        Calendar maxCal = getNowCalendar();
        maxCal.set(Calendar.HOUR_OF_DAY, maxCal.getMinimum(Calendar.HOUR_OF_DAY));
        maxCal.set(Calendar.MINUTE, maxCal.getMinimum(Calendar.MINUTE));
        maxCal.set(Calendar.SECOND, maxCal.getMinimum(Calendar.SECOND));

        // The start of today is passed as the minimum date, so the picker blocks earlier days and
        // sets no upper bound.
        showDatePickerDialog(selectedTime.getTime(), maxCal.getTime(), null, this::onDateSet);
    }

    private void showTimePicker() {

        // Opens at the selected hour and minute, in 24-hour mode when the device uses it.
        new CustomTimePickerDialog(requireContext(), 5, this::onTimeSet,
                selectedTime.get(Calendar.HOUR_OF_DAY),
                selectedTime.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(getContext())).show();
    }

    /**
     * Time selected from minTime to maxTime.
     * minTime and maxTime can be null
     */
    private void showDatePickerDialog(Date time, Date minTime, Date maxTime, DatePickerDialog.OnDateSetListener dateSetListener) {
        // selectedTime is reset to the given time before the picker reads its year, month and day.
        selectedTime.setTime(time);

        DatePickerDialog orderDatePicker =
                new CustomDatePickerDialog(DeviceUtils.getDialogContext(getContext()), dateSetListener,
                        selectedTime.get(Calendar.YEAR),
                        selectedTime.get(Calendar.MONTH),
                        selectedTime.get(Calendar.DAY_OF_MONTH),
                        false);

        if (minTime != null)
            orderDatePicker.getDatePicker().setMinDate(minTime.getTime());

        if (maxTime != null)
            orderDatePicker.getDatePicker().setMaxDate(maxTime.getTime());

        orderDatePicker.show();
    }

    /**
     * Adds 1 until the value divides by 5: 13 becomes 15, 57 becomes 60, and 0 or 25 stay as they
     * are.
     */
    private int roundUpToStep(int time) {

        int result = time;

        if (result % 5 != 0) {
            result = roundUpToStep(++result);
        }

        return result;
    }

    private void setAsapState(boolean isChecked) {

        if (isChecked) {
            // Turning ASAP on drops any picked time: selectedTime becomes now, and getSelectedDate
            // then moves it to the next slot about an hour ahead, which the labels show. Turning
            // ASAP off changes nothing here.
            selectedTime = getNowCalendar();
            dateText.setText(FormatHelper.formatShortDate(selectedTime.getTime()));
            timeText.setText(FormatHelper.formatClockTime(getSelectedDate()));
        }
    }

    private void setDateRowVisible(boolean visible) {

        if (visible) {
            dateRow.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the row's space, so the sheet does not change height when ASAP hides
            // it.
            dateRow.setVisibility(View.INVISIBLE);
        }
    }
}
