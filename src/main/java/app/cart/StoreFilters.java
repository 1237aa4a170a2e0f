/*
 * Holds a store filter and a promo filter in memory and edits them for each user selection. Each
 * edit reads a filter by its key, adds conditions, settings or a sort order, and puts it back.
 * observeStoreFilter hands each subscriber the store filter's state at that moment.
 */
package app.cart;

import app.promo.PromoFilter;

import com.mirotra.customer.core.common.misc.UserLocation;
import com.mirotra.customer.core.common.storage.MemoryStorage;
import com.mirotra.customer.core.common.storage.Storage;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.mirotra.customer.core.store.entity.StoreColumn;
import com.mirotra.customer.core.store.entity.StoreFilter;
import com.mirotra.customer.core.store.network.dtos.DistanceSortOrder;
import com.mirotra.customer.core.store.network.dtos.FilterCondition;
import com.mirotra.customer.core.store.network.dtos.StoreFilter.Conjunction;
import com.mirotra.customer.core.store.network.dtos.StoreFilter.FilterOperator;

import rx.Observable;
import rx.Subscriber;

import java.util.List;

/**
 * Wraps AbstractStoreFilters inplementations - all of them are now stored as separate entities
 * and are updated when the one of user's selections update them.
 */
public class StoreFilters {

    /**
     * Maps a filter key to its filter. The constructor fills both entries, and every method reads
     * "store_filter" or "promo_filter" and uses the result without a null check.
     */
    private Storage<String, AbstractStoreFilter> filterStorage = new MemoryStorage<>();

    public StoreFilters() {

        filterStorage.add(new StoreFilter());
        filterStorage.add(new PromoFilter());
    }

    public void addStoreIdsFilter(String filterKey, List<String> storeIds) {

        AbstractStoreFilter filter = filterStorage.get("store_filter");
        StoreColumn storeId = StoreColumn.STORE_ID;

        FilterOperator whereIn = FilterOperator.WHERE_IN;
        Conjunction and = Conjunction.AND;

        // Adds a WHERE_IN condition on the store id column, joined with AND and tagged with
        // filterKey.
        filter.addCondition(new FilterCondition(storeIds, storeId.selectorValue, whereIn, and, filterKey));

        filterStorage.put(filter);
    }

    public void applyDistanceFilter(UserLocation userLocation) {

        AbstractStoreFilter storeFilter = filterStorage.get("store_filter");

        // Settings are set on both filters even when the location is null. The distance sort is
        // set only when there is a location, so a null location leaves any earlier order in place.
        storeFilter.setSettings(userLocation);

        if (userLocation != null) {

            // Distance sort is built with descending false on both filters.
            boolean descending = false;

            String distanceColumn = StoreColumn.DISTANCE.selectorValue;

            DistanceSortOrder sortOrder = new DistanceSortOrder(distanceColumn, descending);

            storeFilter.setOrder(sortOrder);
        }

        filterStorage.put(storeFilter);

        AbstractStoreFilter promoFilter = filterStorage.get("promo_filter");

        promoFilter.setSettings(userLocation);

        if (userLocation != null) {

            boolean descending = false;

            String distanceColumn = StoreColumn.DISTANCE.selectorValue;

            DistanceSortOrder sortOrder = new DistanceSortOrder(distanceColumn, descending);

            promoFilter.setOrder(sortOrder);
        }

        filterStorage.put(promoFilter);
    }

    public void addNameOrStreetFilter(String nameOfStreet) {

        AbstractStoreFilter filter = filterStorage.get("store_filter");
        StoreColumn name = StoreColumn.NAME;

        FilterOperator contains = FilterOperator.CONTAINS;
        Conjunction or = Conjunction.OR;

        // The same text is tested with CONTAINS against both name and street: the name condition
        // is joined with OR and the street condition with AND.
        filter.addCondition(new FilterCondition(nameOfStreet, name.selectorValue, contains, or));

        StoreColumn street = StoreColumn.STREET;

        Conjunction and = Conjunction.AND;

        FilterCondition streetCondition = new FilterCondition(nameOfStreet, street.selectorValue, contains, and);

        filter.addCondition(streetCondition);

        filterStorage.put(filter);
    }

    public AbstractStoreFilter getPromoFilter() {

        return filterStorage.get("promo_filter");
    }

    public Observable<AbstractStoreFilter> observeStoreFilter() {

        // Runs at each subscription: the subscriber receives the store filter as it is then,
        // followed by completion.
        return Observable.create(emmiter -> emmitFilter(emmiter));
    }

    private void emmitFilter(Subscriber emitter) {

        emitter.onNext(filterStorage.get("store_filter"));
        emitter.onCompleted();
    }

    public void clearFavoriteFilter() {

        AbstractStoreFilter filter = filterStorage.get("store_filter");

        // Edits the object that get returned; unlike the other edits, it is not put back.
        filter.removeConditionsFor(StoreColumn.FAVORITE.selectorValue);
    }

    public void saveFilter(AbstractStoreFilter filter) {
        // Stores the filter through put, the same step the edit methods take after changing one.
        filterStorage.put(filter);
    }
}
