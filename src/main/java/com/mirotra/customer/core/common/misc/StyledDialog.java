/*
 * Builds confirmation dialogs with Material Components in the app's dialog style. Unlike
 * AppDialog, the Builder only creates the dialog. The StyledDialog it returns wraps the
 * AlertDialog and lets the caller show and dismiss it when it chooses.
 */
package com.mirotra.customer.core.common.misc;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.yumasoft.ypos.tashkent.customer.R;

/**
 * A confirmation in the app's material dialog style, on the rounded dialog background.
 */
public final class StyledDialog {

    /**
     * The built dialog; show and dismiss only forward to it, so one instance can be shown again
     * after it is dismissed.
     */
    private final AlertDialog dialog;

    private StyledDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Collects title, message and buttons; create() builds the dialog without showing it.
     */
    public static class Builder {
        private final MaterialAlertDialogBuilder builder;

        /**
         * The theme overlay is applied when the builder is made, and the rounded background
         * replaces the theme's default before any content is added.
         */
        public Builder(Context context) {
            builder = new MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_MyMaterialAlertDialogStyle);
            builder.setBackground(DrawableUtils.loadDrawable(R.drawable.dialog_background, null));
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /**
         * Takes a string resource id only, unlike setTitle, which takes text.
         */
        public Builder setMessage(int messageRes) {
            builder.setMessage(messageRes);
            return this;
        }

        /**
         * The listener runs on tap, and the dialog closes after it.
         */
        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textRes, listener);
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textRes, listener);
            return this;
        }

        /**
         * Creates the AlertDialog without showing it; show() must be called to put it on screen.
         */
        public StyledDialog create() {
            return new StyledDialog(builder.create());
        }
    }
}
