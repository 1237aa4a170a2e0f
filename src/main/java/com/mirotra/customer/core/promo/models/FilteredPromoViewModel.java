/*
 * Keeps the current store filter in a LiveData and builds a paged listing of filtered promos for
 * each filter value, while promos exposes how many conditions that filter holds. The constructor
 * seeds the filter from the saved filter storage, and applyFilter saves a new filter before
 * publishing it, so the stored copy and the listing move together. Each listing wires a
 * PromoDataSource factory into a PagedList plus network and initial-load states, with invalidate
 * and retry actions bound to that same factory.
 */
package com.mirotra.customer.core.promo.models;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.Transformations;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.mirotra.customer.core.base.dataSources.PagedDataSource;
import com.mirotra.customer.core.base.viewModels.ListViewModel;
import com.mirotra.customer.core.common.models.ListingData;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.promo.network.PromoApi;
import com.mirotra.customer.core.promo.network.dto.FilteredPromo;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.yumasoft.ypos.tashkent.customer.R;

import app.promos.PromoDataSource;

public class FilteredPromoViewModel extends ListViewModel<FilteredPromo> {
    private static final String TAG = "FilteredPromoListViewModel";


    public final LiveData<Integer> promos;

    // created in createState(), which runs from the super constructor
    private MutableLiveData<AbstractStoreFilter> filter;

    private static final int PAGE_SIZE = 10;

    public FilteredPromoViewModel(Application application, SavedStateHandle savedStateHandle) {
        super(application, savedStateHandle);
        // The count follows the filter, and a null filter counts as 0 conditions.
        promos = Transformations.map(filter,  it ->  countConditions(it));
        // setValue must run on the main thread, as LiveData requires.
        filter.setValue(getCustomerApplication().getDependencies().getFilterStorage().getPromoFilter());
    }

    private static ListingData switchToPromos(FilteredPromoViewModel model, AbstractStoreFilter it) {
        return model.loadPromos(it);
    }

    private static Integer countConditions(AbstractStoreFilter it) {
        return getCount(it);
    }

    private ListingData<FilteredPromo> createPagedList(PromoApi apiService, AbstractStoreFilter filter, int pageSize) {
        PromoDataSource.PromoDataSourceFactory factory = new PromoDataSource.PromoDataSourceFactory(apiService, filter);

        // With PAGE_SIZE each page holds 10 items, and with placeholders off the list holds only
        // loaded items.
        PagedList.Config config =
                new PagedList.Config.Builder()
                        .setPageSize(pageSize)
                        .setEnablePlaceholders(false)
                        .build();

        LiveData pagedItems =
                new LivePagedListBuilder(factory, config)
                        .build();

        // switchMap follows whichever data source the factory currently exposes, so the state
        // keeps reporting after a data source is replaced.
        LiveData networkState =
                Transformations.switchMap(
                        factory.getSourceLiveData(),
                        dataSource -> ((PagedDataSource) dataSource).getNetworkState());

        LiveData loadingInitialState =
                Transformations.switchMap(
                        factory.getSourceLiveData(),
                        dataSource -> ((PagedDataSource) dataSource).getInitialLoadState());

        // Both actions do nothing while the factory has not yet produced a data source.
        return new ListingData<>(pagedItems, networkState, loadingInitialState,
                () -> invalidate(factory),
                () -> retry(factory));
    }

    private ListingData loadPromos(AbstractStoreFilter it) {

        return createPagedList(DeviceUtils.getPromoApi(), it, PAGE_SIZE);
    }


    private static void invalidate(PromoDataSource.PromoDataSourceFactory factory) {
        PromoDataSource dataSource = factory.getSourceLiveData().getValue();
        if (dataSource != null) {
            dataSource.invalidate();
        }
    }

    private static void retry(PromoDataSource.PromoDataSourceFactory factory) {
        PromoDataSource dataSource = factory.getSourceLiveData().getValue();
        if (dataSource != null) {
            dataSource.retry();
        }
    }

    /**
     * Returns 0 for a null filter, otherwise the filter's condition count.
     */
    private static Integer getCount(AbstractStoreFilter data) {
        Integer count = 0;

        if (data != null) {
            count = data.getConditionCount();
        }

        return count;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected LiveData createState() {
        filter = new MutableLiveData<>();

        // Each filter value maps to a fresh listing from loadPromos, so every filter change starts
        // a new factory and paging pipeline.
        return Transformations.map(filter,  it -> switchToPromos(this, it));
    }

    public LiveData<AbstractStoreFilter> getFilter() {
        return filter;
    }

    public int getTitleRes() {
        return R.string.promo_title_common;
    }

    public void applyFilter(AbstractStoreFilter filter) {
        // The filter is saved before it is published, and setValue requires the main thread.
        getCustomerApplication().getDependencies().getFilterStorage().saveFilter(filter);
        this.filter.setValue(filter);
    }
}
