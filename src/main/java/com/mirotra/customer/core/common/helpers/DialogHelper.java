/*
 * Builds Android dialogs for errors, messages, confirmations, lists, logout, account deletion,
 * retries, GPS and SSL prompts. Most methods configure an AppDialog.Builder and return create()
 * without showing it, so the caller must call show(). createListDialog and createStyledDialog
 * instead return an already visible dialog. Button handlers are either caller listeners or private
 * methods that run a callback, start logout or account removal, or take no action. Methods taking
 * a possibly null Context fall back to the application's current activity.
 */
package com.mirotra.customer.core.common.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.AppDialog;
import com.mirotra.customer.core.common.misc.DialogItem;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.Observable;

import java.util.List;

import api.ApiResponse;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Helper for work with alert's
 */

public class DialogHelper {

    /********************************* ERROR DIALOGS **********************************************/

    public static Dialog createErrorDialog(Context context, String message) {
        // Returned unshown; the OK handler performs no action.
        return new AppDialog.Builder(context)
                .setTitleRes(R.string.error)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, DialogHelper::onErrorOk)
                .create();
    }

    private static void onErrorOk(DialogInterface dialog, int which) {
    }

    //DELETE ACCOUNT

    public static Dialog createDeleteAccountDialog(BaseActivity activity) {
        return new AppDialog.Builder(activity)
                .setTitleRes(R.string.title_delete_account)
                .setMessageRes(R.string.are_you_sure_delete_account)
                .setPositiveButton(R.string.remove_account, (dialog, which) -> onDeleteAccountConfirmed(activity, dialog, which))
                .setNegativeButton(android.R.string.cancel, DialogHelper::onDeleteAccountCancelled)
                .create();
    }

    private static void onDeleteAccountConfirmed(BaseActivity activity, DialogInterface dialog, int which) {
        // No scheduler is applied here, so both callbacks run on whatever thread the
        // removeAccount2 observable emits on. Every successful emission logs the user out,
        // whatever the response holds. On error the exception is only logged and logout is not
        // called.
        Application.getAppComponent().authApi().removeAccount2().subscribe(
                result -> logoutAfterDelete(activity, (ApiResponse) result),
                error -> {
                    Logger.logException((Throwable) error);

                });
    }

    private static void logoutAfterDelete(BaseActivity activity, ApiResponse result) {
        AuthHelper.logout(activity);
    }

    private static void onDeleteAccountCancelled(DialogInterface dialog, int which) {
    }

    //MESSAGE DIALOGS

    public static Dialog createMessageDialog(Context context, String title, String message) {
        // A null or empty title or message is skipped, so createMessageDialog(ctx, null, "Saved")
        // yields a dialog with only a message and an OK button whose null listener adds no action.
        AppDialog.Builder builder = new AppDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(android.R.string.yes, null);

        return builder.create();
    }

    public static Dialog createMessageDialogOnDismiss(Context context,
                                                      String title,
                                                      String message,
                                                      DialogInterface.OnDismissListener onDismissListener) {
        AppDialog.Builder builder = new AppDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(android.R.string.yes, null);
        builder.setOnDismissListener(onDismissListener);

        return builder.create();
    }

    public static Dialog createMessageDialogIfAdded(BaseFragment fragment, String title, String message) {
        // Returns null when the fragment is not attached, so callers must check the result before
        // showing it. Otherwise the fragment's activity serves as the context.
        if (fragment.isAdded()) {
            return createMessageDialog(fragment.getActivity(), title, message);
        } else {
            return null;
        }
    }

    public static Dialog createListDialog(List<DialogItem> items, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, androidx.appcompat.R.layout.select_dialog_item_material);

        // Observable.from over a List emits synchronously, so every title is in the adapter, in
        // list order, before setAdapter runs. That order lets onItemSelected use the clicked
        // position as an index into items.
        Observable.from(items).subscribe((dialogItem) ->
                arrayAdapter.add(dialogItem.getTitle())
        );

        builder.setAdapter(arrayAdapter, (dialog, which) -> onItemSelected(items, dialog, which));
        return builder.show();
    }

    /**
     * which is the clicked row's position. The item's data action receives the dialog before the
     * dialog is dismissed.
     */
    private static void onItemSelected(List<DialogItem> items, DialogInterface dialog, int which) {
        DialogItem dialogItem = items.get(which);
        dialogItem.getData().call(dialog);
        dialog.dismiss();
    }

    // -- error dialog

    public static Dialog createErrorDialogNoCancel(Context context, String message) {
        // Same title, message and OK button as createErrorDialog; cancelability is left at the
        // builder's default.
        return new AppDialog.Builder(context)
                .setTitleRes(R.string.error)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, DialogHelper::onErrorOkNoCancel)
                .create();
    }

    private static void onErrorOkNoCancel(DialogInterface dialog, int which) {

    }

    public static Dialog createErrorDialogIfAdded(BaseFragment fragment, String message) {
        // Same attached-fragment guard as createMessageDialogIfAdded: returns null when the
        // fragment is not added.
        if (fragment.isAdded()) {
            return createErrorDialogNoCancel(fragment.getActivity(), message);
        } else {
            return null;
        }
    }

    // -- info dialog

    public static Dialog createInfoDialog(Context context, String message) {
        return new AppDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, DialogHelper::onInfoOk)
                .create();
    }

    private static void onInfoOk(DialogInterface dialog, int which) {
    }

    // -- confirm dialog

    public static Dialog createConfirmDialog(Context context,
                                             String message,
                                             DialogInterface.OnClickListener onClickListener) {
        // The listener serves both the positive button and cancellation. On cancel it is called
        // with a null dialog and which 0, so it must cope with a null DialogInterface.
        return new AppDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, onClickListener)
                .setOnCancelListener((dialog) -> invokeOnCancel(onClickListener, dialog))
                .create();
    }

    private static void invokeOnCancel(DialogInterface.OnClickListener onClickListener, DialogInterface dialog) {
        onClickListener.onClick(null, 0);
    }

    public static Dialog createLogoutDialog(BaseActivity activity) {
        // OK hands the activity to AuthHelper.logout; cancel takes no action.
        return new AppDialog.Builder(activity)
                .setTitleRes(R.string.logout)
                .setMessageRes(R.string.are_you_sure)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onLogoutOk(activity, dialog, which))
                .setNegativeButton(android.R.string.cancel, DialogHelper::onLogoutCancel)
                .create();
    }

    private static void onLogoutOk(BaseActivity activity, DialogInterface dialog, int which) {
        AuthHelper.logout(activity);
    }

    private static void onLogoutCancel(DialogInterface dialog, int which) {
    }

    public static Dialog createYesNoDialog(Context context, String title, String message, DialogInterface.OnClickListener onClickListener) {
        // Uses the app's own yes and don_not_cancel strings rather than the platform ones. Only
        // the positive button reaches the caller's listener.
        return new AppDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.yes, onClickListener)
                .setNegativeButton(R.string.don_not_cancel, DialogHelper::onYesNoCancel)
                .create();
    }

    private static void onYesNoCancel(DialogInterface dialog, int which) {
    }

    public static AlertDialog createStyledDialog(Context context, View view) {
        // Applies the theme overlay and the dialog_background drawable, then shows the dialog at
        // once. The view becomes the dialog's content, so it must not already have a parent.
        return new MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_MyMaterialAlertDialogStyle)
                .setBackground(DrawableUtils.loadDrawable(R.drawable.dialog_background, null))
                .setView(view)
                .show();
    }

    public static Dialog createRetryDialog(Context context, String title, String message, DialogInterface.OnClickListener onClickListener) {
        // Retry goes to the caller's listener; cancel runs no caller code.
        return new AppDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.retry, onClickListener)
                .setNegativeButton(android.R.string.cancel, DialogHelper::onRetryCancel)
                .create();
    }

    private static void onRetryCancel(DialogInterface dialog, int which) {
    }

    public static Dialog createRetryDialogWithCancel(Context context,
                                                     String title,
                                                     String message,
                                                     DialogInterface.OnClickListener onRetryClickListener,
                                                     DialogInterface.OnClickListener onCancelClickListener) {
        return new AppDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.retry, onRetryClickListener)
                .setNegativeButton(android.R.string.cancel, onCancelClickListener)
                .create();
    }

    public static Dialog createWrongDialog(Context context, String message) {
        return new AppDialog.Builder(context)
                .setTitleRes(R.string.title_wrong)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, DialogHelper::onWrongOk)
                .create();
    }

    private static void onWrongOk(DialogInterface dialog, int which) {
    }

    /******************************************* ALERT DIALOGS ************************************************/

    public static Dialog showConfirmDialog(final Context context, int message, final rx.functions.Action0 callBack, final DialogInterface.OnClickListener listener) {
        // With a null context the application's current activity is used. That activity must then
        // be non-null, because the message resource id is resolved through it with getString.
        Context localContext = context;
        if (localContext == null) {
            localContext = Application.getInstance().getCurrentActivity();
        }

        return createConfirmationDialog(localContext, localContext.getString(message), callBack, listener);
    }

    public static Dialog createConfirmationDialog(Context context, String message, final rx.functions.Action0 callBack, final DialogInterface.OnClickListener listener) {
        // Repeats the null-context fallback for direct callers; coming from showConfirmDialog, the
        // context is already non-null.
        Context localContext = context;
        if (localContext == null) {
            localContext = Application.getInstance().getCurrentActivity();
        }

        // setCancelable(false) stops back presses and outside taps from closing the dialog, so the
        // user must choose Yes, which runs callBack, or No, which runs listener.
        return new AppDialog.Builder(localContext)
                .setTitleRes(R.string.confirmation)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(R.string.yes, (dialog, which) -> runConfirmCallback(callBack, dialog, which))
                .setNegativeButton(R.string.no, listener)
                .create();
    }

    private static void runConfirmCallback(rx.functions.Action0 callBack, DialogInterface dialog, int which) {
        callBack.call();
    }

    public static Dialog createGpsDialog(Context context, int message, final rx.functions.Action0 callBack) {
        Context localContext = context;
        if (localContext == null) {
            localContext = Application.getInstance().getCurrentActivity();
        }

        // Not cancelable. The message is a string resource id, OK runs callBack, and the cancel
        // button has no listener.
        return new AppDialog.Builder(localContext)
                .setTitleRes(R.string.confirmation_gps)
                .setCancelable(false)
                .setMessageRes(message)
                .setPositiveButton(R.string.ok_button_text, (dialog, which) -> runGpsCallback(callBack, dialog, which))
                .setNegativeButton(R.string.cancel_button_text, null)
                .create();
    }

    private static void runGpsCallback(rx.functions.Action0 callBack, DialogInterface dialog, int which) {
        callBack.call();
    }

    public static Dialog createSslErrorDialog(Context context, int message, final rx.functions.Action0 callBackContinue, final rx.functions.Action0 callBackCancel) {
        Context localContext = context;
        if (localContext == null) {
            localContext = Application.getInstance().getCurrentActivity();
        }

        // Cancelability is left at the builder's default and no cancel listener is set, so if the
        // dialog is cancelled rather than answered, neither callback runs.
        return new AppDialog.Builder(localContext)
                .setTitleRes(R.string.ssl_certificate_error)
                .setMessageRes(message)
                .setPositiveButton(R.string.btn_text_continue, (dialog, which) -> runSslContinue(callBackContinue, dialog, which))
                .setNegativeButton(R.string.dialogCancelButton, (dialog, which) -> runSslCancel(callBackCancel, dialog, which))
                .create();
    }

    private static void runSslContinue(rx.functions.Action0 callBack, DialogInterface dialog, int which) {
        callBack.call();
    }

    private static void runSslCancel(rx.functions.Action0 callBack, DialogInterface dialog, int which) {
        callBack.call();
    }
}
