/*
 * Renders one order's details as a RecyclerView list of mixed rows. buildRows reads the Order and
 * the presenter's flags and produces a flat list of OrderRow values, each tagged with a RowType.
 * DiffUtil then compares that list with the previous one and dispatches only the changes. RowType
 * maps each row kind to a layout and a holder factory, and its id doubles as the RecyclerView view
 * type. Holders copy a row's fields into views and send taps to the presenter, or to the adapter's
 * expanded flag, which rebuilds the list to show or hide status history; setOrder is the other
 * path that rebuilds rows.
 */
package com.mirotra.customer.core.order.adapters;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.BaseViewHolder;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.misc.LogoTarget;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.order.network.dtos.FreeOrderItem2;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItem2;
import com.mirotra.customer.core.order.network.dtos.OrderStatusInfoDto;
import com.mirotra.customer.core.order.network.dtos.ServiceChargeDto;
import com.mirotra.customer.core.order.presenters.OrderView;
import com.mirotra.customer.core.order.vo.Order;
import com.mirotra.customer.core.profile.network.dtos.Address2;
import com.mirotra.customer.core.store.network.dtos.ImageDto;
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
 * Raw RecyclerView.Adapter, so onBindViewHolder receives the base ViewHolder type and casts it.
 * The cast holds because onCreateViewHolder only ever returns RowViewHolder subclasses.
 */
public class OrderAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final OrderView presenter;
    /**
     * Current order, replaced by setOrder. TotalViewHolder reads the store's tax mode from here at
     * bind time rather than from its row, so it sees whichever order was set last.
     */
    private Order order;
    /**
     * Rows currently displayed; RecyclerView positions index straight into this list. buildRows
     * replaces the whole list, and no other code adds to or removes from it.
     */
    private List<OrderRow> rows;
    /**
     * Whether status history rows are shown. OrderStatusViewHolder reads it to pick the arrow
     * animation, and it survives setOrder, so a new order keeps the history open if it was open.
     */
    private boolean expanded = false;

    /**
     * Each constant pairs a layout with a factory for its holder. Several constants share
     * order_li_type_chooser or order_li_items_header but still get distinct ids, so RecyclerView
     * never gives a holder of one kind to a row of another, even when the layout is the same.
     */
    enum RowType {
        ORDER_TYPE(R.layout.order_li_type_chooser) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new OrderTypeViewHolder(v, adapter);
            }
        },
        /**
         * Uses the same chooser layout as ORDER_TYPE but builds a holder that opens promo codes on
         * tap.
         */
        PROMO_CODES(R.layout.order_li_type_chooser) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new PromoCodesViewHolder(v, adapter);
            }
        },
        PAYMENT_STATUS(R.layout.order_li_type_chooser) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new PaymentStatusViewHolder(v, adapter);
            }
        },
        /**
         * The status row has its own layout because it includes the clickable history label that
         * toggles the history rows.
         */
        ORDER_STATUS(R.layout.order_li_order_status) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new OrderStatusViewHolder(v, adapter);
            }
        },
        ORDER_TIME(R.layout.order_li_type_chooser) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new OrderTimeViewHolder(v, adapter);
            }
        },
        /**
         * One STATUS_CHANGE row is built for each non-draft history entry, and only while the
         * history is expanded.
         */
        STATUS_CHANGE(R.layout.order_li_status_change) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new StatusChangeViewHolder(v, adapter);
            }
        },
        ORDER_EXPECTED_TIME(R.layout.order_li_type_chooser) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new ExpectedTimeViewHolder(v, adapter);
            }
        },
        ORDER_MESSAGE_BUSY(R.layout.order_li_message_busy) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new MessageBusyViewHolder(v, adapter);
            }
        },
        PARTY_SIZE(R.layout.order_li_type_chooser) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new PartySizeViewHolder(v, adapter);
            }
        },
        CHANGE_FROM(R.layout.order_li_type_chooser) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new ChangeFromViewHolder(v, adapter);
            }
        },
        STATUS_NOTES(R.layout.order_li_status_notes) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new StatusNotesViewHolder(v, adapter);
            }
        },
        ORDER_POINTS(R.layout.order_li_type_chooser) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new OrderPointsViewHolder(v, adapter);
            }
        },
        STORE(R.layout.order_li_store) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new StoreViewHolder(v, adapter);
            }
        },
        TOTAL(R.layout.order_li_history_amount) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new TotalViewHolder(v, adapter);
            }
        },
        TOTAL_WITHOUT_TAXES(R.layout.order_li_history_amount_without_taxes) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new TotalWithoutTaxesViewHolder(v, adapter);
            }
        },
        /**
         * This holder gets no adapter reference because it only needs the row's amounts and store.
         */
        SERVICE_CHARGES(R.layout.order_li_service_charges) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new ServiceChargesViewHolder(v);
            }
        },
        NOTES(R.layout.order_li_type_chooser) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new NotesViewHolder(v, adapter);
            }
        },
        ITEMS_HEADER(R.layout.order_li_items_header) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new ItemsHeaderViewHolder(v, adapter);
            }
        },
        GIFTS_HEADER(R.layout.order_li_items_header) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new GiftsHeaderViewHolder(v, adapter);
            }
        },
        SERVICES_HEADER(R.layout.order_li_items_header) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new ServicesHeaderViewHolder(v, adapter);
            }
        },
        /**
         * Service items reuse the regular item layout but bind only the name and the amount.
         */
        SERVICE_ITEM(R.layout.order_li_item) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new ServiceItemViewHolder(v, adapter);
            }
        },
        ITEM(R.layout.order_li_item) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new ItemViewHolder(v, adapter);
            }
        },
        REVIEW(R.layout.order_li_review) {
            @Override
            RowViewHolder getViewHolder(View v, OrderAdapter adapter) {
                return new ReviewViewHolder(v, adapter);
            }
        };
        /**
         * View type value, drawn from IdCounter in declaration order: ORDER_TYPE is 0, PROMO_CODES
         * is 1 and REVIEW, the last constant, is 22. Only getItemViewType and getById use it, so
         * reordering constants renumbers types consistently.
         */
        private final int id;
        /**
         * Layout inflated by onCreateViewHolder for rows of this kind.
         */
        private final int layoutRes;

        /**
         * Linear scan over the constants that returns null for an unknown id. onCreateViewHolder
         * dereferences the result, so the viewType it gets must come from getItemViewType.
         */
        public static RowType getById(int id) {
            for (RowType type : RowType.values()) {
                if (id == type.id) return type;
            }
            return null;
        }

        /**
         * An enum constructor may not read a non-constant static field of its own enum, because
         * the constants are built before such fields are initialized. The counter therefore sits
         * in the nested IdCounter class, which Java initializes on first use, while the first
         * constant is being constructed.
         */
        RowType(int layoutRes) {
            id = IdCounter.nextId++;
            this.layoutRes = layoutRes;
        }

        /** Счетчик, выдающий типам строк последовательные id для view type. */
        private static class IdCounter {
            /**
             * Starts at 0 and is incremented exactly once per constant, and nothing else writes
             * it, so after class setup it equals the number of constants, 23.
             */
            public static int nextId = 0;
        }

        /**
         * Factory each constant overrides to build its holder around an already inflated view.
         */
        abstract RowViewHolder getViewHolder(View v, OrderAdapter adapter);
    }

    /**
     * The fields are assigned before buildRows because it calls presenter.isStoreRowVisible and
     * diffs against rows. Because rows starts empty, the first diff reports every row as an
     * insertion.
     */
    public OrderAdapter(Order order, Context context, OrderView presenter) {
        this.context = context;
        this.presenter = presenter;
        rows = new ArrayList<>();
        this.order = order;
        buildRows(order);
    }

    /**
     * Builds every row in a fixed order and diffs the result against the current rows. The order
     * is order type, optional store, current status, history when expanded, status notes,
     * scheduled time, expected time, busy warning, points, party size, notes, promo codes,
     * payment, change, rating, totals, service charges, items header and items, paid promo items,
     * services header with delivery items, then gifts header with free and zero-priced promo
     * items.
     */
    private void buildRows(Order order) {
        List<OrderRow> newRows = new ArrayList<>();

        // Always the first row. It carries the table, the delivery address and the store address
        // so its holder can show whichever one matches the order type.
        newRows.add(new OrderRow(order.orderType, order.table,
                order.deliveryAddress, order.store.address));

        // The presenter decides whether the store row appears at all.
        if (presenter.isStoreRowVisible())
            newRows.add(new OrderRow(order.store));

        // Always present. It holds the full history list so its holder can offer the history
        // toggle only when there are at least two entries.
        newRows.add(new OrderRow(order.orderStatus, order.orderStatusHistory,
                order.findStatusChange(order.orderStatus)));

        // History rows. Each non-draft entry gets its predecessor in sorted order, even a draft
        // predecessor, so its holder can detect a payment status change. Example with three
        // entries: index 0 gets a null predecessor, index 1 gets entry 0, and index 2 gets entry 1
        // and is the only one with hideReason set to true.
        if (expanded) {
            List<OrderStatusInfoDto> statuses = order.getSortedStatusHistory();
            for (int i = 0; i < statuses.size(); i++) {
                // Draft entries produce no row of their own, but they can still serve as another
                // row's predecessor.
                if (statuses.get(i).orderStatus != OrderDto.OrderStatus.DRAFT) {
                    newRows.add(new OrderRow(statuses.get(i), i > 0 ? statuses.get(i - 1) : null,
                            i == statuses.size() - 1));
                }
            }
        }

        // A non-empty reason on the latest status change becomes a separate notes row below the
        // status block. A null latest change or an empty reason adds nothing.
        OrderStatusInfoDto orderStatusInfoDto = order.getLatestStatusChange();
        if (orderStatusInfoDto != null && !TextUtils.isEmpty(orderStatusInfoDto.reason))
            newRows.add(new OrderRow(orderStatusInfoDto.reason, RowType.STATUS_NOTES));

        // The scheduled-time row carries the order type so its holder can choose between takeout,
        // reservation and delivery wording.
        if (order.canScheduleDelivery())
            newRows.add(new OrderRow(order.orderType, order.deliveryTime));

        // The expected window is stored as a start time plus a length in minutes, which
        // ExpectedTimeViewHolder formats as a range.
        if (order.isScheduleActive()) {
            newRows.add(new OrderRow(order.expectedTime, order.expectedIntervalInMinutes));
        }

        // The warning text becomes an ORDER_MESSAGE_BUSY row through the single-String
        // constructor.
        if (order.hasExpectedWarning())
            newRows.add(new OrderRow(order.expectedWarningMessage));

        // The argument is passed to the single-parameter Integer constructor, which builds an
        // ORDER_POINTS row.
        if (order.canRedeemPoints())
            newRows.add(new OrderRow(order.pointsSpent));

        // Only a positive party size adds a row; null or zero adds none.
        if (order.partySize != null && order.partySize > 0)
            newRows.add(new OrderRow(order.partySize, RowType.PARTY_SIZE));

        if (!TextUtils.isEmpty(order.note))
            newRows.add(new OrderRow(order.note, RowType.NOTES));

        // Promo codes use a named factory because a constructor taking a single list already
        // builds the items header.
        if (order.canApplyPromo())
            newRows.add(OrderRow.ofPromoCodes(order.getPromoCodes()));

        // The payment row is always present, whatever the payment status.
        newRows.add(new OrderRow(order.paymentStatus, order.paymentType));

        // Only a strictly positive change amount adds a row; null, zero and negative amounts add
        // none.
        if (order.changeFrom != null && order.changeFrom.compareTo(BigDecimal.ZERO) > 0)
            newRows.add(new OrderRow(order.changeFrom, order.store));

        // The rating row appears only when hasOrderReview holds, and it takes the vote as its
        // rating.
        if (order.hasOrderReview())
            newRows.add(OrderRow.ofRating(order.orderReview.vote));

        // compareTo ignores scale, so a tax of 0.00 counts as zero and selects the layout without
        // a taxes line, as null does. Any non-zero tax, positive or negative, selects the TOTAL
        // layout.
        if (order.totalTaxes != null && order.totalTaxes.compareTo(BigDecimal.ZERO) != 0) {
            newRows.add(new OrderRow(
                    order.amount, order.subTotal, order.totalTaxes, order.totalDiscounts,
                    order.tips, order.pointsSpent, order.pointsEarned, order.store));
        } else {
            newRows.add(new OrderRow(
                    order.amount, order.subTotal, order.totalDiscounts, order.tips,
                    order.pointsSpent, order.pointsEarned, order.store));
        }

        // Added when either amount exists; ServiceChargesViewHolder shows the missing one as zero.
        if (order.serviceFee != null || order.surcharge != null)
            newRows.add(new OrderRow(order.serviceFee, order.surcharge, order.store));

        // This header counts only the regular order items; gifts and services get headers of their
        // own.
        newRows.add(new OrderRow(order.orderItems));

        for (OrderItem2 item : order.orderItems) {
            newRows.add(new OrderRow(item, order.store));
        }

        // Counts zero-amount promo items so they can be added to the gifts header's count further
        // down.
        int serviceItemsCount = 0;
        if (order.serviceItems != null && !order.serviceItems.isEmpty()) {
            boolean containsDelivery = false;
            // First pass over the service items. A promo item with a positive amount becomes an
            // item row directly after the regular items. A zero-amount promo item is only counted
            // here and rendered later under the gifts header. A DELIVERY item only sets the flag,
            // and a promo item with a negative amount matches no branch and gets no row.
            for (ServiceChargeDto serviceItem : order.serviceItems) {
                if (serviceItem.type == ServiceChargeDto.ServiceType.PROMO_ITEM && serviceItem.amount.floatValue() > 0) {
                    newRows.add(new OrderRow(serviceItem, order.store));
                } else if (serviceItem.type == ServiceChargeDto.ServiceType.PROMO_ITEM && serviceItem.amount.floatValue() == 0) {
                    serviceItemsCount++;
                } else if (serviceItem.type == ServiceChargeDto.ServiceType.DELIVERY)
                    containsDelivery = true;
            }
            // The no-argument OrderRow is the services header. It precedes the delivery rows and
            // appears only when at least one delivery item exists; a second pass then adds each
            // delivery item in list order.
            if (containsDelivery)
                newRows.add(new OrderRow());
            for (ServiceChargeDto serviceItem : order.serviceItems) {
                if (serviceItem.type == ServiceChargeDto.ServiceType.DELIVERY)
                    newRows.add(new OrderRow(serviceItem, order.store));
            }
        }

        // Example: two free items and one zero-amount promo item give a header count of 3,
        // followed by two item rows and then one service-item row. The header requires a non-null
        // free-item list, even when the whole count would come from promo items.
        if (order.selectedFreeOrderItems != null && (order.selectedFreeOrderItems.size() + serviceItemsCount) > 0)
            newRows.add(new OrderRow(order.selectedFreeOrderItems.size() + serviceItemsCount));

        if (order.selectedFreeOrderItems != null && order.selectedFreeOrderItems.size() > 0) {
            for (FreeOrderItem2 item : order.selectedFreeOrderItems) {
                // Each free item is wrapped as an OrderItem2 with zero price and zero total so
                // ItemViewHolder can show it like a regular item. The modifier-info lists are set
                // to new empty lists, while the modifier lists are taken from the free item.
                OrderItem2 orderItem = new OrderItem2();
                orderItem.name = item.name;
                orderItem.price = BigDecimal.ZERO;
                orderItem.quantity = item.quantity;
                orderItem.totalPrice = BigDecimal.ZERO;
                orderItem.commonModifiersInfo = new ArrayList<>();
                orderItem.relatedModifiersInfo = new ArrayList<>();
                orderItem.commonModifiers = item.commonModifiers;
                orderItem.relatedModifiers = item.relatedModifiers;
                newRows.add(new OrderRow(orderItem, order.store));
            }
        }

        // Zero-amount promo items come last, after the free items and under the same gifts header.
        if (order.serviceItems != null && !order.serviceItems.isEmpty())
            for (ServiceChargeDto serviceItem : order.serviceItems) {
                if (serviceItem.type == ServiceChargeDto.ServiceType.PROMO_ITEM && serviceItem.amount.floatValue() == 0) {
                    newRows.add(new OrderRow(serviceItem, order.store));
                }
            }

        // The old and new lists are captured in final locals so the anonymous callback can read
        // them. DiffUtil.calculateDiff runs synchronously on the calling thread.
        final List<OrderRow> oldRows = rows;
        final List<OrderRow> newListCopy = newRows;
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // Content check through OrderRow.equals, which compares every field, so any
                // changed value causes the row at that position to be rebound.
                return oldRows.get(oldItemPosition).equals(newListCopy.get(newItemPosition));
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Identity check through isSameContent: same type, equal service item and same
                // order item according to isSameItem. Rows that carry neither item, such as
                // headers, totals and status, match any row of the same type, so they are updated
                // in place rather than removed and inserted again.
                return oldRows.get(oldItemPosition).isSameContent(newListCopy.get(newItemPosition));
            }

            @Override
            public int getNewListSize() {
                return newListCopy.size();
            }

            @Override
            public int getOldListSize() {
                return oldRows.size();
            }
        });

        // rows must be replaced before the updates are dispatched, because the notifications make
        // RecyclerView read getItemCount and bind positions against the new list.
        rows = newRows;
        result.dispatchUpdatesTo(OrderAdapter.this);
    }

    /**
     * Flips the history flag and rebuilds from the stored order; DiffUtil turns the change into
     * insertions or removals of the history rows.
     */
    private void toggleExpanded() {
        expanded = !expanded;
        buildRows(order);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind's id is the view type, and onCreateViewHolder turns it back into a RowType
        // with getById.
        return rows.get(position).type.id;
    }

    public Order getOrder() {
        return order;
    }

    /**
     * Rebuilds against the current rows and keeps the expanded state; the diff leaves rows whose
     * fields did not change untouched.
     */
    public void setOrder(Order order) {
        this.order = order;
        buildRows(order);
    }

    /**
     * One class for every row kind. type says which kind a row is, and each constructor fills only
     * the fields that kind uses, leaving the rest null, zero or false. Holders read only their own
     * kind's fields, while equals and hashCode cover all fields so DiffUtil notices any change.
     */
    private static class OrderRow {
        private final RowType type;
        private OrderDto.OrderType orderType;
        private app.floorplan.FloorPlanItem tableInfo;
        private Address2 deliveryAddress;
        private StoreAddress storeAddress;
        private List<String> promoCodes;
        private Date date;
        private OrderDto.PaymentStatus paymentStatus;
        private OrderDto.PaymentType paymentMethod;
        private OrderDto.OrderStatus orderStatus;
        private OrderStatusInfoDto previousStatus;
        /**
         * Set only on the last history row; StatusChangeViewHolder then hides that row's reason
         * text.
         */
        private boolean hideReason;
        private Integer partySize;
        private BigDecimal changeFrom;
        private List<OrderStatusInfoDto> statuses;
        private OrderStatusInfoDto currentStatus;
        private String statusNotes;
        private StoreDetails store;
        private String notes;
        /**
         * Used by ORDER_POINTS for the redeemed points, and by both total kinds for one of the two
         * point counts their constructors receive.
         */
        private Integer points;
        private Integer pointsSpent;
        private BigDecimal total;
        private BigDecimal subtotal;
        private BigDecimal taxes;
        private BigDecimal tips;
        private BigDecimal discount;
        private BigDecimal serviceFee;
        private BigDecimal surcharge;
        private OrderItem2 item;
        private Integer rating;
        /**
         * Number of order items for ITEMS_HEADER, or number of gifts for GIFTS_HEADER; zero for
         * every other kind.
         */
        private int itemCount;
        private ServiceChargeDto serviceItem;
        private String busyMessage;
        private Date expectedTime;
        private Integer expectedMinutes;

        /**
         * Builds a REVIEW row. ReviewViewHolder unboxes the rating, so it must not be null.
         */
        private static OrderRow ofRating(Integer rating) {
            OrderRow r = new OrderRow(RowType.REVIEW);
            r.rating = rating;
            return r;
        }

        /**
         * Stores the given list itself. equals compares it through Objects.equals, so element-wise
         * list equality decides whether the row changed.
         */
        private static OrderRow ofPromoCodes(List<String> promoCodes) {
            OrderRow r = new OrderRow(RowType.PROMO_CODES);
            r.promoCodes = promoCodes;
            return r;
        }

        /**
         * The no-argument form builds the services header, which carries no data.
         */
        OrderRow() {
            this.type = RowType.SERVICES_HEADER;
        }

        OrderRow(RowType type) {
            this.type = type;
        }

        /**
         * One Integer serves two kinds: ORDER_POINTS keeps it in points and PARTY_SIZE keeps it in
         * partySize. Any other type throws NotSupportedException.
         */
        OrderRow(Integer pointsSpent, RowType type) {
            this.type = type;
            if (type == RowType.ORDER_POINTS) {
                this.points = pointsSpent;
            } else if (type == RowType.PARTY_SIZE) {
                this.partySize = pointsSpent;
            } else {
                throw new NotSupportedException();
            }
        }

        /**
         * Keeps the table, delivery address and store address together so the one holder can
         * switch between them by order type.
         */
        OrderRow(OrderDto.OrderType orderType, app.floorplan.FloorPlanItem dineIn,
                 Address2 address, StoreAddress storeAddress) {
            this.orderType = orderType;
            this.tableInfo = dineIn;
            this.deliveryAddress = address;
            this.storeAddress = storeAddress;
            this.type = RowType.ORDER_TYPE;
        }

        OrderRow(OrderDto.OrderType orderType, Date orderDate) {
            this.orderType = orderType;
            this.date = orderDate;
            this.type = RowType.ORDER_TIME;
        }

        OrderRow(OrderDto.PaymentStatus paymentStatus,
                 OrderDto.PaymentType paymentMethod) {
            this.paymentStatus = paymentStatus;
            this.paymentMethod = paymentMethod;
            this.type = RowType.PAYMENT_STATUS;
        }

        /**
         * Stores the whole history and the entry for the current status; OrderStatusViewHolder
         * uses the list size and the entry's creation time.
         */
        OrderRow(OrderDto.OrderStatus orderStatus,
                 List<OrderStatusInfoDto> list, OrderStatusInfoDto orderStatusInfoDto) {
            this.orderStatus = orderStatus;
            this.statuses = list;
            this.currentStatus = orderStatusInfoDto;
            this.type = RowType.ORDER_STATUS;
        }

        /**
         * The previous entry may be null for the first history row.
         */
        OrderRow(OrderStatusInfoDto currentStatus,
                 OrderStatusInfoDto previousStatus, boolean hideReason) {
            this.currentStatus = currentStatus;
            this.previousStatus = previousStatus;
            this.hideReason = hideReason;
            this.type = RowType.STATUS_CHANGE;
        }

        OrderRow(BigDecimal changeFrom, StoreDetails store) {
            this.changeFrom = changeFrom;
            this.store = store;
            this.type = RowType.CHANGE_FROM;
        }

        /**
         * An Integer argument selects this constructor over the int one further down, which builds
         * a gifts header instead. new OrderRow(5) with an int literal would produce a GIFTS_HEADER
         * row.
         */
        OrderRow(Integer item) {
            this.points = item;
            this.type = RowType.ORDER_POINTS;
        }

        /**
         * A single String builds the busy-message row; notes rows need the two-argument form with
         * a RowType.
         */
        OrderRow(String budyMessage) {
            this.busyMessage = budyMessage;
            this.type = RowType.ORDER_MESSAGE_BUSY;
        }

        OrderRow(Date expectedTime, Integer expectedInterval) {
            this.expectedTime = expectedTime;
            this.expectedMinutes = expectedInterval;
            this.type = RowType.ORDER_EXPECTED_TIME;
        }

        /**
         * NOTES and STATUS_NOTES keep the text in separate fields, and any other type throws
         * NotSupportedException.
         */
        OrderRow(String notes, RowType notesType) {
            this.type = notesType;
            if (notesType == RowType.NOTES) this.notes = notes;
            else if (notesType == RowType.STATUS_NOTES) statusNotes = notes;
            else throw new NotSupportedException();
        }

        OrderRow(StoreDetails store) {
            this.store = store;
            this.type = RowType.STORE;
        }

        /**
         * The seven-argument form builds TOTAL_WITHOUT_TAXES and the eight-argument form below
         * adds taxes and builds TOTAL. Both leave serviceFee and surcharge null.
         */
        OrderRow(BigDecimal total, BigDecimal subtotal, BigDecimal discount, BigDecimal tips,
                 Integer pointsEarned, Integer pointsSpent, StoreDetails store) {
            this.total = total;
            this.subtotal = subtotal;
            this.discount = discount;
            this.tips = tips;
            this.points = pointsEarned;
            this.pointsSpent = pointsSpent;
            this.store = store;
            this.type = RowType.TOTAL_WITHOUT_TAXES;
        }

        OrderRow(BigDecimal total, BigDecimal subtotal, BigDecimal taxes, BigDecimal discount,
                 BigDecimal tips, Integer pointsEarned, Integer pointsSpent, StoreDetails store) {
            this.total = total;
            this.subtotal = subtotal;
            this.taxes = taxes;
            this.discount = discount;
            this.tips = tips;
            this.points = pointsEarned;
            this.pointsSpent = pointsSpent;
            this.store = store;
            this.type = RowType.TOTAL;
        }

        OrderRow(BigDecimal serviceFee, BigDecimal surcharge, StoreDetails store) {
            // Both amounts are floored to two decimals before they are stored, so equals compares
            // rounded values. For example 1.239 becomes 1.23 and -1.231 becomes -1.24, which makes
            // rows built from 1.231 and 1.239 equal.
            this.serviceFee = serviceFee != null ? serviceFee.setScale(2, BigDecimal.ROUND_FLOOR) : null;
            this.surcharge = surcharge != null ? surcharge.setScale(2, BigDecimal.ROUND_FLOOR) : null;
            this.store = store;
            this.type = RowType.SERVICE_CHARGES;
        }

        /**
         * Only the count is kept, so adding or removing an item changes this row while editing an
         * item does not.
         */
        OrderRow(List<OrderItem2> items) {
            this.itemCount = items.size();
            this.type = RowType.ITEMS_HEADER;
        }

        /**
         * Reached with an int argument; in buildRows that is the sum of free items and zero-amount
         * promo items.
         */
        OrderRow(int giftItemsCount) {
            this.itemCount = giftItemsCount;
            this.type = RowType.GIFTS_HEADER;
        }

        OrderRow(OrderItem2 item, StoreDetails store) {
            this.item = item;
            this.store = store;
            this.type = RowType.ITEM;
        }

        OrderRow(ServiceChargeDto serviceItem, StoreDetails store) {
            this.serviceItem = serviceItem;
            this.store = store;
            this.type = RowType.SERVICE_ITEM;
        }

        /**
         * DiffUtil's identity test. It ignores every field except type, service item and order
         * item, so it matches more pairs than equals does.
         */
        boolean isSameContent(OrderRow newRow) {
            return (serviceItem != null ? serviceItem.equals(newRow.serviceItem) : newRow.serviceItem == null)
                    && (item != null ? item.isSameItem(newRow.item) : newRow.item == null)
                    && (type == newRow.type);
        }

        /**
         * Every field takes part. serviceItem is compared with equalsByFields here but with equals
         * in isSameContent.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other)
                return true;
            if (other == null || getClass() != other.getClass())
                return false;

            OrderRow orderRow = (OrderRow) other;

            if (hideReason != orderRow.hideReason) return false;
            if (itemCount != orderRow.itemCount) return false;
            if (!Objects.equals(rating, orderRow.rating))
                return false;
            //noinspection SimplifiableIfStatement
            if (serviceItem != null ? !serviceItem.equalsByFields(orderRow.serviceItem) : orderRow.serviceItem != null)
                return false;
            if (orderType != orderRow.orderType) return false;
            if (date != null ? !date.equals(orderRow.date) : orderRow.date != null) return false;
            if (tableInfo != null ? !tableInfo.equals(orderRow.tableInfo) : orderRow.tableInfo != null)
                return false;
            if (deliveryAddress != null ? !deliveryAddress.equals(orderRow.deliveryAddress) : orderRow.deliveryAddress != null) {
                return false;
            }
            if (storeAddress != null ? !storeAddress.equals(orderRow.storeAddress) : orderRow.storeAddress != null) {
                return false;
            }
            if (partySize != null ? !partySize.equals(orderRow.partySize) : orderRow.partySize != null) {
                return false;
            }
            if (changeFrom != null ? !changeFrom.equals(orderRow.changeFrom) : orderRow.changeFrom != null) {
                return false;
            }
            if (!Objects.equals(promoCodes, orderRow.promoCodes)) return false;
            if (!Objects.equals(busyMessage, orderRow.busyMessage)) return false;
            if (!Objects.equals(expectedTime, orderRow.expectedTime)) return false;
            if (!Objects.equals(expectedMinutes, orderRow.expectedMinutes)) return false;
            if (paymentStatus != orderRow.paymentStatus) return false;
            if (paymentMethod != orderRow.paymentMethod) return false;
            if (orderStatus != orderRow.orderStatus) return false;
            if (statuses != null ? !statuses.equals(orderRow.statuses) : orderRow.statuses != null)
                return false;
            if (currentStatus != null ? !currentStatus.equals(orderRow.currentStatus) : orderRow.currentStatus != null) {
                return false;
            }
            if (previousStatus != null ? !previousStatus.equals(orderRow.previousStatus) : orderRow.previousStatus != null) {
                return false;
            }
            if (statusNotes != null ? !statusNotes.equals(orderRow.statusNotes) : orderRow.statusNotes != null) {
                return false;
            }
            if (notes != null ? !notes.equals(orderRow.notes) : orderRow.notes != null) return false;
            if (points != null ? !points.equals(orderRow.points) : orderRow.points != null)
                return false;
            if (pointsSpent != null ? !pointsSpent.equals(orderRow.pointsSpent) : orderRow.pointsSpent != null) {
                return false;
            }
            if (store != null ? !store.equals(orderRow.store) : orderRow.store != null)
                return false;
            if (total != null ? !total.equals(orderRow.total) : orderRow.total != null) return false;
            if (serviceFee != null ? !serviceFee.equals(orderRow.serviceFee) : orderRow.serviceFee != null) {
                return false;
            }
            if (surcharge != null ? !surcharge.equals(orderRow.surcharge) : orderRow.surcharge != null) {
                return false;
            }
            if (subtotal != null ? !subtotal.equals(orderRow.subtotal) : orderRow.subtotal != null)
                return false;
            if (taxes != null ? !taxes.equals(orderRow.taxes) : orderRow.taxes != null)
                return false;
            if (discount != null ? !discount.equals(orderRow.discount) : orderRow.discount != null)
                return false;
            if (tips != null ? !tips.equals(orderRow.tips) : orderRow.tips != null)
                return false;
            if (item != null ? !item.equals(orderRow.item) : orderRow.item != null)
                return false;
            return type == orderRow.type;

        }

        /**
         * Combines the same fields as equals in a multiply-by-31 chain, with nulls contributing
         * zero.
         */
        @Override
        public int hashCode() {
            int result = (rating != null ? rating.hashCode() : 0);
            result = 31 * result + (serviceItem != null ? serviceItem.hashCode() : 0);
            result = 31 * result + (orderType != null ? orderType.hashCode() : 0);
            result = 31 * result + (date != null ? date.hashCode() : 0);
            result = 31 * result + (tableInfo != null ? tableInfo.hashCode() : 0);
            result = 31 * result + (deliveryAddress != null ? deliveryAddress.hashCode() : 0);
            result = 31 * result + (storeAddress != null ? storeAddress.hashCode() : 0);
            result = 31 * result + (promoCodes != null ? promoCodes.hashCode() : 0);
            result = 31 * result + (paymentStatus != null ? paymentStatus.hashCode() : 0);
            result = 31 * result + (paymentMethod != null ? paymentMethod.hashCode() : 0);
            result = 31 * result + (orderStatus != null ? orderStatus.hashCode() : 0);
            result = 31 * result + (partySize != null ? partySize.hashCode() : 0);
            result = 31 * result + (changeFrom != null ? changeFrom.hashCode() : 0);
            result = 31 * result + (statuses != null ? statuses.hashCode() : 0);
            result = 31 * result + (currentStatus != null ? currentStatus.hashCode() : 0);
            result = 31 * result + (previousStatus != null ? previousStatus.hashCode() : 0);
            result = 31 * result + (hideReason ? 1 : 0);
            result = 31 * result + (statusNotes != null ? statusNotes.hashCode() : 0);
            result = 31 * result + (notes != null ? notes.hashCode() : 0);
            result = 31 * result + (points != null ? points.hashCode() : 0);
            result = 31 * result + (pointsSpent != null ? pointsSpent.hashCode() : 0);
            result = 31 * result + (store != null ? store.hashCode() : 0);
            result = 31 * result + (total != null ? total.hashCode() : 0);
            result = 31 * result + (serviceFee != null ? serviceFee.hashCode() : 0);
            result = 31 * result + (surcharge != null ? surcharge.hashCode() : 0);
            result = 31 * result + (subtotal != null ? subtotal.hashCode() : 0);
            result = 31 * result + (taxes != null ? taxes.hashCode() : 0);
            result = 31 * result + (discount != null ? discount.hashCode() : 0);
            result = 31 * result + (tips != null ? tips.hashCode() : 0);
            result = 31 * result + (item != null ? item.hashCode() : 0);
            result = 31 * result + itemCount;
            result = 31 * result + Objects.hashCode(busyMessage);
            result = 31 * result + Objects.hashCode(expectedTime);
            result = 31 * result + Objects.hashCode(expectedMinutes);
            result = 31 * result + (type != null ? type.hashCode() : 0);
            return result;
        }
    }

    /**
     * Common base for all row holders; bind receives the row at the holder's current position and
     * copies that row's fields into the views.
     */
    abstract static class RowViewHolder extends BaseViewHolder {
        public RowViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(OrderRow row);
    }

    /**
     * onBindViewHolder delegates here, and position indexes rows directly.
     */
    public void bindRow(RowViewHolder viewHolder, int position) {
        viewHolder.bind(rows.get(position));
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Turns the view type back into its RowType, inflates that kind's layout without attaching
        // it to the parent, and lets the constant build the matching holder.
        RowType rowType = RowType.getById(viewType);
        View v = LayoutInflater.from(context).inflate(rowType.layoutRes, parent, false);
        return rowType.getViewHolder(v, OrderAdapter.this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((RowViewHolder) holder, position);
    }

    private static class OrderTypeViewHolder extends RowViewHolder {
        ImageView icon;
        TextView title;
        TextView details;
        View row;
        /**
         * Expansion state of the address text, held per holder and separate from the adapter's
         * history flag; a recycled holder keeps it when bound again.
         */
        private boolean expanded = false;
        private final OrderAdapter adapter;

        OrderTypeViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        /**
         * Switches between a 64 dp row with one detail line and a 120 dp row with seven. Height
         * and line count are chosen from the state before it flips, so the first tap on a new
         * holder gives 120 dp and seven lines.
         */
        private void toggleMaxLines(View v) {
            FrameLayout.LayoutParams params;
            int height = AppUtils.dpToPx(expanded ? 64 : 120);

            params = new
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            ((LinearLayout) findViewById(R.id.selectableRow)).setLayoutParams(params);
            details.setMaxLines(expanded ? 1 : 7);
            expanded = !expanded;
        }

        @Override
        protected void initViews() {
            icon = findViewById(R.id.icon);
            title = findViewById(R.id.title);
            details = findViewById(R.id.details);
            row = findViewById(R.id.selectableRow);
        }

        @Override
        public void bind(OrderRow data) {
            icon.setBackground(DrawableUtils.getTintedDrawable(R.drawable.rounded_icon, R.color.accent));
            icon.setImageDrawable(DrawableUtils.getTintedDrawable(data.orderType.iconRes, R.color.icon_color_secondary));
            title.setText(data.orderType.nameRes);

            // Details depend on the order type: the table label or a placeholder for dine-in, the
            // formatted delivery address or a placeholder for delivery, the store address or a
            // placeholder for takeout, and an empty string for any other type.
            if (data.orderType.equals(OrderDto.OrderType.DINE_IN)) {
                if (data.tableInfo != null)
                    details.setText(data.tableInfo.getLabel(adapter.context));
                else details.setText(R.string.table_number_placeholder);
            } else if (data.orderType.equals(OrderDto.OrderType.DELIVERY)) {
                String address = adapter.context.getString(R.string.delivery_address_placeholder);
                if (data.deliveryAddress != null) {
                    address = FormatHelper.formatProfileAddress(data.deliveryAddress);
                    // Only a real delivery address gets the expand-on-tap listener.
                    itemView.setOnClickListener(this::toggleMaxLines);
                }
                details.setText(address);
            } else if (data.orderType.equals(OrderDto.OrderType.TAKE_OUT)) {
                String address = adapter.context.getString(R.string.store_address_placeholder);
                if (data.storeAddress != null) {
                    address = FormatHelper.formatStoreAddress(data.storeAddress);
                }
                details.setText(address);
            } else {
                details.setText("");
            }
        }
    }

    private static class PromoCodesViewHolder extends RowViewHolder {
        ImageView icon;
        TextView title;
        TextView details;
        View row;
        private final OrderAdapter adapter;

        PromoCodesViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        private void openPromoCodes(View v) {
            adapter.presenter.openPromoCodes();
        }

        @Override
        protected void initViews() {
            icon = findViewById(R.id.icon);
            title = findViewById(R.id.title);
            details = findViewById(R.id.details);
            row = findViewById(R.id.selectableRow);
        }

        @Override
        public void bind(OrderRow data) {
            List<String> list = data.promoCodes;
            icon.setBackground(DrawableUtils.getTintedDrawable(R.drawable.rounded_icon, R.color.accent));
            icon.setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.ic_promocode, R.color.icon_color_secondary));
            title.setText(R.string.promo_codes_title);
            details.setText(R.string.promo_codes_hint);
            // Shows the first code plus how many others there are, so codes A, B and C give
            // "A(+2)". A null or empty list leaves the hint text.
            if (list != null && !list.isEmpty()) {
                String text = list.get(0);
                if (list.size() > 1)
                    text += "(+" + (list.size() - 1) + ")";
                if (!TextUtils.isEmpty(text))
                    details.setText(text);

            }
            // The whole row opens the promo code screen through the presenter, whether or not any
            // codes exist.
            row.setOnClickListener(this::openPromoCodes);
        }
    }

    private static class PaymentStatusViewHolder extends RowViewHolder {
        ImageView icon;
        TextView title;
        TextView details;
        View row;
        private final OrderAdapter adapter;

        PaymentStatusViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            icon = findViewById(R.id.icon);
            title = findViewById(R.id.title);
            details = findViewById(R.id.details);
            row = findViewById(R.id.selectableRow);
        }

        @Override
        public void bind(OrderRow data) {
            icon.setBackground(DrawableUtils.getTintedDrawable(R.drawable.rounded_icon, R.color.accent));
            icon.setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.ic_bill, R.color.icon_color_secondary));
            String paymentStatus = adapter.context.getString(data.paymentStatus.nameRes);
            // The payment method is added only when the order is not unpaid and a method is known;
            // otherwise an empty string follows the status in the title.
            String paymentMethod = (data.paymentStatus != OrderDto.PaymentStatus.UNPAID && data.paymentMethod != null) ? adapter.context.getString(data.paymentMethod.getWithNameRes()) : "";
            title.setText(String.format("%s %s", paymentStatus, paymentMethod));
            details.setVisibility(View.GONE);
        }
    }

    private static class OrderStatusViewHolder extends RowViewHolder {
        ImageView icon;
        TextView title;
        TextView details;
        View row;
        TextView history;
        private final OrderAdapter adapter;

        OrderStatusViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        /**
         * animateArrow runs first so it reads the history flag before toggleExpanded flips it;
         * swapping the two calls would play the opposite animation.
         */
        private void onHistoryClick(View v) {
            animateArrow();
            adapter.toggleExpanded();
        }

        private void animateArrow() {
            // Currently expanded picks animated_arrow and collapsed picks animated_arrow_reverse.
            // Each tap loads a new drawable, puts it on the history label and starts it, so both
            // resources must be animated vector drawables for the cast.
            int drawable = adapter.expanded ? R.drawable.animated_arrow : R.drawable.animated_arrow_reverse;
            Drawable arrow = adapter.context.getDrawable(drawable);
            history.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
            ((AnimatedVectorDrawable) arrow).start();
        }

        @Override
        protected void initViews() {
            icon = findViewById(R.id.icon);
            title = findViewById(R.id.title);
            details = findViewById(R.id.details);
            history = findViewById(R.id.clickableHistory);
            row = findViewById(R.id.selectableRow);
        }

        @Override
        public void bind(OrderRow data) {
            // The status name is inserted into the status_label pattern.
            title.setText(adapter.context.getString(R.string.status_label, adapter.context.getString(data.orderStatus.getNameRes())));
            icon.setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.ic_status, R.color.icon_color_secondary));
            icon.setBackground(DrawableUtils.getTintedDrawable(R.drawable.rounded_icon, R.color.accent));

            OrderStatusInfoDto info = data.currentStatus;
            // Shows when the current status was set; without a matching entry the time line is
            // hidden.
            if (info != null) {
                details.setVisibility(View.VISIBLE);
                details.setText(FormatHelper.formatDateTimeLocalized(info.created));
            } else details.setVisibility(View.GONE);

            // History can be toggled only when there are at least two entries. Otherwise the
            // listener is cleared, so a recycled holder does not keep one from an earlier row.
            if (data.statuses != null && data.statuses.size() > 1) {
                itemView.setOnClickListener(this::onHistoryClick);
                history.setVisibility(View.VISIBLE);
            } else {
                itemView.setOnClickListener(null);
                history.setVisibility(View.GONE);
            }
        }
    }

    private static class OrderTimeViewHolder extends RowViewHolder {
        ImageView icon;
        TextView title;
        TextView details;
        View row;
        private OrderAdapter adapter;

        OrderTimeViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            icon = findViewById(R.id.icon);
            title = findViewById(R.id.title);
            details = findViewById(R.id.details);
            row = findViewById(R.id.selectableRow);
        }

        @Override
        public void bind(OrderRow data) {
            icon.setBackground(DrawableUtils.getTintedDrawable(R.drawable.rounded_icon, R.color.accent));
            icon.setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.ic_time, R.color.icon_color_secondary));
            // Title by order type: takeout time, reservation time for dine-in, and delivery time
            // for every other type.
            if (data.orderType.equals(OrderDto.OrderType.TAKE_OUT)) {
                title.setText(R.string.takeout_time);
            } else if (data.orderType.equals(OrderDto.OrderType.DINE_IN)) {
                title.setText(R.string.reservation_time);
            } else {
                title.setText(R.string.delivery_time);
            }

            // A null date means nothing was scheduled, and it is shown as the ASAP text.
            if (data.date != null)
                details.setText(FormatHelper.formatDateTimeByLocale(data.date));
            else details.setText(R.string.delivery_asap);
        }
    }

    private static class StatusChangeViewHolder extends RowViewHolder {
        TextView time;
        TextView statusName;
        TextView reason;
        private final OrderAdapter adapter;

        StatusChangeViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            time = findViewById(R.id.order_statusTime);
            statusName = findViewById(R.id.order_statusName);
            reason = findViewById(R.id.order_statusReason);
        }

        @Override
        public void bind(OrderRow data) {
            OrderStatusInfoDto info = data.currentStatus;

            // When the previous entry's payment status differs from this one's, the row shows the
            // payment change; otherwise it shows the order status. Example: a predecessor with one
            // payment status and a current entry with another shows the current payment status's
            // name and icon. The first row has no predecessor and always shows the order status.
            if (data.previousStatus != null && !data.previousStatus.payStatus.equals(info.payStatus)) {
                statusName.setText(info.payStatus.nameRes);
                statusName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, info.payStatus.iconRes, 0);
            } else {
                statusName.setText(info.orderStatus.getNameRes());
                statusName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, info.orderStatus.getIconResColored(), 0);
            }

            // The reason is hidden when it is empty and on the last history row.
            if (!TextUtils.isEmpty(info.reason) && !data.hideReason) {
                reason.setVisibility(View.VISIBLE);
                reason.setText(info.reason);
            } else reason.setVisibility(View.GONE);

            time.setText(FormatHelper.formatDateTimeLocalized(info.created));
        }
    }

    private static class ExpectedTimeViewHolder extends RowViewHolder {
        ImageView icon;
        TextView title;
        TextView details;
        View row;
        private OrderAdapter adapter;

        ExpectedTimeViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            icon = findViewById(R.id.icon);
            title = findViewById(R.id.title);
            details = findViewById(R.id.details);
            row = findViewById(R.id.selectableRow);
        }

        @Override
        public void bind(OrderRow data) {
            icon.setBackground(DrawableUtils.getTintedDrawable(R.drawable.rounded_icon, R.color.accent));
            icon.setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.ic_time, R.color.icon_color_secondary));
            title.setText(R.string.order_label_expecting_time);
            // formatTimeRange receives the start time and the interval length in minutes.
            details.setText(FormatHelper.formatTimeRange(data.expectedTime, data.expectedMinutes));
        }

    }

    private static class MessageBusyViewHolder extends RowViewHolder {
        TextView messageText;
        private OrderAdapter adapter;

        MessageBusyViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            messageText = findViewById(R.id.message_busy_text);
        }

        @Override
        public void bind(OrderRow data) {
            // The background tint is set on every bind, together with the text.
            messageText.setBackgroundColor(adapter.context.getResources().getColor(R.color.accent_disabled_translucent));
            messageText.setText(data.busyMessage);
        }

    }

    private static class PartySizeViewHolder extends RowViewHolder {
        ImageView icon;
        TextView title;
        TextView details;
        View row;
        private final OrderAdapter adapter;

        PartySizeViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            icon = findViewById(R.id.icon);
            title = findViewById(R.id.title);
            details = findViewById(R.id.details);
            row = findViewById(R.id.selectableRow);
        }

        @Override
        public void bind(OrderRow data) {
            icon.setBackground(DrawableUtils.getTintedDrawable(R.drawable.rounded_icon, R.color.accent));
            icon.setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.ic_party_size, R.color.icon_color_secondary));
            title.setText(R.string.number_of_people);
            // The plural form follows the count. Null or zero shows the not-entered text, although
            // buildRows adds this row only for positive sizes.
            if (data.partySize != null && data.partySize > 0) {
                String representation = itemView.getContext().getResources().getQuantityString(
                        R.plurals.people, data.partySize, data.partySize);
                details.setText(representation);
            } else details.setText(R.string.party_size_not_entered);
        }
    }

    private static class ChangeFromViewHolder extends RowViewHolder {
        ImageView icon;
        TextView title;
        TextView details;
        View row;
        private final OrderAdapter adapter;

        ChangeFromViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            icon = findViewById(R.id.icon);
            title = findViewById(R.id.title);
            details = findViewById(R.id.details);
            row = findViewById(R.id.selectableRow);
        }

        @Override
        public void bind(OrderRow data) {
            icon.setBackground(DrawableUtils.getTintedDrawable(R.drawable.rounded_icon, R.color.accent));
            icon.setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.ic_change_from, R.color.icon_color_secondary));
            title.setText(R.string.change_from);
            // The amount uses the store's price format; the hint is shown only for a null amount.
            details.setText((data.changeFrom) != null ? FormatHelper.formatStorePrice(data.changeFrom, data.store) : itemView.getContext().getString(R.string.enter_change_from_hint));
        }
    }

    private static class StatusNotesViewHolder extends RowViewHolder {
        TextView notesText;
        private final OrderAdapter adapter;

        StatusNotesViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            notesText = findViewById(R.id.notes_text);
        }

        @Override
        public void bind(OrderRow data) {
            notesText.setBackgroundColor(adapter.context.getResources().getColor(R.color.accent_disabled_translucent));
            notesText.setText(data.statusNotes);
        }

    }

    private static class NotesViewHolder extends RowViewHolder {
        ImageView icon;
        TextView title;
        TextView details;
        View row;
        private final OrderAdapter adapter;

        NotesViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        private void openNotes(View v) {
            adapter.presenter.showNotes();
        }

        @Override
        protected void initViews() {
            icon = findViewById(R.id.icon);
            title = findViewById(R.id.title);
            details = findViewById(R.id.details);
            row = findViewById(R.id.selectableRow);
        }

        @Override
        public void bind(OrderRow data) {
            icon.setBackground(DrawableUtils.getTintedDrawable(R.drawable.rounded_icon, R.color.accent));
            icon.setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.ic_notes, R.color.icon_color_secondary));
            title.setText(R.string.notes);
            details.setText(data.notes);
            // Tapping anywhere on the row asks the presenter to show the notes.
            itemView.setOnClickListener(this::openNotes);
        }

    }

    private static class OrderPointsViewHolder extends RowViewHolder {
        ImageView icon;
        TextView title;
        TextView details;
        View row;
        private final OrderAdapter adapter;

        OrderPointsViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            icon = findViewById(R.id.icon);
            title = findViewById(R.id.title);
            details = findViewById(R.id.details);
            row = findViewById(R.id.selectableRow);
        }

        @Override
        public void bind(OrderRow data) {
            icon.setBackground(DrawableUtils.getTintedDrawable(R.drawable.rounded_icon, R.color.accent));
            icon.setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.ic_points, R.color.icon_color_secondary));
            title.setText(R.string.use_points);
            // A positive count uses the quantity plural with the number filled in; null or zero
            // shows the fixed zero-points text.
            if (data.points != null && data.points > 0)
                details.setText(adapter.context.getResources().getQuantityString(R.plurals.point_with_digit, data.points, data.points));
            else details.setText(R.string.used_0_points);
        }

    }

    private static class StoreViewHolder extends RowViewHolder {
        ImageView icon;
        TextView title;
        TextView logoPlaceholder;
        TextView details;
        private final OrderAdapter adapter;

        StoreViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        private void openStore(StoreDetails store, View v) {
            adapter.presenter.openStore(store.id, store.name);
        }

        @Override
        protected void initViews() {
            icon = findViewById(R.id.icon);
            title = findViewById(R.id.title);
            details = findViewById(R.id.details);
            // Details stay hidden for this row kind; that is set once when the views are looked
            // up, not on each bind.
            details.setVisibility(View.GONE);
            logoPlaceholder = findViewById(R.id.order_storeLogoPlaceholder);
        }

        @Override
        public void bind(OrderRow data) {
            final StoreDetails store = data.store;
            // Tablets show the tenant logo, with the store name's first letter as a placeholder
            // that LogoTarget controls. Phones clear the letter and show a tinted generic store
            // icon.
            if (DeviceUtils.isTablet()) {
                // An empty name gives a null placeholder text, because substring(0, 1) would throw
                // on an empty string.
                logoPlaceholder.setText(store.name.length() > 0 ? store.name.substring(0, 1) : null);

                ImageDto image = store.tenant.image;
                // Without an image id the icon is cleared, so a recycled holder does not keep a
                // previous store's logo.
                if (image != null && image.imageId != null)
                    ImageLoader.load(image.imageId, 70, true)
                            .placeholder(R.color.transparent)
                            .error(R.color.transparent)
                            .into(icon, new LogoTarget(logoPlaceholder));
                else icon.setImageDrawable(null);
            } else {
                logoPlaceholder.setText(null);
                icon.setBackground(DrawableUtils.getTintedDrawable(R.drawable.rounded_icon, R.color.accent));
                icon.setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.ic_stores_18, R.color.icon_color_secondary));
            }

            title.setText(store.name);
            // The click lambda captures this bind's store, so a recycled holder opens the store it
            // currently shows.
            itemView.setOnClickListener(view -> openStore(store, view));
        }
    }

    private static class TotalViewHolder extends RowViewHolder {
        TextView total;
        TextView subtotal;
        TextView taxes;
        View taxesLayout;
        TextView discount;
        TextView pointsQuantity;
        TextView pointsSpent;
        TextView tips;
        private final OrderAdapter adapter;

        TotalViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            total = findViewById(R.id.totalAmount);
            subtotal = findViewById(R.id.subtotal);
            taxes = findViewById(R.id.taxesAmount);
            taxesLayout = findViewById(R.id.taxesLayout);
            discount = findViewById(R.id.discountAmount);
            pointsQuantity = findViewById(R.id.pointsQuantity);
            tips = findViewById(R.id.tipsAmount);
            pointsSpent = findViewById(R.id.pointsSpentAmount);
        }

        @Override
        public void bind(OrderRow data) {

            // A null subtotal is shown as zero. When the store's prices exclude tax, the subtotal
            // shown is the stored subtotal minus taxes, so 110.00 with 10.00 tax shows 100.00. The
            // zero check uses equals, which also compares scale, so only a zero with scale 0 skips
            // the subtraction.
            BigDecimal subtotal;
            if (data.subtotal == null) {
                subtotal = BigDecimal.ZERO;
            } else {
                subtotal = data.subtotal;
            }
            if (!adapter.order.store.isPriceIncludesTax() && !subtotal.equals(BigDecimal.ZERO)) {
                subtotal = data.subtotal.subtract(data.taxes);
            }

            // The total is inserted into the total string pattern, and a null total prints as
            // zero.
            total.setText(Application.getInstance().getResources().getString(R.string.total, FormatHelper.formatStorePrice(data.total == null ? BigDecimal.ZERO : data.total, data.store)));
            this.subtotal.setText(FormatHelper.formatStorePrice(subtotal, data.store));
            this.taxes.setText(FormatHelper.formatStorePrice(data.taxes == null ? BigDecimal.ZERO : data.taxes, data.store));
            this.discount.setText(FormatHelper.formatStorePrice(data.discount, data.store));
            // pointsQuantity shows pointsSpent with its sign, or nothing when it is null.
            this.pointsQuantity.setText((data.pointsSpent != null) ? FormatHelper.formatSignedInt(data.pointsSpent) : "");
            this.tips.setText(FormatHelper.formatStorePrice(data.tips, data.store));
            this.pointsSpent.setText(String.valueOf(data.points));
        }
    }

    private static class TotalWithoutTaxesViewHolder extends RowViewHolder {
        TextView total;
        TextView subtotal;
        TextView discount;
        TextView pointsQuantity;
        TextView pointsSpent;
        TextView tips;
        private final OrderAdapter adapter;

        TotalWithoutTaxesViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            total = findViewById(R.id.totalAmount);
            subtotal = findViewById(R.id.subtotal);
            discount = findViewById(R.id.discountAmount);
            pointsQuantity = findViewById(R.id.pointsQuantity);
            tips = findViewById(R.id.tipsAmount);
            pointsSpent = findViewById(R.id.pointsSpentAmount);
        }

        @Override
        public void bind(OrderRow data) {
            // Same as TotalViewHolder but without a taxes line or the tax adjustment, so the
            // stored subtotal is shown as it is, with null shown as zero.
            total.setText(Application.getInstance().getResources().getString(R.string.total, FormatHelper.formatStorePrice(data.total == null ? BigDecimal.ZERO : data.total, data.store)));
            this.subtotal.setText(FormatHelper.formatStorePrice(data.subtotal == null ? BigDecimal.ZERO : data.subtotal, data.store));
            this.discount.setText(FormatHelper.formatStorePrice(data.discount, data.store));
            this.pointsQuantity.setText((data.pointsSpent != null) ? FormatHelper.formatSignedInt(data.pointsSpent) : "");
            this.tips.setText(FormatHelper.formatStorePrice(data.tips, data.store));
            this.pointsSpent.setText(String.valueOf(data.points));
        }
    }

    private static class ServicesHeaderViewHolder extends RowViewHolder {
        TextView title;
        private final OrderAdapter adapter;

        ServicesHeaderViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            title = findViewById(R.id.headerTitle);
        }

        @Override
        public void bind(OrderRow data) {
            // The header title is fixed, because the row carries no data.
            title.setText(R.string.services);
        }
    }

    private static class ServiceChargesViewHolder extends RowViewHolder {
        TextView serviceFee;
        TextView surcharge;

        ServiceChargesViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            serviceFee = findViewById(R.id.serviceFee);
            surcharge = findViewById(R.id.surcharge);
        }

        @Override
        public void bind(OrderRow data) {
            // Null amounts print as zero; values that are present were already floored to two
            // decimals when the row was built.
            serviceFee.setText(FormatHelper.formatStorePrice(data.serviceFee == null ? BigDecimal.ZERO : data.serviceFee, data.store));
            surcharge.setText(FormatHelper.formatStorePrice(data.surcharge == null ? BigDecimal.ZERO : data.surcharge, data.store));
        }
    }

    private static class ItemsHeaderViewHolder extends RowViewHolder {
        TextView title;
        private final OrderAdapter adapter;

        ItemsHeaderViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            title = findViewById(R.id.headerTitle);
        }

        @Override
        public void bind(OrderRow data) {
            // The count is formatted with Locale.US into the items_header pattern, so its digits
            // stay ASCII whatever the device locale is.
            title.setText(String.format(Locale.US, adapter.context.getString(R.string.items_header), data.itemCount));
        }
    }

    private static class GiftsHeaderViewHolder extends RowViewHolder {
        TextView title;
        private final OrderAdapter adapter;

        GiftsHeaderViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            title = findViewById(R.id.headerTitle);
        }

        @Override
        public void bind(OrderRow data) {
            // Same formatting as the items header; the count includes both free items and
            // zero-amount promo items.
            title.setText(String.format(Locale.US, adapter.context.getString(R.string.gifts_header), data.itemCount));
        }
    }

    private static class ItemViewHolder extends RowViewHolder {
        TextView name;
        TextView description;
        TextView note;
        TextView quantity;
        TextView totalPrice;
        private OrderAdapter adapter;

        ItemViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            name = findViewById(R.id.itemName);
            description = findViewById(R.id.item_description);
            note = findViewById(R.id.note);
            quantity = findViewById(R.id.quantity);
            totalPrice = findViewById(R.id.itemTotalPrice);
        }

        @Override
        public void bind(OrderRow data) {
            // The title is the name, then the formatted weight and unit when the weight is
            // positive, then a comma and the unit price without a currency symbol. Free items
            // wrapped in buildRows show a zero price here.
            String title = data.item.name;
            if (data.item.weight != null && data.item.weight.compareTo(BigDecimal.ZERO) > 0) {
                title += " ";
                title += FormatHelper.formatQuantity(adapter.context, data.item.weight, data.item.uom);
            }
            title += ", " + FormatHelper.formatPriceNoSymbol(data.item.price);
            name.setText(title);

            // Description and note are each hidden when empty and made visible otherwise, so a
            // recycled holder never keeps the visibility left by a previous item.
            String desc = FormatHelper.formatOrderSummary(data.item, itemView.getContext());
            if (TextUtils.isEmpty(desc)) description.setVisibility(View.GONE);
            else {
                description.setText(desc);
                description.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(data.item.note)) note.setVisibility(View.GONE);
            else {
                note.setText(data.item.note);
                note.setVisibility(View.VISIBLE);
            }
            // The quantity is shown as a multiplier and the line total without a currency symbol.
            quantity.setText(FormatHelper.formatMultiplier(data.item.quantity));
            totalPrice.setText(FormatHelper.formatPriceNoSymbol(data.item.totalPrice));
        }

    }

    private static class ServiceItemViewHolder extends RowViewHolder {
        TextView name;
        TextView description;
        TextView quantity;
        TextView totalPrice;
        private OrderAdapter adapter;

        ServiceItemViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            name = findViewById(R.id.itemName);
            description = findViewById(R.id.item_description);
            quantity = findViewById(R.id.quantity);
            totalPrice = findViewById(R.id.itemTotalPrice);
        }

        @Override
        public void bind(OrderRow data) {
            // Only the name and the amount are set. The name comes from the service item using the
            // adapter's context, and the amount is printed without a currency symbol, so
            // zero-amount promo items under the gifts header show a zero amount.
            name.setText(data.serviceItem.getDisplayName(adapter.context));
            totalPrice.setText(FormatHelper.formatPriceNoSymbol(data.serviceItem.amount));
        }
    }

    private static class ReviewViewHolder extends RowViewHolder {
        ImageView icon;
        TextView title;
        RatingBar ratingBar;
        View row;
        private final OrderAdapter adapter;

        ReviewViewHolder(View itemView, OrderAdapter adapter) {
            super(itemView);
            this.adapter = adapter;

        }

        private void openReview(View v) {
            // A tap on the review row calls onReviewRequested(false) on the presenter.
            adapter.presenter.onReviewRequested(false);
        }

        @Override
        protected void initViews() {
            icon = findViewById(R.id.icon);
            title = findViewById(R.id.title);
            ratingBar = findViewById(R.id.order_rating);
            row = findViewById(R.id.selectableRow);
        }

        @Override
        public void bind(OrderRow data) {
            icon.setBackground(DrawableUtils.getTintedDrawable(R.drawable.rounded_icon, R.color.accent));
            icon.setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.ic_comment, R.color.icon_color_secondary));
            title.setText(R.string.order_review);
            // The Integer rating is unboxed to the bar's float value, so every REVIEW row needs a
            // non-null rating.
            ratingBar.setRating(data.rating);
            row.setOnClickListener(this::openReview);
        }
    }
}
