/*
 * Serves one paged listing of personal promos, built once in createState, and exposes promos, a
 * flag that is true only while the user is logged in. Login state flows through userSignal. The
 * constructor seeds it, and onRefresh pushes the current state again whenever OrderStatusNotifier
 * calls this registered listener. Paging, network state and the retry and invalidate actions
 * follow the filtered list's pattern, but without a filter.
 */
package com.mirotra.customer.core.promo.models;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.Transformations;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.base.dataSources.PagedDataSource;
import com.mirotra.customer.core.base.viewModels.ListViewModel;
import com.mirotra.customer.core.common.models.ListingData;
import com.mirotra.customer.core.common.push.OrderStatusNotifier;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.promo.network.PromoApi;
import com.mirotra.customer.core.promo.network.dto.PersonalPromo;
import com.yumasoft.ypos.tashkent.customer.R;

import app.promos.PersonalPromoDataSource;

public class PromoListViewModel extends ListViewModel<PersonalPromo> implements OrderStatusNotifier.RefreshListener {
    private static final String TAG = "PersonalPromoListViewModel";


    public final LiveData<Boolean> promos;

    private static final int PAGE_SIZE = 10;


    private final MutableLiveData<Boolean> userSignal = new MutableLiveData<>();


    public PromoListViewModel(Application application, SavedStateHandle savedStateHandle) {
        super(application, savedStateHandle);

        userSignal.setValue(AuthHelper.isLogged());

        // Registers this instance with the shared notifier so that onRefresh runs on its refresh
        // events.
        OrderStatusNotifier.getInstance().addRefreshListener(this);

        // distinctUntilChanged drops repeats, so the signals true, true, false reach the mapping
        // only as true and then false.
        promos = Transformations.map(Transformations.distinctUntilChanged(userSignal),  it -> checkFilterAllowed(this, it));
    }

    private static Boolean checkFilterAllowed(PromoListViewModel model, Boolean it) {
        return model.isFilterAllowed(it);
    }

    private ListingData<PersonalPromo> createPagedList(PromoApi apiService) {
        PersonalPromoDataSource.PersonalPromoDataSourceFactory factory = new PersonalPromoDataSource.PersonalPromoDataSourceFactory(apiService);

        // Pages of 10 items with placeholders off, so the list holds only loaded items.
        PagedList.Config config =
                new PagedList.Config.Builder()
                        .setPageSize(PAGE_SIZE)
                        .setEnablePlaceholders(false)
                        .build();

        LiveData pagedItems =
                new LivePagedListBuilder(factory, config)
                        .build();

        LiveData networkState =
                Transformations.switchMap(
                        factory.getSourceLiveData(),
                        dataSource -> ((PagedDataSource) dataSource).getNetworkState());

        LiveData loadingInitialState =
                Transformations.switchMap(
                        factory.getSourceLiveData(),
                        dataSource -> ((PagedDataSource) dataSource).getInitialLoadState());

        return new ListingData<>(pagedItems, networkState, loadingInitialState,
                () -> invalidate(factory),
                () -> retry(factory));
    }


    /**
     * Does nothing while the factory has not produced a data source yet; retry below behaves the
     * same way.
     */
    private static void invalidate(PersonalPromoDataSource.PersonalPromoDataSourceFactory factory) {
        PersonalPromoDataSource dataSource = factory.getSourceLiveData().getValue();
        if (dataSource != null) {
            dataSource.invalidate();
        }
    }

    private static void retry(PersonalPromoDataSource.PersonalPromoDataSourceFactory factory) {
        PersonalPromoDataSource dataSource = factory.getSourceLiveData().getValue();
        if (dataSource != null) {
            dataSource.retry();
        }
    }

    private Boolean isFilterAllowed(Boolean it) {
        // Both checks must hold: a signal of true still gives false if AuthHelper.isLoggedIn() now
        // reports false.
        return AuthHelper.isLoggedIn() && it; // allow only when user logged in
    }

    @Override
    public void onRefresh() {
        // postValue lets this run off the main thread, and the value is applied later on the main
        // thread.
        userSignal.postValue(AuthHelper.isLogged());
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected LiveData createState() {
        // The listing is created once and wrapped in a MutableLiveData, unlike the filtered list,
        // which is rebuilt for every filter.
        return new MutableLiveData<>(createPagedList(DeviceUtils.getPromoApi()));
    }

    public int getTitleRes() {
        return R.string.promo_title_personal;
    }
}
