/*
 * Asks for the next page when a RecyclerView with a linear layout is scrolled to its last item.
 * Subclasses supply the loading and last-page flags and the loadMore action, and those flags
 * decide whether a request may start.
 */
package com.mirotra.customer.core.history.misc;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseScrollListener extends RecyclerView.OnScrollListener
{

    LinearLayoutManager layoutManager;

    public BaseScrollListener( LinearLayoutManager layoutManager )
    {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled( RecyclerView recyclerView, int dx, int dy ) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount   = layoutManager.getItemCount();
        // For example, 5 visible items starting at position 15 of 20 give 20 >= 20 and fire
        // loadMore. The first position is -1 when nothing is laid out, which the last condition
        // excludes.
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // Request the next page once the end of the list has been scrolled into view
        if( !isLastPage()
                && !isLoading()
                && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                && firstVisibleItemPosition >= 0 ){
            loadMore();
        }
    }

    protected abstract void loadMore();

    public abstract boolean isLoading();

    public abstract boolean isLastPage();
}
