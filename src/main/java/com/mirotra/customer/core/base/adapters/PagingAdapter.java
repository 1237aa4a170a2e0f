/*
 * RecyclerView adapter over a paged list that appends one footer row for a NetworkState and routes
 * every row to a delegate. Subclasses supply the item delegates; the constructor adds the loading
 * delegate after them and builds a TypeRegistry from the whole list. getItemAt returns list items
 * for positions below the list size and the footer state for the last position when a footer is
 * shown, so one registry lookup serves both. setFooterState sends the matching insert, remove or
 * change notification for the footer row.
 */
package com.mirotra.customer.core.base.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.OnItemSelectListener;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.models.Identifiable;
import com.mirotra.customer.core.common.network.NetworkState;

import java.util.ArrayList;
import java.util.List;

public abstract class PagingAdapter<Item extends Identifiable> extends PagedListAdapter {

    private NetworkState footerState;
    /**
     * Handed to the footer's retry button on each bind; while null, the button stays hidden.
     */
    public Runnable retryAction;

    private final TypeRegistry typeRegistry;

    protected final OnItemSelectListener itemAdapter;

    protected PagingAdapter(@NonNull DiffUtil.ItemCallback<Item> diffCallback, OnItemSelectListener itemAdapter) {
        super(diffCallback);
        this.itemAdapter = itemAdapter;
        // Stable ids come from getItemId, which hashes each item's getId().
        setHasStableIds(true);

        final List<BaseDelegate> types = new ArrayList<>(createItemTypes());
        // Added after the subclass types, so it sits last in the registry.
        types.add(new LoadingViewHolder.LoadingDelegate());

        this.typeRegistry = new TypeRegistry(types);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public long getItemId(int position) {
        Item item = getItemAt(position);
        return item != null ? item.getId().hashCode() : RecyclerView.NO_ID;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the delegate's alternate layout id, which forViewType maps back to a
        // delegate in onCreateViewHolder.
        return typeRegistry.forItem(position, getItemAt(position)).getLayoutResIdAlt();
    }

    @Nullable
    public final Item getItemAt(int position) {
        // Example: 20 list items with a footer give getItemCount 21 and itemCount 20, so positions
        // 0 to 19 are items, 20 is the footer, and anything else logs a warning and returns null.
        int itemCount = getItemCount();
        if (hasFooter())
            itemCount--;
        if (position >= 0 && itemCount > position) {
            return (Item)getItem(position);
        } else if (isFooterPosition(position)) {
            return (Item) footerState;
        } else {
            Logger.warnWithTag(getLogTag(), position + " position is out of bounds " + itemCount);
            return null;
        }
    }

    public boolean isFooterPosition(int position) {
        return hasFooter() && position == getItemCount() - 1;
    }

    protected boolean hasFooter() {
        // NONE counts as no footer, the same as null.
        return footerState != null && footerState != NetworkState.NONE;
    }

    public void setFooterState(NetworkState state) {
        NetworkState oldFooter = this.footerState;

        final boolean hadFooter = hasFooter();
        this.footerState = state;
        final boolean hasFooter = hasFooter();

        // Example with 10 list items: null to LOADING inserts at 10, LOADING to NONE removes at
        // 10, and LOADING to an error state changes row 10; setting the same state again sends
        // nothing.
        if (hadFooter != hasFooter) {
            if (hadFooter) {
                notifyItemRemoved(super.getItemCount());
            } else {
                notifyItemInserted(super.getItemCount());
            }
        } else if (hasFooter && oldFooter != state) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // if is LoadingViewHolder don't call super method
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).bindState(footerState, retryAction);
        } else {
            Item item = getItemAt(position);
            typeRegistry.forItem(position, item).bindViewHolder(holder, item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return typeRegistry.forViewType(viewType).createViewHolder(parent);
    }

    protected abstract List<BaseDelegate> createItemTypes();

    protected abstract String getLogTag();
}
