/*
 * Shows a list of strings as title-only rows with a fixed icon and no subtitle, and passes long
 * presses to an optional listener by position. setItems keeps the given list and redraws. getItem
 * guards against a null list and positions past its end. Item IDs come from string hash codes so
 * rows stay stable across refreshes.
 */
package com.mirotra.customer.core.order.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.BaseViewHolder;
import com.mirotra.customer.core.common.adapters.ItemLongClickListener;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.List;

public class StringListAdapter  extends RecyclerView.Adapter<StringListAdapter.TitleViewHolder> {

    private ItemLongClickListener listener;
    private List<String> items;

    public StringListAdapter(ItemLongClickListener listener) {
        this.listener = listener;
        // Stable IDs rely on getItemId, where equal strings share an ID.
        setHasStableIds(true);
    }

    private boolean onLongClick(TitleViewHolder holder, View view) {
        // The position is read at press time, so it reflects moves since binding; RecyclerView
        // reports NO_POSITION (-1) for a holder that is no longer bound, and that value is passed
        // on.
        return onItemLongPress(holder.getAdapterPosition());
    }

    private boolean onItemLongPress(int position) {
        if (listener != null) {
            listener.onItemLongClick(position);
        }
        // Returns true so the press is consumed even when there is no listener.
        return true;
    }

    public String getItem(int position) {
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, int position) {
        String item = getItem(position);
        if (item != null) {
            holder.title.setText(item);
            // Set only for non-null items; a recycled holder keeps the listener from its earlier
            // binding.
            holder.itemView.setOnLongClickListener(v -> this.onLongClick(holder, v));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        String item = getItem(position);
        // The hashCode is widened to long, for example "a" gives 97.
        return item != null ? item.hashCode() : RecyclerView.NO_ID;
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(
            R.layout.common_li_icon_title_subtitle,
            parent,
            false
        );
        return new TitleViewHolder(view);
    }

    public void setItems(List<String> items) {
        // Kept by reference, not copied; null is allowed and shows an empty list.
        this.items = items;
        notifyDataSetChanged();
    }

    static class TitleViewHolder extends BaseViewHolder {
        TextView title;
        ImageView icon;

        TitleViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            title = (TextView) findViewById(android.R.id.title);
            // The subtitle view is hidden so each row shows only the title.
            findViewById(android.R.id.text1).setVisibility(View.GONE);
            icon = (ImageView) findViewById(android.R.id.icon);

            icon.setImageResource(R.drawable.ic_promocode);
        }
    }
}
