package com.mirotra.customer.core.base.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row type of a PagingAdapter: which items it takes, its layout, and how its view holder is
 * made and bound. The placeholder layout doubles as the adapter's view type, so it must differ
 * between the delegates of one adapter.
 */
public abstract class BaseDelegate<Item, VH extends RecyclerView.ViewHolder> {

    public abstract boolean isForViewType(int position, Object item);

    public abstract int getLayoutResId();

    public abstract int getLayoutResIdAlt();

    public abstract void bindViewHolder(VH holder, Item item);

    public abstract VH createViewHolder(ViewGroup parent);

    protected View inflate(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(), parent, false);
    }
}
