/*
 * Shows free item promotions in a RecyclerView. setItems flattens each PromoSelection into a
 * header row followed by one row per menu item, and the two ItemType values map each row to a
 * layout and a view holder. The plus and minus buttons on an item row call updateItemQuantity,
 * which adjusts the orderItems list of chosen free items and the promo's quantities. It then
 * either opens a MenuItemFragment dialog for items with modifiers, whose submission
 * onItemSubmitted records, or records the item directly. When dataChangedListener is set, it is
 * told after each change so the owner can refresh.
 */
package com.mirotra.customer.core.order.adapters;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.BaseViewHolder;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.misc.LogoTarget;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.order.fragments.OrderFreeItemsFragment;
import com.mirotra.customer.core.order.network.dtos.FreeOrderItem2;
import com.mirotra.customer.core.order.network.dtos.PromoSelection;
import com.mirotra.customer.core.store.fragments.MenuItemFragment;
import com.mirotra.customer.core.store.network.dtos.ImageDto;
import com.mirotra.customer.core.store.network.dtos.MenuItem2;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @class Base item adapter for available free items in add free items section of
 * order screen.
 */
public class OrderItemsAdapter2 extends RecyclerView.Adapter<OrderItemsAdapter2.ItemViewHolder>
        implements MenuItemFragment.ItemSubmitListener {
    private final StoreDetails store;
    OrderFreeItemsFragment fragment;
    /**
     * Flattened header and item rows. setItems replaces the list as a whole, and the constructor
     * calls setItems, so the list is set from construction on.
     */
    private List<OrderRow> rows = new ArrayList<>();
    /**
     * Chosen free items, one entry per menu item with its quantity. The constructor keeps the
     * caller's list, but a decrease in updateItemQuantity swaps in a rebuilt list, and after that
     * the caller's reference no longer sees changes.
     */
    public List<FreeOrderItem2> orderItems;
    public OnDataChangedListener dataChangedListener;
    /**
     * Cap on the summed quantity of all item rows. bindItem starts the add button disabled once
     * the total reaches this cap.
     */
    public int maxItems;

    public OrderItemsAdapter2(List<PromoSelection> items, OrderFreeItemsFragment fragment, StoreDetails store, List<FreeOrderItem2> orderItems, int maxItems) {
        this.fragment = fragment;
        this.store = store;
        this.orderItems = orderItems;
        this.maxItems = maxItems;
        setItems(items);
    }

    /**
     * Applies a plus or minus press: it trims orderItems on a decrease, pushes the new quantity
     * into the promo, refreshes the row's counter, and on an increase either opens the modifier
     * dialog or adds one unit to orderItems.
     */
    private void updateItemQuantity(FreeItemViewHolder holder, OrderRow row, int newQty) {
        int index = -1;
        // This branch runs when newQty is at most the current quantity, that is on a decrease.
        // Each matching entry with a positive quantity loses one unit and is dropped once it
        // reaches zero, while other entries are kept. Example: with A at 2 and B at 1, minus on A
        // leaves A at 1, and a second minus removes A. index records the match so that nothing is
        // added below.
        if (row.menuItem.quantity >= newQty) {
            holder.addButton.setEnabled(true);
            List<FreeOrderItem2> items = new ArrayList<>();
            for (int i = 0; orderItems.size() > i; i++) {
                if (orderItems.get(i) != null && !StringUtils.isEmpty(orderItems.get(i).freeMenuItemId) && orderItems.get(i).freeMenuItemId.equals(row.menuItem.menuItemId)) {
                    if (orderItems.get(i).quantity > 0) {
                        orderItems.get(i).quantity = orderItems.get(i).quantity - 1;
                        if (orderItems.get(i).quantity > 0) {
                            items.add(orderItems.get(i));
                        }
                        index = i;
                    }
                } else {
                    items.add(orderItems.get(i));
                }
            }
            orderItems = items;
        } else {
            // On an increase the add button is disabled here. bindItem sets it again from the
            // limits whenever the row is bound again.
            holder.addButton.setEnabled(false);
        }

        // The press counts as an increase only if the summed quantity across rows actually went up
        // after row.order.updateItemQuantity.
        int prevTotalQty = getTotalQuantity();
        row.order.updateItemQuantity(row.menuItem.menuItemId, newQty);
        // The counter and the remove button read row.menuItem.quantity, which
        // row.order.updateItemQuantity is relied on to have updated.
        holder.quantityText.setText(String.valueOf(row.menuItem.quantity));
        holder.removeButton.setEnabled(row.menuItem.quantity > 0);

        int newTotalQty = getTotalQuantity();
        boolean ableToOpenModifiers;
        ableToOpenModifiers = !StringUtils.isEmpty(row.menuItem.relatedModifiers)
                || !StringUtils.isEmpty(row.menuItem.modifierGroups);

        boolean increased = newTotalQty > prevTotalQty;
        // Example: with a promo maximum of 3, an item with modifiers at a previous total of 2
        // opens the dialog, but at a previous total of 3 it takes the direct path below.
        boolean openModifierDialog = (ableToOpenModifiers && increased && prevTotalQty < row.order.maxItemsQuantity);

        // With no listener set, neither the dialog nor the addition to orderItems happens,
        // although the quantities above have already changed.
        if (dataChangedListener != null) {
            // Open dialog with modifiers if it is possible
            if (openModifierDialog) {
                // The item travels as JSON, and this adapter is passed as the submit listener, so
                // onItemSubmitted records the item once modifiers have been chosen. Adding the
                // dialog to the fragment's child manager ties its lifetime to that fragment.
                MenuItemFragment dialog = MenuItemFragment.newInstance(JsonUtils.getGson().toJson(row.menuItem), store, null, this);
                FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
                fragmentTransaction.add(dialog, "MenuItemFragment").commit();
            } else {
                // index stays -1 on an increase because the decrease loop did not run. In that
                // case an existing entry for this item gains one unit, or else a new entry with
                // quantity 1 is appended.
                if (index == -1) {
                    boolean addItemToList = true;
                    for (FreeOrderItem2 freeOrderItem2 : orderItems) {
                        if (freeOrderItem2 != null) {
                            if (freeOrderItem2.freeMenuItemId.equals(row.menuItem.menuItemId)) {
                                freeOrderItem2.quantity = freeOrderItem2.quantity + 1;
                                addItemToList = false;
                            }
                        }
                    }
                    if (addItemToList) {
                        FreeOrderItem2 freeOrderItem2 = FreeOrderItem2.fromStoreItem(row.order.promoId, row.menuItem);
                        if (freeOrderItem2 != null)
                            freeOrderItem2.quantity = 1;
                        orderItems.add(freeOrderItem2);
                    }
                }
            }
            // Update grid
            dataChangedListener.onDataChanged();
        }
    }

    /**
     * Sums quantities over item rows only, skipping header rows, whose menuItem is null. Example:
     * a header, A at 2 and B at 1 give 3.
     */
    private int getTotalQuantity() {
        int count = 0;
        for (OrderRow row : rows) {
            if (row.menuItem == null) continue;
            count += row.menuItem.quantity;
        }
        return count;
    }

    @Override
    public void onItemSubmitted(modifier.MenuItem2 item) {
        MenuItem2 menuItem;
        if (rows == null) return;
        FreeOrderItem2 freeOrderItem2 = new FreeOrderItem2();
        for (OrderRow row : rows) {
            if (row.menuItem == null) continue;
            menuItem = row.menuItem;
            if (menuItem != null) {
                if (menuItem.menuItemId.equals(item.menuItemId)) {
                    freeOrderItem2 = FreeOrderItem2.fromCartItem(row.order.promoId, item);
                }
            }
        }
        if (freeOrderItem2 != null)
            freeOrderItem2.quantity = 1;
        orderItems.add(freeOrderItem2);
    }

    public void bindRow(ItemViewHolder holder, int position) {
        OrderRow row = rows.get(position);
        holder.bindItem(row);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemType itemType = ItemType.getById(viewType);
        final View view = LayoutInflater.from(fragment.requireContext()).inflate(itemType.layoutRes, parent, false);
        return itemType.getViewHolder(view, this);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        OrderRow row = rows.get(position);
        return row.type.id;
    }


    /**
     * Keeps promo order and puts each promo's header before its items. Example: P with A and B,
     * then Q with C, give header P, A, B, header Q, C. Observers are not notified here.
     */
    public void setItems(List<PromoSelection> orders) {
        List<OrderRow> items = new ArrayList<>();
        for (PromoSelection order : orders) {
            items.add(new OrderRow(order));
            for (MenuItem2 menuItem : order.menuItems) {
                items.add(new OrderRow(order, menuItem));
            }
        }
        this.rows = items;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindRow(holder, position);
    }

    // Map for items types
    enum ItemType {
        /**
         * The ids must stay distinct and match what getItemViewType returns through row.type.id,
         * since onCreateViewHolder maps them back with getById.
         */
        PROMO_NAME(0, R.layout.order_promo_header) {
            @Override
            ItemViewHolder getViewHolder(View view, OrderItemsAdapter2 adapter) {
                return new OrderItemsAdapter2.PromoViewHolder(view, adapter);
            }
        },
        FREE_ITEM(1, R.layout.order_add_free_item) {
            @Override
            ItemViewHolder getViewHolder(View view, OrderItemsAdapter2 adapter) {
                return new OrderItemsAdapter2.FreeItemViewHolder(view, adapter);
            }
        };

        /**
         * values() builds a new array on every call, so it is cached once for getById.
         */
        private static final ItemType[] VALUES = ItemType.values();
        public final int id;
        private final int layoutRes;

        /**
         * Linear search over both constants that returns null for an id none of them carries. The
         * ids passed in come from getItemViewType.
         */
        public static ItemType getById(int id) {
            for (ItemType item : VALUES) {
                if (id == item.id) {
                    return item;
                }
            }
            return null;
        }

        abstract ItemViewHolder getViewHolder(View view, OrderItemsAdapter2 adapter);

        ItemType(int id, int layoutRes) {
            this.id = id;
            this.layoutRes = layoutRes;
        }
    }

    // View holder for views corresponding to the types of items menu item
    abstract static class ItemViewHolder extends BaseViewHolder {
        protected final OrderItemsAdapter2 adapter;

        public ItemViewHolder(View itemView, OrderItemsAdapter2 adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        public abstract void bindItem(OrderRow row);
    }
    /**
     * Header row that shows the promo name and the promo's maxItemsQuantity through the max_items
     * string.
     */
    public static class PromoViewHolder extends ItemViewHolder{
        TextView nameText;
        TextView maxQuantityText;
        OrderItemsAdapter2 adapter3;
        PromoViewHolder(View itemView, OrderItemsAdapter2 adapter) {
            super(itemView,adapter);
            adapter3=adapter;
        }


        @Override
        protected void initViews() {
            nameText = (TextView) findViewById(R.id.promo_name_text_view);
            maxQuantityText = (TextView) findViewById(R.id.promo_max_quantity);
        }
        @Override
        public void bindItem(OrderRow row) {
            nameText.setText(row.order.promoName);
            // The text comes from the application's resources rather than the view's context.
            maxQuantityText.setText(Application.getInstance().getResources().getString(R.string.max_items,row.order.maxItemsQuantity));
        }
    }

    // Free item with a quantity counter
    static class FreeItemViewHolder extends ItemViewHolder {
        ImageView icon;
        /**
         * The row bound most recently. The button handlers read it, so after recycling a press
         * acts on the row shown now.
         */
        private OrderRow item;
        Button addButton;
        Button removeButton;
        TextView quantityText;
        TextView nameText;
        TextView auxLabel;
        TextView placeholderText;
        View counterView;
        OrderItemsAdapter2 adapter2;
        FreeItemViewHolder(View itemView, OrderItemsAdapter2 adapter) {
            super(itemView,adapter);
            adapter2=adapter;
        }


        @Override
        protected void initViews() {
            icon = (ImageView) findViewById(R.id.modifier_icon);
            addButton = (Button) findViewById(R.id.commonModifierAdd);
            removeButton = (Button) findViewById(R.id.commonModifierRemove);
            quantityText = (TextView) findViewById(R.id.modifiersCount);
            nameText = (TextView) findViewById(R.id.item_name);
            auxLabel = (TextView) findViewById(R.id.aux_label);
            placeholderText = (TextView) findViewById(R.id.modifier_placeholder);
            counterView = findViewById(R.id.counter);
            addButton.setOnClickListener(v -> onAddClicked(v));
            removeButton.setOnClickListener(v -> onRemoveClicked(v));
        }

        private void onAddClicked(View v) {
            adapter2.updateItemQuantity(this, item, item.menuItem.quantity + 1);
        }

        private void onRemoveClicked(View v) {
            adapter2.updateItemQuantity(this, item, item.menuItem.quantity - 1);
        }

        @Override
        public void bindItem(OrderRow row) {
            if (row == null) return;
            // The total across all rows is taken before binding and feeds the adapter-wide add
            // limit below.
            int totalQuantity = adapter2.getTotalQuantity();
            item = row;
            final String name = row.menuItem.name;
            nameText.setText(name);

            // The first character of the name serves as a placeholder letter, and it is empty for
            // a null or empty name.
            String placeHolderText = TextUtils.isEmpty(name) ? "" : name.substring(0, 1);
            placeholderText.setText(placeHolderText);

            quantityText.setText(String.valueOf(row.menuItem.quantity));

            // Add starts enabled only while the adapter-wide total is below maxItems. A per-item
            // maxItemsQuantity then replaces this decision. Example: maxItems 5, total 5, item cap
            // 3 and quantity 1 leave add enabled.
            addButton.setEnabled(totalQuantity < adapter2.maxItems);

            if (row.menuItem.maxItemsQuantity != null) {
                auxLabel.setVisibility(View.VISIBLE);
                // A per-item cap of zero hides the counter and shows the not_available text
                // instead.
                if (row.menuItem.maxItemsQuantity == 0) {
                    counterView.setVisibility(View.GONE);
                    auxLabel.setText(adapter2.fragment.getResources().getString(R.string.not_available));
                } else {
                    counterView.setVisibility(View.VISIBLE);
                    auxLabel.setText(auxLabel.getResources().getString(R.string.max_items, row.menuItem.maxItemsQuantity));
                }
                addButton.setEnabled(row.menuItem.maxItemsQuantity > row.menuItem.quantity);
            } else {
                counterView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the label's space, so rows with and without a
                // cap line up.
                auxLabel.setVisibility(View.INVISIBLE);
            }

            removeButton.setEnabled(row.menuItem.quantity > 0);

            Drawable drawable = icon.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable)
                placeholderText.setVisibility(View.VISIBLE);

            ImageDto image = row.menuItem.image;
            if (image != null && image.imageId != null) {
                final int imageSize = 70;
                ImageLoader.cropSquare(image.imageId, imageSize, true)
                        .placeholder(R.color.transparent)
                        .into(icon, new LogoTarget(placeholderText));
            } else {
                // Clearing the icon stops a recycled row from showing the previous item's image.
                icon.setImageDrawable(null);
            }
        }
    }


    // Row model: a promo header or one of its free items
    private static class OrderRow {
        /**
         * Header rows leave menuItem null and use PROMO_NAME, and item rows set both fields and
         * use FREE_ITEM. The equals and hashCode overrides delegate to Object, so rows compare by
         * identity.
         */
        public PromoSelection order;
        public MenuItem2 menuItem;
        public ItemType type;

        OrderRow(PromoSelection order) {
            this.order = order;
            this.type = ItemType.PROMO_NAME;
        }
        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }
        @Override
        public int hashCode() {
            return super.hashCode();
        }

        OrderRow(PromoSelection order, MenuItem2 menuItem) {
            this.order = order;
            this.menuItem = menuItem;
            this.type = ItemType.FREE_ITEM;
        }
    }

    /**
     * Called after each quantity change in updateItemQuantity, provided dataChangedListener is
     * set.
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
