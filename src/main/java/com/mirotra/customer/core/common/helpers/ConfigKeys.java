package com.mirotra.customer.core.common.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import app.floorplan.CaptchaConfig;
import app.floorplan.MenuSettings;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.common.utils.StringUtils;

import java.util.Date;

import rx.Single;
import rx.subjects.BehaviorSubject;

import api.ApiResponse;

/**
 * Used to store menu config flags.
 */
public class ConfigKeys {
    private static final String PREFS_NAME = "app_settings";
    private static final String KEY_COLUMNS_IN_MENU = "columns_in_menu";
    private static final String KEY_DIFFERENCE_TIME = "difference_time";
    private static final String KEY_HIDE_POINTS_LABEL = "hide_points_label";
    private static final String KEY_HIDE_PROMO_TITLE = "hide_promo_title";
    private static final String KEY_INLINE_WEIGHT_AND_MODIFIERS = "inline_weight_and_modifiers";
    private static final String KEY_SHOW_HOME_SCREEN = "show_home_screen";
    private static final String KEY_SHOW_NEWS = "show_news";
    private static final String KEY_STORE_QR_MODE = "store_qr_mode";
    private static final String KEY_SHOW_DELIVERY_ZONES = "show_delivery_zones";

    private static final String KEY_CAPTCHA_API_KEY = "captcha_api_key";
    private static final String KEY_SHOW_ORDERS = "show_orders";
    private static final String KEY_QUICK_ADD = "quick_add";
    private static final int DIFFERENCE_THRESHOLD_MS = 600_000;
    /**
     * Opened at class load, so Application.getInstance() must already be set. One shared editor
     * serves every write below.
     */
    private static final SharedPreferences prefs = Application.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    private static final SharedPreferences.Editor editor = prefs.edit();
    /**
     * Holds true once this start's settings are stored: the server's, or the defaults when they
     * could not be had.
     */
    private static BehaviorSubject<Boolean> stored = BehaviorSubject.create();

    /**
     * Unlike the getter default of false, a reset stores true for inline weight and modifiers. The
     * captcha key is left as it was.
     */
    private static void resetDefaults() {
        editor.putBoolean(KEY_HIDE_POINTS_LABEL, false);
        editor.putBoolean(KEY_HIDE_PROMO_TITLE, false);
        editor.putBoolean(KEY_INLINE_WEIGHT_AND_MODIFIERS, true);
        editor.putBoolean(KEY_SHOW_HOME_SCREEN, false);
        editor.putBoolean(KEY_SHOW_NEWS, false);
        editor.putBoolean(KEY_STORE_QR_MODE, false);
        editor.putBoolean(KEY_SHOW_DELIVERY_ZONES, false);
        editor.putInt(KEY_COLUMNS_IN_MENU, 2);
        editor.putLong(KEY_DIFFERENCE_TIME, 0);
        editor.apply();
        stored.onNext(true);
    }

    public static long getDifferenceTime() {
        return prefs.getLong(KEY_DIFFERENCE_TIME, 0);
    }

    /**
     * Fetches the app settings and stores them in {@link SharedPreferences}; on error the
     * defaults are applied and the exception logged. When default settings are in use, only the
     * captcha config is fetched and the defaults are applied.
     *
     * @param callback called after a successful fetch when store QR mode is on
     */
    public static void refreshSettings(rx.functions.Action0 callback) {
        // With default settings, only the captcha key is fetched. Everything else is reset at
        // once, without waiting for that response.
        if (!DeviceUtils.useDefaultSettings()) {
            Application.getAppComponent().getStorage().getCustomerAppSettings()
                    .subscribe((t) -> ConfigKeys.applyConfig(callback, (ApiResponse<MenuSettings>) t),
                            e -> ConfigKeys.handleError((Throwable) e));
            // These settings hold no captcha key: it comes from the config, as with default settings.
            Application.getAppComponent().getStorage().getConfig().subscribe(
                    (t) -> ConfigKeys.applyCaptchaKey((ApiResponse<CaptchaConfig>) t), e -> Logger.logException((Throwable) e));
        } else {
            Application.getAppComponent().getStorage().getConfig().subscribe((t) -> {
                ConfigKeys.applyCaptchaKey((ApiResponse<CaptchaConfig>) t);
            }, e -> Logger.logException((Throwable) e));
            resetDefaults();
        }
    }

    /**
     * Emits once this start's settings are stored (at once when they already are), for a screen
     * that decides by them only once.
     */
    public static Single<Boolean> settingsStored() {
        return stored.take(1).toSingle();
    }

    public static String getCaptchaApiKey() {
        return prefs.getString(KEY_CAPTCHA_API_KEY, "");
    }

    public static String getTenantId() {
        return PreferencesHelper.getPreferences().getString("tenant_id", "");
    }

    public static boolean isHidePointsLabel() {
        return prefs.getBoolean(KEY_HIDE_POINTS_LABEL, false);
    }

    public static boolean isHidePromoTitle() {
        return prefs.getBoolean(KEY_HIDE_PROMO_TITLE, false);
    }

    public static boolean isInlineWeightAndModifiers() {
        return prefs.getBoolean(KEY_INLINE_WEIGHT_AND_MODIFIERS, false);
    }

    /**
     * Bits 15 to 21 of bitSettings map to the seven flags. For example, 0x208000 turns on the
     * points-label hiding and store QR mode, so the callback runs. With no data, nothing is
     * written and the callback is skipped.
     */
    private static void applyConfig(rx.functions.Action0 callback, ApiResponse<MenuSettings> apiResp) {
        if (apiResp.data != null) {
            editor.putBoolean(KEY_HIDE_POINTS_LABEL,
                    ((apiResp.data.bitSettings & 0x8000) != 0));
            editor.putBoolean(KEY_HIDE_PROMO_TITLE,
                    ((apiResp.data.bitSettings & 0x10000) != 0));
            editor.putBoolean(KEY_INLINE_WEIGHT_AND_MODIFIERS,
                    ((apiResp.data.bitSettings & 0x20000) != 0));
            editor.putBoolean(KEY_SHOW_HOME_SCREEN,
                    ((apiResp.data.bitSettings & 0x40000) != 0));
            editor.putBoolean(KEY_SHOW_NEWS,
                    ((apiResp.data.bitSettings & 0x80000) != 0));
            editor.putBoolean(KEY_SHOW_DELIVERY_ZONES, ((apiResp.data.bitSettings & 0x100000) != 0));
            editor.putBoolean(KEY_STORE_QR_MODE,
                    ((apiResp.data.bitSettings & 0x200000) != 0));
            editor.putInt(KEY_COLUMNS_IN_MENU, apiResp.data.columnsInMenu);
            // Without a server time, the stored difference keeps its last value.
            if (apiResp.meta.serverTime != null) {
                long serverTime = apiResp.meta.serverTime.getTime();
                long currentTime = new Date().getTime();
                long differenceTime = Math.abs(currentTime - serverTime);

                // Skews up to the 10-minute threshold store 0. An 11-minute skew in either
                // direction stores 660000, and the sign is lost.
                if (differenceTime > DIFFERENCE_THRESHOLD_MS) {
                    editor.putLong(KEY_DIFFERENCE_TIME, differenceTime);
                } else {
                    editor.putLong(KEY_DIFFERENCE_TIME, 0);
                }
            }
            // Applied before the callback so that getters read the new values when it runs.
            editor.apply();
            if ((apiResp.data.bitSettings & 0x200000) != 0) {
                callback.call();
            }
        }
        stored.onNext(true);
    }

    private static void handleError(Throwable e) {
        Logger.logException(e);
        resetDefaults();
    }

    private static void applyCaptchaKey(ApiResponse<CaptchaConfig> apiResp) {
        // An empty or missing key keeps the previously stored one.
        if (apiResp.data != null && !StringUtils.isEmpty(apiResp.data.apiKey)) {
            editor.putString(KEY_CAPTCHA_API_KEY, apiResp.data.apiKey);
            editor.apply();
        }
    }

    public static int getColumnsInMenu() {
        int numberColumns = prefs.getInt(KEY_COLUMNS_IN_MENU, 2);

        // Stored values outside 1 to 3, including a server-sent 0, fall back to 2.
        if (numberColumns < 1 || numberColumns > 3) {
            numberColumns = 2;
        }

        return numberColumns;
    }

    public static boolean isShowDeliveryZones() {
        return prefs.getBoolean(KEY_SHOW_DELIVERY_ZONES, false);
    }

    public static boolean isShowHomeScreen() {
        return prefs.getBoolean(KEY_SHOW_HOME_SCREEN, false);
    }

    public static boolean isShowNews() {
        return prefs.getBoolean(KEY_SHOW_NEWS, false);
    }

    public static boolean isStoreQrMode() {
        return prefs.getBoolean(KEY_STORE_QR_MODE, false);
    }

    /**
     * Same flag as isInlineWeightAndModifiers: modifiers are chosen inside the item screen.
     */
    public static boolean isInlineModifiersMode() {
        return isInlineWeightAndModifiers();
    }

    /**
     * Order items are edited in the menu item screen when modifiers are shown inline there.
     */
    public static boolean useMenuItemFragment() {
        return isInlineWeightAndModifiers();
    }

    /**
     * Products without modifiers or options go straight to the cart from the list; on unless
     * the setting says otherwise.
     */
    public static boolean isQuickAddEnabled() {
        return prefs.getBoolean(KEY_QUICK_ADD, true);
    }

    /**
     * Whether the drawer lists the orders when it lists no stores; on unless the setting says
     * otherwise.
     */
    public static boolean showOrders() {
        return prefs.getBoolean(KEY_SHOW_ORDERS, true);
    }

    /**
     * True while the app holds no tenant: none loaded for its domain and none chosen by a scanned
     * code.
     */
    public static boolean isEmptyTenants() {
        return getTenantId().isEmpty() && Application.getAppComponent().getTenantConfig().getTenantId().isEmpty();
    }

    /**
     * The settings key of the flag that the menu's rows for a signed-in user list the orders: the
     * show-orders setting that showOrders reads.
     */
    public static String getRequireAuth() {
        return KEY_SHOW_ORDERS;
    }

    /**
     * The language content is asked for in: the device's.
     */
    public static String getLanguage() {
        return java.util.Locale.getDefault().getLanguage();
    }
}
