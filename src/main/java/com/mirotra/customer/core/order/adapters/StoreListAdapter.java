/*
 * Turns a list of stores into selectable rows for the store picker fragment. setStores wraps each
 * Store in a StoreItem tagged with a ViewType; the adapter reports that type's ordinal, and
 * onCreateViewHolder maps it back to choose a layout and holder. Each bound row shows the name,
 * the address and an optional distance from the fragment's selected address. When the store is
 * closed for the chosen time and order type, it also shows a styled closed notice. Row clicks and
 * info-icon clicks pass the row's Store to the fragment's listener, which is captured once in the
 * constructor.
 */
package com.mirotra.customer.core.order.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.BaseViewHolder;
import com.mirotra.customer.core.common.helpers.DistanceFormatter;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.LegalTextFormatter;
import com.mirotra.customer.core.common.helpers.text.SpanStyles;
import com.mirotra.customer.core.common.helpers.text.StyledTextBuilder;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.order.fragments.StoreListSelectionFragment;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.store.network.dtos.Store;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.ItemViewHolder> {
    /**
     * Replaced, not changed in place, by setStores; positions index straight into it.
     */
    private List<StoreListAdapter.StoreItem> items = new ArrayList<>();
    private final StoreListSelectionFragment fragment;
    private final StoreListSelectionFragment.StoreSelectionListener callback;
    private final String filterValue;
    private final Date date;

    public StoreListAdapter(StoreListSelectionFragment fragment, String filterValue, Date date) {
        this.fragment = fragment;
        this.filterValue = filterValue;
        this.date = date;
        // The listener is read once here, so a listener set on the fragment later is not seen by
        // this adapter.
        this.callback = fragment.getListener();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal is the view type, and ViewType.get turns it back into the constant, so
        // the two must stay in step.
        return items.get(position).type.ordinal();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewType type = ViewType.get(viewType);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return type.createViewHolder(
                inflater.inflate(type.layoutId, parent, false),
                this
        );
    }

    /**
     * Builds a fresh list instead of keeping the caller's, then redraws every row; an empty list
     * leaves the picker blank.
     */
    public void setStores(List<Store> stores) {
        List<StoreListAdapter.StoreItem> items = new ArrayList<>();
        for (Store store : stores) {
            items.add(StoreListAdapter.StoreItem.fromStore(store));
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public enum ViewType {
        STORE(R.layout.store_li_store_select) {
            @Override
            public StoreListAdapter.ItemViewHolder createViewHolder(View view, StoreListAdapter adapter) {
                return new StoreSelectViewHolder(view, adapter);
            }
        };

        public static ViewType get(int index) {
            // The index is an ordinal from getItemViewType; an out-of-range value throws
            // ArrayIndexOutOfBoundsException.
            return ViewType.cachedValues[index];
        }
        /**
         * Cached because values() returns a new array on every call.
         */
        private static ViewType[] cachedValues = ViewType.values();
        public int layoutId;
        ViewType(int layoutId) {
            this.layoutId = layoutId;
        }
        /**
         * Fallback that returns null; each constant that needs rows must override it, as STORE
         * does.
         */
        public ItemViewHolder createViewHolder(View view, StoreListAdapter adapter) {
            return null;
        }
    }

    public static class ItemViewHolder extends BaseViewHolder {
        protected StoreItem item;
        protected final StoreListAdapter adapter;

        public ItemViewHolder(View itemView, StoreListAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        public void bind(StoreItem item) {
            this.item = item;
        }
    }

    public static class StoreSelectViewHolder extends ItemViewHolder {
        private ImageView infoIcon;
        private TextView nameView;

        public StoreSelectViewHolder(View itemView, StoreListAdapter adapter) {
            super(itemView, adapter);
            itemView.setOnClickListener(view -> this.onStoreClick(adapter, view));
            // infoIcon is used right after super returns, so initViews must already have assigned
            // it during construction.
            infoIcon.setOnClickListener(view -> this.onInfoClick(adapter, view));
        }

        /**
         * Returns null when the store is open. A null date means now: the current time is checked
         * and the closed-now text is used. Otherwise the text is the closed-at string plus the
         * formatted time of the given date. The order type comes from the adapter's filter value.
         */
        private String getClosedText(Store store, String filterValue, Date date) {
            boolean isNowChecked = date == null;
            if (isNowChecked) {
                date = new Date();
            }
            if (store.isOpenFor(date, OrderDto.OrderType.fromFilterValue(filterValue))) {
                return null;
            }
            return isNowChecked ? itemView.getContext().getString(R.string.store_closed_now)
                    : itemView.getContext().getString(R.string.store_closed_at) + " " + FormatHelper.formatTimeOnly(date);
        }

        private void onStoreClick(StoreListAdapter adapter, View view) {
            adapter.callback.onStoreSelected(item.store);
        }

        private void onInfoClick(StoreListAdapter adapter, View view) {
            adapter.callback.openStoreDetails(item.store);
        }

        @Override
        protected void initViews() {
            nameView = (TextView) findViewById(R.id.store_name);
            infoIcon = (ImageView) findViewById(R.id.info_icon);
        }

        @Override
        public void bind(StoreItem item) {
            super.bind(item);
            Store store = item.store;

            // One styled text holds the name line first, with the sharable ID appended when the
            // legal-text feature is on. The light sans-serif style is set before the address is
            // added.
            StyledTextBuilder builder = new StyledTextBuilder()
                .append(
                    store.name +
                    (LegalTextFormatter.isFeatureEnabled() ? " " + store.getSharableId() : "") +
                    "\n"
                )
                .style(SpanStyles.create(itemView.getContext(), "sans-serif-light",
                    Typeface.NORMAL, R.color.text_color)
                )
                .append(FormatHelper.formatStoreAddress(store.address))
                .finish();

            Address2 currentAddress = adapter.fragment.getSelectedAddress();
            // With no selected address, null is passed in; a null distance leaves the distance
            // line out.
            Float distance = store.distanceFrom(currentAddress != null ? currentAddress.toGeoPoint() : null);
            if (distance != null) {
                builder.append("\n" + DistanceFormatter.formatDistance(distance, itemView.getContext()));
            }

            String storeClosedAt = getClosedText(store, adapter.filterValue, adapter.date);
            if (storeClosedAt != null && !storeClosedAt.isEmpty())
            {
                String closedStr = storeClosedAt;
                // When a distance line was added, the closed notice follows it on the same line
                // after a space. Otherwise the notice starts its own line, giving address, a
                // space, a newline, then the notice.
                if (distance == null) {
                    closedStr = "\n" + storeClosedAt;
                }

                // The bold medium style in the closed colour is set before the notice is appended.
                builder.style(SpanStyles.create(itemView.getContext(), "sans-serif-medium",
                                Typeface.BOLD, R.color.text_closed))
                        .append(" " + closedStr);
            }
            nameView.setText(builder.build());
        }
    }

    public static class StoreItem {

        public Store store;

        public ViewType type;

        public StoreItem(ViewType type) {
            this.type = type;
        }

        /**
         * This is the only factory here, so every item in the list has type STORE.
         */
        public static StoreItem fromStore(Store store) {
            StoreItem item = new StoreItem(ViewType.STORE);
            item.store = store;
            return item;
        }
    }
}
