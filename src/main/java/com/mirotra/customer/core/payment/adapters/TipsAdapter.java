/*
 * Shows one selectable row per tip option of a bill, each with its percent and that percent of the
 * given amount in the given currency. The adapter sets enabled to true on the tip it selects and
 * to false on the one it leaves. The first option is preselected in the constructor, and a tap
 * moves the selection and refreshes both the old and the new row. getSelectedTip lets the owner
 * read the choice; with a null bill or no tips the list is empty and it returns null.
 */
package com.mirotra.customer.core.payment.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.BaseViewHolder;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.models.Currency2;
import com.mirotra.customer.core.order.network.dtos.TipRequest;
import com.mirotra.customer.core.payment.models.ScheduleInfo;
import com.yumasoft.ypos.tashkent.customer.R;
import app.payment.dto.Bill;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TipsAdapter extends RecyclerView.Adapter {

    private final Currency2 currency;
    private final BigDecimal amount;
    private List<ScheduleInfo> tips;
    private ScheduleInfo selectedTip;
    private Context context;

    public TipsAdapter(Bill bill, BigDecimal amount, Currency2 currency, Context context) {
        this.amount = amount;
        this.currency = currency;
        this.tips = new ArrayList<>();
        // A null bill leaves the list empty, so no tip gets selected.
        if (bill != null) {
            for (TipRequest tip : bill.tips) {
                this.tips.add(new ScheduleInfo(tip));
            }
        }
        if (!this.tips.isEmpty()) {
            selectTip(this.tips.get(0));
        }
        this.context = context;
    }

    /**
     * Clears the old selection before marking the new one and notifies both positions so both rows
     * rebind. With tips 5, 10 and 15 and 5 selected, tapping 10 clears row 0 and marks row 1;
     * tapping the current tip only rebinds that row.
     */
    private void selectTip(ScheduleInfo tip) {
        if (selectedTip != null) {
            selectedTip.enabled = false;
            notifyItemChanged(tips.indexOf(selectedTip));
        }
        selectedTip = tip;
        selectedTip.enabled = true;
        notifyItemChanged(tips.indexOf(selectedTip));
    }

    public ScheduleInfo getSelectedTip() {
        return selectedTip;
    }

    public void bindTip(TipViewHolder tvh, int pos) {
        tvh.bind(tips.get(pos), currency, amount);
    }

    @Override
    public int getItemCount() {
        return tips.size();
    }

    @Override
    public TipViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_li_tips, parent, false);
        return new TipViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTip(((TipViewHolder) holder), position);
    }

    static class TipViewHolder extends BaseViewHolder {
        private final TipsAdapter adapter;
        private TextView percentText;
        private TextView amountText;
        private ImageView selectorIcon;

        public TipViewHolder(View itemView, TipsAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        private void onTipClick(ScheduleInfo tip, View v) {
            // Selection is kept in the adapter, because only the adapter knows which row to clear.
            adapter.selectTip(tip);
        }

        @Override
        protected void initViews() {
            percentText = (TextView) findViewById(R.id.payment_tipsPercentValue);
            amountText = (TextView) findViewById(R.id.payment_tipsAmount);
            selectorIcon = (ImageView) findViewById(R.id.payment_tipsSelector);
        }

        public void bind(ScheduleInfo tip, Currency2 currency, BigDecimal amount) {
            itemView.setOnClickListener(v -> onTipClick(tip, v));
            // The tip's percent, e.g. 10, shows "10%" and, for an amount of
            // 50000, the price of 10% of it.
            percentText.setText(FormatHelper.formatPercentInt(tip.percent));
            amountText.setText(FormatHelper.formatPrice(
                    FormatHelper.applyPercent(amount, BigDecimal.valueOf(tip.percent.intValue())), currency, true));
            // Both branches set a background and an image, so a recycled row never keeps the other
            // state's look.
            if (tip.enabled) {
                selectorIcon.setBackground(DrawableUtils.tintDrawableFromAttr(adapter.context, R.drawable.rounded_icon, androidx.appcompat.R.attr.colorAccent));
                selectorIcon.setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.ic_checkmark, R.color.icon_color_secondary));
            } else {
                selectorIcon.setBackgroundColor(adapter.context.getResources().getColor(R.color.transparent));
                selectorIcon.setImageResource(R.drawable.ic_checkmark_disabled);
            }
        }
    }
}
