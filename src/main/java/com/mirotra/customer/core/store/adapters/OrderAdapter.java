/*
 * Displays an order in a RecyclerView. Each position is mapped to one of three row kinds by
 * comparing it with the available and unavailable item counts. Each kind gets its own layout and
 * view holder through the ItemViewType enum. Available-item rows let the user change quantities
 * within menu stop-list limits, open a note or open the item. Each quantity change goes back
 * through the adapter, which drops items that reach zero, caches the order through the injected
 * OrderModel, refreshes the total row and reports an emptied order. Every row reads and edits in
 * place the one OrderDto the adapter holds.
 */
package com.mirotra.customer.core.store.adapters;

import app.cart.MenuModel;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.BaseViewHolder;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.misc.LogoTarget;
import com.mirotra.customer.core.common.misc.MapPlacemarkViews;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.order.model.OrderModel;
import com.mirotra.customer.core.order.network.dtos.ModifierRef;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.network.dtos.OrderMenuItem;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;
import com.mirotra.customer.core.store.network.dtos.RelatedModifier;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.functions.Action1;
import rx.functions.Action0;
import analytics.Analytics;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Shows an order as one row per available item, then one row per unavailable item, then a single
 * total row; getItemCount adds one extra position for that total row.
 */
public class OrderAdapter extends RecyclerView.Adapter {

    /**
     * Read only by the available-item rows, where it decides whether the note button is shown.
     */
    private final boolean editable;

    /**
     * Filled by the injection call at the end of the constructor; removeItem uses it to cache the
     * order after an item is dropped.
     */
    @Inject
    OrderModel orderStore;

    /**
     * Injection runs last, so orderStore is still null during the assignments above; the order is
     * kept by reference, and the row holders mutate the same object.
     */
    public OrderAdapter(Context context, OrderDto order, boolean editable) {
        this.context = context;
        this.order = order;
        this.editable = editable;
        Application.getAppComponent().inject(this);
    }

    private final Context context;
    private final OrderDto order;

    // Drops the item once its quantity reaches zero and refreshes the last row.
    private void removeItem(OrderItemDto item) {
        // Called after every quantity change, including increases; an item is dropped only once
        // its quantity is below one, and every other call falls through to the total-row refresh.
        if (item.quantity < 1) {
            List<OrderItemDto> items = order.orderItems;
            if (items != null) {
                // The index is read before removal so notifyItemRemoved gets the row's old
                // position; available items start at position 0, so the list index equals the
                // adapter position.
                int index = items.indexOf(item);
                order.orderItems.remove(item);
                // The shrunken order is cached at once, so the stored copy matches what the list
                // now shows.
                orderStore.cacheOrder(order);
                notifyItemRemoved(index);
                // When both lists are empty, emptyCallback is called with no null check, so
                // setEmptyListener must be set before the last item can reach zero.
                if (order.getItemsCount() == 0 && order.getUnavailableItemsCount() == 0) {
                    emptyCallback.call();
                }
            }
        }
        // getItemCount is at least one because of the total row, and that row is always last; with
        // two items left, position 2 is refreshed to show the new count and price.
        if (getItemCount() > 0) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getById returns null for an id that no constant has, so viewType must come from
        // getItemViewType.
        ItemViewType type = ItemViewType.getById(viewType);
        View view = LayoutInflater.from(context).inflate(type.layoutRes, parent, false);
        return type.getViewHolder(view, this);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or beyond the count of available plus unavailable items map to TOTAL.
        // Because getItemCount adds one position past that sum, the last position reaches TOTAL
        // through this check.
        if (position >= order.getItemsCount() + order.getUnavailableItemsCount()) {
            // With 3 available and 2 unavailable items, positions 0 to 2 are ORDER_ITEM, 3 and 4
            // are UNAVAILABLE_ORDER_ITEM, and 5 is TOTAL.
            return ItemViewType.TOTAL.id;
        } else if (order.hasUnavailableItems() && position >= order.getItemsCount()) {
            return ItemViewType.UNAVAILABLE_ORDER_ITEM.id;
        } else {
            return ItemViewType.ORDER_ITEM.id;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((OrderViewHolder) viewHolder, position);
    }

    /**
     * Each holder looks up its own data in the order by position, so the holder type must match
     * what getItemViewType returned for that position.
     */
    public void bindItem(OrderViewHolder viewHolder, int position) {
        viewHolder.bind(order, position);
    }

    @Override
    public int getItemCount() {
        return order.getItemsCount() + order.getUnavailableItemsCount() + 1;
    }

    /**
     * Held as raw types and set through the typed setters below; the item rows null-check both
     * click listeners before calling them.
     */
    private Action1 itemClickListener;
    private Action1 noteListener;
    private Action0 emptyCallback;

    public void setItemClickListener(Action1<OrderItemDto> listener) {
        itemClickListener = listener;
    }

    public void setNoteListener(Action1<OrderItemDto> listener) {
        noteListener = listener;
    }

    public void setEmptyListener(Action0 listener) {
        emptyCallback = listener;
    }

    enum ItemViewType {
        ORDER_ITEM(R.layout.store_li_order_item) {
            @Override
            OrderViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new OrderItemViewHolder(v, adapter);
            }
        },
        UNAVAILABLE_ORDER_ITEM(R.layout.store_li_unavailable_item) {
            @Override
            OrderViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new UnavailableItemViewHolder(v, adapter);
            }
        },
        TOTAL(R.layout.store_li_order_amount) {
            @Override
            OrderViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new TotalViewHolder(v, adapter);
            }
        };

        /**
         * Ids come out as 0, 1 and 2 in declaration order, because enum constants are constructed
         * in that order.
         */
        public int id;
        private final int layoutRes;

        /**
         * The counter sits in a nested class because an enum constructor may not read the enum's
         * own non-constant static fields; the nested class is initialized on first use and keeps
         * counting across the three constants.
         */
        ItemViewType(int layoutRes) {
            this.layoutRes = layoutRes;

            id = ItemIdCounter.nextId++;
        }

        /**
         * Linear scan over the three constants; returns null when no id matches.
         */
        public static ItemViewType getById(int id) {
            for (ItemViewType type : ItemViewType.values()) {
                if (id == type.id) {
                    return type;
                }
            }
            return null;
        }

        abstract OrderViewHolder getViewHolder(View v, OrderAdapter adapter);

        private static class ItemIdCounter {
            public static int nextId = 0;
        }
    }

    /**
     * Common base for the three row kinds; it keeps the adapter so subclasses can reach its
     * context, listeners, editable flag and removeItem.
     */
    abstract static class OrderViewHolder extends BaseViewHolder {

        protected final OrderAdapter adapter;

        OrderViewHolder(View v, OrderAdapter adapter) {
            super(v);
            this.adapter = adapter;
        }

        abstract void bind(OrderDto order, int position);
    }

    private static class UnavailableItemViewHolder extends OrderViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView placeholderView;
        TextView priceView;
        TextView descriptionView;

        UnavailableItemViewHolder(View v, OrderAdapter adapter) {
            super(v, adapter);
        }

       @Override
        protected void initViews() {
            iconView = findViewById2(R.id.icon);
            nameView = findViewById2(R.id.name);
            placeholderView = findViewById2(R.id.cart_iconPlaceholder);
            priceView = findViewById2(R.id.item_price);
            descriptionView = findViewById2(R.id.description);
        }

        @Override
        void bind(OrderDto order, int position) {
            // Unavailable items follow the available ones, so subtracting the available count
            // gives the list index; position 4 with 3 available items reads index 1.
            int i = position - order.getItemsCount();
            OrderMenuItem item = order.unavailableOrderItems != null ? order.unavailableOrderItems.get(i) : null;
            if (item == null) {
                return;
            }

            nameView.setText(item.name);
            // The placeholder shows the first letter of the name; an empty or null name gives
            // empty text.
            placeholderView.setText(TextUtils.isEmpty(item.name) ? "" : item.name.substring(0, 1));
            // When a recycled view still holds a bitmap from an earlier bind, the placeholder is
            // made visible; LogoTarget below receives the placeholder view together with the load
            // result.
            if (iconView.getDrawable() != null && iconView.getDrawable() instanceof BitmapDrawable) {
                placeholderView.setVisibility(View.VISIBLE);
            }

            // Without an image id the icon is cleared, so a recycled row does not keep the
            // previous item's picture.
            if (item.image != null && item.image.imageId != null) {
                ImageLoader.load(item.image.imageId, 70, true)
                        .placeholder(R.color.transparent)
                        .into(iconView, new LogoTarget(placeholderView));
            } else {
                iconView.setImageDrawable(null);
            }

            // Common modifier names come first, then related ones, joined with ", ", for example
            // "Cheese, Bacon".
            StringBuilder modifiers = new StringBuilder();
            if (item.commonModifiers != null) {
                for (ModifierRef modifier: item.commonModifiers) {
                    if (modifiers.length() > 0) {
                        modifiers.append(", ");
                    }
                    modifiers.append(modifier.name);
                }
            }

            if (item.relatedModifiers != null) {
                for (ModifierRef modifier: item.relatedModifiers) {
                    if (modifiers.length() > 0) {
                        modifiers.append(", ");
                    }
                    modifiers.append(modifier.name);
                }
            }

            // With no modifier names, the whole item is shown as sold out; otherwise the joined
            // names are shown as the unavailable parts.
            if (StringUtils.isEmpty(modifiers)) {
                descriptionView.setText(AppUtils.getString(R.string.item_sold_out));
            } else {
                descriptionView.setText(AppUtils.getString(R.string.list_modifiers_unavailable, modifiers.toString()));
            }
        }
    }

    private static class OrderItemViewHolder extends OrderViewHolder {

        ImageView iconView;
        TextView nameView;
        TextView placeholderView;
        TextView priceView;
        TextView countView;
        ImageButton noteButton;
        Button removeButton;
        Button addButton;
        TextView descriptionView;
        private View clickableArea;
        private long lastClickTime = 0L;
        TextView noteView;

        OrderItemViewHolder(View v, OrderAdapter adapter) {
            super(v, adapter);
        }

        @Override
        protected void initViews() {
            iconView = findViewById2(R.id.icon);
            nameView = findViewById2(R.id.name);
            placeholderView = findViewById2(R.id.cart_iconPlaceholder);
            descriptionView = findViewById2(R.id.description);
            noteView = findViewById2(R.id.note);
            priceView = findViewById2(R.id.item_price);
            removeButton = findViewById2(R.id.menuItemRemove);
            addButton = findViewById2(R.id.menuItemAdd);
            countView = findViewById2(R.id.menuItemCount);
            noteButton = findViewById2(R.id.item_note);
            clickableArea = findViewById2(R.id.itemClickableArea);
        }

        /**
         * Checks the menu item, then its related modifiers, then each modifier-group child, and
         * returns false at the first stop-list limit reached; an item missing from MenuModel
         * counts as available. For the item, stop-list quantity 5 with quantity 5 gives false,
         * while quantity 4 gives true. When notify is set, a toast names the limit that was hit.
         */
        private boolean checkAvailability(OrderDto order, OrderItemDto orderItem, boolean notify) {
            MenuItem3 menuItem = MenuModel.getInstance().getMenuItem(order.store.id, orderItem.menuItemId);
            // Built from all order items and looked up below by modifier id, so the counts cover
            // the whole order, not just this item.
            Map<String, Integer> modifiersMap = order.countByMenuItemId(order.orderItems);

            if (menuItem == null) {
                return true;
            }

            if (menuItem.hasStopList() && orderItem.quantity >= menuItem.getStopListQuantity()) {
                if (notify) {
                    ToastUtils.show(adapter.context, AppUtils.getString(R.string.item_quantity_available, menuItem.name, menuItem.getStopListQuantity()));
                }
                return false;
            }

            if (menuItem.relatedModifiers != null) {
                for (RelatedModifier modifier : menuItem.relatedModifiers) {
                    int selected = 0;
                    // An id missing from the map counts as zero; this modifier's own quantity is
                    // then added, so 3 in the order plus 1 against a limit of 4 gives false.
                    if (modifiersMap.containsKey(modifier.relatedModifierId)) {
                        selected = modifiersMap.get(modifier.relatedModifierId);
                    }
                    selected += modifier.quantity;
                    if (modifier.hasStopList() && selected >= modifier.getStopListQuantity()) {
                        if (notify) {
                            ToastUtils.show(adapter.context, AppUtils.getString(R.string.item_quantity_available, modifier.name, modifier.getStopListQuantity()));
                        }
                        return false;
                    }
                }
            }

            if (menuItem.modifierGroups != null) {
                for (int i = 0; i < menuItem.modifierGroups.size(); i++) {
                    for (int j = 0; j < menuItem.modifierGroups.get(i).children.size(); j++) {
                        // Unlike related modifiers, a group child whose id is missing from the map
                        // is skipped instead of being counted from zero.
                        if (menuItem.modifierGroups.get(i).children.get(j).hasStopList() &&
                                modifiersMap.containsKey(menuItem.modifierGroups.get(i).children.get(j).modifierId) &&
                                modifiersMap.get(menuItem.modifierGroups.get(i).children.get(j).modifierId) + menuItem.modifierGroups.get(i).children.get(j).quantity >=
                                        menuItem.modifierGroups.get(i).children.get(j).getStopListQuantity()) {
                            if (notify) {
                                ToastUtils.show(adapter.context, AppUtils.getString(R.string.item_quantity_available, menuItem.modifierGroups.get(i).children.get(j).name, menuItem.modifierGroups.get(i).children.get(j).getStopListQuantity()));
                            }
                            return false;
                        }
                    }
                }
            }

            return true;
        }

        @Override
        void bind(OrderDto order, int position) {
            // Available items take the first positions, so the position indexes orderItems
            // directly.
            OrderItemDto item = order.orderItems != null ? order.orderItems.get(position) : null;
            if (item == null) {
                return;
            }

            nameView.setText(item.name);
            placeholderView.setText(TextUtils.isEmpty(item.name) ? "" : item.name.substring(0, 1));
            if (TextUtils.isEmpty(item.description)) {
                descriptionView.setVisibility(View.GONE);
            } else {
                // A base-price line is put above the description text.
                descriptionView.setText(itemView.getContext()
                        .getString(R.string.base_price, FormatHelper.formatPriceNoSymbol(item.localPrice)) + "\n" + item.description);
                descriptionView.setVisibility(View.VISIBLE);
                // With modifiers, the full text is shown. Otherwise it is capped at three lines
                // with a down arrow, and a layout listener sets the arrow and the tap action once
                // the line count is known.
                if (item.getModifiersCount() > 0) {
                    descriptionView.setMaxLines(Integer.MAX_VALUE);
                } else {
                    descriptionView.setMaxLines(3);
                    descriptionView.setCompoundDrawablesWithIntrinsicBounds(null, null, DrawableUtils.getTintedDrawable(R.drawable.ic_arrow_down, R.color.accent), null);

                    descriptionView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                        updateExpandArrow(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                    });
                }
            }

            if (TextUtils.isEmpty(item.note)) {
                noteView.setVisibility(View.GONE);
            } else {
                noteView.setText(item.note);
                noteView.setVisibility(View.VISIBLE);
            }

            if (iconView.getDrawable() != null && iconView.getDrawable() instanceof BitmapDrawable) {
                placeholderView.setVisibility(View.VISIBLE);
            }

            if (item.image != null && item.image.imageId != null) {
                ImageLoader.load(item.image.imageId, 70, true)
                        .placeholder(R.color.transparent)
                        .into(iconView, new LogoTarget(placeholderView));
            } else {
                iconView.setImageDrawable(null);
            }

            // The silent check keeps binding from showing toasts.
            addButton.setEnabled(checkAvailability(order, item, false));

            // The row price is localTotalPrice times quantity, for example 2.50 × 3 = 7.50.
            priceView.setText(FormatHelper.formatPriceNoSymbol(item.localTotalPrice.multiply(BigDecimal.valueOf(item.quantity))));
            countView.setText(String.valueOf(item.quantity));

            // Listeners are set again on each bind, so a recycled holder acts on the item it now
            // shows.
            addButton.setOnClickListener(v -> increaseQuantity(order, item, v));
            removeButton.setOnClickListener(v -> decreaseQuantity(item, order, v));
            noteButton.setVisibility(adapter.editable ? View.VISIBLE : View.GONE);
            noteButton.setOnClickListener(v -> onNoteClicked(item, v));
            clickableArea.setOnClickListener(v -> onItemClicked(item, v));
        }

        private void expandDescription(View v) {
            // Tapping the collapsed description passes this view to animateMaxLines along with the
            // three-line collapsed value.
            MapPlacemarkViews.animateMaxLines(descriptionView, 3);
        }

        private void increaseQuantity(OrderDto order, OrderItemDto item, View v) {
            // The unit is added only while under every limit. The second check, with notify, then
            // toasts as soon as the new quantity reaches a limit: with stop-list 5, quantity 4
            // becomes 5, the add button is disabled and a toast appears.
            if (checkAvailability(order, item, false)) {
                item.quantity += 1;
            }

            addButton.setEnabled(checkAvailability(order, item,  true));
            countView.setText(String.valueOf(item.quantity));
            priceView.setText(FormatHelper.formatPriceNoSymbol(item.localTotalPrice.multiply(BigDecimal.valueOf(item.quantity))));
            removeButton.setEnabled(true);
            Analytics.addToCart(item, item.currency);

            // Quantity is at least one here, so removeItem only refreshes the total row.
            adapter.removeItem(item);
        }

        private void decreaseQuantity(OrderItemDto item, OrderDto order, View v) {
            // Quantity never goes below zero, and the analytics event fires only when a unit was
            // actually removed.
            if (item.quantity > 0) {
                item.quantity -= 1;

                Analytics.removeFromCart(item);
            }
            if (item.quantity == 0) {
                removeButton.setEnabled(false);
            }
            countView.setText(String.valueOf(item.quantity));
            priceView.setText(FormatHelper.formatPriceNoSymbol(item.localTotalPrice.multiply(BigDecimal.valueOf(item.quantity))));

            // At zero, removeItem drops the item from the order and its row; the add button is
            // then checked again against the lowered counts.
            adapter.removeItem(item);
            addButton.setEnabled(checkAvailability(order, item, false));
        }

        private void onNoteClicked(OrderItemDto item, View v) {
            // Note taps and item taps share lastClickTime, so any tap on this row within 1000 ms
            // of the last accepted one is ignored.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            if (adapter.noteListener != null) {
                adapter.noteListener.call(item);
            }
        }

        private void onItemClicked(OrderItemDto item, View v) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            if (adapter.itemClickListener != null) {
                adapter.itemClickListener.call(item);
            }
        }

        private void updateExpandArrow(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // A description with fewer than three laid-out lines gets no arrow change.
            if (descriptionView.getLineCount() < 3) {
                return;
            }

            // A limit of three lines means the text is collapsed, so it gets a down arrow and a
            // tap to expand; any other limit shows an up arrow in the disabled translucent tint
            // and adds no new listener.
            if (descriptionView.getMaxLines() == 3) {
                Drawable drawable = DrawableUtils.getTintedDrawable(R.drawable.ic_arrow_down, R.color.accent);
                descriptionView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                descriptionView.setOnClickListener(v1 -> {
                    expandDescription(v1);
                });
            } else {
                Drawable drawable = DrawableUtils.getTintedDrawable(R.drawable.ic_arrow_up, R.color.accent_disabled_translucent);
                descriptionView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }

        }
    }

    private static class TotalViewHolder extends OrderViewHolder {

        TextView itemsCountView;
        TextView priceView;

        TotalViewHolder(View v, OrderAdapter adapter) {
            super(v, adapter);
        }

        @Override
        protected void initViews() {
            itemsCountView = findViewById2(R.id.totalItems);
            priceView = findViewById2(R.id.totalPrice);
        }

        @Override
        void bind(OrderDto order, int position) {
            // The total quantity over all items picks the plural form and is also the number
            // formatted into it.
            String itemsCount = adapter.context.getResources().getQuantityString(R.plurals.item, order.getTotalQuantity(), order.getTotalQuantity());
            itemsCountView.setText(itemsCount);
            // The total is formatted using the order's store.
            priceView.setText(FormatHelper.formatStorePrice(order.getLocalTotal(), order.store));
        }
    }
}
