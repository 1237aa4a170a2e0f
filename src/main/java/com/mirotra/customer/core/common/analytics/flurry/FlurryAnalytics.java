/*
 * Wraps the Flurry agent. The static initialize configures it with fixed settings and the API key,
 * opens a session and sets session-wide values. The instance methods each send one named event,
 * turning any arguments into a String map keyed by FlurryKeys constants. They keep no state and
 * only call static FlurryAgent methods, so every FlurryAnalytics object behaves the same and
 * relies on the agent that initialize builds.
 */
package com.mirotra.customer.core.common.analytics.flurry;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FlurryAnalytics {

    public static void initialize(Context context) {
        // Crash capture, location reporting and the agent's own logging are all off, and the
        // session continuation window is 10 minutes, which TimeUnit turns into 600000 ms.
        new com.flurry.android.FlurryAgent.Builder()
                .withCaptureUncaughtExceptions(false)
                .withReportLocation(false)
                .withLogEnabled(false)
                .withContinueSessionMillis(TimeUnit.MINUTES.toMillis(10))
                .build(context, FlurryKeys.FLURRY_API_KEY);

        // The session is opened only after build, and then the fixed version name, event logging
        // and the tenant alias session property are set.
        com.flurry.android.FlurryAgent.onStartSession(context);
        com.flurry.android.FlurryAgent.setVersionName("3.7.12");
        com.flurry.android.FlurryAgent.setLogEvents(true);
        com.flurry.android.FlurryAgent.addSessionProperty(FlurryKeys.TENANT_ALIAS_PARAM, "shop.example");
    }

    public void setUserId(String userId) {
        com.flurry.android.FlurryAgent.setUserId(userId);
    }

    public void logUserSignIn() {
        com.flurry.android.FlurryAgent.logEvent(FlurryKeys.USER_SIGN_IN_EVENT);
    }

    public void logUserSignOut() {
        com.flurry.android.FlurryAgent.logEvent(FlurryKeys.USER_SIGN_OUT_EVENT);
    }

    public void logUserSignUp() {
        com.flurry.android.FlurryAgent.logEvent(FlurryKeys.USER_SIGN_UP_EVENT);
    }

    public void logStartPage(String uri) {
        Map<String, String> params = new HashMap<>();
        params.put(FlurryKeys.URI_PARAM, uri);
        com.flurry.android.FlurryAgent.logEvent(FlurryKeys.START_PAGE_EVENT, params);
    }

    /**
     * isCanceled is an int flag sent as its decimal text, such as "1", and any int value passes
     * through unchecked.
     */
    public void logFinishPage(String uri, int isCanceled) {
        Map<String, String> params = new HashMap<>();
        params.put(FlurryKeys.URI_PARAM, uri);
        params.put(FlurryKeys.IS_CANCELED_PARAM, String.valueOf(isCanceled));
        com.flurry.android.FlurryAgent.logEvent(FlurryKeys.FINISH_PAGE_EVENT, params);
    }

    /**
     * Shares ERROR_EVENT with logError but sends no error_code, so the two kinds differ only by
     * whether that key is present.
     */
    public void logErrorMessage(String errorMessage) {
        Map<String, String> params = new HashMap<>();
        params.put(FlurryKeys.ERROR_MESSAGE_PARAM, errorMessage);
        com.flurry.android.FlurryAgent.logEvent(FlurryKeys.ERROR_EVENT, params);
    }

    public void logError(int errorCode, String errorMessage) {
        Map<String, String> params = new HashMap<>();
        params.put(FlurryKeys.ERROR_CODE_PARAM, String.valueOf(errorCode));
        params.put(FlurryKeys.ERROR_MESSAGE_PARAM, errorMessage);
        com.flurry.android.FlurryAgent.logEvent(FlurryKeys.ERROR_EVENT, params);
    }

    /**
     * The count is sent as text, so 3 becomes "3".
     */
    public void logAddOrderItem(int modifiersCount) {
        Map<String, String> params = new HashMap<>();
        params.put(FlurryKeys.MODIFIERS_COUNT_PARAM, String.valueOf(modifiersCount));
        com.flurry.android.FlurryAgent.logEvent(FlurryKeys.ADD_ORDER_ITEM_EVENT, params);
    }

    public void logRemoveOrderItem() {
        com.flurry.android.FlurryAgent.logEvent(FlurryKeys.REMOVE_ORDER_ITEM_EVENT);
    }

    public void logOrderReset() {
        com.flurry.android.FlurryAgent.logEvent(FlurryKeys.ORDER_RESET_EVENT);
    }

    public void logOrderSynced(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put(FlurryKeys.ORDER_ID_PARAM, orderId);
        com.flurry.android.FlurryAgent.logEvent(FlurryKeys.ORDER_SYNCED_EVENT, params);
    }

    public void logOrderCheckout(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put(FlurryKeys.ORDER_ID_PARAM, orderId);
        com.flurry.android.FlurryAgent.logEvent(FlurryKeys.ORDER_CHECKOUT_EVENT, params);
    }

    public void logOrderCancel() {
        com.flurry.android.FlurryAgent.logEvent(FlurryKeys.ORDER_CANCEL_EVENT);
    }

    public void logOrderPay() {
        com.flurry.android.FlurryAgent.logEvent(FlurryKeys.ORDER_PAY_EVENT);
    }

    public void logRequest(String method, String path) {
        Map<String, String> params = new HashMap<>();
        params.put(FlurryKeys.REQUEST_METHOD_PARAM, method);
        params.put(FlurryKeys.REQUEST_PATH_PARAM, path);
        com.flurry.android.FlurryAgent.logEvent(FlurryKeys.REQUEST_EVENT, params);
    }

    /**
     * String.valueOf on a null Integer gives the text "null", so a missing status is still sent
     * rather than throwing.
     */
    public void logResponse(String path, Integer httpStatus) {
        Map<String, String> params = new HashMap<>();
        params.put(FlurryKeys.RESPONSE_PATH_PARAM, path);
        params.put(FlurryKeys.RESPONSE_HTTP_STATUS_PARAM, String.valueOf(httpStatus));
        com.flurry.android.FlurryAgent.logEvent(FlurryKeys.RESPONSE_EVENT, params);
    }

    public void logUserConfirmContact() {
        com.flurry.android.FlurryAgent.logEvent(FlurryKeys.USER_CONFIRM_CONTACT_EVENT);
    }
}
