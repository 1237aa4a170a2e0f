/*
 * Base for paged list screens: a subclass supplies one LiveData of ListingData, and the
 * constructor splits it into three LiveData the UI observes, taking the paged list from field a,
 * the network state from b and the initial-load state from c. Each is a switchMap, so a new
 * ListingData emitted by state moves all three to its inner sources. refresh and retry run the d
 * and e actions of the current ListingData.
 */
package com.mirotra.customer.core.base.viewModels;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.Transformations;
import androidx.paging.PagedList;

import com.mirotra.customer.core.common.models.ListingData;
import com.mirotra.customer.core.common.network.NetworkState;

public abstract class ListViewModel<Item> extends BaseViewModel {

    protected final LiveData<ListingData<Item>> state;
    public final LiveData<PagedList<Item>> pagedList;
    public final LiveData<NetworkState> networkState;
    public final LiveData<NetworkState> initialLoadState;

    public ListViewModel(Application application, SavedStateHandle savedState) {
        super(application, savedState);
        // This is called from the constructor, before the subclass's field initializers and
        // constructor body run, so createState must not rely on subclass fields.
        this.state = createState();

        this.pagedList = Transformations.switchMap(state, ListViewModel::extractFirst);
        this.networkState = Transformations.switchMap(state, ListViewModel::extractSecond);
        this.initialLoadState = Transformations.switchMap(state, ListViewModel::extractThird);
    }

    protected abstract LiveData<ListingData<Item>> createState();

    private static <T> LiveData<PagedList<T>> extractFirst(ListingData<T> listingData) {
        return listingData.a;
    }

    private static <T> LiveData<NetworkState> extractSecond(ListingData<T> listingData) {
        return listingData.b;
    }

    private static <T> LiveData<NetworkState> extractThird(ListingData<T> listingData) {
        return listingData.c;
    }

    /**
     * Does nothing until state holds a value, or when the current ListingData has no d action;
     * retry follows the same rule with e.
     */
    public void refresh() {
        ListingData data = state.getValue();
        if (data != null && data.d != null) {
            data.d.run();
        }
    }

    public void retry() {
        ListingData data = state.getValue();
        if (data != null && data.e != null) {
            data.e.run();
        }
    }
}
