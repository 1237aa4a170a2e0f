/*
 * Wraps AppCompat's AlertDialog.Builder so callers build the app's alerts by chaining setters.
 * Every setter hands its value straight to the wrapped builder and returns the same Builder.
 * Nothing is kept apart from that builder, so the last call to a setter wins.
 */
package com.mirotra.customer.core.common.misc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's alert dialog: title, message and up to two buttons, built with {@link Builder}.
 */
public final class AppDialog {

    /**
     * No instances: the class only holds Builder.
     */
    private AppDialog() {
    }

    /**
     * Collects the parts of the dialog; create() builds it and shows it, as DialogHelper's callers
     * that drop the dialog expect (BaseActivity.showDialog showing it again changes nothing).
     */
    public static class Builder {
        /**
         * The one AppCompat builder that every setter writes into, made with the context passed to
         * the constructor.
         */
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /**
         * Takes a string resource id, which the AppCompat builder resolves against the context.
         */
        public Builder setTitleRes(int titleRes) {
            builder.setTitle(titleRes);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setMessageRes(int messageRes) {
            builder.setMessage(messageRes);
            return this;
        }

        /**
         * A null listener just closes the dialog.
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
         * With false, back presses and touches outside the dialog no longer close it, so the
         * cancel listener is not called for them.
         */
        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            builder.setOnCancelListener(listener);
            return this;
        }

        /**
         * Runs whenever the dialog goes away, by a button, a cancel or a dismiss() call, unlike
         * the cancel listener.
         */
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            builder.setOnDismissListener(listener);
            return this;
        }

        /**
         * Returns the dialog already on screen, so the caller keeps it only to dismiss it later.
         */
        public Dialog create() {
            return builder.show();
        }
    }
}
