/*
 * Static access to the application component's Retrofit services, so code outside injection can
 * reach them once setComponent has run. It also reads the fixed flags of this build and the
 * device's screen, themes and Play services, and sets up crash logging once per process. It checks
 * a certificate against the system's trusted roots. It parses scanned codes: app links of the
 * "ypos" scheme, where host "v" names a vending fridge and host "t" a table, and bare "key/value"
 * text.
 */
package com.mirotra.customer.core.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.work.WorkManager;

import com.mirotra.customer.core.auth.network.AccountApi;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.dependencies.AppComponent;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.homescreen.network.HomeScreenApi;
import com.mirotra.customer.core.messages.network.MessagesApi;
import com.mirotra.customer.core.news.network.NewsApi;
import com.mirotra.customer.core.order.network.OrderApi;
import com.mirotra.customer.core.profile.network.ProfileApi;
import com.mirotra.customer.core.promo.network.PromoApi;
import com.mirotra.customer.core.store.network.StoresApi;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.config.AppBuildConfig;
import modifier.StringPair;
import rx.functions.Func0;

/**
 * Device and build facts (screen size, themes, Play services, flags of this build), parsing of
 * scanned codes, and the Retrofit services of the application component for code that is not
 * injected.
 */
public final class DeviceUtils {

    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    private static final String APP_SCHEME = "ypos";
    private static final String TABLE_HOST = "t";
    private static final String VENDING_HOST = "v";
    private static final int TABLET_MIN_WIDTH_DP = 600;
    private static final int DIALOG_THEME = android.R.style.Theme_Material_Light_Dialog_Alert;

    /**
     * Service getters read it without a null check, so setComponent must be called before any of
     * them.
     */
    private static AppComponent component;
    private static Func0<String> mapApiKeyProvider;
    /**
     * Guarded by the class lock in setupLogging, so the crash handler is installed only once even
     * if setup is called again.
     */
    private static boolean loggingSetUp;

    private DeviceUtils() {
    }

    // ---- the application component's services

    public static void setComponent(AppComponent appComponent) {
        component = appComponent;
    }

    public static ProfileApi getProfileService() {
        return component.getProfileService();
    }

    public static OrderApi orderService() {
        return component.getOrderNetworkApi();
    }

    public static OrderApi getOrderService() {
        return orderService();
    }

    /**
     * Despite its name, this gives the order service, not the account service.
     */
    public static OrderApi getApi() {
        return orderService();
    }

    /**
     * The account service, which starts and completes card bindings.
     */
    public static AccountApi bindingService() {
        return component.getAccountNetworkApi();
    }

    public static StoresApi getStoresApi() {
        return component.getStoresApi();
    }

    public static PromoApi getPromoApi() {
        return component.getPromoApi();
    }

    public static NewsApi getNewsApi() {
        return component.getNewsApi();
    }

    public static MessagesApi getMessagesApi() {
        return component.getMessagesApi();
    }

    public static HomeScreenApi getHomeScreenApi() {
        return component.getHomeScreenApi();
    }

    public static void setMapApiKeyProvider(Func0<String> provider) {
        mapApiKeyProvider = provider;
    }

    /**
     * The Google Maps key of the manifest's meta-data.
     */
    public static String getGoogleMapsApiKey() {
        return Application.getInstance().getGoogleMapsApiKey();
    }

    // ---- flags of this build

    public static boolean isLoyaltyHidden() {
        // Build-time constants: these answers never change while the app runs.
        return AppBuildConfig.BOOL_HIDE_LOYALTY;
    }

    public static boolean isTenantRowVisible() {
        return AppBuildConfig.BOOL_SHOW_TENANT_ROW;
    }

    public static boolean isPhoneFormattingEnabled() {
        return AppBuildConfig.BOOL_PHONE_FORMATTING;
    }

    /**
     * When true the app keeps its default menu settings instead of the server's.
     */
    public static boolean useDefaultSettings() {
        return AppBuildConfig.BOOL_USE_DEFAULT_SETTINGS;
    }

    // ---- screen and themes

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isTablet() {
        Configuration configuration = Application.getInstance().getResources().getConfiguration();
        // The smallest width ignores rotation, so a 600dp-wide device counts as a tablet in both
        // orientations.
        return configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    /**
     * The context with the light dialog theme the pickers are shown in.
     */
    public static Context getDialogContext(Context context) {
        return new ContextThemeWrapper(context, DIALOG_THEME);
    }

    public static Context getDialogTheme(Context context) {
        return getDialogContext(context);
    }

    public static Context getDatePickerTheme(Context context) {
        return getDialogContext(context);
    }

    public static Context getThemedContext(Context context) {
        return getDialogContext(context);
    }

    // ---- device

    public static boolean hasPlayServices(Context context) {
        try {
            // The lookup throws when the package is absent; installed but disabled services still
            // count as present here.
            context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Analytics stay off on the devices of Firebase Test Lab.
     */
    public static boolean canUseAnalytics(Context context) {
        String testLab = Settings.System.getString(context.getContentResolver(), "firebase.test.lab");
        // On ordinary devices the setting is unset and reads as null, which is not "true", so
        // analytics stay on.
        return !"true".equals(testLab);
    }

    /**
     * Cancels the background work still queued, as logging out does before it queues its own.
     */
    public static void clearPendingWork() {
        try {
            // If WorkManager cannot be obtained, the error is logged and nothing is cancelled.
            WorkManager.getInstance(Application.getInstance()).cancelAllWork();
        } catch (IllegalStateException e) {
            Logger.logException(e);
        }
    }

    /**
     * Sends crashes to the log (and Crashlytics when on) before the platform handles them; set up
     * once a process.
     */
    public static synchronized void setupLogging() {
        if (loggingSetUp) {
            return;
        }
        loggingSetUp = true;
        Logger.info(Logger.getMemoryStats());
        // The previous handler is kept and called after logging, so the platform still reports the
        // crash and ends the process.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Logger.logException(throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    /**
     * Whether the system trusts the DER-encoded certificate that a web page presented: it must be
     * valid now and chain to a trusted root.
     */
    public static boolean isTrustedCertificate(byte[] certificateBytes) {
        if (certificateBytes == null) {
            return false;
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            X509Certificate certificate =
                    (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certificateBytes));
            // Throws for a certificate that has expired or is not yet valid, which the catch turns
            // into false.
            certificate.checkValidity();
            TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the system's default trusted roots.
            trustFactory.init((KeyStore) null);
            // Only the first X509 trust manager decides; checkServerTrusted throws when the chain
            // does not reach a trusted root, and the catch turns that into false.
            for (TrustManager manager : trustFactory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    ((X509TrustManager) manager).checkServerTrusted(new X509Certificate[]{certificate},
                            certificate.getPublicKey().getAlgorithm());
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }

    // ---- scanned codes

    /**
     * A vending fridge's code: "ypos://v/storeId/deviceId", or the bare "storeId/deviceId".
     * Null when it holds no pair.
     */
    public static StringPair parseQrCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        Uri uri = Uri.parse(code.trim());
        if (APP_SCHEME.equals(uri.getScheme())) {
            if (!VENDING_HOST.equals(uri.getHost())) {
                return null;
            }
            List<String> segments = uri.getPathSegments();
            return segments.size() >= 2 ? new StringPair(segments.get(0), segments.get(1)) : null;
        }
        // Text outside the app scheme falls back to the bare pair form; parseStringPair sends
        // app-scheme text back here, and since this branch never returns to parseStringPair, the
        // two methods cannot loop.
        return parseStringPair(code);
    }

    /**
     * "key/value" (also "key:value" or "key;value") split at the first separator; null without
     * one.
     */
    public static StringPair parseStringPair(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String value = text.trim();
        if (value.startsWith(APP_SCHEME + "://")) {
            return parseQrCode(value);
        }
        // Separators are tried in this order, not by position: "a:b/c" splits at the slash into
        // ("a:b", "c").
        for (char separator : new char[]{'/', ':', ';'}) {
            // Only the first occurrence of each separator is checked, so "/a:b" skips the slash at
            // index 0 and splits at the colon into ("/a", "b").
            int index = value.indexOf(separator);
            // Index above 0 and below the last position means both sides have at least one
            // character.
            if (index > 0 && index < value.length() - 1) {
                return new StringPair(value.substring(0, index).trim(), value.substring(index + 1).trim());
            }
        }
        return null;
    }

    /**
     * The table id of a scanned table code "ypos://t/<id>", or the scanned text itself; null for
     * an empty scan or another app link.
     */
    public static String normalizeTableId(String scanData) {
        if (TextUtils.isEmpty(scanData)) {
            return null;
        }
        String value = scanData.trim();
        Uri uri = Uri.parse(value);
        if (APP_SCHEME.equals(uri.getScheme())) {
            List<String> segments = uri.getPathSegments();
            return TABLE_HOST.equals(uri.getHost()) && !segments.isEmpty() ? segments.get(0) : null;
        }
        // A scan of only whitespace trims to empty and gives null.
        return value.isEmpty() ? null : value;
    }
}
