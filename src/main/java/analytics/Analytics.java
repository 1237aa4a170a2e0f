/*
 * Sends each app event to up to three analytics backends, Flurry, Firebase Analytics and Yandex,
 * and sends the signed-in user's id to Crashlytics as well. Each method calls every backend it
 * reports to in a fixed order, and most backend calls are gated by a build flag: Flurry calls by
 * AppBuildConfig.BOOL_ALIAS_TRUE, Firebase calls by BOOL_DEFAULT_TRUE and the Crashlytics call by
 * BOOL_TRUE. Yandex calls carry no flag, so they run whenever the method reaches them. The only
 * state is one static Flurry wrapper that every Flurry call goes through.
 */
package analytics;

import app.config.AppBuildConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mirotra.customer.core.common.analytics.firebase.AnalyticsEvent;
import com.mirotra.customer.core.common.analytics.firebase.FirebaseAnalyticsHelper;
import com.mirotra.customer.core.common.analytics.flurry.FlurryAnalytics;
import com.mirotra.customer.core.common.analytics.yandex.YandexAnalytics;
import com.mirotra.customer.core.common.models.Currency2;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.vo.OrderVo;
import com.mirotra.customer.core.profile.network.dtos.Profile;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;
import modifier.MenuItem2;

import java.util.List;

public class Analytics {
    /**
     * Created once when the class loads and used by every Flurry call below, while the Firebase
     * and Yandex helpers are reached statically.
     */
    private static final FlurryAnalytics flurry = new FlurryAnalytics();

    /**
     * orderItem must be non-null. Flurry receives only the modifiers count, and only Yandex receives
     * the currency.
     */
    public static void addToCart(OrderItemDto orderItem, Currency2 currency) {
        if (AppBuildConfig.BOOL_ALIAS_TRUE) {
            flurry.logAddOrderItem(orderItem.getModifiersCount());
        }
        if (AppBuildConfig.BOOL_DEFAULT_TRUE) {
            FirebaseAnalyticsHelper.addToCart(orderItem);
        }
        YandexAnalytics.Instance.trackAddToCart(orderItem, currency);
    }

    public static void logConfirmContact() {
        if (AppBuildConfig.BOOL_ALIAS_TRUE) {
            flurry.logUserConfirmContact();
        }
    }

    public static void logError(Integer errorCode, String errorMessage) {
        if (AppBuildConfig.BOOL_ALIAS_TRUE) {
            // A null code selects Flurry's message-only event, while Yandex receives the code as
            // given, null included.
            if (errorCode == null) {
                flurry.logErrorMessage(errorMessage);
            } else {
                flurry.logError(errorCode, errorMessage);
            }
        }
        YandexAnalytics.Instance.trackError(errorCode, errorMessage);
    }

    public static void logErrorMessage(String errorMessage) {
        // Passes a null code, so logErrorMessage("timeout") becomes
        // flurry.logErrorMessage("timeout") plus trackError(null, "timeout").
        logError(null, errorMessage);
    }

    public static void logFinishPage(String CalledMethod) {
        if (AppBuildConfig.BOOL_ALIAS_TRUE) {
            // Flurry always receives a duration of 0 here.
            flurry.logFinishPage(CalledMethod, 0);
        }
    }

    public static void logSignIn(Boolean hasSucceeded) {
        // A failed sign-in reports nothing to any backend, and a null hasSucceeded throws
        // NullPointerException no later than the unguarded unboxing below.
        if (AppBuildConfig.BOOL_ALIAS_TRUE && hasSucceeded) {
            flurry.logUserSignIn();
        }
        if (AppBuildConfig.BOOL_DEFAULT_TRUE && hasSucceeded) {
            // In Firebase, a successful login counts as the login step of the checkout funnel.
            FirebaseAnalyticsHelper.beginCheckout(AnalyticsEvent.FUNNEL_STEP_LOGIN);
        }
        if (hasSucceeded) {
            YandexAnalytics.Instance.trackEvent("user_sign_in");
        }
    }

    public static void logSignOut() {
        if (AppBuildConfig.BOOL_ALIAS_TRUE) {
            flurry.logUserSignOut();
        }
        YandexAnalytics.Instance.trackEvent("user_sign_out");
    }

    public static void trackOrderDeleted() {
        if (AppBuildConfig.BOOL_ALIAS_TRUE) {
            flurry.logOrderCancel();
        }
        YandexAnalytics.Instance.trackEvent("order_cancel");
    }

    public static void logClearCart() {
        if (AppBuildConfig.BOOL_ALIAS_TRUE) {
            flurry.logOrderReset();
        }
        YandexAnalytics.Instance.trackEvent("order_reset");
    }

    public static void trackOrderUpdated(String StoreName) {
        if (AppBuildConfig.BOOL_ALIAS_TRUE) {
            // Only Flurry records the sync, keyed by the store name.
            flurry.logOrderSynced(StoreName);
        }
    }

    public static void trackOrder(OrderDto order) {
        if (AppBuildConfig.BOOL_ALIAS_TRUE) {
            flurry.logOrderPay();
        }
        YandexAnalytics.Instance.trackPurchase(order);
    }

    public static void logCheckout(OrderVo order) {
        if (AppBuildConfig.BOOL_ALIAS_TRUE) {
            // order must be non-null: Flurry gets only its orderId, while Yandex gets the whole
            // order.
            flurry.logOrderCheckout(order.orderId);
        }
        YandexAnalytics.Instance.trackBeginCheckout(order);
    }

    public static void logScreen(String screenName) {
        // Unlike trackScreen, this reports the page view to Yandex only, with no Flurry page start
        // and no funnel step.
        YandexAnalytics.Instance.trackPageView(screenName);
    }

    public static void removeFromCart(OrderItemDto orderItem) {
        if (AppBuildConfig.BOOL_ALIAS_TRUE) {
            flurry.logRemoveOrderItem();
        }
        if (AppBuildConfig.BOOL_DEFAULT_TRUE) {
            FirebaseAnalyticsHelper.removeFromCart(orderItem);
        }
        YandexAnalytics.Instance.trackRemoveFromCart(orderItem);
    }

    public static void onRequest(String category, String method) {
        if (AppBuildConfig.BOOL_ALIAS_TRUE) {
            flurry.logRequest(category, method);
        }
    }

    public static void onResponse(String category, Integer httpResult) {
        if (AppBuildConfig.BOOL_ALIAS_TRUE) {
            flurry.logResponse(category, httpResult);
        }
    }

    public static void logFunnelStep(AnalyticsEvent event) {
        if (AppBuildConfig.BOOL_DEFAULT_TRUE) {
            FirebaseAnalyticsHelper.beginCheckout(event);
        }
        // Yandex receives the same "begin_checkout" name for every event, so funnel steps are told
        // apart only in Firebase.
        YandexAnalytics.Instance.trackEvent("begin_checkout");
    }

    public static void logSignUp(LoginMethod method) {
        if (AppBuildConfig.BOOL_ALIAS_TRUE) {
            flurry.logUserSignUp();
        }
        YandexAnalytics.Instance.trackEvent("user_sign_up");
    }

    public static void trackScreen(String scr) {
        if (AppBuildConfig.BOOL_ALIAS_TRUE) {
            flurry.logStartPage(scr);
        }
        if (AppBuildConfig.BOOL_DEFAULT_TRUE) {
            // Only two screen ids map to funnel steps: "mirotra.customer.order.details" records
            // FUNNEL_STEP_REVIEW, and any other id records no step. scr must be non-null when this
            // flag is on.
            if (scr.equals("mirotra.customer.profile.contact.confirm")) {
                FirebaseAnalyticsHelper.beginCheckout(AnalyticsEvent.FUNNEL_STEP_REGISTRATION_CONFIRMATION);
            } else if (scr.equals("mirotra.customer.order.details")) {
                FirebaseAnalyticsHelper.beginCheckout(AnalyticsEvent.FUNNEL_STEP_REVIEW);
            }
        }
        YandexAnalytics.Instance.trackPageView(scr);
    }

    /**
     * Only Yandex receives promo views, as a screen view under the promo's title.
     */
    public static void logPromoView(String promoTitle) {
        YandexAnalytics.Instance.trackPromotionView(promoTitle);
    }

    public static void logMenuItem(MenuItem2 item) {
        if (AppBuildConfig.BOOL_DEFAULT_TRUE) {
            // Single-item views take a MenuItem2, while the list and selection methods below take
            // a MenuItem3.
            FirebaseAnalyticsHelper.viewItem(item);
        }
        YandexAnalytics.Instance.trackItemView(item);
    }

    public static void trackItems(List<MenuItem3> products, Currency2 currency) {
        if (AppBuildConfig.BOOL_DEFAULT_TRUE) {
            // Firebase gets the currency with the list, and Yandex gets only the items.
            FirebaseAnalyticsHelper.viewItemList(products, currency);
        }
        YandexAnalytics.Instance.trackMenuItemsView(products);
    }

    public static void logItemView(MenuItem3 item, Currency2 currency) {
        if (AppBuildConfig.BOOL_DEFAULT_TRUE) {
            FirebaseAnalyticsHelper.selectContent(item);
        }
        YandexAnalytics.Instance.trackMenuItemSelect(item);
    }

    public static void setUser(Profile user) {
        if (AppBuildConfig.BOOL_TRUE) {
            // user must be non-null, and its customerId becomes the user id in both Crashlytics
            // and Flurry.
            FirebaseCrashlytics.getInstance().setUserId(user.customerId);
        }
        if (AppBuildConfig.BOOL_ALIAS_TRUE) {
            flurry.setUserId(user.customerId);
        }
        YandexAnalytics.Instance.trackProfile(user);
    }

    public enum LoginMethod {
        FACEBOOK, PHONE;
    }

}
