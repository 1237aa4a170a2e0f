/*
 * Shows a list of regions with a check mark on at most one row and reports the checked position to
 * a listener. setItems replaces the list and pre-checks the first region whose id equals the given
 * default. Clicking a row moves the check, redraws the old and new rows, then notifies the
 * listener. Stable row ids are the hash codes of the region ids.
 */
package com.mirotra.customer.core.common.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.store.network.dtos.Region;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.List;

public class CheckableListAdapter extends RecyclerView.Adapter {

    private List<Region> items;
    private Integer checkedPosition;
    private OnItemSelectListener listener;

    public CheckableListAdapter(OnItemSelectListener listener)
    {
        this.listener = listener;
        // Stable ids come from getItemId, which hashes each region's id. Rows keep their identity
        // across updates only while those hashes differ from row to row.
        setHasStableIds(true);
    }

    private void onItemClick(TitleViewHolder titleViewHolder, View view) {
        // The position is read from the holder at click time rather than captured at bind time, so
        // it reflects any later moves of the row.
        setCheckedPosition(titleViewHolder.getAdapterPosition());
    }

    private void setCheckedPosition(int position)
    {
        // The previously checked row is redrawn first so that its mark disappears. For example,
        // moving the check from 2 to 5 refreshes row 2, then row 5, and then reports 5. Clicking
        // the row that is already checked refreshes it twice and still notifies the listener.
        if (checkedPosition != null)
        {
            notifyItemChanged(checkedPosition);
        }
        checkedPosition = position;
        notifyItemChanged(checkedPosition);
        if (listener != null)
        {
            listener.onItemSelected(checkedPosition);
        }

    }

    public Region getItem(int position)
    {
        // Returns null when no list is set, or when the position is at or past the end of the
        // list.
        if (items != null && items.size() > position)
        {
            return items.get(position);
        }
        return null;
    }

    public void bindViewHolder(TitleViewHolder holder, int position) {
        Region currentItem = getItem(position);
        // A position with no region leaves the row exactly as it was last bound.
        if (currentItem == null) {
            return;
        }

        holder.title.setText(currentItem.name);
        // checkedPosition is an Integer. The null check must come first, because comparing it with
        // the int position unboxes it, and unboxing null throws a NullPointerException.
        holder.checkIcon.setVisibility((checkedPosition != null && checkedPosition == position) ? View.VISIBLE : View.GONE);

        // The click listener is attached on every bind, so a recycled row always acts on its
        // current holder.
        holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        Region titleDto = getItem(position);
        // Rows without a region get RecyclerView.NO_ID.
        return titleDto != null ? titleDto.regionId.hashCode() : RecyclerView.NO_ID;
    }

    static class TitleViewHolder extends BaseViewHolder
    {
        TextView title;
        ImageView checkIcon;

        TitleViewHolder(View itemView)
        {
            super(itemView);
        }

        @Override
        protected void initViews()
        {
            this.title = findViewById(R.id.common_li_title);
            this.checkIcon = findViewById(R.id.common_li_icon);
        }
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.common_li_title_checkmark, parent, false);
        return new TitleViewHolder(view);
    }

    public void setItems(List<Region> items, String defaultRegionId) {
        this.items = items;
        // The check is cleared before searching, so a default id that is not in the new list
        // leaves nothing checked, and the first matching index wins. For example, ids [a, b, c]
        // with default b check position 1. This pre-selection does not notify the listener.
        this.checkedPosition = null;
        if (defaultRegionId != null && items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                if (defaultRegionId.equals(items.get(i).regionId)) {
                    this.checkedPosition = i;
                    break;
                }
            }
        }
        // The whole list may have changed, so every row is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CheckableListAdapter.TitleViewHolder)holder, position);
    }
}
