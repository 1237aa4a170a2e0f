/*
 * A time dialog whose minute column steps by minuteInterval. The minute picker holds a slot index
 * rather than a minute: the constructor divides the start minute by the interval,
 * onAttachedToWindow relabels the system minute NumberPicker with the slot minutes, and onClick
 * multiplies the index back before calling the listener. onTimeChanged keeps the last seen hour
 * and minute between changes.
 */
package com.mirotra.customer.core.common.helpers;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.annotation.Nullable;

import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.List;

public class CustomTimePickerDialog extends TimePickerDialog {
    @Nullable
    private final OnTimeSetListener timeSetListener;
    private final TimePicker timePicker;
    private final int minuteInterval;

    private int currentHour;
    private int currentMinute;

    public CustomTimePickerDialog(Context context, int minuteInterval, @Nullable final OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        // The minute becomes a slot index: with minuteInterval 15 and minute 37, 37 / 15 gives
        // slot 2, which is labelled 30.
        super(context, listener, hourOfDay, minute / minuteInterval, is24HourView);
        this.currentHour = hourOfDay;
        this.currentMinute = minute;
        this.minuteInterval = minuteInterval;
        timeSetListener = listener;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.time_picker, null);
        // Forces left-to-right so the picker's columns lay out in the same order whatever the
        // locale.
        view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setView(view);
        timePicker = view.findViewById(R.id.dialog_time_picker);
        timePicker.setIs24HourView(is24HourView);
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute / minuteInterval);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (timePicker == null) {
            return;
        }

        NumberPicker minutePicker = timePicker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
        if (minutePicker == null) {
            return;
        }

        List<String> displayedValues = new ArrayList<>();

        // Only intervals from 2 to 30 change the range; with 15 the picker gets values 0 to 3,
        // labelled 00, 15, 30 and 45. Other intervals keep the picker's own range.
        if (minuteInterval > 1 && minuteInterval <= 30) {
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(60 / minuteInterval - 1);

            for (int i = 0; i < 60; i += minuteInterval) {
                displayedValues.add(String.format("%02d", i));
            }
            minutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && timeSetListener != null && timePicker != null) {
            timePicker.clearFocus();
            // Maps the slot back to minutes: index 3 with interval 15 sends 45.
            timeSetListener.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute() * minuteInterval);
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hour, int minute) {
        super.onTimeChanged(view, hour, minute);
        // When the hour and the minute both differ from the stored values in one change, the hour
        // is set back to the stored one. For example, stored 10 and 3 moving to 11 and 0 resets
        // the hour to 10; in every other case the new hour is kept.
        if (currentHour != hour && currentMinute != minute) {
            view.setCurrentHour(currentHour);
        } else {
            currentHour = hour;
        }
        currentMinute = minute;
    }

}
