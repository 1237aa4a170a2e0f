/*
 * Turns errors into title and message pairs and shows them as dialogs or toasts. It also shares
 * one token refresh among concurrent callers through static state. The first caller, holding the
 * class lock, sets the refreshing flag and creates requestSubject. Every caller then subscribes to
 * that subject, and the refresh result or error is delivered to all of them. Device id, app
 * version and device info helpers read from preferences and Build.
 */
package com.mirotra.customer.core.common.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.auth.network.AccountApi;
import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.errors.PosExceptionExposedToUser;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.misc.ErrorMessage;
import com.mirotra.customer.core.common.network.errors.NetworkError;
import com.mirotra.customer.core.common.network.errors.NoConnectionError;
import com.mirotra.customer.core.common.network.errors.PosError;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.Observable;
import rx.Subscriber;

import java.util.UUID;

import token.AuthToken;
import api.ApiResponse;
import rx.subjects.BehaviorSubject;

import androidx.fragment.app.FragmentActivity;

public class ErrorMapper {

    private static final String LOG_TAG = "ApiHelper";
    /**
     * True from the start of a refresh until its success or error callback runs. It is volatile
     * because those callbacks clear it outside the class lock.
     */
    private static volatile boolean refreshing;
    /**
     * Created anew for each refresh. As a BehaviorSubject it replays the last result or the error
     * to subscribers that join after it arrived.
     */
    private static BehaviorSubject requestSubject;

    public static String getAppVersion() {
        return "6.0.0";
    }

    /**
     * Returns the stored id; on first use it generates a random UUID and persists it, so later
     * calls return the same value.
     */
    public static String getOrCreateDeviceId() {
        String id = loadDeviceId();
        if (TextUtils.isEmpty(id)){
            id = UUID.randomUUID().toString();
            saveDeviceId(id);
        }
        return id;
    }

    private static String loadDeviceId() {
        SharedPreferences prefs = Application.getInstance().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // A missing key yields the empty default, which TextUtils.isEmpty treats as no id.
        return prefs.getString("device_id", "");
    }

    /**
     * The account service of the app's server, for calls made outside the usual flows.
     */
    public static AccountApi getApi() {
        return Application.getAppComponent().getAccountNetworkApi();
    }

    public static String getDeviceInfo() {
        return Build.BRAND + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }


    /**
     * Checks run in order. A PosErrorContainer supplies its own message, and a NoConnectionError
     * gets the generic error title with its localized message. Any other NetworkError maps to
     * BAD_SERVER_RESPONSE, and a PosException resolves its two string resources. Anything else is
     * logged and mapped to UNEXPECTED_ERROR. maybeContext is used only in the NoConnectionError
     * branch.
     */
    public static ErrorMessage buildErrorAlert(Throwable t, Context maybeContext) {

        if (t instanceof NetworkError) {

            NetworkError networkError = ((NetworkError) t);

            if (networkError instanceof PosErrorContainer) {
                return ((PosErrorContainer) networkError).toErrorMessage();
            } else {
                Logger.warn(DialogHelper.class.getSimpleName() + " showAlertOnVolleyError, error is not a known error container!");
                if (networkError instanceof NoConnectionError) {
                    return new ErrorMessage(maybeContext.getString(R.string.error), networkError.getLocalizedMessage());
                } else {
                    PosError error = new PosError(ErrorCode.BAD_SERVER_RESPONSE);
                    return new ErrorMessage(error.getTitle(), error.getDetails());
                }
            }
        } else if (t instanceof PosException) {
            PosException posException = (PosException) t;

            return new ErrorMessage(Application.getInstance().getString(posException.getMessageResId()),
                    Application.getInstance().getString(posException.getDetailsResId()));
        } else {
            Logger.logException(t);
            PosError unexpected = new PosError(ErrorCode.UNEXPECTED_ERROR);
            return new ErrorMessage(unexpected.getTitle(), unexpected.getDetails());
        }
    }

    public static ErrorMessage buildErrorAlertForFragment(Throwable t, BaseFragment baseFragment) {
        Context context = baseFragment.getActivity();
        // getActivity returns null once the fragment is detached, so the application context
        // stands in for the string lookup.
        if (context == null) {
            context = Application.getInstance();
        }
        return buildErrorAlert(t, context);
    }


    private static void onTokenRefreshed(ApiResponse result) {
        // The flag is cleared before emitting, so a subscriber reacting to the result can start a
        // fresh refresh.
        refreshing = false;
        AuthHelper.saveTokens(new AuthToken((com.mirotra.customer.core.auth.network.dto.AuthTokens) result.data));
        requestSubject.onNext(result);
    }

    private static void handleRefreshError(PosErrorContainer container, Throwable t) {
        refreshing = false;
        if (t instanceof PosErrorContainer) {
            PosErrorContainer posErrorContainer = (PosErrorContainer) t;
            // When the refresh itself fails for one of these auth reasons, waiters receive the
            // original error that triggered the refresh, not the refresh error. Other failures are
            // logged, unless they are a NoConnectionError, and then forwarded as they are.
            if (posErrorContainer.containsError(ErrorCode.USER_NOT_LOGGED_IN)
                    || posErrorContainer.containsError(ErrorCode.LOGIN_FAILED)
                    || posErrorContainer.containsError(ErrorCode.INVALID_REFRESH_TOKEN)) {
                requestSubject.onError(container);
                return;
            }
        }
        if (!(t instanceof NoConnectionError)) {
            Logger.logException(t);
        }
        requestSubject.onError(t);
    }

    private static synchronized void refreshTokenAndRetry(PosErrorContainer container, Subscriber emitter) {
        // Only the first caller while no refresh is running sends the request; synchronized keeps
        // two threads from both seeing the flag false.
        if (!refreshing) {
            refreshing = true;

            requestSubject = BehaviorSubject.create();

            String refreshToken = AuthHelper.getRefreshToken();
            // Logs only the token's length and expiry, never the token text.
            Logger.infoWithTag(LOG_TAG, "refresh token with length " + (refreshToken != null ? refreshToken.length() : "0") + " expiration " + AuthHelper.getRefreshTokenExpired());


            // If this request completes inside subscribe, the callbacks fire before the emitter
            // subscribes below, and the BehaviorSubject still hands it the result or error.
            Application.getAppComponent().authApi().refreshToken2(refreshToken)
             .subscribe(result -> onTokenRefreshed((ApiResponse) result),
                    error -> handleRefreshError(container, (Throwable) error));
        }

        requestSubject.subscribe(emitter);
    }


    private static void onTokenRefreshedRetry(ApiResponse result) {
        refreshing = false;
        AuthHelper.saveTokens(new AuthToken((com.mirotra.customer.core.auth.network.dto.AuthTokens) result.data));
        requestSubject.onNext(result);
    }

    private static void onRefreshFailed(Throwable t) {
        // Unlike handleRefreshError, this forwards the refresh error itself. Only
        // INVALID_REFRESH_TOKEN ends the session, through AuthHelper.onSessionLost.
        refreshing = false;
        if (t instanceof PosErrorContainer && ((PosErrorContainer) t).containsError(ErrorCode.INVALID_REFRESH_TOKEN)) {
            AuthHelper.onSessionLost();
        }
        if (!(t instanceof NoConnectionError)) {
            Logger.logException(t);
        }
        requestSubject.onError(t);
    }

    /**
     * Same sharing as refreshTokenAndRetry, but refresh errors are always forwarded as they are.
     * Callers come from OkHttp's threads at once, so a second one waits until the first has
     * opened the shared request.
     */
    private static synchronized void refreshTokenAndRetryOnce(Subscriber emitter) {
        if (!refreshing) {
            refreshing = true;

            requestSubject = BehaviorSubject.create();

            String refreshToken = AuthHelper.getRefreshToken();
            Logger.infoWithTag(LOG_TAG, "refresh token with length " + (refreshToken != null ? refreshToken.length() : "0") + " expiration " + AuthHelper.getRefreshTokenExpired());

            Application.getAppComponent().authApi().refreshToken2(refreshToken)
                    .subscribe(result -> onTokenRefreshedRetry((ApiResponse) result),
                            error -> onRefreshFailed((Throwable) error));
        }

        requestSubject.subscribe(emitter);
    }


    public static void resetCaches() {
        // Delegates entirely to Navigation.startAppDeprecated; nothing is cleared in this class.
        Navigation.startAppDeprecated();
    }

    public static Observable createRefreshRequest() {
        // Lazy: no refresh starts until subscription, and a subscriber joins the running refresh
        // if one is in progress.
        return Observable.create(em -> refreshTokenAndRetryOnce((Subscriber) em));
    }

    public static Observable createRetryRequest(PosErrorContainer container) {
        // Same as createRefreshRequest, except that subscribers receive container when the refresh
        // fails with an auth error.
        return Observable.create(em -> refreshTokenAndRetry(container, (Subscriber) em));
    }

    private static void saveDeviceId(String id) {
        SharedPreferences prefs = Application.getInstance().getSharedPreferences("preferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("device_id", id);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate loadDeviceId already sees the id.
        editor.apply();
    }

    /**
     * Returns null without building a dialog when there is no context, the activity is finishing,
     * or the error is a PosExceptionExposedToUser. Otherwise it returns the dialog from
     * DialogHelper.createMessageDialog.
     */
    public static Dialog showErrorDialog(Throwable t, @Nullable Context context) {
        if (context == null) {
            Logger.warnWithTag(ErrorMapper.LOG_TAG, "no context to show error in dialog");
            return null;
        }

        // If hosting activity is already finishing - we should not show dialog
        // This might happen when we will try to move to other activity while currently showing dialog
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }

        if (t instanceof PosExceptionExposedToUser) return null;

        ErrorMessage errorMessage = ErrorMapper.buildErrorAlert(t, context);

        return DialogHelper.createMessageDialog(context, errorMessage.title, errorMessage.message);
    }

    public static Dialog showErrorDialogIfVisible(Throwable t, BaseFragment baseFragment) {
        // A fragment without a view gets no dialog, and null is returned.
        if (baseFragment.hasView()) {
            return showErrorDialog(t, baseFragment.getContext());
        }
        return null;
    }

    public static void showErrorDialogFromApp(Throwable t) {
        // If getCurrentActivity returns null, showErrorDialog only logs a warning and returns.
        Context context = Application.getInstance().getCurrentActivity();
        showErrorDialog(t, context);
    }

    public static void showErrorSnackbar(Throwable t, @NonNull FragmentActivity context) {
        ToastUtils.showLongText(context, ErrorMapper.buildErrorAlert(t, context).getDisplayText());
    }

}
