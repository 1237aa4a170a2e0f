/*
 * Extends the base store record with map providers, regions, legal agreement modes and captcha
 * settings, and decides which map key and region apply. selectRegion sets selectedRegion, which
 * then drives isActive, getMapKey and the region-need checks. A non-empty OPTIONAL_TOKEN in the
 * build config overrides the region's key in both isActive and getMapKey. getSelectedMapConfig
 * picks a provider from externalMaps according to enterprise mode, falling back to built-in
 * configs. Regions can also be ordered by distance from a location.
 */
package com.mirotra.customer.core.store.network.dtos;

import android.location.Location;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.MapType;
import com.mirotra.customer.core.common.models.Identifiable;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.store.misc.DeliveryZonesInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.config.AppBuildConfig;

/**
 * Это номер2 класс информации об кафэ
 */
public class StoreDetails2 extends StoreBase implements Identifiable {


    @SerializedName("externalMaps")
    public List<MapConfig> externalMaps;

    @SerializedName("regions")
    public List<Region> regions;

    /**
     * Set by selectRegion, but also read from JSON, so it may arrive already filled.
     */
    @SerializedName("selectedRegion")
    private Region selectedRegion;

    /**
     * A null value from JSON is reported as EMPTY by the matching getter, and the same holds for
     * the checkout field.
     */
    @SerializedName("legalAgreementSignIn")
    private LegalAgreementType legalAgreementSignIn;

    @SerializedName("legalAgreementCheckout")
    private LegalAgreementType legalAgreementCheckout;

    @SerializedName("hCaptchaApiKey")
    public String hCaptchaApiKey;

    @SerializedName("mainStoreId")
    public String mainStoreId;

    @SerializedName("domain")
    public String domain;

    /**
     * Delivery settings of the tenant's selected store, copied onto a store's group on phones.
     */
    @SerializedName("deliverySettings")
    public DeliveryZonesInfo deliverySettings;

    /**
     * Returns the key of the first config of the given type, or an empty string when none matches.
     * The list must be non-null.
     */
    private String getApiKeyByType(List<MapConfig> storeConfigs, MapType mapType){
        for (MapConfig mapConfig: storeConfigs
             ) {
            if (mapConfig.externalMapType == mapType.getType())
                return mapConfig.apiKey;
        }
        return "";
    }
    /**
     * Same lookup as getApiKeyByType, but it returns the whole config, or null when none matches.
     */
    private MapConfig findMapConfigByType(List<MapConfig> storeConfigs, MapType mapType){
        for (MapConfig mapConfig: storeConfigs
        ) {
            if (mapConfig.externalMapType == mapType.getType())
                return mapConfig;
        }
        return null;
    }

    /**
     * Reads the same 0x08 bit as the base class.
     */
    @Override
    public boolean isDeliveryAvailable() {
        return (bitSettings & 0x00000008) != 0;
    }

    /**
     * Base bit 1 must be set first. A non-empty build token then makes the store active outright.
     * Otherwise a store with regions but no selection counts as active, and a selected region
     * needs a non-empty map key; a store with no regions and no selection is inactive. The base
     * class's isDeliveryEnabled and isCashEnabled call this override, so region state affects them
     * too.
     */
    @Override
    public boolean isActive() {
        if (!super.isActive())
            return false;

        if (!TextUtils.isEmpty(AppBuildConfig.OPTIONAL_TOKEN))
            return true;

        // регионы есть, но ни один ещё не выбран
        if (hasRegions() && selectedRegion == null)
            return true;

        return selectedRegion != null && !TextUtils.isEmpty(selectedRegion.mapKey);
    }

    @Override
    public String getId() {
        return tenantId;
    }

    /**
     * Null and empty keys both come back as an empty string, never null.
     */
    public String getCaptchaApiKey(){
        if (StringUtils.isEmpty(hCaptchaApiKey))
            return "";
        return hCaptchaApiKey;
    }

    public LegalAgreementType getLegalAgreementCheckout() {
        return legalAgreementCheckout == null ? LegalAgreementType.EMPTY : legalAgreementCheckout;
    }

    public LegalAgreementType getLegalAgreementSignIn() {
        return legalAgreementSignIn == null ? LegalAgreementType.EMPTY : legalAgreementSignIn;
    }

    /**
     * Inactive stores get null, and the build token takes priority over the region key. An active
     * store with regions but no selection also gets null, because selectedRegion is still null.
     */
    public String getMapKey() {
        if (!isActive())
            return null;

        if (!TextUtils.isEmpty(AppBuildConfig.OPTIONAL_TOKEN))
            return AppBuildConfig.OPTIONAL_TOKEN;

        return selectedRegion != null ? selectedRegion.mapKey : null;
    }

    public MapConfig getSelectedMapConfig() {
        // Fallbacks for when no store entry decides: enterprise builds get yandexFree, and others
        // get google with the application's key.
        MapConfig yandexFree = new MapConfig();
        yandexFree.apiKey = "YANDEX_MAPS_API_KEY";
        yandexFree.externalMapType = MapType.YANDEX_FREE.getType();

        MapConfig google = new MapConfig();
        google.apiKey = Application.getInstance().getGoogleMapsApiKey();
        google.externalMapType = MapType.GOOGLE.getType();

        if(externalMaps != null) {
            for (MapConfig storeMap : externalMaps) {
                // Entries without a key are skipped.
                if (StringUtils.isEmpty(storeMap.apiKey))
                    continue;
                // A single keyed entry is returned whatever its type.
                if (externalMaps.size() == 1)
                    return storeMap;
                // These checks scan the whole list, not the current entry, so they give the same
                // outcome on every pass. Enterprise prefers YANDEX_ENTERPRISE, then YANDEX_FREE;
                // other builds take GOOGLE. Example: a non-enterprise store whose only keyed entry
                // is YANDEX_FREE matches nothing here and ends with the google fallback.
                if (Application.getAppComponent().getAppSettings().isEnterprise() &&
                        !StringUtils.isEmpty(getApiKeyByType(externalMaps, MapType.YANDEX_ENTERPRISE)))
                    return findMapConfigByType(externalMaps, MapType.YANDEX_ENTERPRISE);
                if (Application.getAppComponent().getAppSettings().isEnterprise() &&
                        !StringUtils.isEmpty(getApiKeyByType(externalMaps, MapType.YANDEX_FREE)))
                    return findMapConfigByType(externalMaps, MapType.YANDEX_FREE);
                if (!Application.getAppComponent().getAppSettings().isEnterprise() &&
                        !StringUtils.isEmpty(getApiKeyByType(externalMaps, MapType.GOOGLE)))
                    return findMapConfigByType(externalMaps, MapType.GOOGLE);
            }
        }

        return Application.getAppComponent().getAppSettings().isEnterprise() ? yandexFree : google;
    }

    public Region getSelectedRegion() {
        return selectedRegion;
    }

    public String getSelectedRegionId() {
        return selectedRegion == null ? null : selectedRegion.regionId;
    }

    /**
     * With regions A and B: the id of B selects B, an unknown id selects A, and a null or empty id
     * selects nothing. With only region A, any id, including null, selects A. No regions clears
     * the selection.
     */
    public void selectRegion(String regionId) {
        if (regions == null || regions.isEmpty()) {
            selectedRegion = null;
            return;
        }

        Region result = null;
        // we try to select region with suggested id
        if (!TextUtils.isEmpty(regionId)) {
            for(Region r : regions) {
                if (Objects.equals(r.regionId, regionId)) {
                    result = r;
                    break;
                }
            }
        }
        // otherwise fall back to the first region when it is the only one or an id was given
        if (result == null && (regions.size() == 1 || !TextUtils.isEmpty(regionId))) {
            result = regions.get(0);
        }
        selectedRegion = result;
    }

    // ===== Regions service

    public List<Region> getRegionsSortedByDistance(Location location) {
        // Returns null when there are no regions. Without a location, the stored list itself comes
        // back in its own order.
        if (regions == null || regions.isEmpty()) {
            return null;
        }

        if (location == null) {
            return regions;
        }

        // Sorting works on a copy, so the regions field keeps its order.
        ArrayList<Region> regions2 = new ArrayList<>(regions);
        Collections.sort(regions2, (r1, r2) -> compareByDistance(location, r1, r2));
        return regions2;
    }

    /**
     * Needs an active store with at least two regions; it does not check whether one is already
     * selected.
     */
    public boolean needsRegionChoice() {
        return isActive() && hasMultipleRegions();
    }

    /**
     * This returns TRUE if this store has more than 1 region
     */
    public boolean hasMultipleRegions() {
        return regions != null && regions.size() > 1;
    }

    /**
     * This returns TRUE if this store has at least one region
     */
    public boolean hasRegions() {
        return regions != null && regions.size() > 0;
    }

    /**
     * This returns TRUE if a region has to be chosen and none is selected yet.
     */
    public boolean needsRegionSelection() {
        return needsRegionChoice() && selectedRegion == null;
    }

    /**
     * The nearer region sorts first. The float difference in metres is cast to int, so regions
     * less than one metre apart compare equal; for example, 1500.7 and 1500.2 give 0. Regions
     * without a location go after those with one.
     */
    private static int compareByDistance(Location location, Region r1, Region r2) {
        Location loc1 = r1.getLocation();
        Location loc2 = r2.getLocation();
        if (loc1 != null && loc2 != null) {
            return (int)(loc1.distanceTo(location) - loc2.distanceTo(location));
        } else {
            if (loc1 == null && loc2 == null)
                return 0;
            if (loc1 == null)
                return 1;
            else
                return -1;
        }
    }

}
