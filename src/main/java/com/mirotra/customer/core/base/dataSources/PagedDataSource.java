/*
 * Base for positional paging sources that publish two observable network states, one for the first
 * load and one for later pages, and keep a one-shot retry action. The nested factory base holds
 * each created source in LiveData so observers can reach that source's states and call retry.
 */
package com.mirotra.customer.core.base.dataSources;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PositionalDataSource;

import com.mirotra.customer.core.common.network.NetworkState;

public abstract class PagedDataSource<Item> extends PositionalDataSource {
    protected final MutableLiveData<NetworkState> initialLoadState = new MutableLiveData<>();
    protected final MutableLiveData<NetworkState> networkState = new MutableLiveData<>();
    protected Runnable retryAction;

    public LiveData<NetworkState> getNetworkState() {
        return networkState;
    }

    public LiveData<NetworkState> getInitialLoadState() {
        return initialLoadState;
    }

    public void retry() {
        // The action is taken and cleared before it runs, so a failing retry can store a fresh
        // action, and repeated calls run each stored action at most once.
        final Runnable retry = retryAction;
        retryAction = null;
        if (retry != null) {
            retry.run();
        }
    }

    public static abstract class PagedDataSourceFactory<DS extends PagedDataSource<Item>, Item> extends androidx.paging.DataSource.Factory {
        protected final MutableLiveData<DS> sourceLiveData = new MutableLiveData<>();

        public LiveData<DS> getSourceLiveData() {
            return sourceLiveData;
        }
    }
}
