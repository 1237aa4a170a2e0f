/*
 * Bottom sheet callback for ModifierItemFragment that ignores state changes and dismisses the
 * fragment from onSlide; configureBottomSheet attaches one each time the dialog is shown.
 */
package com.mirotra.customer.core.store.fragments;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    final ModifierItemFragment fragment;

    SheetCallback(ModifierItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
    }

    @Override
    public void onSlide(View bottomSheet, float v) {
        // Any drag of the sheet closes the dialog
        this.fragment.dismiss();
    }
}
