/*
 * Shows toasts from a string or a string resource, short or long, routing every show overload to
 * showToastText, which makes the toast and remembers it so cancel() can remove it. Fragment
 * overloads do nothing unless the fragment is added. For resource toasts, a null context is
 * replaced by the current activity, and failures are logged rather than thrown.
 */
package com.mirotra.customer.core.common.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.yumasoft.ypos.tashkent.customer.R;

public class ToastUtils {
    /**
     * The toast shown last, so cancel() can take it away.
     */
    private static java.lang.ref.WeakReference<Toast> lastToast;

    private ToastUtils() {
    }

    public static void show(Context context, String text) {
        showShortText(context, text);
    }

    public static void show(Context context, int resId) {
        showShortMessage(context, resId);
    }

    public static void show(BaseFragment baseFragment, int resId) {
        showShortMessage(baseFragment, resId);
    }

    public static void show(int resId) {
        // The cast picks the Context overload, since a bare null would also match the BaseFragment
        // one; the null is replaced by the current activity later.
        showShortMessage((Context) null, resId);
    }

    public static void showToast(Context context, String text) {
        showShortText(context, text);
    }

    public static void showToast(BaseFragment baseFragment, int resId) {
        showShortMessage(baseFragment, resId);
    }

    /**
     * Takes away the toast shown last, if it is still up.
     */
    public static void cancel() {
        Toast toast = lastToast != null ? lastToast.get() : null;
        if (toast != null) {
            toast.cancel();
        }
        // Cleared even if the toast was already gone, so a second cancel() does nothing.
        lastToast = null;
    }

    public static void showIllegalOperation() {
        Logger.logException(new RuntimeException("Illegal Operation"));
        showLongMessage(R.string.illegal_operation);
    }

    public static void showLongMessage(int resId) {
        showLongMessage((Context) null, resId);
    }

    public static void showLongMessage(Context context, int resId, Object... formatArgs) {
        showToastResource(context, resId, Toast.LENGTH_LONG, formatArgs);
    }

    public static void showLongText(Context context, String text) {
        showToastText(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongMessage(BaseFragment baseFragment, int resId) {
        // A fragment that is not added may have no activity, so nothing is shown in that case.
        if (baseFragment != null && baseFragment.isAdded()) {
            showToastResource(baseFragment.getActivity(), resId, Toast.LENGTH_LONG);
        }
    }

    public static void showLongMessage(BaseFragment baseFragment, int resId, Object... formatArgs) {
        if (baseFragment != null && baseFragment.isAdded()) {
            showToastResource(baseFragment.getActivity(), resId, Toast.LENGTH_LONG, formatArgs);
        }
    }

    public static void showShortMessage(Context context, int resId, Object... formatArgs) {
        showToastResource(context, resId, Toast.LENGTH_SHORT, formatArgs);
    }

    public static void showShortText(Context context, String text) {
        showToastText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortMessage(BaseFragment baseFragment, int resId) {
        if (baseFragment != null && baseFragment.isAdded()) {
            showToastResource(baseFragment.getActivity(), resId, Toast.LENGTH_SHORT);
        }
    }

    public static void showShortMessage(BaseFragment baseFragment, int resId, Object... formatArgs) {
        if (baseFragment != null && baseFragment.isAdded()) {
            showToastResource(baseFragment.getActivity(), resId, Toast.LENGTH_SHORT, formatArgs);
        }
    }

    public static void showToastResource(Context context, int resId, int duration, Object... formatArgs) {
        if (context == null) {
            // If this is null too, context.getString throws and the catch below logs a warning
            // instead.
            context = Application.getInstance().getCurrentActivity();
        }
        try {
            // formatArgs fill the format specifiers in the string; with none given, the resource
            // text is used as is.
            ToastUtils.showToastText(context, context.getString(resId, formatArgs), duration);
        } catch (Exception e) {
            Logger.warn("safeShowToast failed " + e);
        }
    }

    public static void showToastText(Context context, String text, int duration) {
        try {
            // A null context, or null or empty text, shows nothing and leaves lastToast as it was.
            if (context != null && !TextUtils.isEmpty(text)) {
                Toast toast = android.widget.Toast
                        .makeText(context, text, duration);
                toast.show();
                lastToast = new java.lang.ref.WeakReference<>(toast);
            }
        } catch (Exception e) {
            Logger.warn("safeShowToast failed " + e);
        }
    }

    public static void showTodo() {
        Logger.logException(new RuntimeException("Todo call is reached"));
        showLongMessage(R.string.todo);
    }

    /**
     * Tells the user that what they chose is not available here.
     */
    public static void showNotSupported() {
        showTodo();
    }

    public static void showTodoMessage(Context context) {
        // Unlike showTodo, logs nothing and uses a short toast.
        showShortMessage(context, R.string.todo);
    }
}
