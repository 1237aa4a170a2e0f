/*
 * Static helpers that build Intents and start the app's screens, the dialer, a browser, an image
 * chooser and a payment service. Most methods put string, boolean or Parcelable extras on an
 * explicit Intent and call startActivity or startActivityForResult on the caller, so results come
 * back to that caller's onActivityResult under the request code used. Some objects travel as Gson
 * JSON strings, and one goes through the Storage singleton. Incoming links flow from handleIntent
 * or openDeeplink through handlePromoDeeplink to handlePromoUri, which opens a promotion or falls
 * back to the main screen's promo section.
 */
package com.mirotra.customer.core.common.helpers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.mirotra.customer.core.auth.activities.AuthActivity;
import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.activities.LocationPickerActivity;
import com.mirotra.customer.core.common.analytics.yandex.YandexAnalytics;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.Storage;
import com.mirotra.customer.core.common.misc.UserLocation;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.common.network.activities.AppDeprecatedActivity;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.legal.activity.LegalInformationActivity;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.news.activities.NewsActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.activities.OrderReviewActivity;
import com.mirotra.customer.core.order.services.BindingPaymentService;
import com.mirotra.customer.core.payment.activities.AddBankCardActivity;
import com.mirotra.customer.core.payment.activities.PaymentActivity;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;
import com.mirotra.customer.core.profile.activities.AddAddressActivity;
import com.mirotra.customer.core.profile.activities.AddInfoActivity;
import com.mirotra.customer.core.profile.activities.EditProfileActivity;
import com.mirotra.customer.core.profile.activities.PasscodeActivty;
import com.mirotra.customer.core.profile.activities.ProfileAddressesActivity;
import com.mirotra.customer.core.profile.network.dtos.Profile;
import com.mirotra.customer.core.promo.activities.PromoActivity;
import com.mirotra.customer.core.store.activities.ScanningBarcodeActivity;
import com.mirotra.customer.core.store.activities.ShowListStoresActivity;
import com.mirotra.customer.core.store.activities.StoreInfoActivity;
import com.mirotra.customer.core.store.activities.StoreMenuActivity;
import com.mirotra.customer.core.store.activities.StoreOnMapActivity;
import com.mirotra.customer.core.store.misc.DeliveryZonesInfo;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import java.math.BigDecimal;
import java.util.List;

import com.mirotra.customer.core.profile.network.dtos.ContactRequest;

/**
 * Holds no state and every member is static, so the methods can be called from any screen without
 * an instance.
 */
public class Navigation {

    public static void startOrderForResultNewTask(FragmentActivity activity, String orderId, String storeId,
                                                  @Nullable Long orderNumber) {
        // Opens the order as if from the cart (orderViewType 0), with no repeat, no vd id and no
        // checkout; createOrderIntent sets no flags, so NEW_TASK is the only flag added.
        Intent intent = createOrderIntent(activity, orderId, storeId, orderNumber, true, false, null, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 2 is shared with startOrderForResult and startOrderClearTop, so a caller
        // cannot tell these three apart by code alone.
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Passes the order id and the editable flag as extras; the result returns under
     * REQUEST_CODE_1412.
     */
    public static void startOrderReview(FragmentActivity activity, String orderId, boolean isEditable) {
        Intent intent = new Intent(activity, OrderReviewActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("is_editable", isEditable);

        activity.startActivityForResult(intent, AppConstants.REQUEST_CODE_1412);
    }

    public static void startPasscode(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, PasscodeActivty.class));
    }

    public static void startLocationPicker(FragmentActivity activity, @Nullable UserLocation defaultLocation, int requestCode) {
        Intent intent = new Intent(activity, LocationPickerActivity.class);
        // The default location is optional: when it is null the extra is left out entirely,
        // otherwise it goes as a Gson JSON string. The caller picks the request code, so one
        // screen can run the picker for different purposes.
        if (defaultLocation != null) {
            intent.putExtra("extra_default_location", JsonUtils.getGson().toJson(defaultLocation));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startProfileAddresses(FragmentActivity activity) {
        // A null activity makes the call a no-op.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ProfileAddressesActivity.class);
        // setFlags replaces any flags; CLEAR_TOP brings an existing ProfileAddressesActivity in
        // the task forward and finishes the screens above it instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Takes a plain Context and ignores a null one; the deep-link path calls it with an Activity
     * and a null promotion name.
     */
    public static void startPromo(Context activity, String promotionId, String promotionName) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PromoActivity.class);
        intent.putExtra("ex_promo_id", promotionId);
        intent.putExtra("ex_promo_name", promotionName);
        activity.startActivity(intent);
    }

    /**
     * Passes the store and vd ids; no result is expected back.
     */
    public static void startScanBarcode(FragmentActivity activity, String storeId, String vdId) {
        Intent intent = new Intent(activity, ScanningBarcodeActivity.class);
        intent.putExtra("extra_store_id", storeId);
        intent.putExtra("extra_vd_id", vdId);
        activity.startActivity(intent);
    }

    /**
     * The explicit title and the back-press flag go as extras next to the store id.
     */
    public static void startStoreInfo(FragmentActivity activity, String storeId, String explicitTitle, boolean backPressedDontBlocked) {
        Intent intent = new Intent(activity, StoreInfoActivity.class);
        intent.putExtra("extra_store_id", storeId);
        intent.putExtra("extra_store_name", explicitTitle);
        intent.putExtra("back_pressed_dont_blocked", backPressedDontBlocked);
        activity.startActivity(intent);
    }

    public static void startStoreMenu(FragmentActivity activity, String storeId) {
        Intent intent = new Intent(activity, StoreMenuActivity.class);
        intent.putExtra("extra_store_id", storeId);
        // Request code 1 is also used by startStoreMenuFiltered and startListStores.
        activity.startActivityForResult(intent, 1);
    }

    public static void startStoreMenuFiltered(FragmentActivity activity, String tenantId, String selectedCategory, String vdId) {
        Intent intent = new Intent(activity, StoreMenuActivity.class);
        // tenantId is put under extra_store_id, the same key startStoreMenu uses for storeId.
        intent.putExtra("extra_store_id", tenantId);
        intent.putExtra("extra_category_id", selectedCategory);
        intent.putExtra("extra_vd_id", vdId);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Follows a deep link handed to the app from outside (e.g. a deferred one): the app's promo
     * links open the promotion; others are ignored.
     */
    public static void openDeeplink(Activity activity, String deeplink) {
        handlePromoDeeplink(activity, deeplink);
    }

    public static void startStoreOnMap(FragmentActivity activity, StoreDetails storeDetails) {
        Intent intent = new Intent(activity, StoreOnMapActivity.class);
        // StoreDetails travels as a Gson JSON string under "store", not as a Parcelable, so the
        // receiving screen has to parse it back with Gson.
        intent.putExtra("store", JsonUtils.getGson().toJson(storeDetails));
        activity.startActivity(intent);
    }

    public static void dialPhone(BaseActivity activity, String phone) {

        // The number is appended to "tel:" as given; Uri.parse does no encoding, so the caller
        // supplies a dialable string.
        Intent intent = new Intent(
                Intent.ACTION_DIAL, Uri.parse("tel:" + phone));

        PackageManager packageManager = activity.getPackageManager();

        // Only activities that accept the default category count. With no app able to handle
        // ACTION_DIAL the list is empty and nothing starts, where startActivity would otherwise
        // throw ActivityNotFoundException.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentSafe = list.size() > 0;

        if (isIntentSafe) {
            activity.startActivity(intent);
        }

    }

    /**
     * Builds the order screen's intent without starting it, so callers can add flags and choose
     * how to start it. orderNumber may be null and is then stored as a null Long; openedFromCart
     * picks orderViewType, true giving 0 and false giving 1.
     */
    public static Intent createOrderIntent(Context context, String orderId, String storeId, Long orderNumber, boolean openedFromCart, boolean repeatOrder, String vdId, boolean openCheckout) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("store_id", storeId);
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("orderViewType", openedFromCart ? 0 : 1);
        intent.putExtra("repeat_order", repeatOrder);
        intent.putExtra("vd_id", vdId);
        intent.putExtra("open_checkout", openCheckout);
        return intent;
    }

    /**
     * The payment instrument goes as a Parcelable extra; the caller starts the returned intent
     * itself.
     */
    public static Intent createPaymentIntent(Context context, String orderId, PaymentInstrument paymentInstrument) {
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("extra_payment_instrument", paymentInstrument);
        return intent;
    }

    /**
     * Targets BindingPaymentService rather than an activity. Only one payment source goes in: a
     * non-null paymentInstrument is used and paymentRequest is then dropped; otherwise
     * paymentRequest goes under card_info.
     */
    public static Intent createBindingPaymentIntent(Context context, String orderId, String storeId, BigDecimal tipsAmount, PendingIntent result, PaymentInstrument paymentInstrument, PaymentRequest paymentRequest) {
        Intent intent = new Intent(context, BindingPaymentService.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("store_id", storeId);
        if (tipsAmount != null) {
            // toPlainString keeps the amount free of exponents, so a BigDecimal of 1E+3 is sent as
            // "1000"; a null amount leaves the extra out.
            intent.putExtra("ex_tips_amount", tipsAmount.toPlainString());
        }
        if (paymentInstrument != null) {
            intent.putExtra("parcel_payment_instrument", paymentInstrument);
        } else {
            intent.putExtra("card_info", paymentRequest);
        }
        // The PendingIntent rides along as an extra, letting the receiver send a result back to
        // whoever created it.
        intent.putExtra("payment_activty_result", result);
        return intent;
    }

    /**
     * dataString is the raw link text and data its parsed Uri; both must describe the same link.
     */
    private static void handlePromoUri(Activity activity, String dataString, Uri data) {
        String promoId = null;
        // The parameter name is first searched in the raw string, but getQueryParameter can still
        // give null or empty, for instance when the name appears only in the path.
        if(dataString.contains(AppUtils.getString(R.string.query_param_promo_id))) {
            promoId = data.getQueryParameter(AppUtils.getString(R.string.query_param_promo_id));
        }

        // A missing or empty id falls back to the main screen opened on its promo section.
        if (StringUtils.isEmpty(promoId)) {
            startMainWithProfile(activity, ScreenType.PROMO);
        } else {
            String uuidPattern = "-";
            String[] parsedUuid = promoId.split(uuidPattern);
            // Only an id shaped like a UUID opens the promotion: 36 characters that split on "-"
            // into five parts. "123e4567-e89b-12d3-a456-426614174000" passes; "42" gives one part,
            // and "a-b-c-d-e" gives five parts but only 9 characters, so both fall back.
            if(parsedUuid.length==5 && promoId.length()==36) {
                startPromo(activity, promoId, null);
            } else {
                startMainWithProfile(activity, ScreenType.PROMO);
            }

        }
    }

    public static void handlePromoDeeplink(Activity activity, String url) {
        // Null or empty URLs, and URLs without the promo deep-link text from resources, are
        // ignored, so Uri.parse only runs for a promo link.
        if (!StringUtils.isEmpty(url)) {
            if(url.contains(AppUtils.getString(R.string.promo_deeplink))) {
                handlePromoUri(activity, url, Uri.parse(url));
            }
        }
    }

    public static void handleIntent(Activity activity, Intent intent) {
        // Every incoming intent is reported to analytics first, whatever its action.
        YandexAnalytics.Instance.trackAppOpen(activity, intent);
        String action = intent.getAction();
        Uri data = intent.getData();

        // Only VIEW intents that carry data go on; when data is non-null getDataString is non-null
        // too, so contains is never called on null.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String dataString = intent.getDataString();
            if (dataString.contains(AppUtils.getString(R.string.promo_deeplink))) {
                handlePromoUri(activity, dataString, data);
            }
        }
    }

    public static void openUrl(BaseActivity activity, String storeInfoUrl) {
        if (activity == null) {
            return;
        }
        // Hands the URL to whatever app handles ACTION_VIEW for its scheme; a null activity makes
        // the call a no-op.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeInfoUrl));
        activity.startActivity(browserIntent);
    }

    public static void startAddBankCard(Context activity, String storeId) {
        // A null context is ignored; the store id goes along as an extra.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AddBankCardActivity.class);
        intent.putExtra("extra_store_id", storeId);
        activity.startActivity(intent);
    }

    public static void startAddAddress(BaseActivity activity) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        int requestCode = AppConstants.REQUEST_CODE_1405;
        // The request code also travels as an extra, so AddAddressActivity gets REQUEST_CODE_1405
        // when adding here and REQUEST_CODE_1406 when editing through startEditAddress.
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startAddAddressWithParams(BaseActivity activity, DeliveryZonesInfo params) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        int requestCode = AppConstants.REQUEST_CODE_1405;
        intent.putExtra("requestCode", requestCode);
        // The zones info goes through the Storage singleton rather than the intent. The
        // receiver has to read it from the same store, under this key.
        Storage.Companion.get().put("ARG_ADD_NEW_ADDRESS_PARAMS", JsonUtils.toJson(params));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startAddInfo(BaseActivity activity) {
        // Results return under REQUEST_CODE_1407, while startAddInfoWithProfile uses
        // REQUEST_CODE_1408, so the caller can tell the two starts apart.
        activity.startActivityForResult(new Intent(activity, AddInfoActivity.class), AppConstants.REQUEST_CODE_1407);
    }

    public static void startAppDeprecated() {
        // Starts from the Application context instead of a screen. Android requires NEW_TASK for a
        // start from a non-activity context, so the call works from code that holds no activity.
        Intent intent = new Intent(Application.getInstance(), AppDeprecatedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Application.getInstance().startActivity(intent);
    }

    public static void startAuth(FragmentActivity activity) {
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, AppConstants.REQUEST_CODE_1403);
        // overridePendingTransition has to come right after startActivityForResult to apply the
        // slide-up and fade to this transition.
        activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.fade_out);
    }

    public static void startStoreMenuCategory(Context context, String storeId, String categoryId) {
        // A null context is ignored; no result is expected back.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, StoreMenuActivity.class);
        intent.putExtra("extra_store_id", storeId);
        intent.putExtra("extra_category_id", categoryId);
        context.startActivity(intent);
    }

    public static void startEditAddress(BaseActivity activity, Address2 address) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        int requestCode = AppConstants.REQUEST_CODE_1406;
        intent.putExtra("requestCode", requestCode);
        // The address goes as an extra object next to the edit request code, and the result
        // returns under REQUEST_CODE_1406.
        intent.putExtra("address", address);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startEditProfile(FragmentActivity activity, Profile profile) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, EditProfileActivity.class);
        // The profile goes as JSON only when it is non-null; CLEAR_TOP reuses an existing edit
        // screen, and the result comes back under REQUEST_CODE_1404.
        if (profile != null) {
            String json = JsonUtils.toJson(profile);
            intent.putExtra("profile", json);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, AppConstants.REQUEST_CODE_1404);
    }
    public static void startAddInfoWithProfile(BaseActivity activity, ContactRequest profileInfo){
        Intent intent = new Intent(activity, AddInfoActivity.class);
        // The contact request travels as a Gson JSON string, and the result comes back under
        // REQUEST_CODE_1408.
        intent.putExtra("extra_profile_info", (JsonUtils.getGson().toJson(profileInfo)));
        activity.startActivityForResult(intent, AppConstants.REQUEST_CODE_1408);
    }

    public static void pickImage(FragmentActivity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        Intent _intent = Intent.createChooser(intent, "Select picture");
        activity.startActivityForResult(_intent, AppConstants.REQUEST_CODE_1401);
    }

    public static void startLegalInformation(BaseActivity activity) {
        activity.startActivity(new Intent(activity, LegalInformationActivity.class));
    }

    public static void startListStores(FragmentActivity fragmentActivity, String tenantId) {
        Intent intent = new Intent(fragmentActivity, ShowListStoresActivity.class);
        intent.putExtra("extra_tenant_id", tenantId);
        // Request code 1, the same as the store menu starters.
        fragmentActivity.startActivityForResult(intent, 1);
    }

    public static void startMain(Context activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // NEW_TASK with CLEAR_TASK empties the current task before MainActivity starts, so it
        // becomes the only screen; NEW_TASK also lets a non-activity Context make the call.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    public static void startMainWithProfile(Context activity, ScreenType screenType) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Sends the screen type's navDrawerId, not the enum itself; CLEAR_TOP reuses a
        // MainActivity already in the task.
        intent.putExtra("extra_show_profile", screenType.navDrawerId);
        activity.startActivity(intent);
    }

    public static void startNews(Context activity, String newsId, String newsName) {
        // A null context is ignored; the id and name go as extras.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, NewsActivity.class);
        intent.putExtra("ex_news_id", newsId);
        intent.putExtra("ex_news_name", newsName);
        activity.startActivity(intent);
    }

    public static void startOrderForResult(FragmentActivity activity, String orderId, String storeId, boolean openedFromCart, String vdId, boolean openCheckout) {
        // Passes a null order number; the result returns under request code 2.
        Intent intent = createOrderIntent(activity, orderId, storeId, null, false, openedFromCart, vdId, openCheckout);
        activity.startActivityForResult(intent, 2);
    }

    public static void startOrderClearTop(FragmentActivity activity, String orderId, String storeId, Long orderNumber) {
        Intent intent = createOrderIntent(activity, orderId, storeId, orderNumber, true, false, null, false);
        // setFlags replaces flags rather than adding them; createOrderIntent sets none, so only
        // CLEAR_TOP applies, finishing any screens above an existing OrderActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivityForResult(intent, 2);
    }
}
