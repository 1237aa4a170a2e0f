/*
 * Holds app-wide constants as static fields: string keys, payment completion addresses named by
 * domain suffix, a failure path, time spans converted with TimeUnit, mile conversion factors, URI
 * prefixes, and a run of request codes. The request codes come from a private static counter.
 * Static initialization runs in textual order, so the counter is set to 1400 first, and then each
 * REQUEST_CODE_14xx field takes its current value and increments it. The named codes further down
 * are aliases of those numbered fields. The class has no methods; everything happens during field
 * initialization.
 */
package com.mirotra.customer.core.common;

import java.util.concurrent.TimeUnit;

public class AppConstants {

    /**
     * Keys are compared by their string value, not by field name. Renaming a field is harmless,
     * but changing a literal stops code using the new value from finding anything stored or passed
     * under the old one.
     */
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String EXTERNAL_TOKEN_KEY = "external_token";

    /**
     * These addresses share the same paymentComplete path and differ only in host. A fifth one of
     * the same form, NET_PAYMENT_COMPLETE_URL, is declared further down.
     */
    public static final String IN_PAYMENT_COMPLETE_URL = "https://pay.payments-in.example/paymentComplete";
    public static final String COM_PAYMENT_COMPLETE_URL = "https://pay.payments-com.example/paymentComplete";
    public static final String UK_PAYMENT_COMPLETE_URL = "https://pay.payments-uk.example/paymentComplete";
    public static final String RU_PAYMENT_COMPLETE_URL = "https://pay.payments-ru.example/paymentComplete";

    /**
     * TimeUnit converts 15 minutes to milliseconds: 15 × 60 × 1000 = 900000.
     */
    public static final long LOCK_TIMEOUT_MILLIS = TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES);
    /**
     * One minute in milliseconds: 60 × 1000 = 60000.
     */
    public static final long ONE_MINUTE_MILLIS = TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);

    public static final String NET_PAYMENT_COMPLETE_URL = "https://pay.payments-net.example/paymentComplete";

    /**
     * The leading and trailing slashes are part of the value, so joining it to a string that
     * already ends or begins with a slash produces a doubled slash.
     */
    public static final String PAYMENT_FAILURE_PATH = "/paymentFailure/";

    public static final int CODE_201 = 201;
    /**
     * The unit here is seconds, not milliseconds like the two spans above: 3 × 24 × 3600 = 259200.
     */
    public static final long THREE_DAYS_SECONDS = TimeUnit.SECONDS.convert(3, TimeUnit.DAYS);

    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;

    public static final int CONST_1904 = 1904;
    public static final int CONST_4000 = 4000;
    public static final int ZERO = 0;

    public static final String DATE_KEY = "date";
    public static final String CATEGORY_KEY = "category";
    public static final String STORE_KEY = "store";
    public static final String CURRENCY_KEY = "currency";
    public static final String ADDRESS_KEY = "address";
    public static final String PHONE_NUMBER_KEY = "phone_number";
    /**
     * Holds the same value as STORE_KEY, so both names refer to one key. A value put under either
     * name is read back under the other.
     */
    public static final String STORE_KEY_ALT = "store";
    public static final String TENANT_ID_KEY = "tenant_id";
    public static final String ERROR_MESSAGE_KEY = "error_message";
    public static final String STORE_ID_KEY = "store_id";
    public static final String STORE_DTO_KEY = "store_dto";
    public static final String NOTES_KEY = "notes";
    public static final String ADDRESS_REQUIRED_KEY = "address_required";
    public static final String CAPTCHA_REQUIRED_KEY = "captcha_required";
    /**
     * Some keys in this block use camelCase values, such as menuItem, menuModifier and
     * orderViewType, while most use snake_case. Lookups must match the literal exactly, including
     * case.
     */
    public static final String MENU_ITEM_KEY = "menuItem";
    public static final String MENU_MODIFIER_KEY = "menuModifier";
    public static final String IS_RELATED_MODIFIER_KEY = "is_related_modifier";
    public static final String MENU_DATE_KEY = "menu_date";
    public static final String MENU_STATE_KEY = "menu_state";
    public static final String IS_NEW_ITEM_KEY = "is_new_item";
    public static final String SAVED_PHONE_KEY = "saved_phone";
    public static final String MAX_POINTS_USE_KEY = "max_points_use";
    public static final String POSTAL_REQUIRED_KEY = "postal_required";
    public static final String STORES_MENU_KEY = "stores_menu";
    public static final String PROMO_CODES_KEY = "promo_codes";
    public static final String PROFILE_KEY = "profile";
    public static final String ORDER_KEY = "order";
    public static final String MODERN_PAYMENT_INSTRUMENTS_KEY = "modern_payment_instruments";
    public static final String PARCEL_PAYMENT_INSTRUMENT_KEY = "parcel_payment_instrument";
    public static final String TABLE_ID_KEY = "table_id";
    public static final String ORDER_ID_KEY = "order_id";
    public static final String PARTY_SIZE_KEY = "party_size";
    public static final String CARD_ID_KEY = "card_id";
    public static final String CHANGE_FROM_KEY = "change_from";
    public static final String IS_PRE_PAYMENT_KEY = "is_pre_payment";
    public static final String PAYMENT_EMAIL_KEY = "payment_email";
    public static final String IS_OPTIONAL_KEY = "is_optional";
    public static final String CARD_INFO_KEY = "card_info";
    public static final String CVV_REQUIRED_KEY = "cvv_required";
    public static final String CARD_NAME_REQUIRED_KEY = "card_name_required";
    public static final String NEWS_ID_KEY = "news_id";
    public static final String PROMO_ID_KEY = "promo_id";
    public static final String CATEGORY_ID_KEY = "category_id";
    public static final String STORE_LIST_DTO_KEY = "store_list_dto";
    public static final String ORDERS_KEY = "orders";
    public static final String PASSCODE_OPEN_KEY = "passcode_open";
    public static final String TENANT_DTOS_KEY = "tenant_dtos";
    public static final String ORDER_CANCELED_KEY = "order_canceled";
    public static final String ORDER_VIEW_TYPE_KEY = "orderViewType";
    public static final String CATEGORY_PARENT_ID_KEY = "category_parent_id";
    public static final String ORDER_TYPE_KEY = "order_type";
    public static final String PAYMENT_SUCCESS_KEY = "payment_success";
    public static final String CATEGORY_NAME_KEY = "category_name";
    public static final String LOGOUT_KEY = "logout";
    public static final String AFTER_REGISTRATION_KEY = "after_registration";
    public static final String ORDER_ITEM_KEY = "order_item";
    public static final String VD_ID_KEY = "vd_id";
    public static final String ORDER_NUMBER_KEY = "order_number";
    public static final String ASSOCIATED_ID_KEY = "associated_id";
    public static final String ORDER_DATE_KEY = "order_date";
    public static final String PAYMENT_ACTIVITY_RESULT_KEY = "payment_activty_result";
    public static final String IS_PLURAL_KEY = "is_plural";
    public static final String QR_STORE_ID_KEY = "qr_store_id";
    public static final String QR_ALIAS_KEY = "qr_alias";
    public static final String QR_SAVED_IN_PREFERENCES_KEY = "qr_saved_in_preferences";
    public static final String REPEAT_ORDER_KEY = "repeat_order";
    public static final String STORE_LIST_FILTER_KEY = "store_list_filter";
    public static final String PROMO_LIST_FILTER_KEY = "promo_list_filter";
    public static final String OPEN_MENU_KEY = "open_menu";
    public static final String PENDING_PHOTO_PATH = "pending_photo_path";
    public static final String EX_CUSTOMER_AVATAR_ID = "ex_customer_avatar_id";
    public static final String EX_CUSTOMER_FULL_NAME = "ex_customer_full_name";
    public static final String EX_CUSTOMER_INFO = "ex_customer_info";
    public static final String EX_HOME_SCREEN_NAME_KEY = "ex_home_screen_name";
    public static final String EX_NEWS_NAME_KEY = "ex_news_name";
    public static final String EX_NEWS_ID_KEY = "ex_news_id";
    public static final String EX_PROMO_NAME_KEY = "ex_promo_name";
    public static final String EX_PROMO_ID_KEY = "ex_promo_id";
    public static final String EX_TIPS_AMOUNT = "ex_tips_amount";
    public static final String EX_WEB_PAYMENT_IN_PROGRESS_KEY = "ex_web_payment_in_progress";
    public static final String OPEN_CHECKOUT_KEY = "open_checkout";
    public static final String TITLE_KEY = "title";
    public static final String TITLE_REQUIRED_KEY = "title_required";
    public static final String IS_LOGGED_IN_KEY = "is_logged_in";
    public static final String IS_EDITABLE_KEY = "is_editable";
    public static final String IS_FIRST_LAUNCH = "is_first_launch";
    public static final String IS_ORDER_HAS_DATE_KEY = "is_order_has_date";
    public static final String ERROR_CODE_KEY = "error_code";
    public static final String ERROR_TEXT_KEY = "error_text";
    /**
     * Unlike most keys, the value is uppercase and identical to the field name.
     */
    public static final String SAVED_STATE_ADDRESS = "SAVED_STATE_ADDRESS";
    public static final String ACTION_ON_CREATE_KEY = "action_on_create";
    public static final String ERROR_CLASS_SIMPLE_NAME = "error_class_simple_name";
    /**
     * These four prefixes share one custom scheme and differ only in the single-letter segment.
     * Each keeps its trailing slash, so a string that starts with one prefix cannot also match
     * another.
     */
    public static final String CUSTOMER_SCHEME_PREFIX = "ypos://c/";
    public static final String TENANT_SCHEME_PREFIX = "ypos://t/";
    public static final String STORE_SCHEME_PREFIX = "ypos://s/";
    public static final String ADDRESS_SCHEME_PREFIX = "ypos://a/";
    /**
     * Unlike the surrounding keys, this field is not final. Any code can reassign it, and every
     * later reader sees the new value.
     */
    public static String PLACEHOLDER = "placeholder";
    public static final String MEASURE_AMOUNT_KEY = "measure_amount";
    public static final String BACK_PRESSED_DONT_BLOCKED_KEY = "back_pressed_dont_blocked";
    public static final String NAME_DIVIDED_KEY = "name_divided";
    public static final String EXTRA_STORE_ID = "extra_store_id";
    public static final String EXTRA_TENANT_ID = "extra_tenant_id";
    public static final String EXTRA_SEARCH_FILTER = "extra_search_filter";
    public static final String EXTRA_CHOSEN_LOCATION = "extra_chosen_location";
    public static final String EXTRA_DEFAULT_LOCATION = "extra_default_location";
    public static final String START_SEARCH_KEY = "start_search";
    public static final String EXTRA_SHOW_PROFILE = "extra_show_profile";
    public static final String REQUEST_CODE_KEY = "requestCode";
    public static final String EXTRA_PAYMENT_INSTRUMENT = "extra_payment_instrument";
    public static final String EXTRA_OLD_PAYMENT_INSTRUMENT = "extra_old_payment_instrument";
    public static final String EXTRA_PROFILE_INFO = "extra_profile_info";
    public static final String EXTRA_PROFILE_ADDRESS = "extra_profile_address";
    public static final String IS_POPULAR_KEY = "is_popular";
    public static final String PREVENT_ASAP_KEY = "prevent_asap";
    public static final String ARG_ADD_NEW_ADDRESS_PARAMS = "ARG_ADD_NEW_ADDRESS_PARAMS";
    public static final String EXTRA_STORE_NAME = "extra_store_name";
    public static final String EXTRA_CATEGORY_ID = "extra_category_id";
    public static final String EXTRA_VD_ID = "extra_vd_id";
    public static final String EXTRA_AUTH_WEB_VIEW_PARAMS = "extra_auth_web_view_params";
    /**
     * The value contains spaces instead of underscores, unlike the other keys; any code using this
     * key must reproduce the spaces exactly.
     */
    public static final String KEY_START_APPLICATION = "key start application";
    public static final String PUSH_PERMISSION_IS_FIRST_REQUEST = "push_permission_is_first_request";

    public static final String USER_CONFIG_NAME = "user_config";
    public static final String EXTRA_WEIGHT = "extra_weight";

    public static final String SELECT_PERSONAL_KEY = "select_personal";
    public static final String DEFAULT_UUID = "b87ebfd6-dd5b-49fe-bc24-7289a2b74f62";

    /**
     * Meters in one international mile, stored as a float. Arithmetic with it stays in float
     * unless the other operand is a double.
     */
    public static final float METERS_PER_MILE = 1609.344f;

    /**
     * Stored as a double, whereas METERS_PER_MILE is a float.
     */
    public static final double FEET_PER_MILE = 5280.0;

    public static final int LARGE_LIMIT = 100000000;

    public static final String PREFERENCES_NAME = "preferences";

    /**
     * This counter is read and advanced only by the field initializers that follow.
     * REQUEST_CODE_1400 gets 1400 and REQUEST_CODE_1401 gets 1401, up through REQUEST_CODE_1417 =
     * 1417, after which the counter holds 1418. A field's name matches its value only while the
     * order stays as written. Inserting a new field in the run shifts every later value by one,
     * and with it every alias below.
     */
    private static int nextRequestCode = 1400;

    /**
     * These initializers read a mutable counter, so they are not constant expressions. As a
     * result, these fields and all aliases built from them cannot be used as case labels in a
     * switch; compare them with if/else instead.
     */
    public static final int REQUEST_CODE_1400 = nextRequestCode++;
    public static final int REQUEST_CODE_1401 = nextRequestCode++;
    public static final int REQUEST_CODE_1402 = nextRequestCode++;
    public static final int REQUEST_CODE_1403 = nextRequestCode++;
    public static final int REQUEST_CODE_1404 = nextRequestCode++;
    public static final int REQUEST_CODE_1405 = nextRequestCode++;
    public static final int REQUEST_CODE_1406 = nextRequestCode++;
    public static final int REQUEST_CODE_1407 = nextRequestCode++;
    public static final int REQUEST_CODE_1408 = nextRequestCode++;
    public static final int REQUEST_CODE_1409 = nextRequestCode++;
    public static final int REQUEST_CODE_1410 = nextRequestCode++;
    public static final int REQUEST_CODE_1411 = nextRequestCode++;
    public static final int REQUEST_CODE_1412 = nextRequestCode++;
    public static final int REQUEST_CODE_1413 = nextRequestCode++;
    public static final int REQUEST_CODE_1414 = nextRequestCode++;
    public static final int REQUEST_CODE_1415 = nextRequestCode++;
    public static final int REQUEST_CODE_1416 = nextRequestCode++;
    public static final int REQUEST_CODE_1417 = nextRequestCode++;

    /**
     * The location permission request, as the store list also asks it (1415).
     */
    public static final int REQUEST_LOCATION_PERMISSION = REQUEST_CODE_1415;

    /**
     * The pending result a card payment screen answers with, as the mobile payment screen uses
     * it too (1413).
     */
    public static final int PAYMENT_REQUEST_CODE = REQUEST_CODE_1413;

    /**
     * The codes screens check their results by, each the code the screen they start is started
     * with: the image picker (Navigation.pickImage), add and edit address, the order review, the
     * filter screen (as the store list uses it) and the sign-in screen; the camera, the avatar crop
     * and the storage permission take codes of their own.
     */
    public static final int REQUEST_PICK_IMAGE = REQUEST_CODE_1401;
    /**
     * The address codes are 1405 for adding and 1406 for editing, so a result handler can tell the
     * two flows apart by code.
     */
    public static final int REQUEST_CODE_ADD_ADDRESS = REQUEST_CODE_1405;
    public static final int REQUEST_CODE_EDIT_ADDRESS = REQUEST_CODE_1406;
    public static final int ORDER_REVIEW_REQUEST_CODE = REQUEST_CODE_1412;
    /**
     * Shares the value 1412 with ORDER_REVIEW_REQUEST_CODE, so a result that matches one of these
     * codes also matches the other.
     */
    public static final int REQUEST_CODE_NEW_REVIEW = REQUEST_CODE_1412;
    public static final int REQUEST_CODE_FILTER = REQUEST_CODE_1417;
    /**
     * Takes 1403, a value that no other alias here uses. Codes 1400, 1402, 1404 and 1407 to 1410
     * have no alias.
     */
    public static final int REQUEST_CODE_UPDATE_HOMESCREEN = REQUEST_CODE_1403;
    public static final int REQUEST_IMAGE_CAPTURE = REQUEST_CODE_1411;
    public static final int REQUEST_AVATAR_CROP = REQUEST_CODE_1414;
    public static final int REQUEST_READ_STORAGE_PERMISSION = REQUEST_CODE_1416;

    /**
     * ONE_ALT and ONE_ALT2 hold the same value, 1, so neither can be used to tell two cases apart.
     */
    public static final int ZERO_ALT = 0;
    public static final int ONE_ALT = 1;
    public static final int ONE_ALT2 = 1;
    /**
     * This second counter works the same way as the request-code counter. SPARE_CODE_BASE takes
     * 3000, and the counter is left at 3001.
     */
    private static int nextSpareCode = 3000;
    public static final int SPARE_CODE_BASE = nextSpareCode++;
}
