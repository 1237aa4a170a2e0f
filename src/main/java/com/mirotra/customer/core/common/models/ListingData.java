/*
 * Holds the observable parts of a paged list and its two actions in one object for a screen to
 * read. The fields take the constructor arguments in order and never change after construction.
 */
package com.mirotra.customer.core.common.models;

import androidx.lifecycle.LiveData;

/**
 * What a paged list screen observes: a = the paged items, b = the state of page loads, c = the
 * state of the first load; d refreshes the list from the start and e retries the failed load.
 */
@SuppressWarnings("rawtypes")
public class ListingData<T> {

    /**
     * Raw LiveData, as the suppressed warning shows: T is not applied here, so what these fields
     * emit is typed as Object to readers.
     */
    public final LiveData a;
    public final LiveData b;
    public final LiveData c;
    public final Runnable d;
    public final Runnable e;

    public ListingData(LiveData pagedList, LiveData networkState, LiveData initialLoadState,
                       Runnable refresh, Runnable retry) {
        this.a = pagedList;
        this.b = networkState;
        this.c = initialLoadState;
        this.d = refresh;
        this.e = retry;
    }
}
