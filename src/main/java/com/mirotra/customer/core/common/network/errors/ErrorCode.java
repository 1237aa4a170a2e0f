/*
 * Maps the numeric codes in the API's errors list to constants holding Android string resource ids
 * for a message and its details, with 0 used where there is none. Callers turn a raw code into a
 * constant with fromRawCode and then read the resource ids from it.
 */
package com.mirotra.customer.core.common.network.errors;

import com.yumasoft.ypos.tashkent.customer.R;

/**
 * Error codes of the API's errors list. A code with no resources shows the server's own title.
 */
public enum ErrorCode {
    /**
     * The numbers are the values the server sends; the order of the constants only affects the
     * scan in fromRawCode.
     */
    UNEXPECTED_ERROR( 1, R.string.unexpected_error_title, R.string.unexpected_error_details ),
    BAD_SERVER_RESPONSE( 2, R.string.remote_error_message, R.string.unexpected_error_details ),
    NOT_FOUND( 3, 0, 0 ),
    APP_VERSION_NOT_SUPPORTED( 4, 0, 0 ),
    USER_NOT_LOGGED_IN( 100, 0, R.string.user_not_logged_in ),
    LOGIN_FAILED( 101, 0, 0 ),
    INVALID_REFRESH_TOKEN( 102, 0, R.string.user_not_logged_in ),
    ACCOUNT_NOT_FOUND( 103, 0, 0 ),
    ACCOUNT_ALREADY_EXISTS( 104, 0, 0 ),
    ACCOUNT_CAPTCHA_NOT_VALID( 105, 0, 0 ),
    CONTACT_NOT_VERIFIED( 106, 0, R.string.contactVerify_label_verifyMandatory ),
    INVALID_CONFIRMATION_CODE( 107, 0, R.string.contactVerify_label_codeSendingFailed ),
    CONTACT_NOT_FOUND( 108, 0, 0 ),
    ADDRESS_NOT_FOUND( 109, 0, 0 ),
    CONTACT_IN_USE( 110, 0, 0 ),
    STORE_NOT_FOUND( 200, R.string.local_store_not_found_message, R.string.local_store_not_found_details ),
    STORE_CLOSED( 201, 0, R.string.store_with_type_closed_details ),
    STORE_IS_BUSY( 202, 0, 0 ),
    ORDER_NOT_FOUND( 300, R.string.order_not_found_title, R.string.order_not_found_details ),
    INVALID_ORDER_STATUS( 301, 0, 0 ),
    INVENTORY_ITEM_ENDED( 302, R.string.out_of_stock, 0 ),
    MENU_ITEM_NOT_FOUND( 303, 0, 0 ),
    PROMO_CODE_INVALID( 304, 0, 0 ),
    POINTS_LIMIT_EXCEEDED( 305, 0, 0 ),
    DELIVERY_ADDRESS_INVALID( 306, 0, 0 ),
    MODIFIERS_INVALID( 307, 0, 0 ),
    ORDER_EMPTY( 308, 0, 0 ),
    ORDER_ALREADY_REVIEWED( 309, 0, 0 ),
    ORDER_PAYMENT_INPROCESS( 400, 0, 0 ),
    BINDING_NOT_FOUND( 401, R.string.payment_card_save_error_title, R.string.binding_error_details ),
    PAYMENT_NOT_FOUND( 402, 0, 0 ),
    EXTERNAL_ACCOUNT_TOO_MANY_ATTEMPTS_FOR_PHONE( 719, 0, 0 ),
    EXTERNAL_ACCOUNT_TOO_MANY_ATTEMPTS_IP( 720, 0, 0 );

    public final int code;
    public final int messageResId;
    public final int detailsResId;
    /**
     * Always false, as the only constructor sets it so.
     */
    public final boolean isValidationMessage;

    ErrorCode( int code, int messageResId, int detailsResId ) {
        this.code = code;
        this.messageResId = messageResId;
        this.detailsResId = detailsResId;
        this.isValidationMessage = false;
    }

    /**
     * Null for a null or unknown code.
     */
    public static ErrorCode fromRawCode( Integer code ) {
        if ( code != null ) {
            for ( ErrorCode each : values() ) {
                // Comparing int with Integer unboxes code; null was ruled out above, so this
                // cannot throw.
                if ( each.code == code ) {
                    return each;
                }
            }
        }
        return null;
    }
}
