/*
 * Builds and shows app dialogs around a shared layout inflated from dialog_pos. DialogBuilder
 * collects the title, message, an optional custom view with its size, and the buttons. create()
 * inflates the layout, hides the title or message block when it is empty, inserts the custom view
 * and passes the layout to an AlertDialog.Builder. show() creates the dialog and displays it
 * through showTransparentDialog, which clears the window background so only the layout's own
 * background shows. Buttons and listeners go straight to the wrapped builder, so they can be set
 * in any order before create().
 */
package com.mirotra.customer.core.common.misc;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.common.views.FrameLayoutParamsFactory;
import com.yumasoft.ypos.tashkent.customer.R;

public class DialogHelper {

    /**
     * Shows the dialog between two AppUtils.syncUi calls, then sets the window background once the
     * dialog is showing.
     */
    public static AlertDialog showTransparentDialog(AlertDialog dialog, Context context) {
        AppUtils.syncUi();
        dialog.show();

        AppUtils.syncUi();
        Window window = dialog.getWindow();
        // Replaces the default window background with a transparent one, so the inflated layout
        // draws the only visible frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    public static class DialogBuilder {

        /**
         * Buttons, the cancelable flag and listeners are stored on this builder at once; the
         * title, message and custom view are kept in fields until create().
         */
        private final AlertDialog.Builder builder;
        /**
         * Width and height apply only to the custom view and default to wrap content; a height of
         * 0 triggers the weight rule in create().
         */
        private int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        private int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        private String message;
        private CharSequence title;
        private View customView;
        private LinearLayout layout;
        private AlertDialog dialog;
        private final Context context;

        public DialogBuilder(Context context) {
            builder = new AlertDialog.Builder(context);
            this.context = context;
        }

        public AlertDialog create() {
            // A fresh layout is inflated on each create(), so repeated calls build separate
            // dialogs from the same settings.
            layout = (LinearLayout) LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_pos, null);

            TextView titleText = layout.findViewById(R.id.dialogTitle);
            TextView messageText = layout.findViewById(R.id.dialogMessage);
            View messageContainer = layout.findViewById(R.id.dialogMessageContainer);

            // A null or empty title hides the title view.
            if (TextUtils.isEmpty(title))
                titleText.setVisibility(View.GONE);
            else
                titleText.setText(title);

            // An empty message hides the whole message container, not just its text view.
            if (StringUtils.isEmpty(message))
                messageContainer.setVisibility(View.GONE);
            else
                messageText.setText(message);

            if (customView != null) {
                // The custom view is kept at least 250 dp wide, whatever width was set.
                customView.setMinimumWidth(AppUtils.dpToPx(250));
                int gravity = Gravity.CENTER_HORIZONTAL;
                LinearLayout.LayoutParams layoutParams = FrameLayoutParamsFactory.createLinear(width, height, gravity);
                // Height 0 with weight 1.0 lets the custom view take the remaining vertical space
                // in the LinearLayout.
                if (height == 0)
                    layoutParams.weight = 1.0f;
                // Custom view goes below the title and message blocks
                if (customView.getParent() instanceof ViewGroup)
                    ((ViewGroup) customView.getParent()).removeView(customView);
                // addView throws if the view still has a parent; the detach above avoids that and
                // also lets create() run again with the same view.
                layout.addView(customView, 2, layoutParams);
            }

            builder.setView(layout);

            // The created dialog is also kept in the dialog field.
            dialog = builder.create();
            return dialog;
        }

        public DialogBuilder setCancelable(boolean isCancelable) {
            builder.setCancelable(isCancelable);
            return this;
        }

        public DialogBuilder setMessageRes(int messageResId) {
            // The string resource is resolved through the builder's context.
            return setMessageText(builder.getContext().getResources().getString(messageResId));
        }

        public DialogBuilder setMessageText(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        public DialogBuilder setNeutralButton(int textId, final DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(textId, listener);
            return this;
        }

        public DialogBuilder setOnCancelListener(final DialogInterface.OnCancelListener onCancelListener) {
            builder.setOnCancelListener(onCancelListener);
            return this;
        }

        public DialogBuilder setOnDismissListener(final DialogInterface.OnDismissListener onDismissListener) {
            builder.setOnDismissListener(onDismissListener);
            return this;
        }

        public DialogBuilder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public DialogBuilder setTitleRes(int titleResId) {
            return setTitleText(builder.getContext().getResources().getString(titleResId));
        }

        public DialogBuilder setTitleText(CharSequence title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public DialogBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public DialogBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public AlertDialog show() {
            // Each call creates a new dialog from the current settings and shows it.
            return showTransparentDialog(create(), context);
        }
    }
}
