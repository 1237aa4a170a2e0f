/*
 * Turns an OrderVo into the flat list of rows shown on the order screen and binds each row to its
 * own view holder. updateRows picks which rows appear, and in what order, from the order and store
 * flags. It builds one OrderRow per row and diffs the new list against the old one with DiffUtil,
 * so only changed rows are redrawn. Each OrderRow carries a RowType whose id is the RecyclerView
 * view type; the RowType gives the layout and creates the matching RowViewHolder subclass. Holders
 * read their row plus the adapter's current order and send user choices to the OrderView
 * presenter; setOrder rebuilds the rows from a new order.
 */
package com.mirotra.customer.core.order.adapters;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.response.ResponseWrapper;
import app.floorplan.FloorPlanItem;
import geo.ZoneMatcher;
import legal.LegalDocumentArgs;
import app.cart.MenuModel;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mirotra.customer.core.auth.network.dto.ValueHolder;
import com.mirotra.customer.core.common.adapters.BaseViewHolder;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.LegalTextFormatter;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ConfigKeys;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.helpers.ViewAnimations;
import com.mirotra.customer.core.common.misc.MapPlacemarkViews;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.misc.PointsAmountWatcher;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.common.views.FrameLayoutParamsFactory;
import com.mirotra.customer.core.order.network.dtos.FreeOrderItem2;
import com.mirotra.customer.core.order.network.dtos.OrderDto.OrderType;
import com.mirotra.customer.core.order.network.dtos.OrderDto.PaymentType;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.network.dtos.OrderModifierDto;
import com.mirotra.customer.core.order.network.dtos.ServiceChargeDto;
import com.mirotra.customer.core.order.network.dtos.ServiceChargeDto.ServiceType;
import com.mirotra.customer.core.order.presenters.OrderView;
import com.mirotra.customer.core.order.vo.OrderVo;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.profile.network.dtos.Address2;
import com.mirotra.customer.core.store.network.dtos.LegalAgreementType;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;
import com.mirotra.customer.core.store.network.dtos.StoreAddress;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Uses the raw RecyclerView.Adapter type, so onBindViewHolder receives a plain ViewHolder and
 * casts it to RowViewHolder; every holder this adapter creates comes from RowType.getViewHolder
 * and so is a RowViewHolder.
 */
public class OrderItemsAdapter extends RecyclerView.Adapter {
    /**
     * The last non-null order given to updateRows. Holders read it directly through adapter.order
     * (store id, flags, delivery address, point limits), so it is assigned before the rows are
     * diffed and dispatched.
     */
    private OrderVo order;
    private final OrderView presenter;
    private final FragmentActivity activity;
    /**
     * Decides whether a legal agreement row is appended. Both null and LegalAgreementType.EMPTY
     * mean no row; it is fixed for the adapter's lifetime, unlike the order.
     */
    @Nullable private final LegalAgreementType legalAgreement;
    /**
     * The rows currently displayed. Positions, view types and bound data all come from this list,
     * and updateRows swaps in a freshly built list instead of editing it in place.
     */
    private List<OrderRow> rows = new ArrayList<>();

    /**
     * The first updateRows call runs against an empty row list, so DiffUtil reports every new row
     * as an insertion. A null order leaves both the rows and the order unset.
     */
    public OrderItemsAdapter(OrderVo order, FragmentActivity activity, OrderView presenter, @Nullable LegalAgreementType legalAgreement) {
        super();
        this.activity = activity;
        this.presenter = presenter;
        this.legalAgreement = legalAgreement;
        updateRows(order);
    }

    /**
     * Rebuilds the whole row list from the order each time, then lets DiffUtil turn the difference
     * into precise insert, remove, move and change notifications. The order in which rows are
     * added below is the order shown on screen.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void updateRows(OrderVo order) {
        // A null order is ignored: the previous order and rows stay as they are and no
        // notification is sent.
        if (order == null) {
            return;
        }

        this.order = order;

        List<OrderRow> newRows = new ArrayList<>();

        // When the store cannot take orders or has no enabled service types, none of the input
        // rows (time, type, address, store, table, party size, points, promo, notes, payment) are
        // built. The list then starts at the legal, gifts and items sections.
        if (!order.store.isOrderable() || !order.store.hasEnabledServiceTypes()) {
            // no fields
        } else {

            // The time row, when present, is always the first row. OrderTypeHolder relies on this
            // to adjust its top margin when no time row sits above it.
            if (order.isTimeSet())
                newRows.add(OrderRow.orderTimeRow(order.orderType, order.deliveryTime, order.expectedTime, order.expectedIntervalInMinutes, order.expectedWarningMessage));
            List<OrderType> orderTypesToShow = OrderType.getTypeForChoice(this.order.store.serviceTypes);
            // && binds tighter than ||, so the type row shows when there are several types to
            // choose from, or exactly one and no time is set. Example: a store offering only
            // DELIVERY with a time already set gets no type row; with no time set it gets one that
            // shows the single type as text.
            if (orderTypesToShow.size() > 1 || orderTypesToShow.size() == 1 && !order.isTimeSet())
                newRows.add(new OrderRow(order.orderType));
            // updateRows builds the address row only for DELIVERY orders, so AddressHolder always
            // sees a DELIVERY order type here.
            if (order.orderType == OrderType.DELIVERY)
                newRows.add(new OrderRow(order.deliveryAddress, order.orderType, order.store));
            // The hint text is formatted now with the store's currency, so the row stores a
            // finished string and changes in the amount show up as a content change in the diff.
            if( order.freeDeliveryNotificationAmount!=null){
                newRows.add(new OrderRow(activity.getString(R.string.free_delivery_hint, FormatHelper.formatStorePrice(order.freeDeliveryNotificationAmount, order.store)), RowType.FREE_DELIVERY_NOTES));
            }
            // Whether the store row appears is decided by the presenter, not by the order. The row
            // can be edited only when the payment step is available and the store has not already
            // been changed.
            if (presenter.isStoreRowVisible())
                newRows.add(OrderRow.storeRow(order.store, order.isPaymentStepAvailable(), order.isStoreChanged()));

            if (order.isDineInWithTable())
                newRows.add(OrderRow.tableRow(order.table, order.deliveryTime));
            if (order.store.partySizeEnabled)
                newRows.add(new OrderRow(order.partySize, RowType.PARTY_SIZE));
            // The points row carries the points already spent; PointsHolder loads the spendable
            // maximum itself when it binds.
            if (order.canSpendPoints()) {
                newRows.add(new OrderRow(order.pointsSpent, RowType.ORDER_POINTS));
            }
            if (order.isLoyaltyEnabled() && !order.hasThirdPartyPointsCard()) {
                newRows.add(new OrderRow(RowType.ORDER_THIRD_PARTY_POINTS));
            }
            if (order.canApplyPromo()) {
                newRows.add(OrderRow.promoCodesRow(order.getPromoCodes()));
            }
            if( order.store.isOrderNotesDisabled() == false) {
                newRows.add(new OrderRow(order.note, RowType.NOTES));
            }
            // Payment choice is only offered for orders that can still be cancelled. The
            // change-from row is added only for cash payments at stores that allow delivery
            // change, and it is given the order subtotal, which the row keeps in its serviceCharge
            // field.
            if (order.isCancellable()) {
                newRows.add(new OrderRow(order.paymentInstrument));
                if (order.store.deliveryMoneyChangeEnabled && (order.paymentInstrument != null) && (order.paymentInstrument.paymentType == PaymentType.CASH)) {
                    newRows.add(new OrderRow(order.changeFrom, order.store, order.subTotal));
                }
            }
        }
        // Added even when the store cannot take orders, so consent can still be shown or
        // collected.
        if (legalAgreement != null && legalAgreement != LegalAgreementType.EMPTY) {
            newRows.add(new OrderRow(legalAgreement));
        }
        // The gift chooser row is separate from the gifts header and gift item rows built further
        // down.
        if (order.isGiftSelectionAllowed())
            newRows.add(OrderRow.giftsRow(order.selectedGiftsCount, order.maxGiftsQty));
        // The items header is always present; itemsHeaderRow counts zero items when the item list
        // is null.
        newRows.add(OrderRow.itemsHeaderRow(order.orderItems));
        if (order.orderItems != null) {
            for (OrderItemDto item : order.orderItems)
                newRows.add(new OrderRow(item, order.store));
        }
        // Counts free extras for the gifts header: zero-priced PROMO_ITEM service items plus
        // selected gifts.
        int giftsCount = 0;
        // Gift section layout. Paid promo items come first as service rows, then the gifts header,
        // then zero-priced promo items, then the selected gifts as item rows. Example: service
        // items [PROMO 0, PROMO 5, DELIVERY 3] and two selected gifts give: PROMO 5 row, header
        // with count 3, PROMO 0 row, two gift rows. The DELIVERY item is handled later in its own
        // section.
        if ((this.order.selectedGifts != null && this.order.selectedGifts.size() > 0) ||
                (this.order.serviceItems != null && !this.order.serviceItems.isEmpty())) {
            if(this.order.serviceItems != null && !this.order.serviceItems.isEmpty()) {
                // First pass over service items: counts zero-priced promo items and adds
                // positive-priced ones right away, so paid promo items sit above the gifts header.
                for(ServiceChargeDto serviceItem : this.order.serviceItems){
                    if(serviceItem.type == ServiceType.PROMO_ITEM && serviceItem.amount.floatValue() == 0)
                        giftsCount++;
                    else if(serviceItem.type == ServiceType.PROMO_ITEM && serviceItem.amount.floatValue() > 0)
                        newRows.add(new OrderRow(serviceItem, order.store));
                }
            }
            if (this.order.selectedGifts != null && this.order.selectedGifts.size() > 0) {
                giftsCount += this.order.selectedGifts.size();
            }
            // No gifts header is added when every promo item is paid and no gifts are selected.
            if (giftsCount > 0) newRows.add(new OrderRow(giftsCount));
            // Second pass: zero-priced promo items are placed under the gifts header, after it has
            // been counted and added.
            if (this.order.serviceItems != null && !this.order.serviceItems.isEmpty()) {
                for(ServiceChargeDto serviceItem : this.order.serviceItems){
                    if(serviceItem.type == ServiceType.PROMO_ITEM && serviceItem.amount.floatValue() == 0)
                        newRows.add(new OrderRow(serviceItem, order.store));
                }
            }

            // Each selected gift is copied into a new OrderItemDto so ItemHolder can draw it like
            // an ordinary item. Only name, quantity, ids and the modifiers are filled in; price
            // fields stay unset, so ItemHolder appends no unit price to the name.
            if (this.order.selectedGifts != null && this.order.selectedGifts.size() > 0) {
                for (FreeOrderItem2 giftItem : this.order.selectedGifts) {
                    OrderItemDto item = new OrderItemDto();
                    item.name = giftItem.name;
                    item.quantity = giftItem.quantity;
                    item.menuItemId = giftItem.freeMenuItemId;
                    item.orderItemId = giftItem.orderItemId;
                    if (giftItem.commonModifiers != null) {
                        item.commonModifiers = new ArrayList<>();
                        // Modifiers with zero quantity are dropped from the copy, so they neither
                        // show in the description nor count toward getModifiersCount.
                        for (OrderModifierDto commonModifier : giftItem.commonModifiers) {
                            if(commonModifier.quantity.intValue() > 0)
                                item.commonModifiers.add(new OrderModifierDto(commonModifier.modifierId, commonModifier.quantity));
                        }
                    }
                    if (giftItem.relatedModifiers != null) {
                        item.relatedModifiers = new ArrayList<>();
                        for (OrderModifierDto relatedModifier : giftItem.relatedModifiers) {
                            if(relatedModifier.quantity.intValue() > 0)
                                item.relatedModifiers.add(new OrderModifierDto(relatedModifier.modifierId, relatedModifier.quantity));
                        }
                    }
                    newRows.add(new OrderRow(item, order.store));
                }
            }
        }

        // Delivery service charges get their own section. The header is added just before the
        // first DELIVERY item, so no header appears when there are no such items.
        if (order.serviceItems != null && !order.serviceItems.isEmpty()) {
            boolean outputFirstServicesHeader = true;
            for (ServiceChargeDto serviceItem : this.order.serviceItems) {
                if (serviceItem.type == ServiceType.DELIVERY) {
                    if (outputFirstServicesHeader) {
                        outputFirstServicesHeader = false;
                        newRows.add(new OrderRow(RowType.SERVICES_HEADER));
                    }
                    newRows.add(new OrderRow(serviceItem, order.store));
                }
            }
        }

        // A single row shows both amounts; a null one is shown as zero by ServiceChargesHolder.
        if (order.serviceFee != null
                || this.order.surcharge != null) {
            newRows.add(new OrderRow(order.serviceFee, this.order.surcharge, order.store));
        }
        // The subtotal, taxes and discounts passed here are what TotalHolder shows. The first
        // argument is order.amount when the store can take orders, or the sum of the items
        // otherwise.
        if (order.store.isOrderable())
            newRows.add(new OrderRow(order.amount, order.subTotal, order.totalTaxes, order.totalDiscounts, order.store));
        else
            newRows.add(new OrderRow(order.calculateItemsTotal(), order.subTotal, order.totalTaxes, order.totalDiscounts, order.store));

        // calculateDiff runs its callbacks right away, while this.rows still holds the old list.
        // That is why the assignment to rows comes after it.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return OrderItemsAdapter.this.rows.size();
            }

            @Override
            public int getNewListSize() {
                return newRows.size();
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // Full field comparison. When it is false for a matched row, DiffUtil sends a
                // change and the row is bound again, so any field that the display depends on must
                // take part in equals.
                return OrderItemsAdapter.this.rows.get(oldItemPosition).equals(newRows.get(newItemPosition));
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Identity check: rows match when they share type, order item and service item.
                // Single rows such as NOTES match by type alone, so editing the note gives a
                // change, not a remove and insert.
                return OrderItemsAdapter.this.rows.get(oldItemPosition).isSameContent(newRows.get(newItemPosition));
            }
        });

        // Must be assigned before dispatch. The notifications trigger onBindViewHolder, which
        // reads the new list.
        rows = newRows;

        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Builds one description line for a modifier: the prefix, the modifier name from the menu item
     * (empty when the menu item is null), then the quantity in brackets when it is above 1, and
     * always a zero price. Example: quantity 2 with prefix "\n" gives "\n<name> (2 x <formatted
     * zero>)".
     */
    private static String describeItem(OrderModifierDto modifier, @Nullable MenuItem3 item, String prefix) {
        String modifierName = item != null ? item.getModifierName(modifier.modifierId) : "";
        StringBuilder descriptionBuilder = new StringBuilder();
        descriptionBuilder.append(prefix).append(modifierName);
        descriptionBuilder.append(" (");
        if (modifier.quantity > 1) descriptionBuilder.append(modifier.quantity).append(" x ");
        // The price shown for a modifier is always BigDecimal.ZERO, whatever the modifier costs.
        descriptionBuilder.append(FormatHelper.formatPriceNoSymbol(BigDecimal.ZERO));
        descriptionBuilder.append(")");
        return descriptionBuilder.toString();
    }

    /**
     * Public entry point for a new order. Shares updateRows' rule that null is ignored.
     */
    public void setOrder(OrderVo order) {
        updateRows(order);
    }


    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the RowType id, so one holder pool exists per RowType, even where
        // several types share a layout.
        return rows.get(position).type.id;
    }

    public void bindRow(RowViewHolder holder, int position) {
        OrderRow row = rows.get(position);
        holder.bind(row);
    }


    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reverses getItemViewType. The id always comes from an existing row here, so getById
        // finds a type.
        RowType type = RowType.getById(viewType);
        return type.getViewHolder(LayoutInflater.from(activity).inflate(type.layoutRes, parent, false), this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindRow((RowViewHolder) holder, position);
    }

    /**
     * One row of the list. It is a tagged record: type picks which of the many nullable fields a
     * given constructor or factory fills in, and the rest stay null. equals and hashCode take all
     * fields into account, so that DiffUtil can spot changes.
     */
    private static class OrderRow {
        private final RowType type;
        private OrderType orderType;
        private Date date;
        private Date expectedTime;
        private Integer intervalMinutes;
        private String busyMessage;
        private Integer giftsSelected;
        private Integer giftsMax;
        private Integer partySize;
        private Integer points;
        private Address2 address;
        private FloorPlanItem table;
        private List<String> promoCodes;
        private PaymentInstrument payment;
        private Boolean storeEditable;
        private Boolean storeChanged;
        private StoreDetails store;
        private String freeDeliveryNotes;
        private OrderItemDto item;
        private ServiceChargeDto serviceItem;
        private String notes;
        private BigDecimal total;
        private BigDecimal serviceCharge;
        private BigDecimal serviceFee;
        private BigDecimal surcharge;
        private BigDecimal taxes;
        private BigDecimal discounts;
        private BigDecimal changeFrom;
        private LegalAgreementType legalAgreementType;
        private Integer count;

        /**
         * Base constructor used by all the others except the BigDecimal and the String or Integer
         * ones, which set type themselves because it is final.
         */
        private OrderRow(RowType type) {
            this.type = type;
        }

        /**
         * The gifts header count combines zero-priced promo items and selected gifts, as computed
         * in updateRows.
         */
        OrderRow(int giftsCount) {
            this(RowType.GIFTS_HEADER);
            count = giftsCount;
        }

        OrderRow(LegalAgreementType legalAgreementType) {
            this(RowType.LEGAL_AGREEMENT);
            this.legalAgreementType = legalAgreementType;
        }

        OrderRow(OrderItemDto item, StoreDetails store) {
            this(RowType.ITEM);
            this.item = item;
            this.store = store;
        }

        OrderRow(ServiceChargeDto item, StoreDetails store) {
            this(RowType.SERVICE_ITEM);
            this.serviceItem = item;
            this.store = store;
        }

        /**
         * Shared by two text row types. Any RowType other than NOTES or FREE_DELIVERY_NOTES throws
         * NotSupportedException, so adding a new text row needs a new branch here.
         */
        OrderRow(String value, RowType type) {
            this.type = type;
            if (type == RowType.NOTES)
                notes = value;
            else if(type == RowType.FREE_DELIVERY_NOTES)
                freeDeliveryNotes = value;
            else
                throw new NotSupportedException();
        }

        /**
         * Amounts are cut to two decimals rounding toward negative infinity, so equal amounts that
         * differ only in scale compare equal in equals. Example: 12.349 becomes 12.34 and -1.005
         * becomes -1.01. The serviceCharge argument receives the order subtotal in updateRows.
         */
        OrderRow(BigDecimal totalAmount, BigDecimal serviceCharge, BigDecimal taxes, BigDecimal discounts, StoreDetails store) {
            this.total = totalAmount != null ? totalAmount.setScale(2, BigDecimal.ROUND_FLOOR) : null;
            this.serviceCharge = serviceCharge != null ? serviceCharge.setScale(2, BigDecimal.ROUND_FLOOR) : null;
            this.taxes = taxes != null ? taxes.setScale(2, BigDecimal.ROUND_FLOOR) : null;
            this.discounts = discounts != null ? discounts.setScale(2, BigDecimal.ROUND_FLOOR) : null;
            this.store = store;
            this.type = RowType.TOTAL;
        }

        /**
         * Uses the same two-decimal floor scaling as the totals row. Either amount may be null,
         * and the holder then shows it as zero.
         */
        OrderRow(BigDecimal serviceFee, BigDecimal surcharge, StoreDetails store) {
            this.serviceFee = serviceFee != null ? serviceFee.setScale(2, BigDecimal.ROUND_FLOOR) : null;
            this.surcharge = surcharge != null? surcharge.setScale(2, BigDecimal.ROUND_FLOOR) : null;
            this.store = store;
            this.type = RowType.SERVICE_CHARGES;
        }

        /**
         * changeFrom is kept unscaled. The third argument is the order subtotal, scaled like the
         * totals, and is used as the minimum that ChangeFromHolder accepts.
         */
        OrderRow(BigDecimal changeFrom, StoreDetails store, BigDecimal serviceCharge) {
            this.changeFrom = changeFrom;
            this.store = store;
            this.serviceCharge = (serviceCharge != null) ? serviceCharge.setScale(2, BigDecimal.ROUND_FLOOR) : null;
            this.type = RowType.CHANGE_FROM;
        }

        /**
         * Shared by the points and party size rows. Any other RowType throws
         * NotSupportedException.
         */
        OrderRow(Integer pointsOrPartySize, RowType type) {
            this.type = type;
            if (type == RowType.ORDER_POINTS) {
                points = pointsOrPartySize;
            } else if (type == RowType.PARTY_SIZE){
                partySize = pointsOrPartySize;
            } else
                throw new NotSupportedException();
        }

        OrderRow(Address2 address, OrderType type, StoreDetails store) {
            this(RowType.ORDER_ADDRESS);
            this.address = address;
            this.orderType = type;
            this.store = store;
        }

        OrderRow(OrderType orderType) {
            this(RowType.ORDER_TYPE);
            this.orderType = orderType;
        }

        OrderRow(PaymentInstrument payment) {
            this(RowType.PAYMENT_TYPE);
            this.payment = payment;
        }

        /**
         * The codes list is kept as given; PromoCodesHolder displays only its first element.
         */
        private static OrderRow promoCodesRow(List<String> codes) {
            OrderRow row = new OrderRow(RowType.PROMO_CODES);
            row.promoCodes = codes;
            return row;
        }

        /**
         * storeEditable and storeChanged stay boxed. StoreHolder unboxes storeEditable directly
         * and treats a null storeChanged as not changed.
         */
        public static OrderRow storeRow(StoreDetails store, Boolean storeEditable, Boolean storeChanged) {
            OrderRow row = new OrderRow(RowType.STORE);
            row.store = store;
            row.storeEditable = storeEditable;
            row.storeChanged = storeChanged;
            return row;
        }

        /**
         * Collects everything OrderTimeHolder shows: the chosen date (null means as soon as
         * possible), the expected time and interval, and the busy message.
         */
        private static OrderRow orderTimeRow(OrderType orderType, Date deliveryTime, Date expectedTime, Integer expectedIntervalInMinutes, String messageBusy) {
            OrderRow row = new OrderRow(RowType.ORDER_TIME);
            row.orderType = orderType;
            row.date = deliveryTime;
            row.expectedTime = expectedTime;
            row.intervalMinutes = expectedIntervalInMinutes;
            row.busyMessage = messageBusy;
            return row;
        }

        private static OrderRow tableRow(FloorPlanItem table, Date deliveryTime) {
            OrderRow row = new OrderRow(RowType.ORDER_TABLE);
            row.table = table;
            row.date = deliveryTime;
            return row;
        }

        /**
         * The count is the number of order items shown under the header, and 0 when the list is
         * null.
         */
        private static OrderRow itemsHeaderRow(List<OrderItemDto> orderItems) {
            OrderRow row = new OrderRow(RowType.ITEMS_HEADER);
            row.count = orderItems == null ? 0 : orderItems.size();
            return row;
        }

        /**
         * giftsMax is boxed from an int here, so rows built by this factory always carry a
         * maximum.
         */
        private static OrderRow giftsRow(Integer giftsSelected, int giftsMax) {
            OrderRow row = new OrderRow(RowType.ORDER_GIFTS);
            row.giftsSelected = giftsSelected;
            row.giftsMax = giftsMax;
            return row;
        }

        // Compares only the service item, the order item and the row type.
        public boolean isSameContent(OrderRow row) {
            return !(serviceItem != null ? !serviceItem.equals(row.serviceItem) : row.serviceItem != null)
                    && !(item != null ? !item.equals(row.item) : row.item != null)
                    && type == row.type;
        }

        /**
         * Order items and service items are compared with equalsByFields instead of equals. Every
         * other field, the type included, must match too for DiffUtil to consider the row's
         * contents unchanged.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            OrderRow orderRow = (OrderRow) o;
            if (freeDeliveryNotes != null ? !freeDeliveryNotes.equals(orderRow.freeDeliveryNotes) : orderRow.freeDeliveryNotes != null)
                return false;
            if (serviceItem != null ? !serviceItem.equalsByFields(orderRow.serviceItem) : orderRow.serviceItem != null)
                return false;
            if (item != null ? !item.equalsByFields(orderRow.item) : orderRow.item != null)
                return false;
            if (total != null ? !total.equals(orderRow.total) : orderRow.total != null)
                return false;
            if (serviceCharge != null ? !serviceCharge.equals(orderRow.serviceCharge) : orderRow.serviceCharge != null)
                return false;
            if (serviceFee != null ? !serviceFee.equals(orderRow.serviceFee) : orderRow.serviceFee != null)
                return false;
            if (surcharge != null ? !surcharge.equals(orderRow.surcharge) : orderRow.surcharge != null)
                return false;
            if (taxes != null ? !taxes.equals(orderRow.taxes) : orderRow.taxes != null)
                return false;
            if (discounts != null ? !discounts.equals(orderRow.discounts) : orderRow.discounts != null)
                return false;
            if (notes != null ? !notes.equals(orderRow.notes) : orderRow.notes != null)
                return false;
            if (count != null ? !count.equals(orderRow.count) : orderRow.count != null)
                return false;
            if (points != null ? !points.equals(orderRow.points) : orderRow.points != null)
                return false;
            if (partySize != null ? !partySize.equals(orderRow.partySize) : orderRow.partySize != null)
                return false;
            if (changeFrom != null ? !changeFrom.equals(orderRow.changeFrom) : orderRow.changeFrom != null)
                return false;
            if (address != null ? !address.equals(orderRow.address) : orderRow.address != null)
                return false;
            if (table != null ? !table.equals(orderRow.table) : orderRow.table != null)
                return false;
            if (orderType != orderRow.orderType)
                return false;
            if (store != null ? !store.equals(orderRow.store) : orderRow.store != null)
                return false;
            if (date != null ? !date.equals(orderRow.date) : orderRow.date != null)
                return false;
            if (!Objects.equals(promoCodes, orderRow.promoCodes)) return false;
            if (payment != null ? !payment.equals(orderRow.payment) : orderRow.payment != null)
                return false;
            if (!Objects.equals(giftsSelected, orderRow.giftsSelected)) return false;
            if (!Objects.equals(giftsMax, orderRow.giftsMax)) return false;
            if (!Objects.equals(storeEditable, orderRow.storeEditable)) return false;
            if (!Objects.equals(storeChanged, orderRow.storeChanged)) return false;
            if (!Objects.equals(busyMessage, orderRow.busyMessage)) return false;
            if (!Objects.equals(expectedTime, orderRow.expectedTime)) return false;
            if (!Objects.equals(intervalMinutes, orderRow.intervalMinutes)) return false;
            if (!Objects.equals(legalAgreementType, orderRow.legalAgreementType)) return false;
            return type == orderRow.type;
        }

        /**
         * Combines the same fields as equals with the usual 31 multiplier, treating null fields as
         * 0.
         */
        @Override
        public int hashCode() {
            int result = freeDeliveryNotes != null ? freeDeliveryNotes.hashCode() : 0;
            result = 31 * result + (serviceItem != null ? serviceItem.hashCode() : 0);
            result = 31 * result + (item != null ? item.hashCode() : 0);
            result = 31 * result + (total != null ? total.hashCode() : 0);
            result = 31 * result + (serviceCharge != null ? serviceCharge.hashCode() : 0);
            result = 31 * result + (serviceFee != null ? serviceFee.hashCode() : 0);
            result = 31 * result + (surcharge != null ? surcharge.hashCode() : 0);
            result = 31 * result + (taxes != null ? taxes.hashCode() : 0);
            result = 31 * result + (discounts != null ? discounts.hashCode() : 0);
            result = 31 * result + (notes != null ? notes.hashCode() : 0);
            result = 31 * result + (count != null ? count.hashCode() : 0);
            result = 31 * result + (points != null ? points.hashCode() : 0);
            result = 31 * result + (partySize != null ? partySize.hashCode() : 0);
            result = 31 * result + (changeFrom != null ? changeFrom.hashCode() : 0);
            result = 31 * result + (address != null ? address.hashCode() : 0);
            result = 31 * result + (table != null ? table.hashCode() : 0);
            result = 31 * result + (orderType != null ? orderType.hashCode() : 0);
            result = 31 * result + (store != null ? store.hashCode() : 0);
            result = 31 * result + (date != null ? date.hashCode() : 0);
            result = 31 * result + (promoCodes != null ? promoCodes.hashCode() : 0);
            result = 31 * result + (payment != null ? payment.hashCode() : 0);
            result = 31 * result + (storeEditable != null ? storeEditable.hashCode() : 0);
            result = 31 * result + (storeChanged != null ? storeChanged.hashCode() : 0);
            result = 31 * result + (giftsSelected != null ? giftsSelected.hashCode() : 0);
            result = 31 * result + (type != null ? type.hashCode() : 0);
            result = 31 * result + (giftsMax != null ? giftsMax.hashCode() : 0);
            result = 31 * result + (busyMessage != null ? busyMessage.hashCode() : 0);
            result = 31 * result + (expectedTime != null ? expectedTime.hashCode() : 0);
            result = 31 * result + (intervalMinutes != null ? intervalMinutes.hashCode() : 0);
            result = 31 * result + (legalAgreementType != null ? legalAgreementType.hashCode() : 0);
            return result;
        }
    }

    /**
     * Each constant links a row kind to its layout and to a factory for its view holder;
     * onCreateViewHolder inflates layoutRes and passes the view to getViewHolder.
     */
    enum RowType {
        /**
         * The RTL check runs once, when the enum class is first loaded, so the layout chosen for
         * these text input rows stays fixed for the life of the process.
         */
        PROMO_CODES(AppUtils.isRtl(Application.getInstance().getApplicationContext())
                ? R.layout.order_li_type_text_input_rtl : R.layout.order_li_type_text_input) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new PromoCodesHolder(view, adapter);
            }
        },
        PAYMENT_TYPE(R.layout.order_li_type_chooser_in_line) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new PaymentTypeHolder(view, adapter);
            }
        },
        ORDER_TYPE(R.layout.order_li_type_order_type) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new OrderTypeHolder(view, adapter);
            }
        },
        ORDER_TIME(R.layout.order_li_type_order_time) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new OrderTimeHolder(view, adapter);
            }
        },
        ORDER_TABLE(R.layout.order_li_type_chooser_in_line) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new TableHolder(view, adapter);
            }
        },
        ORDER_ADDRESS(R.layout.order_li_type_choose) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new AddressHolder(view, adapter);
            }
        },
        ORDER_POINTS(AppUtils.isRtl(Application.getInstance().getApplicationContext())
                ? R.layout.order_li_type_text_input_rtl : R.layout.order_li_type_text_input) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new PointsHolder(view, adapter);
            }
        },
        TOTAL(R.layout.order_li_amount_new) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new TotalHolder(view, adapter);
            }
        },
        ORDER_GIFTS(R.layout.order_li_type_chooser_in_line) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new GiftsHolder(view, adapter);
            }
        },
        SERVICE_CHARGES(R.layout.order_li_service_charges_new) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new ServiceChargesHolder(view, adapter);
            }
        },
        PARTY_SIZE(R.layout.order_li_type_party_size) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new PartySizeHolder(view, adapter);
            }
        },
        CHANGE_FROM(AppUtils.isRtl(Application.getInstance().getApplicationContext())
                ? R.layout.order_li_type_text_input_rtl : R.layout.order_li_type_text_input) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new ChangeFromHolder(view, adapter);
            }
        },
        NOTES(R.layout.order_li_type_comments) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new NotesHolder(view, adapter);
            }
        },
        FREE_DELIVERY_NOTES(R.layout.order_li_status_notes_new) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new FreeDeliveryNotesHolder(view, adapter);
            }
        },
        ITEMS_HEADER(R.layout.order_li_items_header_new) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new ItemsHeaderHolder(view, adapter);
            }
        },
        GIFTS_HEADER(R.layout.order_li_items_header_new) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new GiftsHeaderHolder(view, adapter);
            }
        },
        SERVICES_HEADER(R.layout.order_li_items_header_new) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new ServicesHeaderHolder(view, adapter);
            }
        },
        ITEM(R.layout.order_li_item_new) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new ItemHolder(view, adapter);
            }
        },
        SERVICE_ITEM(R.layout.order_li_item_new) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new ServiceItemHolder(view, adapter);
            }
        },
        /**
         * The condition is negated and the branches swapped compared with the other text input
         * rows; the layout picked for each direction is the same.
         */
        ORDER_THIRD_PARTY_POINTS(!AppUtils.isRtl(Application.getInstance().getApplicationContext())
                ? R.layout.order_li_type_text_input : R.layout.order_li_type_text_input_rtl) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new ThirdPartyPointsHolder(view, adapter);
            }
        },
        STORE(R.layout.order_li_type_choose) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new StoreHolder(view, adapter);
            }
        },
        LEGAL_AGREEMENT(R.layout.order_li_type_legal_agreement) {
            @Override
            RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter) {
                return new LegalAgreementHolder(view, adapter);
            }
        };

        /**
         * values() returns a new array on each call, so getById scans this cached copy instead.
         */
        private static final RowType[] cachedValues = values();
        /**
         * Ids are handed out in declaration order starting from 0, because enum constants are
         * built in that order. Reordering constants changes their ids, which is harmless since ids
         * live only for the life of the process.
         */
        public final int id = IdCounter.next++;
        private final int layoutRes;

        /**
         * Linear search over the few constants. It returns null for an id that matches none of
         * them.
         */
        public static RowType getById(int id) {
            for (RowType type : cachedValues) {
                if (id == type.id) {
                    return type;
                }
            }
            return null;
        }

        RowType(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        abstract RowViewHolder getViewHolder(View view, OrderItemsAdapter adapter);

        // Enum constants cannot read the enum's own static fields while initializing, so the id counter lives here.
        private static class IdCounter {
            public static int next;
        }
    }

    /**
     * Base for all holders. It keeps the adapter so bind code can read adapter.order and call
     * adapter.presenter. Subclasses look up their views in initViews and fill them in bind.
     */
    static abstract class RowViewHolder extends BaseViewHolder {
        protected final OrderItemsAdapter adapter;

        public RowViewHolder(View itemView, OrderItemsAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        public abstract void bind(OrderRow row);
    }

    /**
     * Draws an order item or a converted gift: name with unit price, a description, an optional
     * note, quantity and line total.
     */
    private static class ItemHolder extends RowViewHolder {
        TextView nameView;
        TextView descriptionView;
        TextView noteView;
        TextView quantityView;
        TextView totalPriceView;

        ItemHolder(View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initViews() {
            nameView = findViewById(R.id.itemName);
            descriptionView = findViewById(R.id.item_description);
            noteView = findViewById(R.id.note);
            quantityView = findViewById(R.id.quantity);
            totalPriceView = findViewById(R.id.itemTotalPrice);
        }

        @Override
        public void bind(OrderRow row) {
            // The unit price is appended only when present. Gift rows built in updateRows carry no
            // price, so only their name shows.
            String name = row.item.name;
            if(row.item.price != null){
                name += ", " + FormatHelper.formatPriceNoSymbol(row.item.price);
            }
            // When the item has no description but has modifiers, a description is built with one
            // line per modifier: common ones first, then related ones.
            if (TextUtils.isEmpty(row.item.description) && ((row.item.commonModifiers != null && row.item.commonModifiers.size() > 0)
                    || (row.item.relatedModifiers != null && row.item.relatedModifiers.size() > 0))) {
                StringBuilder descriptionBuilder = new StringBuilder();
                // The menu item is looked up by the current order's store id, and modifier names
                // come from it. If it is not found, describeItem leaves the names empty.
                MenuItem3 menuItem = MenuModel.getInstance().getMenuItem(adapter.order.store.id, row.item.menuItemId);
                String prefix =  "";
                if(row.item.commonModifiers != null && row.item.commonModifiers.size() > 0) {
                    for (OrderModifierDto commonModifier : row.item.commonModifiers) {
                        descriptionBuilder.append(describeItem(commonModifier, menuItem, prefix));
                        // After the first modifier, each following line starts with a newline, so
                        // there is no leading blank line.
                        prefix = "\n";
                    }
                }
                if(row.item.relatedModifiers != null && row.item.relatedModifiers.size() > 0) {
                    for (OrderModifierDto relatedModifier : row.item.relatedModifiers) {
                        descriptionBuilder.append(describeItem(relatedModifier, menuItem, prefix));
                        prefix = "\n";
                    }
                }
                // The built text is written back into the item itself. On the next bind the
                // description is no longer empty, so it is not built again.
                row.item.description = descriptionBuilder.toString();
            }
            nameView.setText(name);
            if ( TextUtils.isEmpty(row.item.description) ) {
                descriptionView.setVisibility(View.GONE);
            } else {
                // The base price line always goes above the description, whether the description
                // came from the item or was built from modifiers.
                String description = itemView.getContext().getString(R.string.base_price, FormatHelper.formatPriceNoSymbol(row.item.basePrice)) + "\n" + row.item.description;
                descriptionView.setText(description);
                descriptionView.setVisibility(View.VISIBLE);
                // Items with modifiers show every line. Others are limited to 3 lines with a down
                // arrow, and a layout listener updates the arrow once the line count is known.
                if(row.item.getModifiersCount() > 0) {
                    descriptionView.setMaxLines(Integer.MAX_VALUE);
                } else {
                    descriptionView.setMaxLines(3);
                    descriptionView.setCompoundDrawablesWithIntrinsicBounds(null, null, DrawableUtils.getTintedDrawable(R.drawable.ic_arrow_down, R.color.accent), null);
                    descriptionView.addOnLayoutChangeListener(this::expandDescription);
                }
            }
            if (TextUtils.isEmpty(row.item.note)) {
                noteView.setVisibility(View.GONE);
            } else {
                noteView.setText(row.item.note);
                noteView.setVisibility(View.VISIBLE);
            }
            quantityView.setText(FormatHelper.formatMultiplier(row.item.quantity));
            totalPriceView.setText(FormatHelper.formatPriceNoSymbol(row.item.totalPrice));
        }

        /**
         * Runs after layout, when getLineCount is valid. It acts only when the text needs more
         * than 3 lines: while capped at 3 it shows the down arrow and installs the tap handler;
         * otherwise it shows the up arrow in the disabled colour.
         */
        private void expandDescription(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if(descriptionView.getLineCount() > 3) {
                if(descriptionView.getMaxLines() == 3) {
                    descriptionView.setCompoundDrawablesWithIntrinsicBounds(null, null, DrawableUtils.getTintedDrawable(R.drawable.ic_arrow_down, R.color.accent), null);
                    descriptionView.setOnClickListener(this::collapseDescription);
                } else {
                    descriptionView.setCompoundDrawablesWithIntrinsicBounds(null, null, DrawableUtils.getTintedDrawable(R.drawable.ic_arrow_up, R.color.accent_disabled_translucent), null);
                }
            }
        }

        /**
         * Animates the description's max lines to 3 through MapPlacemarkViews.animateMaxLines.
         */
        private void collapseDescription(View view) {
            MapPlacemarkViews.animateMaxLines(descriptionView, 3);
        }
    }

    /**
     * Draws a service charge row: display name and amount. For a free delivery it can show the
     * zone's usual price struck through next to the zero amount.
     */
    private static class ServiceItemHolder extends RowViewHolder {
        TextView itemNameView;
        TextView descriptionView;
        TextView quantityView;
        TextView totalPriceView;
        TextView zeroPriceView;
        TextView noteView;

        ServiceItemHolder(View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initViews() {
            itemNameView = findViewById(R.id.itemName);
            descriptionView = findViewById(R.id.item_description);
            quantityView = findViewById(R.id.quantity);
            totalPriceView = findViewById(R.id.itemTotalPrice);
            zeroPriceView = findViewById(R.id.item_zero_price);
            noteView = findViewById(R.id.note);
        }

        @Override
        public void bind(OrderRow row) {
            // Holders are recycled, so the strike-through, the zero price view and the hidden
            // views are reset before each bind.
            descriptionView.setVisibility(View.GONE);
            noteView.setVisibility(View.GONE);
            itemNameView.setText(row.serviceItem.getDisplayName(adapter.activity));
            totalPriceView.setPaintFlags(totalPriceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            zeroPriceView.setVisibility(View.GONE);
            totalPriceView.setText(FormatHelper.formatPriceNoSymbol(row.serviceItem.amount));
            // The zone check runs only for a zero amount at a store with delivery zones. A zone
            // counts only when the order's address has coordinates and the zone has a first
            // polygon, and only that first polygon is tested.
            if(row.store.deliveryZones != null && row.store.deliveryZones.size() > 0 && row.serviceItem.amount.compareTo(BigDecimal.ZERO) == 0) {
                for(int i = 0; i < row.store.deliveryZones.size(); i++) {
                    if (adapter.order.deliveryAddress != null && adapter.order.deliveryAddress.latitude != null && adapter.order.deliveryAddress.longitude != null && row.store.deliveryZones.get(i).getCastedPolygons() != null && row.store.deliveryZones.get(i).getCastedPolygons().size() > 0 && row.store.deliveryZones.get(i).getCastedPolygons().get(0) != null) {
                        if (ZoneMatcher.isInsideZone(adapter.order.deliveryAddress.latitude, adapter.order.deliveryAddress.longitude, row.store.deliveryZones.get(i).getCastedPolygons().get(0), true)) {
                            // Example: amount 0 and the address inside a zone priced 5 gives the
                            // text 5 struck through and 0 shown beside it. A zone priced 0 or null
                            // just shows 0.
                            if( row.store.deliveryZones.get(i).deliveryPrice != null && row.store.deliveryZones.get(i).deliveryPrice.compareTo(BigDecimal.ZERO) > 0){
                                totalPriceView.setText(FormatHelper.formatPriceNoSymbol(row.store.deliveryZones.get(i).deliveryPrice));
                                totalPriceView.setPaintFlags(totalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                zeroPriceView.setVisibility(View.VISIBLE);
                                zeroPriceView.setText(FormatHelper.formatPriceNoSymbol(row.serviceItem.amount));
                            } else
                                totalPriceView.setText(FormatHelper.formatPriceNoSymbol(row.serviceItem.amount));
                            // Stops at the first zone that contains the address. If none does, the
                            // plain amount set before the loop stays.
                            return;
                        } else {
                            totalPriceView.setText(FormatHelper.formatPriceNoSymbol(row.serviceItem.amount));
                        }
                    }
                }
            } else
                totalPriceView.setText(FormatHelper.formatPriceNoSymbol(row.serviceItem.amount));
        }
    }

    private static class GiftsHeaderHolder extends RowViewHolder {
        TextView headerTitleView;

        GiftsHeaderHolder(View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initViews() {
            headerTitleView = findViewById(R.id.headerTitle);
        }

        @Override
        public void bind(OrderRow row) {
            // Locale.US keeps the formatted count in ASCII digits, whatever the device locale. The
            // count is the combined gifts figure from updateRows.
            String title = String.format(Locale.US, Application.getInstance().getApplicationContext().getString(R.string.gifts_header), row.count);
            headerTitleView.setText(title);
        }
    }

    private static class ItemsHeaderHolder extends RowViewHolder {
        TextView headerTitleView;

        ItemsHeaderHolder(View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initViews() {
            headerTitleView = findViewById(R.id.headerTitle);
        }

        @Override
        public void bind(OrderRow row) {
            // The count is the number of order items, formatted with Locale.US digits like the
            // gifts header.
            String title = String.format(Locale.US, adapter.activity.getString(R.string.items_header), row.count);
            headerTitleView.setText(title);
        }
    }

    private static class ServicesHeaderHolder extends RowViewHolder {
        TextView headerTitleView;

        ServicesHeaderHolder(View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initViews() {
            headerTitleView = findViewById(R.id.headerTitle);
        }

        @Override
        public void bind(OrderRow row) {
            headerTitleView.setText(R.string.services);
        }
    }

    /**
     * Shows the order type as a three-button toggle, or as plain text when only one type can be
     * chosen. Tapping a button sends the type to the presenter and does not change the row
     * directly.
     */
    private static class OrderTypeHolder extends RowViewHolder {
        TextView titleView;
        TextView detailsView;
        Button orderType1Button;
        Button orderType2Button;
        Button orderType3Button;
        MaterialButtonToggleGroup toggleGroup;
        View selectableRowView;

        OrderTypeHolder(View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        public void bind(OrderRow row) {
            titleView.setText(R.string.order_type_new);
            // Recomputed with the same call updateRows uses to decide whether this row exists, so
            // the two agree on how many types are offered.
            List<OrderType> orderTypesToShow = OrderType.getTypeForChoice(adapter.order.store.serviceTypes);

            // Without a time row above, this row is the first in the list and gets a 16 dp top
            // margin.
            if (!adapter.order.isTimeSet()) {
                FrameLayoutParamsFactory.setMargins(selectableRowView, AppUtils.dp(16.0F), AppUtils.dp(16.0F), AppUtils.dp(16.0F), AppUtils.dp(4.0F));
            }

            // A single type is shown as text and the toggle is hidden. bind returns early, so no
            // button gets a listener.
            if (orderTypesToShow.size() == 1) {
                toggleGroup.setVisibility(View.GONE);
                detailsView.setText(AppUtils.getString(orderTypesToShow.get(0).nameRes));
                return;
            }

            detailsView.setVisibility(View.GONE);
            // Each service type has a fixed button: DELIVERY the first, TAKE_OUT the second,
            // DINE_IN the third. Buttons for types that are not offered keep the visibility set in
            // the layout.
            for (OrderType type : orderTypesToShow) {
                if (type.id == OrderType.DELIVERY.id) {
                    bindOrderTypeButton(row, type, orderType1Button);
                }
                if (type.id == OrderType.TAKE_OUT.id) {
                    bindOrderTypeButton(row, type, orderType2Button);
                }
                if (type.id == OrderType.DINE_IN.id) {
                    bindOrderTypeButton(row, type, orderType3Button);
                }
            }
        }

        /**
         * Makes the button visible and labels it. The button is checked in the toggle group only
         * when it matches the row's current type, which keeps the toggle in step with the order
         * after each rebuild.
         */
        private void bindOrderTypeButton(OrderRow row, OrderType type, Button button) {
            button.setVisibility(View.VISIBLE);
            button.setText(itemView.getResources().getString(type.nameRes));
            button.setOnClickListener(view -> selectOrderType(type, view));
            if (row.orderType.id == type.id) {
                toggleGroup.check(button.getId());
            }
        }

        /**
         * Only the presenter is told. The new type appears after the presenter supplies an updated
         * order and the rows are rebuilt.
         */
        private void selectOrderType(OrderType type, View v) {
            adapter.presenter.onOrderTypeChanged(type);
        }

        @Override
        protected void initViews() {
            titleView = findViewById(R.id.title);
            detailsView = findViewById(R.id.details);
            orderType1Button=findViewById(R.id.order_type1);
            orderType2Button=findViewById(R.id.order_type2);
            orderType3Button=findViewById(R.id.order_type3);
            toggleGroup = findViewById(R.id.toggle_buttons);
            selectableRowView = findViewById(R.id.selectableRow);
        }
    }

    /**
     * Shows the order time, the expected ready time and a busy warning, and opens time selection
     * when tapped.
     */
    private static class OrderTimeHolder extends RowViewHolder {
        TextView titleView;
        TextView detailsView;

        TextView busyTextView;
        TextView expectedTimeView;
        TextView expectedTimeTitleView;
        View selectableRowView;
        /**
         * Time of the last accepted tap on the elapsedRealtime clock, used to ignore taps that
         * come again within 2000 ms.
         */
        private long mLastClickTime = 0;
        ImageView editIcon;

        OrderTimeHolder(View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initViews() {
            titleView = findViewById(R.id.title);
            detailsView = findViewById(R.id.details);
            selectableRowView = findViewById(R.id.selectableRow);
            busyTextView = findViewById(R.id.message_busy_text);
            expectedTimeView = findViewById(R.id.expected_time);
            expectedTimeTitleView = findViewById(R.id.expected_time_title);
            editIcon = findViewById(R.id.ic_edit);
        }

        @Override
        public void bind(OrderRow row) {
            // The edit icon is hidden when the store allows only as-soon-as-possible orders. The
            // row can still be tapped.
            editIcon.setVisibility(adapter.order.store.onlyAsapOrderTime ? View.GONE : View.VISIBLE);
            if(row.orderType != null && row.orderType.equals(OrderType.TAKE_OUT)) {
                titleView.setText(R.string.takeout_time);
            }
            else if(row.orderType != null && row.orderType.equals(OrderType.DELIVERY)) {
                titleView.setText(R.string.delivery_time);
            }
            else if(row.orderType != null && row.orderType.equals(OrderType.DINE_IN)) {
                titleView.setText(R.string.reservation_time);
            }
            else if(row.orderType == null){
                titleView.setVisibility(View.GONE);
                editIcon.setVisibility(View.GONE);
                detailsView.setVisibility(View.GONE);
            }else {
                titleView.setText(R.string.orderDetails_title_orderTime);
            }
            // A null date means as soon as possible.
            if (row.date != null) {
                detailsView.setText(FormatHelper.formatDateTimeByLocale(row.date));
            } else {
                detailsView.setText(R.string.delivery_asap);
            }
            selectableRowView.setOnClickListener(v -> openOrderTime(v));
            // The wrong-time dialog is created on every bind while ConfigKeys reports a positive
            // time difference.
            if (ConfigKeys.getDifferenceTime() > 0) {
                DialogHelper.createWrongDialog(adapter.activity, AppUtils.getString(R.string.wrong_time));
            }
            // The busy message and expected time fade in or out according to the current order,
            // not the row, while the texts shown come from the row.
            if (adapter.order.hasExpectedWarning()) {
                ViewAnimations.fadeInWithAnimation(busyTextView, null, R.anim.slide_from_top);
                busyTextView.setText(row.busyMessage);
            } else {
                ViewAnimations.fadeOutWithAnimation(busyTextView, null, R.anim.slide_to_bottom);
            }
            if (adapter.order.hasExpectedTime()) {
                ViewAnimations.fadeInWithAnimation(expectedTimeTitleView, null, R.anim.slide_from_top);
                ViewAnimations.fadeInWithAnimation(expectedTimeView, null, R.anim.slide_from_top);
                expectedTimeTitleView.setText(R.string.order_label_expecting_time);
                // The time range is displayed with the UK text locale, whatever the device locale.
                expectedTimeView.setTextLocale(Locale.UK);
                expectedTimeView.setText(FormatHelper.formatTimeRange(row.expectedTime, row.intervalMinutes));
            } else{
                ViewAnimations.fadeOutWithAnimation(expectedTimeTitleView, null, R.anim.slide_to_bottom);
                ViewAnimations.fadeOutWithAnimation(expectedTimeView, null, R.anim.slide_to_bottom);
            }
        }

        /**
         * Example: taps at 10 000 ms and 11 500 ms on the elapsedRealtime clock, so only the first
         * asks the presenter; a tap at 12 100 ms is accepted again.
         */
        private void openOrderTime(View v){
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            adapter.presenter.onDateSelectionRequested();
        }
    }

    private static class AddressHolder extends RowViewHolder {
        TextView titleView;
        TextView detailsView;
        View selectableRowView;

        private long mLastClickTime = 0;

        AddressHolder(View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initViews() {
            titleView = findViewById(R.id.title);
            detailsView = findViewById(R.id.details);
            selectableRowView = findViewById(R.id.selectableRow);
        }

        /**
         * With no address yet, a delivery order shows the placeholder asking for one. Non-delivery
         * orders show the store address whether or not an address is set.
         */
        @Override
        public void bind(OrderRow row) {
            titleView.setText(R.string.address_title);
            if (row.address == null){
                if(row.orderType == OrderType.DELIVERY) {
                    detailsView.setText(R.string.deliver_address_placeholder);
                }
                else {
                    detailsView.setText(FormatHelper.formatStoreAddress(row.store.address));
                }
            }
            else {
                if(row.orderType == OrderType.DELIVERY) {
                    detailsView.setText(FormatHelper.formatProfileAddress(row.address));
                }else {
                    detailsView.setText(FormatHelper.formatStoreAddress(row.store.address));
                }
            }
            // Only delivery rows can be tapped. Other types have their listener cleared, so a
            // recycled holder cannot keep an old one.
            if(row.orderType.equals(OrderType.DELIVERY))
                selectableRowView.setOnClickListener(this::openAddress);
            else
                selectableRowView.setOnClickListener(null);

        }

        private void openAddress(View v){
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            adapter.presenter.onAddressSelectionRequested();
        }
    }

    private static class TableHolder extends RowViewHolder {
        TextView titleView;
        TextView detailsView;
        View selectableRowView;

        TableHolder(View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initViews() {
            titleView = findViewById(R.id.title);
            detailsView = findViewById(R.id.details);
            selectableRowView = findViewById(R.id.selectableRow);
        }

        /**
         * Shows the chosen table's label, or a prompt when none is chosen. Tapping asks the
         * presenter to open table selection.
         */
        @Override
        public void bind(OrderRow row) {
            titleView.setText(R.string.table);
            if (row.table != null) {
                detailsView.setText(row.table.getLabel(adapter.activity));
            } else
                detailsView.setText(R.string.choose_table);
            selectableRowView.setOnClickListener(this::openTable);
        }

        private void openTable(View v) {
            adapter.presenter.onTableSelectionRequested();
        }
    }

    private static class PartySizeHolder extends RowViewHolder {
        TextView titleView;
        TextView peopleCountView;
        Button incrementButton;
        Button decrementButton;
        /**
         * Holds the same adapter as the inherited field.
         */
        private final OrderItemsAdapter adapter;

        PartySizeHolder(View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            titleView = findViewById(R.id.title);
            peopleCountView = findViewById(R.id.people_count);
            incrementButton = findViewById(R.id.quantity_increment);
            decrementButton = findViewById(R.id.quantity_decrement);
        }

        @Override
        public void bind(OrderRow row) {
            incrementButton.setOnClickListener(this::incrementPartySize);
            decrementButton.setOnClickListener(this::decrementPartySize);
            titleView.setText(R.string.number_of_people);
            // A missing or non-positive size is shown as 1 and also written back to the presenter
            // as 1, once the list has laid out (the write-back redraws the rows).
            if (row.partySize != null && row.partySize > 0) {
                peopleCountView.setText(Integer.toString(row.partySize));
            } else {
                peopleCountView.setText("1");
                itemView.post(() -> adapter.presenter.setPartySize(1));
            }
        }

        /**
         * Reads the current count back from the text view, since the row is not kept. Example:
         * "1000" becomes 1001, which is over the limit, so nothing changes. A non-numeric text is
         * logged and ignored.
         */
        private void incrementPartySize(View v) {
            try {
                Integer value = Integer.parseInt(peopleCountView.getText().toString());
                value++;
                if(value > 1000){
                    return;
                }
                adapter.presenter.setPartySize(value);
                peopleCountView.setText(Integer.toString(value));
            } catch (NumberFormatException e) {
                Logger.error(e.toString());
            }
        }

        /**
         * The count never goes below 1: "1" would become 0, so neither the presenter nor the text
         * is updated.
         */
        private void decrementPartySize(View v) {
            try {
                Integer value = Integer.parseInt(peopleCountView.getText().toString());
                value--;
                if(value >= 1){
                    adapter.presenter.setPartySize(value);
                    peopleCountView.setText(Integer.toString(value));
                }
            } catch (NumberFormatException e) {
                Logger.error(e.toString());
            }
        }
    }

    /**
     * Input row for spending loyalty points. It shows the applied amount, loads how many points
     * can be spent, and sends an applied amount to the presenter.
     */
    private static class PointsHolder extends RowViewHolder {
        TextView titleView;
        TextView helperTextView;
        Button applyButton;
        TextInputLayout inputLayout;
        TextInputEditText detailsInput;

        /**
         * Upper bound used by applyPoints. It stays at this large start value until loadPointsMax
         * delivers the real limit, and stays there for good when the tenant id is blank.
         */
        int maxPoints = 1_000_000_000;
        /**
         * The watcher currently attached to the input. It is kept so it can be removed before a
         * new one is added or while the text is set in code.
         */
        private PointsAmountWatcher pointsAmountWatcher;
        private final OrderItemsAdapter adapter;

        PointsHolder(View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            titleView = findViewById(R.id.title);
            detailsInput = findViewById(R.id.details);
            helperTextView = findViewById(R.id.helper_text);
            applyButton= findViewById(R.id.apply_button);
            inputLayout = findViewById(R.id.text_input_layout);
        }

        /**
         * Starts the points load with the applied amount, so the helper text can show what is left
         * once the limit arrives.
         */
        @Override
        public void bind(OrderRow row) {
            int pointsValue = row.points == null ? 0 : row.points;
            loadPointsMax(pointsValue);

            applyButton.setVisibility(View.GONE);

            titleView.setText(R.string.use_points);
            inputLayout.setEndIconVisible(false);
            detailsInput.setInputType(InputType.TYPE_CLASS_NUMBER);

            helperTextView.setVisibility(View.GONE);
            detailsInput.setHint(AppUtils.getFormattedString(R.string.choose_points_amount, pointsValue));
            showPoints(pointsValue);
            // TextView keeps every watcher added to it. Removing the previous one stops recycled
            // holders from piling up watchers bound to old rows.
            if (pointsAmountWatcher != null) {
                detailsInput.removeTextChangedListener(pointsAmountWatcher);
            }
            // The watcher gets the order's maximum usable points and writes back through
            // setPointsText.
            pointsAmountWatcher = new PointsAmountWatcher(
                    adapter.order.maxPointsUsableForOrder,
                    this::setPointsText
            );
            detailsInput.addTextChangedListener(pointsAmountWatcher);
            // The focus listener captures this bind's pointsValue and row, so focus changes use
            // the values from the latest bind.
            detailsInput.setOnFocusChangeListener((view, hasFocus) -> onPointsFocus(pointsValue, row, view, hasFocus));
            applyButton.setOnClickListener(this::applyPoints);
        }

        /**
         * Asks the points service for the tenant's balance, reads the value from the response (0
         * when missing), caps it at the order's maximum usable points, and then shows the
         * remainder. Failures are only logged, and maxPoints keeps its old value.
         */
        private void loadPointsMax(int currentPoints) {
            if (StringUtils.isBlank(adapter.order.store.tenant.tenantId)) return;

            Application.getAppComponent().getPointsService().getPoints2(adapter.order.store.tenant.tenantId)
                    .map(PointsHolder::extractPointsValue)
                    .map(this::capToMaxPoints)
                    .subscribe(
                            maxPoints -> onPointsLoaded(currentPoints, maxPoints),
                            throwable -> Logger.logException(throwable)
                    );
        }

        private void clearPoints(View v) {
            detailsInput.setText("");
        }

        /**
         * While the field has focus, the presenter disables interaction and scrolling, the apply
         * button slides in, and the end icon becomes a clear cross. The field shows the applied
         * points for editing, or is empty when none are applied.
         */
        private void onPointsFocus(int pointsValue, OrderRow row, View view, boolean hasFocus) {
            if(hasFocus) {
                adapter.presenter.setInteractionEnabled(false);
                adapter.presenter.setScrollEnabled(false);
                ViewAnimations.fadeInWithAnimation(applyButton, null, R.anim.slide_from_right);
                if(AppUtils.isRtl(adapter.activity))
                    ViewAnimations.fadeInWithAnimation(applyButton, null, R.anim.slide_from_left);
                inputLayout.setEndIconVisible(true);
                inputLayout.setEndIconDrawable(R.drawable.ic_cross);
                inputLayout.setEndIconOnClickListener(this::clearPoints);
                if (pointsValue == 0) {
                    detailsInput.setText("");
                } else {
                    detailsInput.setText(AppUtils.getFormattedString(R.string.current_points_input, pointsValue));
                }
            } else {
                adapter.presenter.setInteractionEnabled(true);
                adapter.presenter.setScrollEnabled(true);
                ViewAnimations.fadeOutWithAnimation(applyButton, null, R.anim.slide_to_right);
                if(AppUtils.isRtl(adapter.activity))
                    ViewAnimations.fadeInWithAnimation(applyButton, null, R.anim.slide_to_left);
                // On losing focus, any unapplied edit is dropped and the row's applied points are
                // shown again.
                showPoints(row.points == null ? 0 : row.points);
            }
        }

        /**
         * Keeps only the digits of the typed text, parses them (empty means 0), clamps the value
         * to maxPoints and sends it to the presenter. Example: "1,250 pts" becomes 1250, and with
         * maxPoints 300 the presenter receives 300.
         */
        private void applyPoints(View v) {
            Editable pointsText = detailsInput.getText();
            String pointsString = "";
            if(pointsText!= null)
                pointsString = detailsInput.getText().toString().replaceAll("(\\D)", "");
            int pointsValue = TextUtils.isEmpty(pointsString) ? 0 : Integer.parseInt(pointsString);
            pointsValue = Math.min(pointsValue, maxPoints);
            adapter.presenter.usePoints(pointsValue);
            showPoints(pointsValue);
            AppUtils.hideKeyboard(adapter.activity);
            detailsInput.clearFocus();
            adapter.presenter.setInteractionEnabled(true);
            adapter.presenter.setScrollEnabled(true);
        }

        @SuppressWarnings("unchecked")
        private static Integer extractPointsValue(ResponseWrapper response) {
            ValueHolder<Integer> result = (ValueHolder<Integer>) response.data;
            return result.value != null ? result.value : 0;
        }

        /**
         * Example: a balance of 500 with an order maximum of 300 gives 300.
         */
        private Integer capToMaxPoints(Integer maxPoints) {
            return Math.min(maxPoints, adapter.order.maxPointsUsableForOrder);
        }

        private void onPointsLoaded(int currentPoints, Integer maxPoints) {
            showAvailablePoints(maxPoints, currentPoints);
        }

        /**
         * A positive amount shows the applied icon with the formatted amount, and zero clears the
         * field back to its hint. A negative amount leaves the field as it is.
         */
        private void showPoints(int pointsValue) {
            if(pointsValue > 0) {
                inputLayout.setEndIconDrawable(R.drawable.ic_applied);
                inputLayout.setEndIconVisible(true);
                detailsInput.setText(AppUtils.getFormattedString(R.string.choose_points_amount, pointsValue));
            } else {
                if (pointsValue == 0) {
                    inputLayout.setEndIconOnClickListener(null);
                    inputLayout.setEndIconDrawable(R.drawable.ic_cross);
                    inputLayout.setEndIconVisible(false);
                    detailsInput.setText("");
                    detailsInput.setHint(AppUtils.getFormattedString(R.string.choose_points_amount, pointsValue));
                    detailsInput.clearFocus();
                }
            }
        }

        /**
         * The watcher is detached while the text is set in code, so it does not react to its own
         * write, and is then attached again.
         */
        private void setPointsText(Integer points) {
            if (pointsAmountWatcher != null) {
                detailsInput.removeTextChangedListener(pointsAmountWatcher);
            }
            detailsInput.setText(String.valueOf(points));
            detailsInput.addTextChangedListener(pointsAmountWatcher);
        }

        /**
         * Stores the loaded limit for applyPoints and shows how many points remain. Example: limit
         * 300 with 100 already applied shows 200.
         */
        private void showAvailablePoints(int maxPoints, int pointsValue) {
            this.maxPoints = maxPoints;
            helperTextView.setVisibility(View.VISIBLE);
            helperTextView.setText(AppUtils.getFormattedString(R.string.points_quantity_available, maxPoints - pointsValue));
        }
    }

    private static class FreeDeliveryNotesHolder extends RowViewHolder {
        TextView notesTextView;

        FreeDeliveryNotesHolder(View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);

        }
        @Override
        protected void initViews() {
            notesTextView = findViewById(R.id.notes_text);

        }

        @Override
        public void bind(OrderRow row) {
            // The text was already formatted with the store's currency in updateRows.
            notesTextView.setText(row.freeDeliveryNotes);
        }
    }

    /**
     * Input row for the order note. The field grows with the text up to a set number of lines, and
     * the note goes to the presenter only when applied.
     */
    private static class NotesHolder extends RowViewHolder {
        TextView titleView;
        TextView helperTextView;
        Button applyButton;
        TextInputLayout inputLayout;
        TextInputEditText detailsInput;
        View selectableRowView;

        /**
         * Characters counted as one line when sizing the note field.
         */
        private static final int NOTES_LINE_LENGTH = 33;

        NotesHolder(View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initViews() {
            titleView = findViewById(R.id.title);
            detailsInput = findViewById(R.id.details);
            helperTextView = findViewById(R.id.helper_text);
            selectableRowView = findViewById(R.id.selectableRow);
            applyButton= findViewById(R.id.apply_button);
            inputLayout = findViewById(R.id.text_input_layout);
        }

        @Override
        public void bind(OrderRow row) {
            applyButton.setVisibility(View.GONE);
            inputLayout.setEndIconVisible(false);
            helperTextView.setVisibility(View.GONE);
            detailsInput.setHint(R.string.notes_hint);
            titleView.setText(R.string.notes);
            inputLayout.setEndIconOnClickListener(this::clearNotes);
            if(row.notes == null || TextUtils.isEmpty(row.notes)) {
                detailsInput.setText("");
            } else {
                detailsInput.setText(row.notes);
            }
            detailsInput.setOnFocusChangeListener((view, hasFocus) -> onNotesFocus(row, view, hasFocus));
            // A new watcher is added on every bind. It resizes the field as the text length
            // changes.
            detailsInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Up to NOTES_LINE_LENGTH characters the field stays one line; longer text
                    // grows it through notesLinesFor.
                    if(s.length() > NOTES_LINE_LENGTH) {
                        setNotesLines(notesLinesFor(s.length()));
                    } else {
                        setNotesLines(1);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Blank text, spaces only included, counts as length 1, which keeps the field
                    // at one line.
                    setNotesLines(notesLinesFor(StringUtils.isBlank(detailsInput.getText()) ? 1 : detailsInput.getText().length()));
                }
            });
            applyButton.setOnClickListener(this::applyNotes);
        }

        /**
         * Each 33 characters adds one line to the first, with at most 7. Example: 70 characters
         * give 70/33 = 2 plus 1, so 3 lines; 300 characters would give 10 and are capped at 7.
         */
        private int notesLinesFor(int length) {
            int lines = (length / NOTES_LINE_LENGTH) + 1;
            return lines > 7 ? 7 : lines;
        }

        private void clearNotes(View v) {
            detailsInput.setText("");
        }

        /**
         * On focus the presenter disables interaction and scrolling, the field is sized to its
         * text, and the apply button and clear icon appear. On losing focus the unapplied text is
         * replaced by the row's saved note and the field shrinks to one line.
         */
        private void onNotesFocus(OrderRow row, View view, boolean hasFocus) {
            if(hasFocus) {
                adapter.presenter.setInteractionEnabled(false);
                adapter.presenter.setScrollEnabled(false);
                setNotesLines(notesLinesFor(StringUtils.isBlank(detailsInput.getText()) ? 1 : detailsInput.getText().length()));
                ViewAnimations.fadeInWithAnimation(applyButton, null, R.anim.slide_from_right);
                if(AppUtils.isRtl(adapter.activity))
                    ViewAnimations.fadeInWithAnimation(applyButton, null, R.anim.slide_from_left);
                inputLayout.setEndIconVisible(true);
            } else {
                adapter.presenter.setInteractionEnabled(true);
                adapter.presenter.setScrollEnabled(true);
                ViewAnimations.fadeOutWithAnimation(applyButton, null, R.anim.slide_to_right);
                if(AppUtils.isRtl(adapter.activity))
                    ViewAnimations.fadeInWithAnimation(applyButton, null, R.anim.slide_to_left);
                inputLayout.setEndIconVisible(false);
                detailsInput.setText(row.notes);
                setNotesLines(1);
            }
        }

        /**
         * A null Editable is sent as an empty note. The second argument to onNotesEdited is always
         * null here.
         */
        private void applyNotes(View v) {
            Editable notesText = detailsInput.getText();
            String note = notesText == null ? "" : notesText.toString();
            adapter.presenter.onNotesEdited(note, null);
            detailsInput.setText(note);
            AppUtils.hideKeyboard(adapter.activity);
            detailsInput.clearFocus();
            adapter.presenter.setInteractionEnabled(true);
            adapter.presenter.setScrollEnabled(true);
        }

        /**
         * Several lines wrap their content and start at the top; a single line has a fixed 40 dp
         * height and is centred vertically.
         */
        private void setNotesLines(int lines) {
            detailsInput.setLines(lines);
            LinearLayout.LayoutParams params;
            if(lines > 1) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                detailsInput.setGravity(Gravity.TOP | Gravity.START);
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp(40.0F));
                detailsInput.setGravity(Gravity.CENTER_VERTICAL);
            }
            inputLayout.setLayoutParams(params);
        }
    }

    /**
     * Input row for a promo code. It shows the code already applied and sends a typed code to the
     * presenter when applied.
     */
    private static class PromoCodesHolder extends RowViewHolder {
        TextView titleView;
        TextView helperTextView;
        TextInputEditText detailsInput;
        TextInputLayout inputLayout;
        View selectableRowView;
        Button applyButton;
        private final OrderItemsAdapter adapter;

        PromoCodesHolder(View view, OrderItemsAdapter adapter) {
            super(view, adapter);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            titleView = findViewById(R.id.title);
            detailsInput = findViewById(R.id.details);
            helperTextView = findViewById(R.id.helper_text);
            applyButton= findViewById(R.id.apply_button);
            inputLayout = findViewById(R.id.text_input_layout);
            selectableRowView = findViewById(R.id.selectableRow);
        }

        @Override
        public void bind(OrderRow row) {
            applyButton.setVisibility(View.GONE);
            titleView.setText(R.string.use_points);
            inputLayout.setEndIconVisible(false);

            titleView.setText(R.string.promo_codes_title);

            detailsInput.setHint(R.string.not_used);
            helperTextView.setVisibility(View.GONE);
            // Sets the text and end icon from the row's codes, overriding the icon settings made
            // just above.
            showPromoCode(row);
            detailsInput.setOnFocusChangeListener((view, hasFocus) -> onPromoFocus(view, hasFocus));
            applyButton.setOnClickListener(this::applyPromoCode);
        }

        private void clearPromoCode(View v) {
            detailsInput.setText("");
        }

        /**
         * Focus handling matches the other input rows: while editing, the presenter disables
         * interaction and scrolling and the clear icon appears. Losing focus hides the icon but
         * keeps the typed text.
         */
        private void onPromoFocus(View view, boolean hasFocus) {
            if(hasFocus) {
                adapter.presenter.setInteractionEnabled(false);
                adapter.presenter.setScrollEnabled(false);
                ViewAnimations.fadeInWithAnimation(applyButton, null, R.anim.slide_from_right);
                if(AppUtils.isRtl(adapter.activity))
                    ViewAnimations.fadeInWithAnimation(applyButton, null, R.anim.slide_from_left);
                inputLayout.setEndIconDrawable(R.drawable.ic_cross);
                inputLayout.setEndIconVisible(true);
                inputLayout.setEndIconOnClickListener(this::clearPromoCode);
            } else {
                adapter.presenter.setInteractionEnabled(true);
                adapter.presenter.setScrollEnabled(true);
                ViewAnimations.fadeOutWithAnimation(applyButton, null, R.anim.slide_to_right);
                if(AppUtils.isRtl(adapter.activity))
                    ViewAnimations.fadeInWithAnimation(applyButton, null, R.anim.slide_to_left);
                inputLayout.setEndIconVisible(false);
            }
        }

        /**
         * Empty text is sent as null rather than an empty string.
         */
        private void applyPromoCode(View v) {
            Editable promoText = detailsInput.getText();
            String promoCode = promoText == null ? "" : promoText.toString();
            adapter.presenter.onPromoCodeApplied(promoCode.equals("") ? null : promoCode);
            AppUtils.hideKeyboard(adapter.activity);
            detailsInput.clearFocus();
            adapter.presenter.setInteractionEnabled(true);
            adapter.presenter.setScrollEnabled(true);
        }

        /**
         * Only the first promo code of the list is shown. With none, the field is cleared and the
         * end icon removed.
         */
        private void showPromoCode(OrderRow row) {
            inputLayout.setEndIconOnClickListener(null);
            if(row.promoCodes == null || row.promoCodes.isEmpty()) {
                detailsInput.setText("");
                detailsInput.clearFocus();
                inputLayout.setEndIconDrawable(null);
            } else {
                detailsInput.setText(row.promoCodes.get(0));
                inputLayout.setEndIconDrawable(R.drawable.ic_applied);
                inputLayout.setEndIconVisible(true);
            }
        }
    }

    /**
     * Shows the chosen store, or a prompt to pick one, and opens store navigation when tapped.
     */
    private static class StoreHolder extends RowViewHolder {
        TextView titleView;
        TextView detailsView;
        TextView placeholderView;
        private long mLastClickTime = 0;
        private final OrderItemsAdapter adapter;

        StoreHolder(@NonNull View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);
            this.adapter = adapter;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bind(OrderRow row) {
            StoreDetails store = row.store;
            // storeEditable is unboxed directly. It is editable only while the store has not been
            // changed: true with storeChanged null or false gives the select-store prompt, and
            // storeChanged true shows the store's name and address.
            boolean editable = row.storeEditable && (row.storeChanged == null || !row.storeChanged);
            if (editable) {
                titleView.setText(R.string.select_store);
            } else {
                // When LegalTextFormatter reports its feature enabled, the title adds the store's
                // sharable id after its name.
                if(LegalTextFormatter.isFeatureEnabled()){
                    titleView.setText(store.name + " " + store.getSharableId());
                } else {
                    titleView.setText(store.name);
                }
            }
            String address;
            if (editable) {
                address = adapter.activity.getString(R.string.no_place_placeholder);
            } else {
                StoreAddress storeAddress = store.address;
                if (storeAddress != null) {
                    address = FormatHelper.formatStoreAddress(storeAddress);
                } else {
                    address = adapter.activity.getString(R.string.store_address_placeholder);
                }
            }
            detailsView.setText(address);
            // Empty address text hides the details view rather than leaving a blank line.
            detailsView.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
            // The whole row takes the tap, not a selectable child view as in the other chooser
            // rows.
            itemView.setOnClickListener(v -> openStore(store, v));
        }

        @Override
        protected void initViews() {
            titleView = findViewById(R.id.title);
            detailsView = findViewById(R.id.details);
            placeholderView = findViewById(R.id.order_storeLogoPlaceholder);
        }

        private void openStore(StoreDetails store, View v){
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // Uses the store captured at bind time, sending its id and name to the presenter.
            adapter.presenter.navigateToAddress(store.id, store.name);
        }
    }

    private static class PaymentTypeHolder extends RowViewHolder {
        TextView titleView;
        TextView detailsView;
        View selectableRowView;

        private long mLastClickTime = 0;
        private final OrderItemsAdapter adapter;

        PaymentTypeHolder(@NonNull View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            titleView = findViewById(R.id.title);
            detailsView = findViewById(R.id.details);
            selectableRowView = findViewById(R.id.selectableRow);
        }

        /**
         * Shows the chosen payment's display name, or the hint when there is none or its name is
         * empty. Tapping asks the presenter for payment selection, with the same 2000 ms tap guard
         * as the other chooser rows.
         */
        @Override
        public void bind(OrderRow row) {
            PaymentInstrument paymentType = row.payment;
            titleView.setText(R.string.payment_type);
            detailsView.setText(R.string.payment_type_hint);
            if (paymentType != null) {
                String displayName = paymentType.getDisplayName(itemView.getContext());
                if (!TextUtils.isEmpty(displayName)){
                    detailsView.setText(displayName);
                    // In right-to-left layouts the payment name is forced into left-to-right
                    // direction and left alignment.
                    if(AppUtils.isRtl(adapter.activity)) {
                        detailsView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                        detailsView.setGravity(Gravity.LEFT);
                        detailsView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    }
                    detailsView.setVisibility(View.VISIBLE);
                }
            }
            selectableRowView.setOnClickListener(v -> openPaymentType(v));
        }

        private void openPaymentType(View v){
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            adapter.presenter.onPaymentInfoRequested();
        }
    }

    /**
     * Shows the subtotal, the taxes (only when non-zero) and the discounts, using the store's
     * currency.
     */
    private static class TotalHolder extends RowViewHolder {

        TextView subtotalView;
        TextView taxesAmountView;
        TextView discountAmountView;
        View taxesLayoutView;

        TotalHolder(@NonNull View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initViews() {
            subtotalView = findViewById(R.id.subtotal);
            taxesAmountView = findViewById(R.id.taxesAmount);
            taxesLayoutView = findViewById(R.id.taxesLayout);
            discountAmountView = findViewById(R.id.discountAmount);
        }

        @Override
        public void bind(OrderRow row) {
            // row.serviceCharge holds the order subtotal. When prices exclude tax and taxes are
            // known, the tax is taken off. Example: subtotal 110.00 with taxes 10.00 shows 100.00,
            // or 110.00 at a store whose prices include tax. A missing or zero subtotal shows 0.
            BigDecimal totalAmount = row.serviceCharge == null ? BigDecimal.ZERO : row.serviceCharge;
            BigDecimal amount = adapter.order.store.isPriceIncludesTax() || totalAmount.equals(BigDecimal.ZERO) || row.taxes == null ? totalAmount : row.serviceCharge.subtract(row.taxes);
            subtotalView.setText(FormatHelper.formatStorePrice(amount, row.store));
            if (row.taxes == null || row.taxes.compareTo(BigDecimal.ZERO) == 0) {
                taxesLayoutView.setVisibility(View.GONE);
            } else {
                taxesLayoutView.setVisibility(View.VISIBLE);
                taxesAmountView.setText(FormatHelper.formatStorePrice(row.taxes, row.store));
            }
            // A null discount is shown as zero.
            discountAmountView.setText(FormatHelper.formatStorePrice(row.discounts == null ? BigDecimal.ZERO : row.discounts, row.store));
        }
    }

    /**
     * Input row for the cash amount the customer will pay with, so change can be prepared. The
     * value is checked against the order subtotal before it goes to the presenter.
     */
    private static class ChangeFromHolder extends RowViewHolder {
        TextView titleView;
        TextView helperTextView;
        TextInputEditText detailsInput;
        TextInputLayout inputLayout;
        Button applyButton;

        ChangeFromHolder(@NonNull View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        public void bind(OrderRow row) {
            titleView.setText(R.string.change_from);
            applyButton.setVisibility(View.GONE);

            inputLayout.setEndIconVisible(false);
            detailsInput.setInputType(InputType.TYPE_CLASS_NUMBER);

            // This text is replaced right away by showChangeFrom below, which sets the final text
            // and icon from the row's value.
            detailsInput.setText(row.changeFrom != null ? FormatHelper.formatStorePrice(row.changeFrom, row.store) : itemView.getContext().getString(R.string.enter_change_from_hint));
            helperTextView.setVisibility(View.GONE);
            detailsInput.setHint(itemView.getContext().getString(R.string.enter_change_from_hint));

            BigDecimal changeFromValue = row.changeFrom == null ? BigDecimal.ZERO : row.changeFrom;
            showChangeFrom(changeFromValue, row);

            detailsInput.setOnFocusChangeListener((view, hasFocus) -> onChangeFromFocus(row, view, hasFocus));
            applyButton.setOnClickListener(view -> applyChangeFrom(row, view));
        }

        /**
         * Sets "0", which applyChangeFrom keeps as the digit 0 and then tests against the
         * subtotal.
         */
        private void clearChangeFrom(View v) {
            detailsInput.setText("0");
        }

        /**
         * While editing, the presenter disables interaction and scrolling, the apply button and
         * clear icon appear, and the field holds the bare number. Losing focus drops unapplied
         * edits and shows the row's value again.
         */
        private void onChangeFromFocus(OrderRow row, View view, boolean hasFocus) {
            if(hasFocus) {
                adapter.presenter.setInteractionEnabled(false);
                adapter.presenter.setScrollEnabled(false);

                ViewAnimations.fadeInWithAnimation(applyButton, null, R.anim.slide_from_right);
                if (AppUtils.isRtl(adapter.activity))   ViewAnimations.fadeInWithAnimation(applyButton, null, R.anim.slide_from_left);
                inputLayout.setEndIconVisible(true);
                inputLayout.setEndIconDrawable(R.drawable.ic_cross);
                inputLayout.setEndIconOnClickListener(this::clearChangeFrom);

                if (row.changeFrom == null) {
                    detailsInput.setText("");
                } else {
                    // stripTrailingZeros with toPlainString gives a bare number for editing.
                    // Example: 50.00 becomes "50", and 1E+2 becomes "100" rather than exponent
                    // form.
                    String value = row.changeFrom.stripTrailingZeros().toPlainString();
                    detailsInput.setText(value);
                }
            } else {
                adapter.presenter.setInteractionEnabled(true);
                adapter.presenter.setScrollEnabled(true);

                ViewAnimations.fadeOutWithAnimation(applyButton, null, R.anim.slide_to_right);
                if (AppUtils.isRtl(adapter.activity))   ViewAnimations.fadeOutWithAnimation(applyButton, null, R.anim.slide_to_left);
                BigDecimal changeFromValue = row.changeFrom == null ? BigDecimal.ZERO : row.changeFrom;
                showChangeFrom(changeFromValue, row);
            }
        }

        /**
         * Empty input clears the amount (null goes to the presenter). Otherwise the amount must be
         * at least the subtotal, or a toast is shown and nothing changes.
         */
        private void applyChangeFrom(OrderRow row, View v) {
            Editable changeFromText = detailsInput.getText();
            String changeFromString = "";
            if(changeFromText != null)
                changeFromString = detailsInput.getText().toString().replaceAll("(\\D)", "");
            BigDecimal changeFromValue;
            if (TextUtils.isEmpty(changeFromString)) {
                changeFromValue = null;
            } else {
                changeFromValue = new BigDecimal(changeFromString);
                // Both sides are compared after truncation to int. Example: a subtotal of 120.50
                // counts as 120, so 100 is rejected while 120 is accepted. With no subtotal every
                // non-empty value is rejected.
                if(row.serviceCharge == null || changeFromValue.intValue() < row.serviceCharge.intValue()) {
                    ToastUtils.show(itemView.getContext(), R.string.it_should_be_equal_or_greater_than_order_amount);
                    return;
                }
            }
            // The amount goes to the presenter through setTip, and null there means cleared.
            adapter.presenter.setTip(changeFromValue);
            showChangeFrom(changeFromValue, row);
            AppUtils.hideKeyboard(adapter.activity);
            detailsInput.clearFocus();
            adapter.presenter.setInteractionEnabled(true);
            adapter.presenter.setScrollEnabled(true);
        }

        /**
         * Null and zero both show the empty field with its hint and no end icon. Any other amount
         * shows the applied icon and the amount in the store's currency.
         */
        private void showChangeFrom(BigDecimal changeFromValue, OrderRow row) {
            if(changeFromValue == null) changeFromValue = new BigDecimal(0);
            if(changeFromValue.compareTo(BigDecimal.ZERO) == 0) {
                inputLayout.setEndIconOnClickListener(null);
                inputLayout.setEndIconDrawable(R.drawable.ic_cross);
                inputLayout.setEndIconVisible(false);
                detailsInput.setText("");
                detailsInput.setHint(itemView.getContext().getString(R.string.enter_change_from_hint));
                detailsInput.clearFocus();
            } else {
                inputLayout.setEndIconDrawable(R.drawable.ic_applied);
                inputLayout.setEndIconVisible(true);
                detailsInput.setText(FormatHelper.formatStorePrice(changeFromValue, row.store));
            }
        }

        @Override
        protected void initViews() {
            titleView = findViewById(R.id.title);
            detailsInput = findViewById(R.id.details);
            helperTextView = findViewById(R.id.helper_text);
            applyButton = findViewById(R.id.apply_button);
            inputLayout = findViewById(R.id.text_input_layout);
        }
    }

    private static class ServiceChargesHolder extends RowViewHolder {

        TextView serviceFeeView;
        TextView surchargeView;

        ServiceChargesHolder(@NonNull View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);
        }

        /**
         * Either amount may be null, and is then shown as zero in the store's currency.
         */
        @Override
        public void bind(OrderRow row) {
            serviceFeeView.setText(FormatHelper.formatStorePrice(row.serviceFee == null ? BigDecimal.ZERO : row.serviceFee, row.store));
            surchargeView.setText(FormatHelper.formatStorePrice(row.surcharge == null ? BigDecimal.ZERO : row.surcharge, row.store));

        }

        @Override
        protected void initViews() {
            serviceFeeView = findViewById(R.id.serviceFee);
            surchargeView = findViewById(R.id.surcharge);
        }
    }

    /**
     * Chooser row for gifts. It shows how many are selected out of the maximum and asks the
     * presenter to open gift selection when tapped.
     */
    private static class GiftsHolder extends RowViewHolder {
        TextView titleView;
        TextView detailsView;
        View selectableRowView;

        private final OrderItemsAdapter adapter;

        GiftsHolder(@NonNull View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);
            this.adapter = adapter;
        }

        @Override
        public void bind(OrderRow row) {
            titleView.setText(R.string.orderDetails_title_gifts);
            int giftsSelectedNullable = row.giftsSelected == null ? 0 : row.giftsSelected;
            // Without a maximum the row reads as having no gifts and cannot be tapped. With one,
            // it shows selected of max, counting a null selection as 0.
            if (row.giftsMax == null) {
                detailsView.setText(R.string.orderDetails_title_noGifts);
                selectableRowView.setOnClickListener(null);
            } else {
                detailsView.setText(Application.getInstance().getResources()
                        .getString(R.string.orderDetails_hint_selectedGifts, giftsSelectedNullable, row.giftsMax));
                selectableRowView.setOnClickListener(this::openGifts);
            }
        }

        @Override
        protected void initViews() {
            titleView = findViewById(R.id.title);
            detailsView = findViewById(R.id.details);
            selectableRowView = findViewById(R.id.selectableRow);
        }

        private void openGifts(View v) {
            adapter.presenter.openGifts();
        }
    }

    private static class ThirdPartyPointsHolder extends RowViewHolder {
        TextView titleView;
        TextView detailsView;
        View selectableRowView;

        private final OrderItemsAdapter adapter;

        ThirdPartyPointsHolder(@NonNull View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);
            this.adapter = adapter;
        }

        /**
         * Shows fixed title and hint texts. A tap goes to the presenter's onNotesRequested.
         */
        @Override
        public void bind(OrderRow row) {
            titleView.setText(R.string.thirdPartyPoints_title);
            detailsView.setText(R.string.orderDetails_hint_enterLoyaltyCard);
            selectableRowView.setOnClickListener(this::openLoyaltyCard);
        }

        @Override
        protected void initViews() {
            titleView = findViewById(R.id.title);
            detailsView = findViewById(R.id.details);
            selectableRowView = findViewById(R.id.selectableRow);
        }

        private void openLoyaltyCard(View v) {
            adapter.presenter.onNotesRequested();
        }
    }

    /**
     * Legal consent row. It shows a checkbox or a plain message according to the agreement type,
     * with the privacy policy text that opens the policy when tapped.
     */
    private static class LegalAgreementHolder extends RowViewHolder {
        TextView agreementText;
        CheckBox checkBox;

        private final OrderItemsAdapter adapter;

        LegalAgreementHolder(@NonNull View itemView, OrderItemsAdapter adapter) {
            super(itemView, adapter);
            this.adapter = adapter;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind(OrderRow row) {

            // For CHECKBOX agreements an unset consent in the order is first saved as false
            // through the presenter, so the order always holds an answer once the row is shown.
            if (row.legalAgreementType == LegalAgreementType.CHECKBOX) {
                checkBox.setVisibility(View.VISIBLE);
                if (adapter.order.legalAgreementChecked == null) {
                    adapter.presenter.setLegalAgreementChecked(false);
                }
                // The listener is set after any earlier state changes in bind, so only user
                // toggles reach the presenter here.
                checkBox.setOnCheckedChangeListener(this::onAgreementChecked);
            } else if (row.legalAgreementType == LegalAgreementType.MESSAGE) {
                checkBox.setVisibility(View.GONE);
                // For MESSAGE agreements the checkbox is hidden and the text gets 16 dp of start
                // padding in its place.
                agreementText.setPadding(AppUtils.dp(16.0F), 0, 0, 0);
            }
            agreementText.setText(LegalTextFormatter.buildPrivacyPolicyText(adapter.activity, row.legalAgreementType, true));
            agreementText.setOnClickListener(this::openPrivacyPolicy);
        }

        @Override
        protected void initViews() {
            agreementText = findViewById(R.id.legal_agreement_text);
            checkBox = findViewById(R.id.legal_agreement_check_box);
        }

        private void onAgreementChecked(CompoundButton checkBox, boolean isChecked) {
            adapter.presenter.setLegalAgreementChecked(isChecked);
        }

        /**
         * Builds the document arguments from the localized title and the privacy policy URL
         * provided by the app component, and passes them to the presenter to open.
         */
        private void openPrivacyPolicy(View v) {
            LegalDocumentArgs args = new LegalDocumentArgs(
                    AppUtils.getString(R.string.legal_privacy_policy_title),
                    Application.getAppComponent().getLegalDocuments().getPrivacyPolicyUrl());

            adapter.presenter.onLegalLinkClicked(args);
        }
    }

}
