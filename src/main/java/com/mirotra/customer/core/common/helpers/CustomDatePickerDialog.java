/*
 * A date dialog built on its own date_picker layout that can hide the year column; it reports the
 * picked date through the stored listener only when the positive button is pressed.
 */
package com.mirotra.customer.core.common.helpers;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import androidx.annotation.NonNull;

import com.yumasoft.ypos.tashkent.customer.R;

public class CustomDatePickerDialog extends DatePickerDialog {
    private final DatePickerDialog.OnDateSetListener dateSetListener;
    private final DatePicker datePicker;

    public CustomDatePickerDialog(@NonNull Context context, DatePickerDialog.OnDateSetListener onDateSetListener, int year, int month, int dayOfMonth, boolean hideYear) {
        super(context, onDateSetListener, year, month, dayOfMonth);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.date_picker, null);
        setView(view);
        datePicker = view.findViewById(R.id.dialog_date_picker);
        // The dialog itself is passed as the change listener, so edits in the inflated picker
        // reach DatePickerDialog's own handling.
        datePicker.init(year, month, dayOfMonth, this);
        this.dateSetListener = onDateSetListener;

        if (hideYear){
            // Looks up the platform view id named year, so hiding works only where the system
            // picker layout has that id.
            datePicker.findViewById(Resources.getSystem().getIdentifier("year", "id", "android")).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(@NonNull DialogInterface dialog, int which) {
        // Replaces the base handling: negative cancels, positive reports the inflated picker's
        // values, and any other button does nothing.
        switch (which) {
            case BUTTON_NEGATIVE:
                cancel();
                break;
            case BUTTON_POSITIVE:
                if (dateSetListener != null) {
                    // Clearing focus first commits a value still being typed into a field, so the
                    // getters below read it.
                    datePicker.clearFocus();
                    dateSetListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }
                break;
        }
    }

}
