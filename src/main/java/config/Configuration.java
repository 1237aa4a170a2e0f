/*
 * Answers feature questions for the rest of the app from several sources: the tenant config taken
 * from the app component on every call, AppBuildConfig constants, ConfigKeys and the app_settings
 * preferences, and a system property for the legal pages. Nothing is cached here, so each getter
 * reflects its source at call time. Several methods return the same value as another under a
 * second name.
 */
package config;

import android.content.Context;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ConfigKeys;
import com.mirotra.customer.core.common.services.TenantConfig;

import app.config.AppBuildConfig;

import java.util.Locale;

import rx.Single;

/**
 * The app's feature settings in one place: maps and their keys from the tenant, flags from the
 * server's app settings, the rest from the build.
 */
public class Configuration {

    /**
     * Looked up on every call rather than stored, so it follows whatever tenant config the app
     * component holds at that time.
     */
    private static TenantConfig tenant() {
        return Application.getAppComponent().getTenantConfig();
    }

    public boolean isYandexMapsEnabled() {
        return tenant().usesYandexMap();
    }

    /**
     * Gives the same answer as isYandexMapsEnabled under a second name.
     */
    public boolean isYandexMap() {
        return isYandexMapsEnabled();
    }

    public String getMapKitApiKey() {
        return tenant().getMapApiKey();
    }

    public String getPlacesApiKey() {
        return tenant().getGoogleApiKey();
    }

    /**
     * The location picker on the Yandex map, for tenants on Yandex maps.
     */
    public boolean useMapLocationPicker() {
        return isYandexMapsEnabled();
    }

    /**
     * The region chosen in the tenant, which the store list filters by.
     */
    public String getSettings() {
        // Returns the tenant config's tenant URL value; getSelectedCity gives the same.
        return tenant().getTenantUrl();
    }

    public String getSelectedCity() {
        return getSettings();
    }

    /**
     * The tenant's country by its two-letter code, the one the places search filters by (the
     * tenant names it by its three-letter code).
     */
    public String getCountry() {
        // The tenant's country constant is matched by name against each ISO country's three-letter
        // code, so a constant named DEU would give DE. No country, or no match, gives null.
        if (tenant().getCountry() != null) {
            for (String cca2 : Locale.getISOCountries()) {
                if (tenant().getCountry().name().equals(new Locale("", cca2).getISO3Country())) {
                    return cca2;
                }
            }
        }
        return null;
    }

    /**
     * The store the home screen opens the menu of: the tenant's main store.
     */
    public String getCustomerId() {
        // Reads TenantComponent's cache, so it is empty until getTenantModel has loaded a tenant
        // with a main store.
        return Application.getAppComponent().getTenantComponent().getDefaultStoreId();
    }

    public boolean isEnterprise() {
        return AppBuildConfig.BOOL_ENTERPRISE;
    }

    public boolean showStores() {
        return AppBuildConfig.BOOL_SHOW_STORES;
    }

    public boolean isFavoritesEnabled() {
        return AppBuildConfig.BOOL_FAVORITES;
    }

    public boolean isServiceTypesEnabled() {
        return AppBuildConfig.BOOL_SERVICE_TYPES;
    }

    public int getDefaultDistance() {
        return AppBuildConfig.DEFAULT_DISTANCE;
    }

    public boolean isThirdPartyPointsEnabled() {
        return AppBuildConfig.BOOL_THIRD_PARTY_POINTS;
    }

    public boolean isTenantFilterEnabled() {
        return AppBuildConfig.BOOL_TENANT_FILTER;
    }

    /**
     * Whether the tenant's loyalty card is shown, once the tenant is loaded.
     */
    public Single<Boolean> isCardEnabled() {
        // Loads the tenant through the tenant config on each subscription; a null tenant counts as
        // disabled.
        return tenant().loadTenant().map(t -> t != null && t.isLoyaltyEnabled());
    }

    public boolean isBonusesDisabled() {
        return AppBuildConfig.BOOL_HIDE_LOYALTY;
    }

    /**
     * Sign-up asks only for the phone and the first name.
     */
    public boolean isPhoneAuthEnabled() {
        return AppBuildConfig.BOOL_PHONE_AUTH;
    }

    /**
     * Comes from the ConfigKeys hide-points-label setting, not from the build like the other
     * disabled flags.
     */
    public boolean isPointsDisabled() {
        return ConfigKeys.isHidePointsLabel();
    }

    public String getCaptchaKey() {
        return ConfigKeys.getCaptchaApiKey();
    }

    public String getCaptchaSiteKey() {
        return getCaptchaKey();
    }

    /**
     * A flag of the app's settings, stored under the key in the preferences where ConfigKeys
     * keeps them; on unless the settings turn it off, as ConfigKeys.showOrders reads it.
     */
    public Single<Boolean> observeBoolean(String key) {
        // The preferences are read when the Single is subscribed, so each subscription sees the
        // current value.
        return Single.fromCallable(() -> Application.getInstance()
                .getSharedPreferences("app_settings", Context.MODE_PRIVATE).getBoolean(key, true));
    }

    /**
     * The store page of this app, where a deprecated version sends the user.
     */
    public String getUpdateUrl() {
        // Built from the running package name, so it follows whichever application id the build
        // installs.
        return "market://details?id=" + Application.getInstance().getPackageName();
    }

    /**
     * A legal document's address: the document under the base the "legal.url" setting gives (as
     * "api.url" gives the server's), else the build's own address (empty when it has none).
     */
    private static String legalUrl(String document, String buildUrl) {
        String base = System.getProperty("legal.url");
        // A null or empty property falls back to the build value. Otherwise the document name is
        // appended directly, so the base needs its own trailing slash: a base ending in "/legal/"
        // gives "/legal/privacy".
        return base == null || base.isEmpty() ? buildUrl : base + document;
    }

    public String getPrivacyPolicyUrl() {
        return legalUrl("privacy", AppBuildConfig.PRIVACY_POLICY_URL);
    }

    public String getPrivacyUrl() {
        return getPrivacyPolicyUrl();
    }

    public String getTermsOfServiceUrl() {
        return legalUrl("terms", AppBuildConfig.TERMS_OF_SERVICE_URL);
    }

    public String getTermsUrl() {
        return getTermsOfServiceUrl();
    }

    public String getTenantPolicyUrl() {
        return legalUrl("tenant-policy", AppBuildConfig.TENANT_POLICY_URL);
    }

    public String getPurchaseTermsUrl() {
        return legalUrl("purchase-terms", AppBuildConfig.PURCHASE_TERMS_URL);
    }

    public String getEulaUrl() {
        return legalUrl("eula", AppBuildConfig.EULA_URL);
    }
}
