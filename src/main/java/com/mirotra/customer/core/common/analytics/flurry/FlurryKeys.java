/*
 * Holds the Flurry API key and the event and parameter names that FlurryAnalytics sends. Every
 * name except the key is package-private, so only code in this package can use them.
 */
package com.mirotra.customer.core.common.analytics.flurry;

public class FlurryKeys {

    public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    /**
     * Event names given to FlurryAgent.logEvent; ERROR_EVENT serves two logging methods, which
     * differ only in their parameters.
     */
    static final String START_PAGE_EVENT = "start_page";
    static final String FINISH_PAGE_EVENT = "finish_page";
    static final String ERROR_EVENT = "error";
    static final String ADD_ORDER_ITEM_EVENT = "add_order_item";
    static final String REMOVE_ORDER_ITEM_EVENT = "remove_order_item";
    static final String ORDER_RESET_EVENT = "order_reset";
    static final String ORDER_SYNCED_EVENT = "order_synced";
    static final String ORDER_CHECKOUT_EVENT = "order_checkout";
    static final String ORDER_CANCEL_EVENT = "order_cancel";
    static final String ORDER_PAY_EVENT = "order_pay";
    static final String USER_SIGN_IN_EVENT = "user_sign_in";
    static final String USER_SIGN_UP_EVENT = "user_sign_up";
    static final String USER_SIGN_OUT_EVENT = "user_sign_out";
    static final String USER_CONFIRM_CONTACT_EVENT = "user_confirm_contact";
    static final String REQUEST_EVENT = "request";
    static final String RESPONSE_EVENT = "response";

    /**
     * Keys for the String maps built in FlurryAnalytics; TENANT_ALIAS_PARAM is set once as a
     * session property, not as an event parameter.
     */
    static final String URI_PARAM = "uri";
    static final String IS_CANCELED_PARAM = "is_canceled";
    static final String MODIFIERS_COUNT_PARAM = "modifiers_count";
    static final String ORDER_ID_PARAM = "order_id";
    static final String REQUEST_METHOD_PARAM = "request_method";
    static final String REQUEST_PATH_PARAM = "request_path";
    static final String RESPONSE_PATH_PARAM = "response_path";
    static final String RESPONSE_HTTP_STATUS_PARAM = "response_http_status";
    static final String ERROR_CODE_PARAM = "error_code";
    static final String ERROR_MESSAGE_PARAM = "error_message";
    static final String TENANT_ALIAS_PARAM = "tenant_alias";
}
