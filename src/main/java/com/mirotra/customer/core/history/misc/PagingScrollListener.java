/*
 * Counts how many items have been requested, advancing by PAGE_SIZE on each scroll-triggered load
 * before a callback is invoked. Its owner drives the loading and last-page flags that gate those
 * loads.
 */
package com.mirotra.customer.core.history.misc;

import androidx.recyclerview.widget.LinearLayoutManager;

import rx.functions.Action0;

public class PagingScrollListener extends BaseScrollListener {

    public final static int PAGE_SIZE = 10;
    private int loadedCount = 0;
    private boolean loading;
    private boolean lastPage;

    private final Action0 loadMoreCallback;

    public PagingScrollListener( LinearLayoutManager layoutManager, Action0 loadMoreCallback ) {
        super(layoutManager);
        this.loadMoreCallback = loadMoreCallback;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isLastPage(){
        return lastPage;
    }

    @Override
    public void loadMore() {
        // The count grows before the callback runs, so the callback already reads the new total,
        // e.g. 10 on the first load. rollbackPage takes one step back.
        loadedCount += PAGE_SIZE;
        loadMoreCallback.call();
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    public void rollbackPage(){
        loadedCount -= PAGE_SIZE;
    }

    /**
     * The flags are cleared as well as the count, so scrolling can trigger loads again from zero.
     */
    public void reset(){
        loadedCount = 0;
        loading = false;
        lastPage = false;
    }

    public void setLoading(boolean b){
        loading = b;
    }

    public void setLastPage(boolean b){
        lastPage = b;
    }
}
