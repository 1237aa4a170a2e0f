/*
 * Feeds a RecyclerView with store rows plus an optional trailing loader row that shows either a
 * spinner or a retry button. setData replaces the whole list, addStores appends a page,
 * updateStore swaps in a newer copy of a store, and setLoaderVisible and setError manage the
 * loader row. Each row kind is an ItemType whose id serves as the view type and whose factory
 * builds the matching holder. Holders read the adapter's shared error, favorites and location
 * state at bind time.
 */
package com.mirotra.customer.core.store.adapters;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.browse.injection.presenters.StoreListPresenter;
import com.mirotra.customer.core.common.adapters.BaseViewHolder;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DistanceFormatter;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.misc.UserLocation;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.store.network.dtos.OrderTypeChoice;
import com.mirotra.customer.core.store.network.dtos.Store;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.functions.Action0;
import modifier.ModifierBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores list adapter
 */
public class StoreListAdapter extends RecyclerView.Adapter {
    /**
     * Receives favorite toggles from store rows.
     */
    private final StoreListPresenter presenter;
    /**
     * Called by the loader row's retry button to request the next page again.
     */
    private final Action0 loadMoreCallback;

    /**
     * Read by the loader row at bind time: true shows the retry view, false the spinner.
     */
    private boolean error;
    /**
     * Rows in display order; a loader row added by setLoaderVisible goes at the end.
     */
    private List<ListItem> items = new ArrayList<>();
    /**
     * Columns the loader row spans in a grid; store rows always span one.
     */
    private int loaderSpanCount = 1;
    private boolean showFavorites;
    /**
     * Set from setData and used for each store's distance; null until the first setData.
     */
    private UserLocation userLocation;

    public StoreListAdapter(StoreListPresenter presenter, Action0 loadMoreCallback) {
        this.presenter = presenter;
        this.loadMoreCallback = loadMoreCallback;
    }

    /**
     * Rebinds only the last row and only when it is a loader, so a change of error state swaps the
     * spinner and the retry view without touching any store row.
     */
    private void refreshLoader() {
        if(items.get(items.size()-1).type == ItemType.LOADER) {
            notifyItemChanged(items.size()-1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the ItemType id, which onCreateViewHolder turns back into an ItemType.
        return items.get(position).type.id;
    }

    public void addStores(List<Store> stores) {
        // Rows are built first so the insert notification covers exactly the new range starting at
        // the old size; for example, 10 rows plus a page of 5 notifies positions 10 to 14. A null
        // page inserts nothing.
        List<ListItem> toAdd = new ArrayList<>();
        if (stores != null) {
            for (Store store : stores) {
                toAdd.add(new ListItem(store));
            }
        }

        final int oldSize = getItemCount();
        items.addAll(toAdd);
        notifyItemRangeInserted(oldSize, toAdd.size());
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup()
    {
        // A new lookup on each call; it reads the adapter's current items and loaderSpanCount, so
        // it stays in step with later changes.
        return new LoaderSpanSizeLookup();
    }

    public void updateStore(final Store store) {
        // Scans every row, so each row holding a store with the same id is replaced and rebound;
        // loader rows have no store and are skipped.
        for(int i=0;i<items.size();++i) {
            ListItem item = items.get(i);
            if (item.store != null && item.store.id.equals(store.id)) {
                item.store = store;
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getById returns null for an unknown type, and only ids from getItemViewType reach here.
        // The view is inflated with attachToRoot false because RecyclerView attaches it itself.
        ItemType itemType = ItemType.getById(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(itemType.layoutId, parent, false);
        return itemType.getViewHolder(view, this);
    }

    public void setData(ModifierBundle data) {
        // A fresh list replaces the old one and the full notification redraws every row; any
        // loader row is dropped with the old items.
        items = new ArrayList<>();
        userLocation = data.pricing;
        showFavorites = data.isMultiple;

        if(data.options != null) {
            for (Store store : data.options) {
                items.add(new ListItem(store));
            }
        }
        notifyDataSetChanged();
    }

    public void setError(boolean hasError) {
        // Compared before assigning, so the loader row is rebound only on an actual change.
        boolean changed = error != hasError;
        error = hasError;
        if(changed) {
            refreshLoader();
        }
    }

    public void setLoaderSpanCount(int loaderSpanCount) {
        this.loaderSpanCount = loaderSpanCount;
    }

    public void setLoaderVisible(boolean loaderVisible) {
        // With no rows there is nothing to place a loader after, so the call is ignored.
        if(items.size() <= 0) {
            return;
        }

        // Appends a loader only when the last row is not already one.
        if (loaderVisible && items.get(items.size()-1).type != ItemType.LOADER) {
            items.add(new ListItem());
            notifyItemInserted(items.size()-1);
            return;
        }

        // Reaching here, the trailing loader row, if there is one, is removed.
        int lastIndex = items.size()-1;
        ListItem lastItem = items.get(lastIndex);
        if (lastItem.type == ItemType.LOADER) {
            items.remove(lastItem);
            notifyItemRemoved(lastIndex);
        }
    }

    abstract static class ItemViewHolder extends BaseViewHolder {
        ItemViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(ListItem item);
    }

    private static class LoaderViewHolder extends ItemViewHolder {
        private View loadingView;
        private View errorView;
        private final StoreListAdapter adapter;

        LoaderViewHolder(View itemView, StoreListAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        /**
         * Retrying repeats the load-more callback; the error flag changes only through setError.
         */
        private void onRetryClick(View v) {
            adapter.loadMoreCallback.call();
        }
        @Override
        protected void initViews() {
            loadingView = findViewById(R.id.loading_ui);
            errorView = findViewById(R.id.loading_error);
            setClickListenerById(R.id.pagination_tryAgain, v -> onRetryClick(v));
        }

        @Override
        public void bind(ListItem item) {
            // The item is ignored and the shared error flag decides. INVISIBLE keeps the hidden
            // view's space, so the row height does not change when the views switch.
            if (adapter.error) {
                loadingView.setVisibility(View.INVISIBLE);
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A row: store rows carry a Store that updateStore may replace, and loader rows have a null
     * store.
     */
    static private class ListItem {
        Store store;
        final ItemType type;

        ListItem(Store storeDetails) {
            store = storeDetails;
            type = ItemType.STORE;
        }

        ListItem() {
            type = ItemType.LOADER;
        }
    }
    /**
     * Maps each row kind to its layout and holder factory; ids follow declaration order, so STORE
     * is 0 and LOADER is 1.
     */
    enum ItemType {
        STORE(R.layout.store_li) {
            @Override
            public ItemViewHolder getViewHolder(View view, StoreListAdapter adapter) {
                return new StoreViewHolder(view, adapter);
            }
        },
        LOADER(R.layout.loading_li) {
            @Override
            public ItemViewHolder getViewHolder(View view, StoreListAdapter adapter) {
                return new LoaderViewHolder(view, adapter);
            }
        };
        public final int layoutId;

        public int id;

        public abstract ItemViewHolder getViewHolder(View view, StoreListAdapter adapter);

        /**
         * Linear search over the constants; returns null for an id that no constant has.
         */
        public static ItemType getById(int id) {
            for (ItemType type : values()) {
                if (id == type.id)
                    return type;
            }
            return null;
        }

        ItemType(int layoutId) {
            this.layoutId = layoutId;
            // An enum constructor may not read the enum's own non-constant static fields, so the
            // running counter sits in a nested class and starts at zero.
            id = IdCounter.next ++;
        }

        private static class IdCounter {
            public static int next;
        }
    }

    private class LoaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            // For example, with loaderSpanCount 2 the loader fills both columns of a two-column
            // grid, while each store takes one.
            return StoreListAdapter.this.items.get(position).type == ItemType.LOADER ? StoreListAdapter.this.loaderSpanCount : 1;
        }
    }

    public static class StoreViewHolder extends ItemViewHolder {

        protected TextView nameView;
        private TextView placeholderView;
        private ImageView photoView;
        private ImageView favoriteMarker;
        private TextView destinationView;
        private TextView openInfoView;
        private RatingBar ratingBar;
        private TextView addressView;

        private View takeoutView;
        private View deliveryView;
        private View dineInView;
        private View serviceTypeView;

        private final StoreListAdapter adapter;

        StoreViewHolder(View itemView, StoreListAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        /**
         * Asks the presenter for the opposite of the current favorite flag; the row itself is not
         * changed here.
         */
        private void onFavoriteClick(ListItem item, View v) {
            adapter.presenter.setFavorite(item.store, !item.store.favorite);
        }

        private void onStoreClick(ListItem item, View view) {
            // Assumes the row's context is a BaseActivity.
            Navigation.startStoreMenu((BaseActivity) itemView.getContext(), item.store.id);
        }

        @Override
        protected void initViews() {
            nameView = (TextView) findViewById(R.id.store_name);
            placeholderView = (TextView) findViewById(R.id.store_placeholderText);
            photoView = (ImageView) findViewById(R.id.store_photo);
            favoriteMarker = (ImageView) findViewById(R.id.store_favoriteMarker);
            destinationView = (TextView) findViewById(R.id.store_destination);
            ratingBar = (RatingBar) findViewById(R.id.store_ratingBar);
            addressView = (TextView) findViewById(R.id.store_address);
            openInfoView = (TextView) findViewById(R.id.store_openInfo);
            deliveryView = findViewById(R.id.store_delivery);
            takeoutView = findViewById(R.id.store_takeout);
            dineInView = findViewById(R.id.store_dineIn);
            serviceTypeView = findViewById(R.id.service_type);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bind(ListItem item) {
            nameView.setText(item.store.name);
            // The name must be non-empty, since the placeholder takes its first character.
            placeholderView.setText(item.store.name.substring(0, 1));
            // Computed once and reused for both the open label and the checkmark tint below.
            boolean isOpenNow = item.store.isOpenNow(null);
            openInfoView.setText(isOpenNow ? R.string.store_open : R.string.store_closed);

            // Listeners are set on every bind because holders are recycled between stores and each
            // listener captures this row's item.
            if (adapter.showFavorites) {
                favoriteMarker.setSelected(item.store.favorite);
                Drawable tinted = DrawableUtils.getTintedDrawable(R.drawable.ic_favorite_new, item.store.favorite ? android.R.color.holo_red_light : R.color.grey_light);
                favoriteMarker.setImageDrawable(tinted);
                favoriteMarker.setOnClickListener(v -> onFavoriteClick(item, v));
                favoriteMarker.setVisibility(View.VISIBLE);
            }
            else {
                favoriteMarker.setVisibility(View.GONE);
            }

                Drawable tinted = DrawableUtils.getTintedDrawable(R.drawable.ic_checkmark_small, isOpenNow ? R.color.accent : R.color.secondary);
            openInfoView.setCompoundDrawablesWithIntrinsicBounds(tinted, null, null, null);

            itemView.setOnClickListener(v -> onStoreClick(item, v));

            // Without an image id the drawable is cleared, so a recycled row does not keep another
            // store's photo.
            if(item.store.image != null && !TextUtils.isEmpty(item.store.image.imageId)) {
                ImageLoader.load(item.store.image.imageId, 234, true).placeholder(R.color.transparent).error(R.color.transparent).into(photoView);
            } else {
                photoView.setImageDrawable(null);
            }

            Float distance = item.store.distanceFrom(adapter.userLocation);
            // INVISIBLE rather than GONE keeps the row layout stable when no distance can be
            // computed.
            if (distance == null) {
                destinationView.setVisibility(View.INVISIBLE);
            } else {
                destinationView.setVisibility(View.VISIBLE);
                destinationView.setText(DistanceFormatter.formatDistance(distance, itemView.getContext()));
            }

            // The store rating is scaled by the bar's star count; for example, a rating of 0.8 on
            // a five-star bar shows 4 stars.
            float rating = item.store.rating * ratingBar.getNumStars();
            ratingBar.setRating(rating);

            if  (item.store.address != null) {
                addressView.setText(FormatHelper.formatStoreAddress(item.store.address));
            }

            // The service types show when the build enables them; the favorite marker keeps the
            // visibility set above.
            if (Application.getAppComponent().getAppConfig().isServiceTypesEnabled()) {
                serviceTypeView.setVisibility(View.VISIBLE);
            } else {
                serviceTypeView.setVisibility(View.GONE);
            }

            // Each service icon shows only when the store has that order type and it is enabled; a
            // missing choice hides the icon.
            OrderTypeChoice dineInChoice = item.store.getServiceTypeByType(OrderDto.OrderType.DINE_IN);
            if (dineInChoice != null && dineInChoice.enabled) {
                dineInView.setVisibility(View.VISIBLE);
            } else {
                dineInView.setVisibility(View.GONE);
            }

            OrderTypeChoice outChoice = item.store.getServiceTypeByType(OrderDto.OrderType.TAKE_OUT);
            if (outChoice != null && outChoice.enabled) {
                takeoutView.setVisibility(View.VISIBLE);
            } else {
                takeoutView.setVisibility(View.GONE);
            }

            OrderTypeChoice deliveryChoice = item.store.getServiceTypeByType(OrderDto.OrderType.DELIVERY);
            if (deliveryChoice != null && deliveryChoice.enabled) {
                deliveryView.setVisibility(View.VISIBLE);
            } else {
                deliveryView.setVisibility(View.GONE);
            }

        }
    }


}
