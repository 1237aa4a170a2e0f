/*
 * Supplies tenant settings for a fixed domain from a JSON copy of StoreDetails2 kept in the
 * "tenant_dtos" SharedPreferences under that domain. loadTenant returns the in-memory tenant or
 * calls observeTenant, which runs at most one network request at a time. That request merges in
 * the stored region choice, saves the result and publishes it, or an error, to a PublishSubject
 * that waiting callers take one item from. Most getters re-read and parse the stored copy on every
 * call.
 */
package com.mirotra.customer.core.common.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.misc.MapType;
import com.mirotra.customer.core.common.models.CountryCode;
import com.mirotra.customer.core.common.network.NetworkCalls;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.store.network.dtos.MapConfig;
import com.mirotra.customer.core.store.network.dtos.StoreBase;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;

import app.config.FeatureFlags;
import app.result.TenantResponse;
import rx.Single;
import rx.Subscription;
import rx.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public class TenantConfigRepository implements TenantConfig {

    /**
     * Delivers each request's outcome to callers; it is replaced after an error because a subject
     * that has emitted onError never emits again.
     */
    private PublishSubject<StoreDetails2> tenantSubject = PublishSubject.create();
    /**
     * Non-null while a request is in flight, which is how observeTenant avoids starting a second
     * one.
     */
    private Subscription tenantRequest;
    /**
     * Numbers each request so that a finish callback from an older request cannot clear a newer
     * tenantRequest.
     */
    private int requestId;
    /**
     * Set on success or fallback; once set, loadTenant returns it without any network call.
     */
    private StoreDetails2 tenant;

    private StoreDetails2 readTenantFromPrefs(String tenantUrl) {
        if (TextUtils.isEmpty(tenantUrl)) return null;
        final SharedPreferences prefs = Application.getInstance().getSharedPreferences("tenant_dtos", Context.MODE_PRIVATE);
        final String tenantDtoJson = prefs.getString(tenantUrl, null);
        StoreDetails2 tenant = null;

        // getString gives null for a missing key and isEmpty covers that; malformed JSON is logged
        // and treated as no stored tenant.
        if (!TextUtils.isEmpty(tenantDtoJson)) {
            try {
                tenant = JsonUtils.getGson().fromJson(tenantDtoJson, StoreDetails2.class);
            } catch (JsonSyntaxException e) {
                Logger.logException(e);
            }
        }
        return tenant;
    }

    /**
     * Same read as readTenantFromPrefs, keyed by getDomain(); an empty domain or stored value
     * gives null.
     */
    private StoreDetails2 readCurrentTenant() {
        String domain = getDomain();

        String tenantDtoJson = "";
        if (!TextUtils.isEmpty(domain)) {
            final SharedPreferences prefs = Application.getInstance().getSharedPreferences("tenant_dtos", Context.MODE_PRIVATE);
            tenantDtoJson = prefs.getString(domain, null);
        }

        StoreDetails2 tenant = null;

        if (!TextUtils.isEmpty(tenantDtoJson)) {
            try {
                tenant = JsonUtils.getGson().fromJson(tenantDtoJson, StoreDetails2.class);
            } catch (JsonSyntaxException e) {
                Logger.logException(e);
            }
        }
        return tenant;
    }

    private static Single fetchTenantByUrl(String tenantUrl) {
        return TextUtils.isEmpty(tenantUrl) ? Single.just(null) : Application.getAppComponent().getStoreRepository().getStore(tenantUrl);
    }

    private static Single emptyOnError(Throwable e) {
        return Single.just(null);
    }

    private static Single wrapSettings(StoreDetails settings) {
        // With no store details the answer is the negated feature flag, otherwise whether the
        // store is orderable.
        return settings == null ? Single.just(!FeatureFlags.settingsFlag) : Single.just(settings.isOrderable());
    }

    private static String extractTenantName(StoreDetails2 storeDetails) {
        return storeDetails != null ? storeDetails.getMapKey() : null;
    }

    private void publishTenant(StoreDetails2 storeDetails) {
        tenantSubject.onNext(storeDetails);
    }

    private void publishError(Throwable e) {
        // Shares the monitor with the synchronized observeTenant, so no caller can take from the
        // failed subject between its error and its replacement.
        synchronized (this) {
            tenantSubject.onError(e);
            tenantSubject = PublishSubject.create();
        }
    }

    private void clearRequestIfCurrent(int currentRequestId) {
        synchronized (this) {
            // doOnUnsubscribe and doAfterTerminate both call this, so the second call does
            // nothing; request 2 finishing after request 3 has started leaves request 3 in place
            // because 2 != 3.
            if (currentRequestId == requestId) {
                tenantRequest = null;
            }
        }
    }

    private StoreDetails2 applyCachedUrl(TenantResponse tenantResponse) {
        // A fresh response keeps the region chosen in the stored copy; with no stored copy the
        // region selection is cleared.
        final StoreDetails2 cachedTenant = readTenantFromPrefs(getDomain());
        if (cachedTenant != null) {
            tenantResponse.data.selectRegion(cachedTenant.getSelectedRegionId());
        } else {
            tenantResponse.data.selectRegion(null);
        }
        return tenantResponse.data;
    }

    private void cacheTenant(StoreDetails2 t) {
        tenant = t;
        persistTenant(t);
    }

    /**
     * Used on any failure, including the 10-second timeout: the stored copy wins, then the earlier
     * in-memory tenant, and the error is passed on only when neither exists.
     */
    private Single<StoreDetails2> fallbackTenant(Throwable e) {
        final StoreDetails2 prefsTenant = readTenantFromPrefs(getDomain());
        if (prefsTenant != null) {
            tenant = prefsTenant;
        }
        return tenant == null ? Single.error(e) : Single.just(tenant);
    }

    private static Boolean isTenantInactive(StoreDetails2 tenant1) {
        return tenant1 == null || !tenant1.isDeliveryAvailable();
    }

    private void selectRegionAndPersist(String regionId, StoreDetails2 tenant) {
        tenant.selectRegion(regionId);
        persistTenant(tenant);
    }

    private void persistTenant(StoreDetails2 storeDetails2) {
        if (storeDetails2 == null) return;
        final String tenantDtoJson = JsonUtils.getGson().toJson(storeDetails2);
        if (TextUtils.isEmpty(tenantDtoJson)) return;
        // Saved under the DTO's own domain field while readers look it up by getDomain(), so the
        // two must match for the copy to be found; apply writes in the background.
        Application.getInstance().getSharedPreferences("tenant_dtos", Context.MODE_PRIVATE).edit()
                .putString(storeDetails2.domain, tenantDtoJson)
                .apply();
    }

    // Only one tenant request runs at a time; callers receive the next tenant published to the subject.
    public synchronized Single<StoreDetails2> observeTenant() {
        if (tenantRequest == null) {
            final int currentRequestId = ++requestId;
            final rx.functions.Action0 requestFinished = () -> clearRequestIfCurrent(currentRequestId);

            final Single<TenantResponse> tenantRequest = NetworkCalls.call(() -> Application.getAppComponent().getStoresApi().getTenant(getDomain()));
            // Errors from the request, the timeout, or the mapping and saving steps all reach
            // fallbackTenant, so publishError fires only when no tenant is available at all.
            this.tenantRequest = tenantRequest
                    .timeout(10, TimeUnit.SECONDS, rx.android.schedulers.AndroidSchedulers.mainThread())
                    .map(this::applyCachedUrl)
                    .doOnSuccess(this::cacheTenant)
                    .onErrorResumeNext(this::fallbackTenant)
                    .doOnUnsubscribe(requestFinished)
                    .doAfterTerminate(requestFinished)
                    .subscribe(this::publishTenant, this::publishError);
        }
        // Every caller, including one arriving while a request is already running, gets the next
        // published tenant; the subject does not replay earlier ones.
        return tenantSubject.take(1).toSingle();
    }

    @Override
    public String getDomain() {
        return "tenant.example";
    }

    @Override
    public boolean isTenantEnabled() {
        StoreDetails2 tenantDto = readCurrentTenant();
        return tenantDto != null && tenantDto.isActive();
    }

    @Override
    public boolean isCisCountry() {
        return getCountry() != null && (getCountry().equals(CountryCode.RUS)
                || getCountry().equals(CountryCode.BLR)
                || getCountry().equals(CountryCode.KAZ)
                || getCountry().equals(CountryCode.ARM)
                || getCountry().equals(CountryCode.AZE));
    }

    @Override
    public String getMapApiKey() {
        StoreDetails2 tenant = readCurrentTenant();
        // A stored tenant whose externalMaps is null in a listed country gets the fixed key; with
        // no stored tenant the app's Google Maps key is used, and otherwise the selected map
        // config supplies the key.
        if ((tenant == null && isCisCountry())
                || (tenant != null && tenant.externalMaps == null && isCisCountry())) {
            return "MAPS_API_KEY_PLACEHOLDER";
        } else if (tenant == null) {
            return Application.getInstance().getGoogleMapsApiKey();
        }

        return tenant.getSelectedMapConfig().apiKey;
    }

    @Override
    public Single getTenantName() {
        return loadTenant().map(storeDetails -> extractTenantName(storeDetails));
    }

    @Override
    public boolean isMockMode() {
        return false;
    }

    @Override
    public String getSupportEmail() {
        StoreDetails2 tenant = readCurrentTenant();
        if (tenant != null && tenant.getSelectedRegion() != null && tenant.getSelectedRegion().alias != null) {
            return tenant.getSelectedRegion().alias;
        }
        return "";
    }

    @Override
    public MapType getMapType() {
        StoreDetails2 tenant = readCurrentTenant();
        // With no stored tenant getCountry is null, so isCisCountry is false and the result is
        // GOOGLE; otherwise MapType translates the selected map config's type.
        if (tenant == null && isCisCountry()) {
            return MapType.YANDEX_FREE;
        } else if (tenant == null && !isCisCountry()) {
            return MapType.GOOGLE;
        }
        return MapType.Companion.fromType(tenant.getSelectedMapConfig().externalMapType);
    }

    @Override
    public Single observeTenantBlocked() {
        return loadTenant().map(storeDetails -> isTenantInactive(storeDetails));
    }

    @Override
    public boolean usesYandexMap() {
        // Goes through the app component's TenantConfig rather than this instance and reads the
        // stored tenant once for each comparison.
        return Application.getAppComponent().getTenantConfig().getMapType() == MapType.YANDEX_FREE ||
                Application.getAppComponent().getTenantConfig().getMapType() == MapType.YANDEX_ENTERPRISE;
    }

    @Override
    public boolean isDeliveryEnabled() {
        StoreBase tenantDto = readCurrentTenant();
        return tenantDto != null && tenantDto.isPickupEnabled();
    }

    @Override
    public String getTenantUrl() {
        StoreDetails2 tenant = readCurrentTenant();
        if (tenant != null && tenant.getSelectedRegionId() != null) {
            return tenant.getSelectedRegionId();
        }
        return "";
    }

    @Override
    public CountryCode getCountry() {
        StoreBase tenantDto = readCurrentTenant();
        if (tenantDto != null && tenantDto.country != null) {
            return tenantDto.country;
        }
        return null;
    }

    @Override
    public String getTenantTitle() {
        StoreDetails2 tenant = readCurrentTenant();
        if (tenant != null) {
            return tenant.name;
        }
        return "";
    }

    @Override
    public String getTenantId() {
        StoreDetails2 tenant = readCurrentTenant();
        return tenant != null && tenant.tenantId != null ? tenant.tenantId : "";
    }

    @Override
    public String getGoogleApiKey() {
        StoreDetails2 tenant = readCurrentTenant();
        // Returns the key of the first GOOGLE map config; a null or empty list, or no GOOGLE
        // entry, falls back to the app's own key.
        if (tenant != null && tenant.externalMaps != null && !(tenant.externalMaps != null && tenant.externalMaps.size() == 0)) {
            for (MapConfig mapConfig : tenant.externalMaps) {
                if (mapConfig.externalMapType == MapType.GOOGLE.getType()) {
                    return mapConfig.apiKey;
                }
            }
            return Application.getInstance().getGoogleMapsApiKey();
        }
        return Application.getInstance().getGoogleMapsApiKey();
    }

    @Override
    public Single getTenantSettings() {
        // isMockMode is always false here, so the chain runs from name to store details by that
        // name; any earlier error becomes null, which wrapSettings maps to the negated feature
        // flag.
        return isMockMode()
                ? Single.just(false)
                : getTenantName()
                .flatMap(tenantName -> fetchTenantByUrl((String) tenantName))
                .onErrorResumeNext(error -> emptyOnError((Throwable) error))
                .flatMap(settings -> wrapSettings((StoreDetails) settings));
    }

    @Override
    public Single setTenantUrl(String regionId) {
        // The region is set on the loaded object itself, which is the in-memory tenant when one is
        // cached, and the object is then persisted.
        return loadTenant().doOnSuccess(tenantDto -> selectRegionAndPersist(regionId, tenantDto));
    }

    @Override
    public Single<StoreDetails2> loadTenant() {
        // Once a tenant is cached in memory it is returned directly, and no further request is
        // made through this method.
        return isMockMode()
                ? Single.just(null)
                : tenant != null ? Single.just(tenant) : observeTenant();
    }
}
