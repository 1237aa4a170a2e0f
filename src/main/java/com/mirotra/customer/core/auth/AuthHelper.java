/*
 * Keeps the signed-in session in Android's AccountManager: an account of the app's type holds the
 * access and refresh tokens as user data, and the static helpers read them back to decide whether
 * the user counts as logged in. addAccount registers the account, asks Firebase for a push token
 * and stores the tokens through saveTokens. A logout is guarded by logoutInProgress. It cancels
 * pending work, schedules push token removal, calls the server, wipes orders, cart, passcode and
 * notifications, and then removes the accounts, whose removal callbacks clear the flag.
 * refreshTokenSingle and observeLoggedIn turn the refresh request into a stream of true or false.
 */
package com.mirotra.customer.core.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.mirotra.customer.core.auth.error.RefreshTokenMissingError;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.dependencies.AppComponent;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.PasscodeManager;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.push.OrderStatusNotifier;
import com.mirotra.customer.core.common.services.PushTokenRemoveService;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.common.workers.PushTokenRemoveWorker;
import com.mirotra.customer.core.main.activities.MainActivity;

import analytics.Analytics;

import com.google.android.gms.tasks.Task;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.PublishSubject;

import api.ApiResponse;


import token.AuthToken;

/**
 * Extends Account so that the name constructor fills in the app's account type, which gives an
 * account that addAccount can register.
 */
public class AuthHelper extends Account {
    private static final String LOG_TAG = "PosAccount";

    private static final String KEY_TOKEN = "user_data_token";
    private static final String KEY_TOKEN_EXPIRED = "user_data_token_expired";
    private static final String KEY_REFRESH_TOKEN = "user_data_refresh_token";
    private static final String KEY_REFRESH_TOKEN_EXPIRED = "user_data_refresh_token_expired";

    public static final String USER_DATA_LOGIN_RESPONSE = "user_data_login_response";

    /**
     * Filled by getAccountType on first use and reused after that.
     */
    private static String accountType;

    /**
     * True only while addAccount runs, so isLogged already reports a login before the refresh
     * token has been stored.
     */
    private static boolean isAddingAccount = false;

    /**
     * Set when a logout starts and cleared by the account removal callbacks, or at once in the
     * restart path when there is no account to remove. While it is true, a second logout call does
     * nothing and isLogged returns false.
     */
    private static boolean logoutInProgress = false;

    /**
     * False for each refresh the server refuses while the app runs.
     */
    private static final PublishSubject<Boolean> sessionLost = PublishSubject.create();

    public AuthHelper(Parcel in) {
        super(in);
    }

    public AuthHelper(String name) {
        super(name, getAccountType());
    }

    private static void resetPushAfterLogin() {
        OrderStatusNotifier.getInstance().notifyRefreshListeners();
    }

    private static void onRemoteLogoutDone(ApiResponse loginResponse) {
    }

    private static void onLogoutResponse(ApiResponse loginResponse) {
    }

    private static void onRefreshSucceeded(Subscriber emitter, ApiResponse result) {
        emitter.onNext(true);
        emitter.onCompleted();
    }

    /**
     * A refused refresh token is not an error to the subscriber: a PosErrorContainer holding
     * INVALID_REFRESH_TOKEN yields false, meaning the session is gone. Any other failure is passed
     * on through onError.
     */
    private static void onRefreshFailed(Subscriber emitter, Throwable throwable) {
        if (((throwable instanceof PosErrorContainer)) && ((PosErrorContainer) throwable).containsError(ErrorCode.INVALID_REFRESH_TOKEN)) {
            emitter.onNext(false);
        } else {
            emitter.onError(throwable);
        }
        emitter.onCompleted();
    }

    /**
     * Runs once for each subscription of refreshTokenSingle. Without a stored refresh token no
     * request is made and the subscriber gets RefreshTokenMissingError.
     */
    private static void refreshAccessToken(Subscriber emitter) {
        if (getRefreshToken() != null) {
            ErrorMapper.createRefreshRequest().subscribe(result -> onRefreshSucceeded(emitter, (ApiResponse) result), throwable -> onRefreshFailed(emitter, (Throwable) throwable));
        } else {
            emitter.onError(new RefreshTokenMissingError());
        }
    }

    private static void onPushTokenRegistered(ApiResponse response) {
        Logger.debugWithTag(LOG_TAG, "push token register success");
    }

    private static void onPushTokenRegisterFailed(Throwable throwable) {
        Logger.debugWithTag(LOG_TAG, "push token register failed");
        Logger.logException(throwable);
    }

    /**
     * Receives the Firebase token requested in addAccount. A non-empty token is sent to the
     * profile API, and both outcomes are only logged, so a failed registration does not affect the
     * login.
     */
    private static void onFirebaseTokenReceived(Task task) {
        if (task.isSuccessful()) {
            String newFirebaseToken = (String) task.getResult();
            Logger.infoWithTag(LOG_TAG, "got token");
            if (!TextUtils.isEmpty(newFirebaseToken)) {
                AppComponent appComponent = Application.getAppComponent();
                appComponent.getProfileApi().setPushToken2(newFirebaseToken).subscribe(response -> onPushTokenRegistered(response), throwable -> onPushTokenRegisterFailed(throwable));
            }
        } else {
            Logger.warnWithTag(LOG_TAG, "FirebaseInstanceId.getInstanceId failed");
            Logger.logException(task.getException());
        }
    }

    /**
     * Logout path used from an activity. It wipes the same local data as clearAccountsAndRestart,
     * but it hands the error to the activity through restartWithError instead of building a
     * restart intent.
     */
    private static void clearAccountsAndFinish(final PosErrorContainer error, final com.mirotra.customer.core.base.activities.BaseActivity activity) {
        // Clear everything related to an account
        AppComponent compnoent = Application.getAppComponent();
        // Orders and the cart belong to the signed-out user and are wiped before the account
        // itself is removed.
        compnoent.getOrderModel().clearAllOrders();
        compnoent.getOrderModel().clearCache();
        compnoent.getCartStorage().clear();

        // Reset currently set passcode
        PasscodeManager.reset();

        // Remove all pending notifications
        cancelNotifications();

        // Remove account from Android's AccountManager
        AccountManager accountManager = AccountManager.get(Application.getInstance());
        Account[] accounts = accountManager.getAccountsByType(getAccountType());
        for (Account account : accounts) {
            // new Handler() binds the removal callback to the calling thread's Looper, so this
            // must run on a thread that has one. The callback clears logoutInProgress.
            accountManager.removeAccount(account, accountManagerFuture -> onAccountRemoved(accountManagerFuture), new Handler());
        }

        // The activity is asked to restart only while some activity of the app is still active.
        if (Application.getInstance().hasActiveActivities()) {
            activity.restartWithError(error);
        }

        // Posted to the main thread, so the order status listeners are told to refresh after the
        // current work has finished.
        new Handler(Looper.getMainLooper()).post(() -> resetPushAfterRemove());
    }

    /**
     * Logout path without an activity. It does the same wipe, removes the accounts and, when
     * restart is false and an activity is active, starts MainActivity as a fresh task.
     */
    private static void clearAccountsAndRestart(final PosErrorContainer error, final Boolean restart) {
        // Clear everything related to an account
        AppComponent component = Application.getAppComponent();
        component.getOrderModel().clearAllOrders();
        component.getOrderModel().clearCache();
        component.getCartStorage().clear();

        // Reset currently set passcode
        PasscodeManager.reset();

        // Remove all pending notifications
        cancelNotifications();

        // Remove account from Android's AccountManager
        AccountManager accountManager = AccountManager.get(Application.getInstance());
        Account[] accounts = accountManager.getAccountsByType(getAccountType());

        // Prepare the intent that restarts the main activity
        Intent startIntent = new Intent(Application.getInstance(), MainActivity.class);
        startIntent.putExtra("key start application", true);
        if (error != null) {
            // We don't want "no user is logged in" errors here
            if (!error.containsError(ErrorCode.USER_NOT_LOGGED_IN)) {
                startIntent.putExtra("error_class_simple_name", error.getClass().getSimpleName());
                // Only the message of the first entry in the error list is passed on.
                startIntent.putExtra("error_code", error.getErrors().get(0).message);
            }
        }
        // NEW_TASK is required to start an activity from the application context, and CLEAR_TASK
        // drops the existing back stack so the app starts over.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // With no account there is nothing to remove and no callback that would clear the flag, so
        // the flag is cleared here and the restart and push refresh are skipped.
        if (accounts.length < 1) {
            logoutInProgress = false;
            return;
        }
        for (Account account : accounts) {
            accountManager.removeAccount(account, accountManagerFuture -> onAccountRemovedAndRestart(accountManagerFuture), new Handler());
        }

        // logout is the only caller of performLogout and passes false, so this restart happens
        // whenever an activity is active.
        if (!restart && Application.getInstance().hasActiveActivities()) {
            Application.getInstance().startActivity(startIntent);
        }

        new Handler(Looper.getMainLooper()).post(() -> resetPushAfterLogout());
    }

    /**
     * Stores both tokens and their expiry values in the first account of the type. The expiries
     * are written as Gson JSON, so getRefreshTokenExpired returns a JSON string. An account is
     * expected to exist already, as it does after addAccountExplicitly in addAccount.
     */
    public static void saveTokens(AuthToken response) {
        final AccountManager accountManager = AccountManager.get(Application.getInstance());
        final Account account = getAccount(Application.getInstance());

        accountManager.setUserData(account, KEY_TOKEN, response.accessToken);
        accountManager.setUserData(account, KEY_TOKEN_EXPIRED, JsonUtils.getGson().toJson(response.accessTokenExpired));

        accountManager.setUserData(account, KEY_REFRESH_TOKEN, response.refreshToken);
        accountManager.setUserData(account, KEY_REFRESH_TOKEN_EXPIRED, JsonUtils.getGson().toJson(response.refreshTokenExpired));

        // Posted to the main thread, so the order status listeners are told to refresh once the
        // new tokens are in place.
        new Handler(Looper.getMainLooper()).post(() -> resetPushAfterLogin());
    }

    /**
     * synchronized on the class lock together with logoutFromActivity, so two threads cannot both
     * pass the logoutInProgress check before it is set.
     */
    public static synchronized void logout() {
        performLogout(false);
    }

    public static synchronized void logoutFromActivity(com.mirotra.customer.core.base.activities.BaseActivity activity) {
        Logger.debug("PerformLogout: logoutInProgress: " + logoutInProgress);
        Logger.debug(LOG_TAG + " isLogged: " + isLogged());
        if (!logoutInProgress) {
            // cancel pending work while logout is performed
            DeviceUtils.clearPendingWork();
            logoutInProgress = true;
            // Remove push token from server
            schedulePushTokenRemoval();

            AppComponent appComp = Application.getAppComponent();
            // The server logout is fire-and-forget: the local wipe below does not wait for it, and
            // a failed call is only logged.
            appComp.authApi().logout2().subscribe(response -> onRemoteLogoutDone((ApiResponse) response), throwable -> Logger.logException(throwable));

            // Remember in analytics
            Analytics.logSignOut();

            clearAccountsAndFinish(null, activity);
        }
    }

    /**
     * Same sequence as logoutFromActivity. The restart flag decides in clearAccountsAndRestart
     * whether MainActivity is started.
     */
    private static void performLogout(final Boolean restart) {
        Logger.debug("performLogout: logoutInProgress: " + logoutInProgress);
        Logger.debug(LOG_TAG + " isLogged: " + isLogged());
        if (!logoutInProgress) {
            // cancel pending work while logout is performed
            DeviceUtils.clearPendingWork();
            logoutInProgress = true;
            // Remove push token from server
            schedulePushTokenRemoval();

            AppComponent appComp = Application.getAppComponent();
            appComp.authApi().logout2().subscribe(response -> onLogoutResponse((ApiResponse) response), throwable -> Logger.logException(throwable));

            // Remember in analytics
            Analytics.logSignOut();

            clearAccountsAndRestart(null, restart);
        }
    }

    /**
     * Each subscription sends its own refresh request. The stream emits true on success, false for
     * a refused refresh token, or an error.
     */
    public static Observable refreshTokenSingle() {
        return Observable.create(AuthHelper::refreshAccessToken);
    }

    private static void schedulePushTokenRemoval() {
        // send push token removal to server
        Context context = Application.getInstance();
        if (context == null) {
            return;
        }

        final Intent pushTokenRemovalIntent = new Intent(context, PushTokenRemoveService.class);
        // From Android 8.0 on, starting a service from the background is restricted, so a tagged
        // WorkManager one-time request is used there. Older versions start the service directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            OneTimeWorkRequest pushTokenRemoveRequest = new OneTimeWorkRequest.Builder(PushTokenRemoveWorker.class)
                    .addTag("PushTokenRemoveWorker")
                    .build();

            WorkManager.getInstance(context).enqueue(pushTokenRemoveRequest);

        } else {
            context.startService(pushTokenRemovalIntent);
            Logger.info("startService PushTokenRemoveService");
        }
    }

    /**
     * Registers the account, caches the access token, requests a push token and saves all tokens.
     * isAddingAccount covers the time before saveTokens has stored the refresh token.
     */
    public static void addAccount(Account account, AuthToken response, Context context) {
        isAddingAccount = true;
        AccountManager accountManager = AccountManager.get(context);
        final Bundle result = new Bundle();

        // addAccountExplicitly returns false when the account already exists. The tokens are still
        // saved below, onto the first account of the type.
        if (accountManager.addAccountExplicitly(account, null, new Bundle())) {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, response.accessToken);
            // Also caches the access token as the account's auth token for its own type, beside
            // the user data copy that saveTokens writes.
            accountManager.setAuthToken(account, account.type, response.accessToken);
        } else {
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "Account already exists");
        }

        // Set push token
        if (DeviceUtils.hasPlayServices(context)) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onFirebaseTokenReceived(task));
        }

        AuthHelper.saveTokens(response);
        // Reset only after saveTokens, so isLogged stays true across the gap before the refresh
        // token exists.
        isAddingAccount = false;
    }

    /**
     * Writes a free-form user data key. With no account the problem is logged and
     * PosAccountNotExistsException is thrown.
     */
    public static void setAccountPreference(String key, String val) throws PosAccountNotExistsException {
        Account account = getAccount(Application.getInstance());
        if (account == null) {
            final String error = " unable do setUserData: account is null! key: " + key;
            Logger.errorTagged(AuthHelper.class, error);
            throw new PosAccountNotExistsException();
        } else {
            final AccountManager accountManager = AccountManager.get(Application.getInstance());
            accountManager.setUserData(account, key, val);
        }
    }

    /**
     * Example: inside addAccount with no token stored yet, (false || true) && !false gives true.
     * Once a logout starts, the result is false even though the refresh token stays stored until
     * the account is removed.
     */
    public static boolean isLogged() {
        return (getRefreshToken() != null || isAddingAccount) && !logoutInProgress;
    }

    public static boolean isLoggedIn() {
        return isLogged();
    }

    public static boolean isGuest() {
        return !isLogged();
    }

    /**
     * Whether the user may act as signed in.
     */
    public static boolean checkAuthorization() {
        return isLogged();
    }

    /**
     * Whether the stored session still holds: the refresh token is renewed, and false means the
     * server refused it (the session is lost), at the start and whenever a refresh is refused
     * while the app runs. A failure of the start's refresh (e.g. RefreshTokenMissingError for a
     * guest) is held back, so the stream goes on for a user who signs in later.
     */
    public static Observable<Boolean> observeLoggedIn() {
        return Observable.mergeDelayError(refreshTokenSingle(), sessionLost);
    }

    /**
     * The server refused the refresh token of a call's shared refresh (ErrorMapper): the session
     * ended elsewhere, e.g. the password changed on another device.
     */
    public static void onSessionLost() {
        sessionLost.onNext(false);
    }

    /**
     * The access token, as the Auth header of the API calls carries it.
     */
    public static String getAuthToken() {
        // Returns the raw access token, or null when no account exists.
        return getToken();
    }

    public static String getAuthHeader() {
        return getToken();
    }

    public static void startAuth(com.mirotra.customer.core.base.activities.BaseActivity activity) {
        Navigation.startAuth(activity);
    }

    public static void logout(com.mirotra.customer.core.base.activities.BaseActivity activity) {
        logoutFromActivity(activity);
    }

    private static void cancelNotifications() {
        // Clear any pending notifications in Notification Center
        NotificationManager notificationManager = (NotificationManager) Application.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, so the cancel is skipped then. cancelAll removes every
        // notification the app has posted.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Package-private so that the constructor and the account lookups share one cached type
     * string.
     */
    static String getAccountType() {
        if (accountType == null) {
            accountType = "com.example.customer";
        }
        return accountType;
    }

    /**
     * When several accounts of the type exist, only the first one is used by every reader and
     * writer here.
     */
    public static Account getAccount(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(getAccountType());
        if (accounts.length == 0) {
            return null;
        } else {
            return accounts[0];
        }
    }

    /**
     * Returns null when there is no account or the key was never set. isLogged treats both cases
     * as not logged in.
     */
    public static String getRefreshToken() {
        AccountManager accountManager = AccountManager.get(Application.getInstance());
        Account account = getAccount(Application.getInstance());
        return (account != null) ? accountManager.getUserData(account, KEY_REFRESH_TOKEN) : null;
    }

    public static String getRefreshTokenExpired() {
        AccountManager accountManager = AccountManager.get(Application.getInstance());
        Account account = getAccount(Application.getInstance());
        return (account != null) ? accountManager.getUserData(account, KEY_REFRESH_TOKEN_EXPIRED) : null;
    }

    public static String getToken() {
        AccountManager accountManager = AccountManager.get(Application.getInstance());
        Account account = getAccount(Application.getInstance());
        return (account != null) ? accountManager.getUserData(account, KEY_TOKEN) : null;
    }

    /**
     * Reads a free-form user data key, and throws like setAccountPreference when no account
     * exists.
     */
    public static String getAccountPreference(String key) throws PosAccountNotExistsException {
        Account account = getAccount(Application.getInstance());
        if (account == null) {
            final String error = " unable do getUserData: account is null! key: " + key;
            Logger.errorTagged(AuthHelper.class, error);
            throw new PosAccountNotExistsException();
        } else {
            final AccountManager accountManager = AccountManager.get(Application.getInstance());
            return accountManager.getUserData(account, key);
        }
    }

    /**
     * Clears the flag on every removal callback, whatever the result, so a later logout can run.
     */
    private static void onAccountRemovedAndRestart(AccountManagerFuture<?> accountManagerFuture) {
        logoutInProgress = false;
    }

    private static void resetPushAfterLogout() {
        OrderStatusNotifier.getInstance().notifyRefreshListeners();
    }

    /**
     * Same as onAccountRemovedAndRestart, for the activity logout path.
     */
    private static void onAccountRemoved(AccountManagerFuture<?> arg0) {
        logoutInProgress = false;
    }

    private static void resetPushAfterRemove() {
        OrderStatusNotifier.getInstance().notifyRefreshListeners();
    }
}
