/*
 * Dismisses the order time sheet as soon as it is dragged below its collapsed position, where
 * BottomSheetBehavior reports a negative slide offset.
 */
package com.mirotra.customer.core.order.fragments;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

class DragDismissCallback extends BottomSheetBehavior.BottomSheetCallback {
    final EditOrderTimeBottomSheet sheet;

    DragDismissCallback(EditOrderTimeBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
        if (slideOffset < 0) {
            sheet.dismiss();
        }
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
    }
}
