/*
 * Wraps a Single factory so that a failure can be retried, any number of times, through a dialog
 * on the current activity. Each failure is first filtered by Options. A retryable error with
 * askUser set shows the dialog on the given scheduler, and Retry subscribes to a freshly built
 * request.
 */
package com.mirotra.customer.core.common.rx;

import android.app.Activity;
import android.text.TextUtils;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.errors.PosExceptionExposedToUser;
import com.mirotra.customer.core.common.errors.UserCancelRetryAction;
import com.mirotra.customer.core.common.errors.UserIgnoreRetryAction;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.misc.ErrorMessage;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.Scheduler;
import rx.Single;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Runs a request and, when it fails, asks the user whether to try again: Retry runs it anew,
 * Cancel fails with {@link UserCancelRetryAction} (and Ignore, when offered, with
 * {@link UserIgnoreRetryAction}), both carrying the request's error.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class RetryHelper {

    private RetryHelper() {
    }

    /**
     * @param title       the dialog's title; null for the error's own
     * @param allowIgnore whether the dialog also offers to go on without the result
     * @param askUser     whether to ask at all; without asking, the error passes on
     * @param retryIf     which errors may be retried; null for all but those already shown
     */
    public static Options options(String title, boolean allowIgnore, boolean askUser, Func1<Throwable, Boolean> retryIf) {
        return new Options(title, allowIgnore, askUser, retryIf);
    }

    /**
     * @param request   makes the request, once a try
     * @param message   the question shown; empty for the error's own text
     * @param scheduler where the dialog is shown (the main thread)
     */
    public static Single withRetry(Func0<? extends Single> request, Options options, String message, Scheduler scheduler) {
        // Each try calls request anew through defer, and each Retry recurses into withRetry with
        // the same arguments, so there is no limit: three failures answered Retry, Retry, Cancel
        // mean three requests and end in UserCancelRetryAction.
        return Single.defer(request::call)
                .onErrorResumeNext(error -> askToRetry((Throwable) error, options, message, scheduler)
                        .flatMap(ignored -> withRetry(request, options, message, scheduler)));
    }

    private static Single<Boolean> askToRetry(Throwable error, Options options, String message, Scheduler scheduler) {
        // With retryIf set, only a TRUE result allows a retry and null counts as no; without it,
        // every error except a PosExceptionExposedToUser does.
        boolean retryable = options.retryIf != null ? Boolean.TRUE.equals(options.retryIf.call(error))
                : !(error instanceof PosExceptionExposedToUser);
        // Not asking, or not retryable, passes the original error on unchanged and shows no
        // dialog.
        if (!options.askUser || !retryable) {
            return Single.error(error);
        }
        return Single.<Boolean>create(subscriber -> {
            Activity activity = Application.getInstance().getCurrentActivity();
            // With no live activity there is nowhere to show the dialog, so the original error
            // passes on.
            if (activity == null || activity.isFinishing()) {
                subscriber.onError(error);
                return;
            }
            ErrorMessage errorMessage = ErrorMapper.buildErrorAlert(error, activity);
            String title = options.title != null ? options.title : errorMessage.title;
            // An empty message, not only a null one, falls back to ErrorMapper's text.
            String text = !TextUtils.isEmpty(message) ? message : errorMessage.message;
            // The branches differ only in the negative button, Ignore here and Cancel below;
            // cancelling the dialog, such as with Back, always means Cancel.
            if (options.allowIgnore) {
                android.app.Dialog dialog = DialogHelper.createRetryDialogWithCancel(activity, title, text,
                        (d, which) -> subscriber.onSuccess(true),
                        (d, which) -> subscriber.onError(new UserIgnoreRetryAction(error)));
                dialog.setOnCancelListener(d -> subscriber.onError(new UserCancelRetryAction(error)));
                dialog.show();
            } else {
                android.app.Dialog dialog = DialogHelper.createRetryDialogWithCancel(activity, title, text,
                        (d, which) -> subscriber.onSuccess(true),
                        (d, which) -> subscriber.onError(new UserCancelRetryAction(error)));
                dialog.setOnCancelListener(d -> subscriber.onError(new UserCancelRetryAction(error)));
                dialog.show();
            }
        }).subscribeOn(scheduler);
    }

    /**
     * How a failed request is offered again.
     */
    public static final class Options {
        final String title;
        final boolean allowIgnore;
        final boolean askUser;
        final Func1<Throwable, Boolean> retryIf;

        Options(String title, boolean allowIgnore, boolean askUser, Func1<Throwable, Boolean> retryIf) {
            this.title = title;
            this.allowIgnore = allowIgnore;
            this.askUser = askUser;
            this.retryIf = retryIf;
        }
    }
}
