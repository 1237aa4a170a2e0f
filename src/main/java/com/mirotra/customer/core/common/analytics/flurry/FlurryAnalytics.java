package com.mirotra.customer.core.common.analytics.flurry;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Events without details pass only a FlurryKeys name. The others build a String map, so numbers
 * are converted with String.valueOf first.
 */
public class FlurryAnalytics {

    /**
     * Static, while logging goes through instances. It takes the key from FlurryKeys.
     */
    public static void initialize(Context context) {
        new q5.a_2.a_3()
                .b(false)
                .e(false)
                .d(false)
                .c(TimeUnit.MINUTES.toMillis(10))
                .a(context, FlurryKeys.FLURRY_API_KEY);

        q5.a_2.g(context);
        q5.a_2.j("3.7.12");
        q5.a_2.h(true);
        // TENANT_ALIAS_PARAM and its fixed value are passed once here, not with each event.
        q5.a_2.b(FlurryKeys.TENANT_ALIAS_PARAM, "shop.example");
    }

    public void setUserId(String userId) {
        q5.a_2.i(userId);
    }

    public void logUserSignIn() {
        q5.a_2.d(FlurryKeys.USER_SIGN_IN_EVENT);
    }

    public void logUserSignOut() {
        q5.a_2.d(FlurryKeys.USER_SIGN_OUT_EVENT);
    }

    public void logUserSignUp() {
        q5.a_2.d(FlurryKeys.USER_SIGN_UP_EVENT);
    }

    public void logStartPage(String uri) {
        Map<String, String> params = new HashMap<>();
        params.put(FlurryKeys.URI_PARAM, uri);
        q5.a_2.e(FlurryKeys.START_PAGE_EVENT, params);
    }

    /**
     * isCanceled is an int and goes out as its decimal text, so 1 becomes "1".
     */
    public void logFinishPage(String uri, int isCanceled) {
        Map<String, String> params = new HashMap<>();
        params.put(FlurryKeys.URI_PARAM, uri);
        params.put(FlurryKeys.IS_CANCELED_PARAM, String.valueOf(isCanceled));
        q5.a_2.e(FlurryKeys.FINISH_PAGE_EVENT, params);
    }

    /**
     * Same event name as logError but without the error code key.
     */
    public void logErrorMessage(String errorMessage) {
        Map<String, String> params = new HashMap<>();
        params.put(FlurryKeys.ERROR_MESSAGE_PARAM, errorMessage);
        q5.a_2.e(FlurryKeys.ERROR_EVENT, params);
    }

    public void logError(int errorCode, String errorMessage) {
        Map<String, String> params = new HashMap<>();
        params.put(FlurryKeys.ERROR_CODE_PARAM, String.valueOf(errorCode));
        params.put(FlurryKeys.ERROR_MESSAGE_PARAM, errorMessage);
        q5.a_2.e(FlurryKeys.ERROR_EVENT, params);
    }

    public void logAddOrderItem(int modifiersCount) {
        Map<String, String> params = new HashMap<>();
        params.put(FlurryKeys.MODIFIERS_COUNT_PARAM, String.valueOf(modifiersCount));
        q5.a_2.e(FlurryKeys.ADD_ORDER_ITEM_EVENT, params);
    }

    public void logRemoveOrderItem() {
        q5.a_2.d(FlurryKeys.REMOVE_ORDER_ITEM_EVENT);
    }

    public void logOrderReset() {
        q5.a_2.d(FlurryKeys.ORDER_RESET_EVENT);
    }

    public void logOrderSynced(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put(FlurryKeys.ORDER_ID_PARAM, orderId);
        q5.a_2.e(FlurryKeys.ORDER_SYNCED_EVENT, params);
    }

    public void logOrderCheckout(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put(FlurryKeys.ORDER_ID_PARAM, orderId);
        q5.a_2.e(FlurryKeys.ORDER_CHECKOUT_EVENT, params);
    }

    public void logOrderCancel() {
        q5.a_2.d(FlurryKeys.ORDER_CANCEL_EVENT);
    }

    public void logOrderPay() {
        q5.a_2.d(FlurryKeys.ORDER_PAY_EVENT);
    }

    public void logRequest(String method, String path) {
        Map<String, String> params = new HashMap<>();
        params.put(FlurryKeys.REQUEST_METHOD_PARAM, method);
        params.put(FlurryKeys.REQUEST_PATH_PARAM, path);
        q5.a_2.e(FlurryKeys.REQUEST_EVENT, params);
    }

    /**
     * A null httpStatus is sent as the string "null", since String.valueOf takes it as an Object.
     */
    public void logResponse(String path, Integer httpStatus) {
        Map<String, String> params = new HashMap<>();
        params.put(FlurryKeys.RESPONSE_PATH_PARAM, path);
        params.put(FlurryKeys.RESPONSE_HTTP_STATUS_PARAM, String.valueOf(httpStatus));
        q5.a_2.e(FlurryKeys.RESPONSE_EVENT, params);
    }

    public void logUserConfirmContact() {
        q5.a_2.d(FlurryKeys.USER_CONFIRM_CONTACT_EVENT);
    }
}
