/*
 * Lets the user pick an order date and time or choose ASAP, then hands the choice to the host
 * activity's order presenter. All parts share one mutable selectedCalendar. onViewCreated seeds it
 * from the optional start date and sets up the labels and the ASAP switch. The date and time
 * pickers write their picks into it, and the switch listener resets it to now. getEarliestTime
 * rounds a non-future selection up to the next five-minute mark and stores that back.
 * confirmSelection turns ASAP, or a time already passed, into a null date.
 */
package com.mirotra.customer.core.order.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.CustomDatePickerDialog;
import com.mirotra.customer.core.common.helpers.CustomTimePickerDialog;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.Calendar;
import java.util.Date;

import analytics.Analytics;
import host.HasOrderPresenter;

public class EditOrderTimeFragment extends BaseFragment {
	private static final String TAG = "EditOrderTimeFragment";

	TextView orderDateView;
	TextView orderTimeView;
	SwitchCompat asapSwitch;
	View asapRow;
	/**
	 * Holds the date and time being edited; the pickers, labels and confirmSelection read it, and
	 * getEarliestTime, updateLabelsForAsap and the picker callbacks overwrite it.
	 */
	private Calendar selectedCalendar;
	/**
	 * Read from the prevent_asap argument; when true the ASAP row is hidden and a null (ASAP)
	 * result is refused with a toast instead of being sent.
	 */
	private boolean preventAsap;

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(View view) {
        orderDateView = (TextView) findView(R.id.order_date);
        orderTimeView = (TextView) findView(R.id.order_time);
        asapSwitch = (SwitchCompat) findView(R.id.order_asapSwitch);
        asapRow = findView(R.id.order_asapRow);

        setOnClickListenerById(R.id.order_date, this::onDateClick);
        setOnClickListenerById(R.id.order_time, this::onTimeClick);
        setOnClickListenerById(R.id.order_asapRow, this::onAsapClick);
        setOnClickListenerById(R.id.order_timeDone, this::onDoneClick);
    }

	private void showDatePicker() {
		// The lowest selectable date is today at its minimum hour, minute and second, so earlier
		// days are blocked while today stays pickable; no upper bound is passed.
		Calendar nowCalendar = getNowCalendar();
		nowCalendar.set(Calendar.HOUR_OF_DAY, nowCalendar.getMinimum(Calendar.HOUR_OF_DAY));
		nowCalendar.set(Calendar.MINUTE, nowCalendar.getMinimum(Calendar.MINUTE));
		nowCalendar.set(Calendar.SECOND, nowCalendar.getMinimum(Calendar.SECOND));
		showDatePickerDialog(selectedCalendar.getTime(), nowCalendar.getTime(), null, this::onDateSet);
	}

	private void showTimePicker() {
		Dialog dialog = new CustomTimePickerDialog(
				requireContext(),
				5,
				this::onTimeSet,
				selectedCalendar.get(Calendar.HOUR_OF_DAY),
				selectedCalendar.get(Calendar.MINUTE),
				DateFormat.is24HourFormat(getContext()));
		showDialog(dialog);
		dialog.show();
	}

	private void showDatePickerDialog(Date currDate,
									  Date minDate,
									  Date maxDate,
									  DatePickerDialog.OnDateSetListener callback) {
		// Resets selectedCalendar to the current choice before year, month and day are read as the
		// dialog's initial value.
		selectedCalendar.setTime(currDate);

		DatePickerDialog dialog = new CustomDatePickerDialog(
				DeviceUtils.getDatePickerTheme(getContext()),
				callback,
				selectedCalendar.get(Calendar.YEAR),
				selectedCalendar.get(Calendar.MONTH),
				selectedCalendar.get(Calendar.DAY_OF_MONTH),
				false);

		if (minDate != null) {
			dialog.getDatePicker().setMinDate(minDate.getTime());
		}
		if (maxDate != null) {
			dialog.getDatePicker().setMaxDate(maxDate.getTime());
		}

		showDialog(dialog);
		dialog.show();
	}

	/**
	 * Adds one minute per recursion until the value divides by five, so it recurses at most four
	 * times: 7 becomes 10, 58 becomes 60, 0 stays 0.
	 */
	private int roundUpToFive(int minutes) {
		if (minutes % 5 != 0) {
			minutes++;
			minutes = roundUpToFive(minutes);
		}
		return minutes;
	}

	private void updateLabelsForAsap(boolean checked) {
		if (checked) {
			// Turning ASAP on replaces any earlier choice with the clock's current time, and the
			// time label shows that time rounded up by getEarliestTime.
			selectedCalendar = getNowCalendar();
			orderDateView.setText(FormatHelper.formatShortDate(selectedCalendar.getTime()));
			orderTimeView.setText(FormatHelper.formatClockTime(getEarliestTime()));
		}
	}

	private Calendar getNowCalendar() {
		return Application.getAppComponent().getClock().getCalendar();
	}


	/**
	 * A selection already after now is returned unchanged. Otherwise the current time is pushed to
	 * the next five-minute mark and written back into selectedCalendar, so a call also moves the
	 * selection. Example: at 10:07 the minutes round to 10, 3 minutes are added, and the result is
	 * 10:10.
	 */
	private Date getEarliestTime() {
		Calendar nowCalendar = getNowCalendar();

		if (selectedCalendar.after(nowCalendar)) {
			return selectedCalendar.getTime();
		}

		Date earliestDate = new Date();

		long addMinutes = 0;
		int nowMinute = nowCalendar.get(Calendar.MINUTE);
		int roundedNowMinute = roundUpToFive(nowMinute);
        // Only minute 0 rounds to 0, and it already sits on a mark, so nothing is added. Minute 58
        // rounds to 60 and adds 2, which rolls into the next hour.
        if(roundedNowMinute > 0)
            addMinutes = roundedNowMinute - nowMinute;

		long time = earliestDate.getTime();
		time += java.util.concurrent.TimeUnit.MINUTES.toMillis(addMinutes);
		earliestDate.setTime(time);
		selectedCalendar.setTime(earliestDate);
		return earliestDate;
	}

	private void onDateClick(View view) {
        showDatePicker();
	}

	private void onTimeClick(View view) {
		showTimePicker();
	}

	private void onAsapClick(View view) {
		asapSwitch.setChecked(!asapSwitch.isChecked());
	}

	private void onDoneClick(View view) {
       confirmSelection();
	}

	private void onAsapCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		updateLabelsForAsap(isChecked);
	}

	private void onDateSet(DatePicker datePicker, int year, int month, int day) {
		// Only the day changes; the hour and minute of the previous selection are kept.
		selectedCalendar.set(year, month, day);
		Calendar nowCalendar = getNowCalendar();

		// Today combined with a kept time that has already passed counts as before now, so it
		// falls back to ASAP without updating the date label.
		if (selectedCalendar.before(nowCalendar))
			asapSwitch.setChecked(true);
		else {
			asapSwitch.setChecked(false);
			orderDateView.setText(FormatHelper.formatShortDate(selectedCalendar.getTime()));
		}
	}

	private void onTimeSet(TimePicker timePicker, int hour, int minute) {
		Calendar nowCalendar = getNowCalendar();

		// Earlier times are refused only when the selected day is today; in that case the switch
		// goes to ASAP and selectedCalendar keeps its previous hour and minute.
		if (FormatHelper.isSameDay(selectedCalendar, nowCalendar)) {
			if (hour < nowCalendar.get(Calendar.HOUR_OF_DAY) ||
					(hour == nowCalendar.get(Calendar.HOUR_OF_DAY) && minute < nowCalendar.get(Calendar.MINUTE))) {
				asapSwitch.setChecked(true);
				return;
			}
		}

		asapSwitch.setChecked(false);
		selectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
		selectedCalendar.set(Calendar.MINUTE, minute);
		// Because the label goes through getEarliestTime, a picked time that is not after now is
		// lifted to the next five-minute mark before it is shown.
		orderTimeView.setText(FormatHelper.formatClockTime(getEarliestTime()));
	}

	/**
	 * The date is stored as epoch milliseconds only when given; a missing key reads back as 0 and
	 * keeps the ASAP default.
	 */
	public static EditOrderTimeFragment newInstance(Date startDate, String title, boolean preventAsap) {
		Bundle args = new Bundle();
		args.putInt("layoutIdArg", R.layout.order_f_time);
		if (startDate != null)
			args.putLong("order_date", startDate.getTime());
		args.putString("title", title);
		args.putBoolean("prevent_asap", preventAsap);

		EditOrderTimeFragment fragment = new EditOrderTimeFragment();
        fragment.setArguments(args);
		return fragment;
	}

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackScreen("mirotra.customer.order.deliveryTime");
        Bundle args = getArguments();

		// Starts from now with ASAP on; only a start date strictly after now replaces it and turns
		// ASAP off.
		selectedCalendar = getNowCalendar();

		Date startDate, today = null;
        boolean checked = true;

        if(args != null) {
            long orderDateStamp = args.getLong("order_date");
            if (orderDateStamp > 0) {
                startDate = new Date(orderDateStamp);
                today = selectedCalendar.getTime();

                if (startDate.after(today)) {
                    selectedCalendar.setTime(startDate);
                    checked = false;
                }
            }

            String title = args.getString("title");
            if (!TextUtils.isEmpty(title))
                requireActivity().setTitle(title);
            else
                requireActivity().setTitle(R.string.edit_time_default_title);

            preventAsap = args.getBoolean("prevent_asap");
        }

		orderDateView.setText(FormatHelper.formatShortDate(selectedCalendar.getTime()));
        orderTimeView.setText(FormatHelper.formatClockTime(getEarliestTime()));
        // The listener is attached before setChecked, so that if this call changes the switch,
        // updateLabelsForAsap runs for the initial state.
        asapSwitch.setOnCheckedChangeListener(this::onAsapCheckedChanged);
        asapSwitch.setChecked(checked);
        asapRow.setVisibility(preventAsap ? View.GONE : View.VISIBLE);
	}

    /**
     * The host activity must implement HasOrderPresenter. A null date means ASAP and is sent
     * unless preventAsap is set.
     */
    private void confirmSelection() {
        Calendar nowCalendar = getNowCalendar();
        Date selectedDate;

        // The ASAP switch, or any time already passed, counts as ASAP and is sent as null.
        if (asapSwitch.isChecked() || selectedCalendar.before(nowCalendar))
            selectedDate = null;
        else
            selectedDate = selectedCalendar.getTime();

        if (selectedDate == null && preventAsap) {
            ToastUtils.showToast(this, R.string.all_toast_shouldBeFutureDate);
            return;
        }

        ((HasOrderPresenter) requireActivity()).getOrderPresenter().onDateChanged(selectedDate);
    }
}
