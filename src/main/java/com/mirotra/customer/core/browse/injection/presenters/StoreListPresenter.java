/*
 * Drives a store list screen. Each load reads the current filter from the store filter repository
 * and adjusts its conditions: the region polyline, tenant alias, favorite or name. It then updates
 * the view's filter badge, fetches the first page from the store repository and hands the view a
 * ModifierBundle. Map loads encode the four corners of a visible region or bounding box as a
 * polyline condition, while list loads strip that condition first. The last filter seen is kept in
 * store for sendStoreId and the open-filters calls, so a load or restore has to run before them.
 */
package com.mirotra.customer.core.browse.injection.presenters;

import app.cart.StoreRepository;

import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.VisibleRegion;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.misc.UserLocation;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.mirotra.customer.core.store.entity.DefaultStoreFilter;
import com.mirotra.customer.core.store.entity.StoreColumn;
import com.mirotra.customer.core.store.network.dtos.FilterCondition;
import com.mirotra.customer.core.store.network.dtos.Store;
import com.mirotra.customer.core.store.network.dtos.StoreFilter;

import modifier.ModifierBundle;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import api.ApiResponse;

import views.StoreListView;

import rx.android.schedulers.AndroidSchedulers;

import app.storelist.Targeted;
import app.storelist.Togglable;

import geo.OnLocationListener;

import maps.BoundingBox;

public class StoreListPresenter {

    /**
     * Passed as the last argument of fetchStoresPageByQuery by the view-sized list load and the
     * bounding-box load.
     */
    private static final String TAG = "StoreListPresenter";

    /**
     * First-page size for the region and bounding-box loads; the plain list loads ask the view for
     * getPageSize instead.
     */
    public static final int PAGE_SIZE = 100;

    public static final int RETRY_COUNT = 3;

    private final StoreListView view;

    /**
     * Last filter received from the repository or decoded from JSON, read by sendStoreId,
     * showStoreDetails and refreshStoreDetails; it is null until a load, search or restore sets
     * it.
     */
    private AbstractStoreFilter store;

    private final String tenantAlias;
    /**
     * Copied from locationSettings.isEnabled() at construction and at the start of each full load,
     * passed into every ModifierBundle, and compared against by refreshOnLocationChange to decide
     * whether to reload.
     */
    private boolean favoritesOnly;

    /**
     * Set by the browse component's inject call in the constructor, not from the constructor's
     * arguments.
     */
    @Inject
    LocationManager locationManager;

    private final StoreRepository dataSource;
    private final Targeted storeService;
    private final String cityId;
    /**
     * True while an add or remove favorite request is pending, so setFavorite ignores further
     * calls until either callback clears it.
     */
    private boolean loading;
    private final Togglable locationSettings;


    /**
     * cityId later becomes the filter label in the view-sized list loads, and tenantAlias, when
     * non-empty, limits reloadStores to that tenant.
     */
    public StoreListPresenter(StoreListView view, @Nullable String tenantAlias, String cityId, Targeted storeService, Togglable locationSettings) {
        this.locationSettings = locationSettings;
        // Injection runs inside the constructor, so locationManager is already set when the
        // constructor returns.
        Application.getInstance().getBrowseComponent().inject(this);
        this.view = view;
        this.tenantAlias = tenantAlias;
        this.cityId = cityId;
        this.storeService = storeService;
        dataSource = Application.getAppComponent().getStoreRepository();
        favoritesOnly = locationSettings.isEnabled();
    }

    // Takes the first value from the store service, failing after three seconds.
    private Observable<?> observeStoreServiceWithTimeout() {
        // observeOn delivers the single value, or the timeout error, on the Android main thread.
        return storeService.getTarget().take(1).timeout(3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Full list load with no region: it clears any polyline condition so earlier map bounds stop
     * limiting results, then fetches a first page sized by the view. Each filter the observable
     * emits runs the whole chain again and repaints the list.
     */
    public void loadStores() {
        view.showProgress();
        favoritesOnly = locationSettings.isEnabled();
        view.setLocationEnabled(favoritesOnly);
        Application.getAppComponent().getStoreFilterRepository().observeStoreFilter()
                .map(store -> {
                    // Kept for sendStoreId and the open-filters calls.
                    this.store = store;
                    store.removeConditionsFor(StoreColumn.POLYLINE.selectorValue);
                    return store;
                })
                .map(this::applyFavoriteFilters)
                .flatMap(this::fetchFilteredStores)
                .subscribe(this::renderStores, this::showStoresError);
    }

    /**
     * Only refreshes the view's filter count and favorite toggle; the filter is returned
     * unchanged.
     */
    @NonNull
    private AbstractStoreFilter applyFavoriteFilters(@NonNull AbstractStoreFilter store) {
        updateFilterState(store);
        return store;
    }

    /**
     * Shared by every load and restore: the badge shows getConditionCount(), and the favorite
     * toggle is on exactly when a FAVORITE condition is present.
     */
    private void updateFilterState(@NonNull AbstractStoreFilter store) {
        view.showFilterCount(store.getConditionCount());
        boolean hasFavorite = store.findConditionBySelector(StoreColumn.FAVORITE) != null;
        view.setFavoriteFilterEnabled(hasFavorite);
    }

    @NonNull
    private Observable<ModifierBundle> fetchFilteredStores(@NonNull AbstractStoreFilter store) {
        // The city label is set before each view-sized list fetch; the region and bounding-box
        // fetches skip this step.
        store.setLabel(cityId);
        int batchSize = view.getPageSize();
        // Always starts at offset 0; loadMoreStores fetches the later pages.
        return dataSource.fetchStoresPageByQuery(store, 0, batchSize, TAG)
                .map(items -> this.buildFilteredStoreList(store, items));
    }

    @NonNull
    private ModifierBundle buildFilteredStoreList(@NonNull AbstractStoreFilter store, @NonNull List<Store> stores) {
        return new ModifierBundle(stores, store.getSettings(), favoritesOnly);
    }

    private void renderStores(@NonNull ModifierBundle bundle) {
        view.showStores(bundle);
    }

    private void showStoresError(@NonNull Throwable throwable) {
        view.showError(throwable);
    }

    /**
     * Map load for a Yandex visible region. Its corners are taken bottom-left, bottom-right,
     * top-right, top-left, encoded as a polyline and added as an EXISTS condition, and then up to
     * PAGE_SIZE stores are fetched. Unlike loadStores it sets no city label.
     */
    public void loadStoresInRegion(VisibleRegion region) {
        view.showProgress();
        favoritesOnly = locationSettings.isEnabled();
        view.setLocationEnabled(favoritesOnly);
        // addCondition replaces the filter's POLYLINE condition, so only the latest region limits
        // the stores. loadStores and reloadStores clear it.
        Observable<ModifierBundle> load = Application.getAppComponent().getStoreFilterRepository().observeStoreFilter()
                .map(source -> {
                    this.store = source;
                    List<Point> pointList = new ArrayList<>();
                    pointList.add(region.getBottomLeft());
                    pointList.add(region.getBottomRight());
                    pointList.add(region.getTopRight());
                    pointList.add(region.getTopLeft());
                    // The Yandex points are converted to LatLng first, because encodePolyline
                    // takes a list of LatLng.
                    String encoded = FormatHelper.encodePolyline(toLatLngList(pointList));
                    FilterCondition filter = new FilterCondition(encoded, StoreColumn.POLYLINE.selectorValue, StoreFilter.FilterOperator.EXISTS, StoreFilter.Conjunction.AND);
                    source.addCondition(filter);
                    return source;
                })
                .map(store -> {
                    updateFilterState(store);
                    return store;
                })
                .flatMap(this::fetchRegionStores);
        // Results and errors go straight to the view instead of through the private wrapper
        // methods.
        load.subscribe(view::showStores, view::showError);
    }

    @NonNull
    private Observable<ModifierBundle> fetchRegionStores(@NonNull AbstractStoreFilter store) {
        // Uses the fixed PAGE_SIZE of 100 rather than the view's page size.
        return dataSource.fetchStoresPageByQuery(store, 0, PAGE_SIZE, "StoreListPresenter")
                .map(stores -> buildRegionStoreList(store, stores));
    }

    @NonNull
    private ModifierBundle buildRegionStoreList(@NonNull AbstractStoreFilter source, @NonNull List<Store> stores) {
        return new ModifierBundle(stores, source.getSettings(), favoritesOnly);
    }

    /**
     * Step of loadStoresAt that only refreshes the badge and the favorite toggle.
     */
    @NonNull
    private AbstractStoreFilter applyStoreFilters(@NonNull AbstractStoreFilter filter) {
        updateFilterState(filter);
        return filter;
    }

    /**
     * First page for loadStoresAt, capped at PAGE_SIZE.
     */
    @NonNull
    private Observable<ModifierBundle> fetchFirstPage(@NonNull AbstractStoreFilter filter) {
        return dataSource.fetchStoresPageByQuery(filter, 0, PAGE_SIZE, TAG)
                .map(store -> buildStoreList(filter, store));
    }

    @NonNull
    private ModifierBundle buildStoreList(@NonNull AbstractStoreFilter filter, @NonNull List<Store> store) {
        return new ModifierBundle(store, filter.getSettings(), favoritesOnly);
    }

    private void showError(@NonNull Throwable t) {
        view.showError(t);
    }

    private void showStores(@NonNull ModifierBundle result) {
        view.showStores(result);
    }

    /**
     * Copies each point's latitude and longitude into a LatLng, in the same order; a null list
     * gives an empty list rather than null.
     */
    public List<LatLng> toLatLngList(@Nullable List<Point> points) {
        List<LatLng> result = new ArrayList<LatLng>() {};
        if (points != null) {
            for (Point point : points) {
                LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                result.add(latLng);
            }
        }
        return result;
    }

    /**
     * Rebuilds the filter from saved JSON, writes it back to the repository, and restores the
     * shown location, badge and search text from it before reloading. The NAME condition's value
     * is cast to String, so it has to have been saved as text; with no NAME condition the search
     * box is set to an empty string.
     */
    public void restoreStoreFromJson(@Nullable String storeJson) {
        this.store = JsonUtils.getGson().fromJson(storeJson, DefaultStoreFilter.class);
        // Saved before reloadStores, which reads the filter back from the repository.
        Application.getAppComponent().getStoreFilterRepository().saveFilter(store);
        view.showLocation(store.getSettings());
        updateFilterState(store);
        StoreFilter nameFilter = store.findConditionBySelector(StoreColumn.NAME);
        String saved = nameFilter != null ? (String) nameFilter.value : "";
        view.setSearchQuery(saved);
        reloadStores();
    }

    /**
     * Same restore steps as restoreStoreFromJson, but it reloads inside region when one is given
     * and falls back to the unbounded loadStores otherwise.
     */
    public void restoreStoreAndRegion(@Nullable String storeJson, @Nullable BoundingBox region) {
        this.store = JsonUtils.getGson().fromJson(storeJson, DefaultStoreFilter.class);
        Application.getAppComponent().getStoreFilterRepository().saveFilter(store);
        view.showLocation(store.getSettings());
        updateFilterState(store);
        StoreFilter nameFilter = store.findConditionBySelector(StoreColumn.NAME);
        String saved = nameFilter != null ? (String) nameFilter.value : "";
        view.setSearchQuery(saved);
        if (region != null) {
            loadStoresAt(region);
        }else {
            loadStores();
        }
    }

    /**
     * A null or empty string does nothing. Otherwise the decoded location becomes the repository's
     * distance filter, is shown, and the list reloads.
     */
    public void restoreSavedLocation(@Nullable String locationJson) {
        if (!TextUtils.isEmpty(locationJson)) {
            UserLocation location = JsonUtils.getGson().fromJson(locationJson, UserLocation.class);
            Application.getAppComponent().getStoreFilterRepository().applyDistanceFilter(location);
            view.showLocation(location);
            reloadStores();
        }
    }

    /**
     * Only shows the saved location; unlike restoreSavedLocation it neither changes the filter nor
     * reloads.
     */
    @Deprecated
    public void restoreLocationFromJson(@Nullable String locationJson) {
        if (!TextUtils.isEmpty(locationJson)) {
            UserLocation location = JsonUtils.getGson().fromJson(locationJson, UserLocation.class);
            view.showSavedLocation(location);
        }
    }

    /**
     * Passes the current filter's settings to the view, so store must already be set by an earlier
     * load, search or restore.
     */
    public void sendStoreId() {
        view.showFilterSettings(store.getSettings());
    }

    /**
     * Records the current filter and checks its NAME condition against keyword; failures show as
     * search errors, not list errors.
     */
    public void searchStoresByName(@Nullable final CharSequence keyword) {
        Application.getAppComponent().getStoreFilterRepository().observeStoreFilter()
                .map(store -> {
                    this.store = store;
                    return store;
                })
                .subscribe(store -> applyNameFilter(keyword, store), this::showLoadErrorMessage);
    }

    /**
     * Reloads only when the search text changed: either there is no saved name and the keyword is
     * non-empty, or there is a saved name whose matches() rejects the keyword. For example, no
     * saved name and an empty keyword does nothing, while a saved condition that does not match
     * the new keyword adds a name-or-street filter and reloads.
     */
    private void applyNameFilter(@Nullable CharSequence keyword, @NonNull AbstractStoreFilter store) {
        final StoreFilter nameFilter = store.findConditionBySelector(StoreColumn.NAME);
        FilterCondition savedName = nameFilter != null ? nameFilter.getCondition() : null;
        boolean needsUpdate = (savedName == null && !TextUtils.isEmpty(keyword)) ||
                (savedName != null && !savedName.matches(String.valueOf(keyword)));
        if (needsUpdate) {
            Application.getAppComponent().getStoreFilterRepository().addNameOrStreetFilter(String.valueOf(keyword));
            reloadStores();
        }
    }

    /**
     * Region variant of searchStoresByName: the same change check, but a changed keyword reloads
     * inside boundingBox.
     */
    public void searchStoresByNameAndRegion(@Nullable final CharSequence keyword, final BoundingBox boundingBox) {
        Application.getAppComponent().getStoreFilterRepository().observeStoreFilter()
                .map(store -> {
                    this.store = store;
                    return store;
                })
                .subscribe(store -> applyNameFilterAndReload(keyword, boundingBox, store)
                , this::showLoadFailure);
    }

    private void applyNameFilterAndReload(@Nullable CharSequence keyword, BoundingBox boundingBox, @NonNull AbstractStoreFilter store) {
        final StoreFilter nameFilter = store.findConditionBySelector(StoreColumn.NAME);
        FilterCondition savedName = nameFilter != null ? nameFilter.getCondition() : null;
        boolean needsUpdate = (savedName == null && !TextUtils.isEmpty(keyword)) ||
                (savedName != null && !savedName.matches(String.valueOf(keyword)));
        if (needsUpdate) {
            Application.getAppComponent().getStoreFilterRepository().addNameOrStreetFilter(String.valueOf(keyword));
            loadStoresAt(boundingBox);
        }
    }

    private void showLoadErrorMessage(@NonNull Throwable throwable) {
        view.showSearchError(throwable);
    }

    private void showLoadFailure(@NonNull Throwable throwable) {
        view.showSearchError(throwable);
    }

    private void showLoadError(@NonNull Throwable throwable) {
        view.showError(throwable);
    }

    /**
     * Sends an add or remove request to the favorites service for one store. item.favorite changes
     * only on success, yet the view redraws the item either way, so a failed toggle shows the
     * previous state again.
     */
    public void setFavorite(final Store item, boolean favorite) {
        if (!loading) {
            loading = true;
            Observable<ApiResponse> loadTask;
            if (favorite) {
                loadTask = Application.getAppComponent().getFavoritesService().addFavorite(item.id);
                loadTask.subscribe(response -> {
                    item.favorite = true;
                    view.updateStore(item);
                    loading = false;
                }, throwable -> {
                    view.updateStore(item);
                    loading = false;
                });
            } else {
                loadTask = Application.getAppComponent().getFavoritesService().removeFavorite(item.id);
                loadTask.subscribe(response -> {
                    item.favorite = false;
                    view.updateStore(item);
                    loading = false;
                }, throwable -> {
                    view.updateStore(item);
                    loading = false;
                });
            }

        }
    }

    /**
     * Flips the FAVORITE condition on the current filter: it adds an EQUALS condition when none
     * exists and removes it otherwise, updates the toggle at once, then runs a full loadStores.
     */
    public void toggleFavorite() {
        view.showProgress();
        Application.getAppComponent().getStoreFilterRepository().observeStoreFilter()
                .map(older -> {
                    StoreFilter filter = older.findConditionBySelector(StoreColumn.FAVORITE);
                    if (filter == null) {
                        FilterCondition n = new FilterCondition(StoreColumn.FAVORITE.selectorValue, StoreFilter.FilterOperator.EQUALS, StoreFilter.Conjunction.AND);
                        older.addCondition(n);
                        view.setFavoriteFilterEnabled(true);
                    } else {
                        older.removeConditionsFor(StoreColumn.FAVORITE.selectorValue);
                        view.setFavoriteFilterEnabled(false);
                    }
                    return older;
                })
                .subscribe(this::refreshStores, this::showFetchError);
    }

    /**
     * Ignores its argument; loadStores reads the filter from the repository again.
     */
    private void refreshStores(@NonNull AbstractStoreFilter filter) {
        loadStores();
    }

    private void showFetchError(Throwable throwable) {
        view.showError(throwable);
    }

    /**
     * Same favorite flip as toggleFavorite, with the value "1" in the added condition, followed by
     * a reload inside boundingBox.
     */
    public void filterStoresByRegion(BoundingBox boundingBox) {
        view.showProgress();
        Application.getAppComponent().getStoreFilterRepository().observeStoreFilter()
                .map(oldStore -> {
                    StoreFilter filter = oldStore.findConditionBySelector(StoreColumn.FAVORITE);
                    if (filter == null) {
                        FilterCondition n = new FilterCondition("1", StoreColumn.FAVORITE.selectorValue, StoreFilter.FilterOperator.EQUALS, StoreFilter.Conjunction.AND);
                        oldStore.addCondition(n);
                        view.setFavoriteFilterEnabled(true);
                    } else {
                        oldStore.removeConditionsFor(StoreColumn.FAVORITE.selectorValue);
                        view.setFavoriteFilterEnabled(false);
                    }
                    return oldStore;
                })
                .subscribe(store -> onStoresFiltered(boundingBox, store), this::showErrorMessage);
    }

    private void showErrorMessage(@NonNull Throwable throwable) {
        view.showError(throwable);
    }

    private void onStoresFiltered(BoundingBox boundingBox, @NonNull AbstractStoreFilter store) {
        loadStoresAt(boundingBox);
    }

    /**
     * Returns early while the view reports a request in progress. Otherwise it clears the shown
     * location and starts a location request whose listener saves the fix and reloads. It also
     * reloads at once with the current filter, so the list can refresh twice.
     */
    public void requestLocationUpdate() {
        if (view.isLocationRequestInProgress()) {
            return;
        }
        view.showLocation(null);
        view.showProgress();
        OnLocationListener listener = this::onLocationReceived;
        Application.getAppComponent().getLocationService().requestLocation(Application.getInstance().getCurrentActivity(), listener).subscribe();
        reloadStores();
    }

    /**
     * Bounding-box variant with no in-progress check; the immediate load and the load after a fix
     * both stay inside boundingBox.
     */
    public void requestLocationUpdateForFilter(BoundingBox boundingBox) {
        view.showLocation(null);
        view.showProgress();
        OnLocationListener listener = location -> onLocationReceivedForFilter(boundingBox, location);
        Application.getAppComponent().getLocationService().requestLocation(Application.getInstance().getCurrentActivity(), listener).subscribe();
        loadStoresAt(boundingBox);
    }

    /**
     * Full list reload that, unlike loadStores, also limits results to tenantAlias when one is
     * set, and uses the view's page size and the city label.
     */
    private void reloadStores() {
        view.showProgress();
        favoritesOnly = locationSettings.isEnabled();
        view.setLocationEnabled(favoritesOnly);
        Application.getAppComponent().getStoreFilterRepository().observeStoreFilter()
                .map(this::applyPolylineAndTenant)
                .map(store -> {
                    updateFilterState(store);
                    return store;
                })
                .flatMap(this::fetchTenantStores)
                .subscribe(this::showStoreList, this::showLoadError);
    }

    /**
     * Drops the map region condition so the reload is unbounded, and limits it to the tenant when
     * tenantAlias is non-empty.
     */
    @NonNull
    private AbstractStoreFilter applyPolylineAndTenant(@NonNull AbstractStoreFilter store) {
        this.store = store;
        store.removeConditionsFor(StoreColumn.POLYLINE.selectorValue);
        if (!StringUtils.isEmpty(tenantAlias)) {
            FilterCondition f = new FilterCondition(tenantAlias, StoreColumn.TENANT_ALIAS.selectorValue, StoreFilter.FilterOperator.EQUALS, StoreFilter.Conjunction.AND);
            store.addCondition(f);
        }
        return store;
    }

    @NonNull
    private Observable<ModifierBundle> fetchTenantStores(@NonNull AbstractStoreFilter store) {
        store.setLabel(cityId);
        return dataSource.fetchStoresPageByQuery(store, 0, view.getPageSize(), "StoreListPresenter")
                .map(stores -> buildStoreList(store, stores));
    }

    private void showStoreList(@NonNull ModifierBundle modifierBundle) {
        view.showStores(modifierBundle);
    }

    /**
     * Fetches the page at offset and limit with the filter as it stands, including any region
     * condition, and appends it to the list. No bundle, tag or badge update is involved, and any
     * failure shows only the load-more error.
     */
    public void loadMoreStores(int offset, int limit) {
        Application.getAppComponent().getStoreFilterRepository().observeStoreFilter()
                .map(source -> {
                    store = source;
                    return source;
                })
                .flatMap(source -> fetchStorePage(offset, limit, source))
                .subscribe(this::showStoreItems, this::showEmptyState);
    }

    /**
     * Static, so it gets the repository from the app component instead of the dataSource field.
     */
    private static Observable<List<Store>> fetchStorePage(int offset, int limit, @NonNull AbstractStoreFilter store) {
        return Application.getAppComponent().getStoreRepository().fetchStoresPage(store, offset, limit);
    }

    private void showStoreItems(@NonNull List<Store> item) {
        view.appendStores(item);
    }

    private void showEmptyState(@NonNull Throwable item) {
        view.showLoadMoreError();
    }

    /**
     * Reloads only when locationSettings changed since the last full load, inside boundingBox when
     * one is given and unbounded otherwise. For example, favoritesOnly false with isEnabled() now
     * true triggers a reload, and that reload stores true.
     */
    public void refreshOnLocationChange(BoundingBox boundingBox) {
        boolean newFavorites = locationSettings.isEnabled();
        if (favoritesOnly != newFavorites) {
            if (boundingBox != null) {
                loadStoresAt(boundingBox);
            } else {
                loadStores();
            }
        }
    }

    public void refreshOnResume() {
        loadStores();
    }

    public void onRefresh() {
        loadStores();
    }

    /**
     * Both open the filter screen with the last stored filter, which is null before any load,
     * search or restore.
     */
    public void showStoreDetails() {
        view.openFilters(store);
    }

    public void refreshStoreDetails() {
        view.openFilters(store);
    }

    /**
     * Location callback for requestLocationUpdate: the fix becomes the distance filter and is
     * shown, then the list reloads.
     */
    private void onLocationReceived(@NonNull Location location) {
        saveLocation(new UserLocation(location));
        reloadStores();
    }

    private void onLocationReceivedForFilter(BoundingBox boundingBox, Location location) {
        saveLocation(new UserLocation(location));
        loadStoresAt(boundingBox);
    }

    /**
     * The location is stored as the repository's distance filter before it is shown, so the load
     * that follows already uses it.
     */
    private void saveLocation(UserLocation userLocation) {
        Application.getAppComponent().getStoreFilterRepository().applyDistanceFilter(userLocation);
        view.showLocation(userLocation);
    }

    /**
     * Bounding-box load: it adds the box as a polyline condition, refreshes the badge and toggle,
     * and fetches up to PAGE_SIZE stores, with no city label and no tenant condition.
     */
    public void loadStoresAt(BoundingBox boundingBox) {
        view.showProgress();
        favoritesOnly = locationSettings.isEnabled();
        view.setLocationEnabled(favoritesOnly);
        Application.getAppComponent().getStoreFilterRepository().observeStoreFilter()
                .map(filter -> applyPolylineRegionFilter(boundingBox, filter))
                .map(this::applyStoreFilters)
                .flatMap(this::fetchFirstPage)
                .subscribe(this::showStores, this::showError);
    }

    @NonNull
    private AbstractStoreFilter applyPolylineRegionFilter(BoundingBox boundingBox, @NonNull AbstractStoreFilter filter) {
        store = filter;
        List<LatLng> points = new ArrayList<>();
        // Corners go in the same order as in loadStoresInRegion, so both map loads encode a region
        // the same way.
        points.add(boundingBox.bottomLeft);
        points.add(boundingBox.bottomRight);
        points.add(boundingBox.topRight);
        points.add(boundingBox.topLeft);
        String polyline = FormatHelper.encodePolyline(points);
        FilterCondition now = new FilterCondition(polyline, StoreColumn.POLYLINE.selectorValue, StoreFilter.FilterOperator.EXISTS, StoreFilter.Conjunction.AND);
        filter.addCondition(now);
        return filter;
    }
}
