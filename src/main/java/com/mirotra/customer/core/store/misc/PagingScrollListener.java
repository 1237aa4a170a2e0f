/*
 * Scroll listener for paged lists that tracks the offset of the next page in steps of PAGE_SIZE
 * and reports the loading and last-page state to BaseScrollListener. The owner sets those flags
 * through setLoading and setEndReached, and reset starts the sequence again at offset 0.
 */
package com.mirotra.customer.core.store.misc;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mirotra.customer.core.history.misc.BaseScrollListener;

import rx.functions.Action0;

public class PagingScrollListener extends BaseScrollListener {

    public final static int PAGE_SIZE = 10;
    private final Action0 loadCallback;
    private int offset = 0;
    private boolean loading;
    private boolean endReached;

    public PagingScrollListener(LinearLayoutManager layoutManager, Action0 loadMoreCallback) {
        super(layoutManager);
        this.loadCallback = loadMoreCallback;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isLastPage() {
        return endReached;
    }

    @Override
    public void loadMore() {
        // The offset moves forward before the callback runs, so the callback reads the new page's
        // offset: the first call moves it from 0 to 10.
        offset += PAGE_SIZE;
        loadCallback.call();
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Steps back one page, for example from 20 to 10; nothing keeps it from going below 0.
     */
    public void rewindOffset() {
        offset -= PAGE_SIZE;
    }

    public void reset() {
        offset = 0;
        loading = false;
        endReached = false;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

}
