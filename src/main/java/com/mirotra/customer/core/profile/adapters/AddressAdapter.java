/*
 * RecyclerView adapter for a list of addresses. Each row shows the formatted address title next to
 * a location icon that differs for the selected address. Clicks and long clicks hand the row's
 * address to listeners set on the adapter, and those listeners are read only when the event fires.
 */
package com.mirotra.customer.core.profile.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.BaseViewHolder;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.models.Address2;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.functions.Action1;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference rather than copied, so getItemCount always reflects the caller's list as
     * it currently stands.
     */
    private final List<Address2> addresses;
    private Action1<Address2> clickListener;
    private Action1<Address2> longClickListener;
    private final Context context;

    public AddressAdapter(Context context, List<Address2> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.profile_li_address, viewGroup, false);
        return new AddressViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AddressViewHolder.
        bindAddress((AddressViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public void bindAddress(AddressViewHolder holder, int position) {
        holder.bind(addresses.get(position));
    }

    public void setOnItemClickListener(Action1<Address2> listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(Action1<Address2> listener) {
        this.longClickListener = listener;
    }

    /**
     * Keeps a reference to the adapter so the click handlers read its listener fields at event
     * time. Listeners set after a row is bound still take effect.
     */
    static class AddressViewHolder extends BaseViewHolder {
        TextView addressView;
        private final AddressAdapter adapter;

        AddressViewHolder(View itemView, AddressAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            addressView = (TextView) findViewById2(R.id.address);
        }

        void bind(Address2 address) {
            addressView.setText(FormatHelper.formatAddressTitle(address));
            Drawable drawable;
            // A selected address uses ic_location_y untinted. Every other address gets ic_location
            // tinted with the primary icon color.
            if (address.selected) {
                drawable = adapter.context.getResources().getDrawable(R.drawable.ic_location_y);
            } else {
                drawable = DrawableUtils.getTintedDrawable(R.drawable.ic_location, R.color.icon_color_primary);
            }

            addressView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            // Listeners are set again on every bind because holders are recycled. Each lambda
            // captures the address bound this time.
            itemView.setOnClickListener((view) -> AddressViewHolder.this.onItemClick(address, view));

            itemView.setOnLongClickListener((view) -> AddressViewHolder.this.onItemLongClick(address, view));
        }

        private void onItemClick(Address2 address, View view) {
            if (adapter.clickListener != null)
                adapter.clickListener.call(address);
        }

        /**
         * Returns true only when a listener handled the press. Otherwise the long press is not
         * consumed.
         */
        private boolean onItemLongClick(Address2 address, View view) {
            if (adapter.longClickListener != null) {
                adapter.longClickListener.call(address);
                return true;
            }
            return false;
        }
    }
}
