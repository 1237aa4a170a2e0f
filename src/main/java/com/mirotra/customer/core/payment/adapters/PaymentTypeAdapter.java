/*
 * Turns a list of payment instruments into list rows, giving online instruments the promoted row
 * layout and all others the plain one. Each row's view type is the integer id of a PaymentViewType
 * constant. onCreateViewHolder maps that id back to the constant, which inflates its layout and
 * builds the matching holder. Holders keep a reference to the adapter and read its two listeners
 * only when a row is touched, so listeners set after binding still take effect. A tap reports the
 * row's instrument to the select listener and a long press reports it to the promoted listener.
 */
package com.mirotra.customer.core.payment.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.BaseViewHolder;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.List;

public class PaymentTypeAdapter extends RecyclerView.Adapter {
    private final List<PaymentItem> items;
    /**
     * Package-visible and raw so the nested holders can read it at click time; while it is null,
     * taps do nothing.
     */
    rx.functions.Action1 selectListener;
    /**
     * The nested holders read this private field directly; while it is null, long presses are
     * reported as not handled.
     */
    private rx.functions.Action1 promotedSelectListener;
    private final Context context;

    public PaymentTypeAdapter(List<PaymentInstrument> list, Context context) {
        // Built once here and never changed afterwards, so showing a different list needs a new
        // adapter.
        items = buildItems(list);
        this.context = context;
    }

    private List<PaymentItem> buildItems(List<PaymentInstrument> list) {
        List<PaymentItem> res = new ArrayList<>();
        for (PaymentInstrument item : list) {
            // An online instrument becomes a PROMOTED_PAYMENT_TYPE row (view type 1) and an
            // offline one a PAYMENT_TYPE row (view type 0); input order is kept.
            if (item.isOnline()) {
                res.add(new PaymentItem(item, PaymentViewType.PROMOTED_PAYMENT_TYPE));
            } else {
                res.add(new PaymentItem(item, PaymentViewType.PAYMENT_TYPE));
            }
        }
        return res;
    }

    public void bindItem(PaymentViewHolder pvh, int pos) {
        pvh.bind(items.get(pos));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int pos) {
        return items.get(pos).type.id;
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        // Reverses getItemViewType, so id 1 yields PROMOTED_PAYMENT_TYPE, and its layout is
        // inflated unattached (false) so RecyclerView can attach it itself.
        PaymentViewType pt = PaymentViewType.getById(itemType);
        return pt.getViewHolder(LayoutInflater.from(parent.getContext()).inflate(pt.layoutRes, parent, false), this);
    }

    public void setSelectListener(rx.functions.Action1<PaymentInstrument> listener) {
        selectListener = listener;
    }

    public void setPromotedSelectListener(rx.functions.Action1<PaymentInstrument> promotedSelectListener) {
        this.promotedSelectListener = promotedSelectListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter creates is a PaymentViewHolder subclass, so the cast holds.
        bindItem(((PaymentViewHolder) holder), position);
    }

    abstract static class PaymentViewHolder extends BaseViewHolder {

        public PaymentViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(PaymentItem item);
    }

    static class PaymentTypeViewHolder extends PaymentViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView details;
        private View selectableRow;
        private final PaymentTypeAdapter adapter;

        PaymentTypeViewHolder(View itemView, PaymentTypeAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        private void onSelect(PaymentItem item, View v) {
            // Read from the adapter on each tap rather than stored, so replacing the listener also
            // affects rows already bound.
            rx.functions.Action1 listener = adapter.selectListener;
            if (listener != null) {
                listener.call(item.method);
            }
        }

        private boolean onLongSelect(PaymentItem item, View v) {
            if (adapter.promotedSelectListener != null) {
                adapter.promotedSelectListener.call(item.method);
                // Returning true marks the long press as consumed; false leaves it unhandled.
                return true;
            }
            return false;
        }

        @Override
        protected void initViews() {
            icon = (ImageView) findViewById(R.id.icon);
            title = (TextView) findViewById(R.id.title);
            details = (TextView) findViewById(R.id.details);
            selectableRow = findViewById(R.id.selectableRow);
        }

        @Override
        public void bind(PaymentItem item) {
            title.setText(item.method.getDisplayName(itemView.getContext()));
            details.setText(item.method.getPayLabel(itemView.getContext()));
            int iconRes = item.method.getIconRes();
            // Background is the rounded icon shape tinted from the theme's accent colour attribute.
            icon.setBackground(DrawableUtils.tintDrawableFromAttr(adapter.context, R.drawable.rounded_icon, androidx.appcompat.R.attr.colorAccent));
            icon.setImageDrawable(DrawableUtils.getTintedDrawable(iconRes, R.color.icon_color_primary));
            // Listeners are set again on every bind because recycled holders receive new items;
            // each lambda captures this bind's item.
            selectableRow.setOnClickListener(v -> onSelect(item, v));
            selectableRow.setOnLongClickListener(v -> onLongSelect(item, v));
        }
    }

    static class PromotedPaymentViewHolder extends PaymentViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView details;
        private View selectableRow;
        private final PaymentTypeAdapter adapter;

        PromotedPaymentViewHolder(View itemView, PaymentTypeAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        private void onSelect(PaymentItem item, View v) {
            rx.functions.Action1 listener = adapter.selectListener;
            if (listener != null) {
                listener.call(item.method);
            }
        }

        private boolean onLongSelect(PaymentItem item, View v) {
            if (adapter.promotedSelectListener != null) {
                adapter.promotedSelectListener.call(item.method);
                return true;
            }
            return false;
        }

        @Override
        protected void initViews() {
            icon = (ImageView) findViewById(R.id.icon);
            title = (TextView) findViewById(R.id.title);
            details = (TextView) findViewById(R.id.details);
            selectableRow = findViewById(R.id.selectableRow);
        }

        @Override
        public void bind(PaymentItem item) {
            title.setText(item.method.getDisplayName(itemView.getContext()));
            details.setText(item.method.getPayLabel(itemView.getContext()));
            int iconRes = item.method.getIconRes();
            icon.setImageDrawable(DrawableUtils.getTintedDrawable(iconRes, R.color.icon_color_primary));
            // TextUtils.isEmpty treats null and "" alike, so a missing alias adds the
            // accent-tinted rounded background behind the tinted icon. With an alias, the tinted
            // icon set above is replaced by the untinted resource and no background is set here.
            if (TextUtils.isEmpty(item.method.alias)) {
                icon.setBackground(DrawableUtils.getTintedDrawable(R.drawable.rounded_icon, R.color.accent));
            } else {
                icon.setImageResource(iconRes);
            }
            selectableRow.setOnClickListener(v -> onSelect(item, v));
            selectableRow.setOnLongClickListener(v -> onLongSelect(item, v));
        }
    }

    enum PaymentViewType {
        PAYMENT_TYPE(R.layout.order_li_type_chooser) {
            @Override
            public PaymentViewHolder getViewHolder(View itemView, PaymentTypeAdapter adapter) {
                return new PaymentTypeViewHolder(itemView, adapter);
            }

        },
        PROMOTED_PAYMENT_TYPE(R.layout.order_li_payment_promoted) {
            @Override
            public PaymentViewHolder getViewHolder(View itemView, PaymentTypeAdapter adapter) {
                return new PromotedPaymentViewHolder(itemView, adapter);
            }
        };

        public final int layoutRes;
        public final int id;

        /**
         * Linear search over the constants; returns null when no constant has the given id.
         */
        public static PaymentViewType getById(int id) {
            for (PaymentViewType t : values()) {
                if (id == t.id) {
                    return t;
                }
            }
            return null;
        }


        PaymentViewType(int layoutId) {
            this.layoutRes = layoutId;
            // Enum constructors cannot read the enum's own non-constant static fields, so the
            // counter lives in a nested class. Constants get ids in declaration order:
            // PAYMENT_TYPE 0 and PROMOTED_PAYMENT_TYPE 1.
            this.id = IdCounter.nextId++;
        }

        public abstract PaymentViewHolder getViewHolder(View itemView, PaymentTypeAdapter adapter);

        // Hands out sequential view type ids to the enum constants
        private static class IdCounter {
            public static int nextId;
        }
    }

    /**
     * Pairs an instrument with the row kind chosen for it in buildItems; getItemViewType and the
     * holders read its fields directly.
     */
    private static class PaymentItem {
        public final PaymentInstrument method;
        public final PaymentViewType type;

        public PaymentItem(PaymentInstrument method, PaymentViewType type) {
            this.method = method;
            this.type = type;
        }
    }

}
