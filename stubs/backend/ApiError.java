package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in for the app's backend: a business error, sent with HTTP 200 as
 * {@code {"data": ..., "errors": [{code, message, details, errorExtras, additionalInfo}], "meta": ...}},
 * message being a title from the code's name and details the case's own text.
 * The codes are the numbers of the app's ErrorCode (core/common/network/errors), name for name
 * (719 is the one the app's code names itself).
 */
final class ApiError extends RuntimeException {

    enum Code {
        UNEXPECTED_ERROR(1),
        BAD_SERVER_RESPONSE(2),
        NOT_FOUND(3),
        APP_VERSION_NOT_SUPPORTED(4),
        USER_NOT_LOGGED_IN(100),
        LOGIN_FAILED(101),
        INVALID_REFRESH_TOKEN(102),
        ACCOUNT_NOT_FOUND(103),
        ACCOUNT_ALREADY_EXISTS(104),
        ACCOUNT_CAPTCHA_NOT_VALID(105),
        CONTACT_NOT_VERIFIED(106),
        INVALID_CONFIRMATION_CODE(107),
        CONTACT_NOT_FOUND(108),
        ADDRESS_NOT_FOUND(109),
        CONTACT_IN_USE(110),
        STORE_NOT_FOUND(200),
        STORE_CLOSED(201),
        STORE_IS_BUSY(202),
        ORDER_NOT_FOUND(300),
        INVALID_ORDER_STATUS(301),
        INVENTORY_ITEM_ENDED(302),
        MENU_ITEM_NOT_FOUND(303),
        PROMO_CODE_INVALID(304),
        POINTS_LIMIT_EXCEEDED(305),
        DELIVERY_ADDRESS_INVALID(306),
        MODIFIERS_INVALID(307),
        ORDER_EMPTY(308),
        ORDER_ALREADY_REVIEWED(309),
        ORDER_PAYMENT_INPROCESS(400),
        BINDING_NOT_FOUND(401),
        PAYMENT_NOT_FOUND(402),
        EXTERNAL_ACCOUNT_TOO_MANY_ATTEMPTS_FOR_PHONE(719),
        EXTERNAL_ACCOUNT_TOO_MANY_ATTEMPTS_IP(720);

        final int code;

        Code(int code) {
            this.code = code;
        }
    }

    final JsonArray errors = new JsonArray();
    /** Data sent beside the errors (an order saved without a rejected promo code, say). */
    JsonElement data;

    ApiError(Code code, String message) {
        super(code + ": " + message);
        errors.add(entry(code, message, null));
    }

    /** One error entry per extras object: the app merges errors of one code and keeps their extras. */
    ApiError(Code code, String message, List<JsonObject> extras) {
        super(code + ": " + message);
        for (JsonObject x : extras) {
            errors.add(entry(code, message, x));
        }
    }

    ApiError withData(JsonElement data) {
        this.data = data;
        return this;
    }

    /** message: a title made from the code's name ("Login failed"); details: the text of this case. */
    private static JsonObject entry(Code code, String details, JsonObject extras) {
        String title = code.name().charAt(0) + code.name().substring(1).toLowerCase().replace('_', ' ');
        return Json.obj("code", code.code, "message", title, "details", details,
                "errorExtras", extras, "additionalInfo", null);
    }
}
