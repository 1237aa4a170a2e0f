/*
 * Binds a paged list of filtered promos to grid cards through a single delegate. The delegate
 * inflates each card, builds a holder with itemAdapter as its click listener, and calls bind for
 * each item. bind accepts a null promo: it shows the placeholder image and hides the optional
 * fields. DIFF_CALLBACK decides which rows hold the same promo and when a row must rebind.
 */
package com.mirotra.customer.core.promo.adapters;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.adapters.BaseDelegate;
import com.mirotra.customer.core.base.adapters.PagingAdapter;
import com.mirotra.customer.core.common.adapters.OnItemSelectListener;
import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ConfigKeys;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.promo.network.dto.FilteredPromo;
import com.mirotra.customer.core.store.network.dtos.ImageDto;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class FilteredPromoAdapter extends PagingAdapter<FilteredPromo> {
    private static final String TAG = "FilteredPromoAdapter";

    /**
     * Looks up the card's views once per inflation so that bind only sets values. The listener may
     * be null, and then cards get no click handler.
     */
    private static class PromoViewHolder extends RecyclerView.ViewHolder {

        private final ImageView flierView;
        private final OnItemSelectListener listener;
        private final TextView storeNameView;
        private final TextView titleView;
        private final TextView validToView;
        private final LinearLayout titleLayout;

        public PromoViewHolder(View itemView, OnItemSelectListener listener) {
            super(itemView);
            this.listener = listener;

            flierView = itemView.findViewById(R.id.promo_flier);
            storeNameView = itemView.findViewById(R.id.promo_storeName);
            titleView = itemView.findViewById(R.id.promo_title);
            validToView = itemView.findViewById(R.id.promo_validTo);
            titleLayout = itemView.findViewById(R.id.layout_promo_title);
        }

        /**
         * Reports the holder's current adapter position. RecyclerView gives NO_POSITION for a
         * removed item, and the listener receives that value unchecked.
         */
        private void onItemClick(View view) {
            listener.onItemSelected(getAdapterPosition());
        }

        public void bind(FilteredPromo promo) {
            // A null promo takes the same path as a promo without an image id: the placeholder
            // drawable is loaded directly.
            ImageDto image = promo != null ? promo.image : null;
            if (image != null && image.imageId != null) {
                // The placeholder shows while the resized image loads, and again if loading fails.
                ImageLoader.loadResized(image.imageId, 300, true)
                        .placeholder(R.drawable.promo_placeholder).error(R.drawable.promo_placeholder)
                        .into(flierView);
            } else {
                ImageLoader.get().load(R.drawable.promo_placeholder).into(flierView);
            }

            // The store name shows only while the session has no token. It reads promo.tenant
            // without a null check, so a promo without a store fails here.
            if (promo != null && AuthHelper.getToken() == null) {
                storeNameView.setText(promo.tenant.name);
                storeNameView.setVisibility(View.VISIBLE);
            } else {
                storeNameView.setVisibility(View.GONE);
            }

            // A configuration switch hides the whole title block, not only the text view.
            if (ConfigKeys.isHidePromoTitle()) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleView.setText(promo != null ? promo.name : null);
            }

            // The click handler is reset on every bind because holders are recycled. Without the
            // null branch, a placeholder row would still fire the previous promo's click.
            if (promo != null && listener != null) {
                itemView.setOnClickListener(this::onItemClick);
            } else {
                itemView.setOnClickListener(null);
            }

            // The expiry label is the until_date string filled with the date-only form of validTo.
            // It is hidden when there is no end date.
            if (promo != null && promo.validTo != null) {
                String validToStr = itemView.getContext().getString(R.string.until_date,
                        FormatHelper.formatDateOnly(promo.validTo, false));
                validToView.setText(validToStr);
                validToView.setVisibility(View.VISIBLE);
            } else {
                validToView.setVisibility(View.GONE);
            }
        }

    }

    private class FilteredPromoDelegate extends BaseDelegate<FilteredPromo, PromoViewHolder> {

        @Override
        public boolean isForViewType(int viewType, Object item) {
            // Matches on item type alone; the view type argument plays no part.
            return item instanceof FilteredPromo;
        }

        @Override
        public int getLayoutResId() {
            return R.layout.promo_li;
        }

        @Override
        public int getLayoutResIdAlt() {
            // The alternate layout is the same as the main one, so both variants render identical
            // cards.
            return R.layout.promo_li;
        }

        @Override
        public void bindViewHolder(PromoViewHolder holder, FilteredPromo promo) {
            holder.bind(promo);
        }

        @Override
        public PromoViewHolder createViewHolder(ViewGroup parent) {
            return new PromoViewHolder(inflate(parent), itemAdapter);
        }

    }

    /**
     * Rows count as the same promo when their getId values are equal, including when both are
     * null. Contents count as equal only for the very same instance, so a reloaded object with an
     * unchanged id still rebinds its row.
     */
    public final static DiffUtil.ItemCallback DIFF_CALLBACK = new DiffUtil.ItemCallback<FilteredPromo>()  {
        @Override
        public boolean areItemsTheSame(FilteredPromo oldItem, FilteredPromo newItem) {
            return Objects.equals(oldItem.getId(), newItem.getId());
        }

        @SuppressLint("DiffUtilEquals")
        @Override
        public boolean areContentsTheSame(FilteredPromo oldItem, FilteredPromo newItem) {
            return oldItem == newItem;
        }
    };

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected List<BaseDelegate> createItemTypes() {
        return Collections.singletonList(new FilteredPromoDelegate());
    }

    /**
     * Passes the shared diff callback and the item listener to PagingAdapter.
     */
    public FilteredPromoAdapter(OnItemSelectListener itemListener) {
        super(DIFF_CALLBACK, itemListener);
    }

}
