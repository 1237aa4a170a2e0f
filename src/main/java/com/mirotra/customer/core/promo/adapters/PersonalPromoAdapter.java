/*
 * Binds a paged list of personal promos, whose cards also show progress toward a gift. A single
 * delegate inflates the personal card layout and hands each holder itemAdapter as its click
 * listener. bind fills the image, store name, expiry and click handling as the filtered list does,
 * then builds the gift label and the list of items still to buy. A null promo, which paging can
 * deliver, hides every text field and the gift block.
 */
package com.mirotra.customer.core.promo.adapters;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.adapters.BaseDelegate;
import com.mirotra.customer.core.base.adapters.PagingAdapter;
import com.mirotra.customer.core.common.adapters.OnItemSelectListener;
import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.promo.network.dto.PersonalPromo;
import com.mirotra.customer.core.store.network.dtos.ImageDto;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class PersonalPromoAdapter extends PagingAdapter<PersonalPromo> {
    private static final String TAG = "PersonalPromoAdapter";

    /**
     * Holds the card's views, including the gift icon, its container and the progress and
     * conditions labels, all looked up once per inflated card.
     */
    private static class PersonalPromoViewHolder extends RecyclerView.ViewHolder {

        private final ImageView flierView;
        private final ImageView giftIconView;
        private final View giftContainer;
        private final OnItemSelectListener listener;
        private final TextView storeNameView;
        private final TextView validToView;
        private final TextView giftLabelView;
        private final TextView titleView;
        private final TextView detailsView;
        private final TextView conditionsView;

        public PersonalPromoViewHolder(View itemView, OnItemSelectListener listener) {
            super(itemView);
            this.listener = listener;

            flierView = itemView.findViewById(R.id.promo_flier);
            giftIconView = itemView.findViewById(R.id.promo_gift_icon);
            giftContainer = itemView.findViewById(R.id.promo_gift_container);
            storeNameView = itemView.findViewById(R.id.promo_storeName);
            giftLabelView = itemView.findViewById(R.id.promo_gift_label);
            titleView = itemView.findViewById(R.id.promo_title);
            detailsView = itemView.findViewById(R.id.promo_details);
            conditionsView = itemView.findViewById(R.id.promo_conditions);
            validToView = itemView.findViewById(R.id.promo_validTo);
        }

        /**
         * Both null and an empty string hide the view. The text is still set, so a recycled card
         * never keeps its old text.
         */
        private void setTextOrHide(TextView view, CharSequence text) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }

        /**
         * The position comes from getAdapterPosition, which is NO_POSITION for a removed item; it
         * is passed on unchecked.
         */
        private void onItemClick(View view) {
            listener.onItemSelected(getAdapterPosition());
        }

        public void bind(PersonalPromo promo) {
            ImageDto image = promo != null ? promo.image : null;
            if (image != null && image.imageId != null) {
                ImageLoader.loadResized(image.imageId, 300, true)
                        .placeholder(R.drawable.promo_placeholder).error(R.drawable.promo_placeholder)
                        .into(flierView);
            } else {
                ImageLoader.get().load(R.drawable.promo_placeholder).into(flierView);
            }

            // Same rule as the filtered list: the store name shows only when there is no session
            // token, and promo.tenant must be non-null.
            if (promo != null && AuthHelper.getToken() == null) {
                storeNameView.setText(promo.tenant.name);
                storeNameView.setVisibility(View.VISIBLE);
            } else {
                storeNameView.setVisibility(View.GONE);
            }

            if (promo != null && promo.validTo != null) {
                String validToStr = itemView.getContext().getString(R.string.until_date,
                        FormatHelper.formatDateOnly(promo.validTo, false));
                validToView.setText(validToStr);
                validToView.setVisibility(View.VISIBLE);
            } else {
                validToView.setVisibility(View.GONE);
            }

            // Cleared for a null promo so that a recycled holder keeps no stale click target.
            if (promo != null && listener != null) {
                itemView.setOnClickListener(this::onItemClick);
            } else {
                itemView.setOnClickListener(null);
            }

            if (promo != null) {
                // The container is shown first and hidden again only by the branch that finds no
                // progress data.
                giftContainer.setVisibility(View.VISIBLE);
                // Starts empty, so if no branch below sets it, setTextOrHide hides the label.
                String promoLabelText = "";
                String promoConditionsText = null;

                // A completed promo shows the gift-available label and never a conditions list,
                // because promoConditionsText is set only in the else branch.
                if (promo.isCompleted()) {
                    promoLabelText = itemView.getResources().getString(R.string.promo_label_giftAvailable);
                } else {
                    // relevance is preferred over the boughtAmount and boughtUnit pair. Both feed
                    // the same format string, which receives bought and required in that order.
                    if (promo.relevantSetItemsWithCommonQuantity != null) {
                        promoLabelText = itemView.getResources().getString(R.string.promo_label_boughtFormat,
                                promo.relevantSetItemsWithCommonQuantity.bought, promo.relevantSetItemsWithCommonQuantity.required);
                    } else if (promo.totalCount != null && promo.totalRequired != null) {
                        promoLabelText = itemView.getResources().getString(R.string.promo_label_boughtFormat,
                                promo.totalCount, promo.totalRequired);
                    } else {
                        // With no progress data of either kind, the gift block is hidden, but the
                        // conditions text below can still be built.
                        giftContainer.setVisibility(View.GONE);
                    }

                    // Puts the heading and each missing item on separate lines, using each item's
                    // toString. For items Milk and Bread, the text is the needToBuy label, a
                    // newline, Milk, a newline, Bread.
                    if (promo.missingItems != null && !promo.missingItems.isEmpty()) {
                        String needToBuyLabel = itemView.getResources().getString(R.string.promo_label_needToBuy);
                        promoConditionsText =  needToBuyLabel + "\n" + TextUtils.join("\n", promo.missingItems);
                    }
                }

                // The icon's enabled state follows completion on every bind, so a recycled card
                // does not keep the previous promo's state.
                giftIconView.setEnabled(promo.isCompleted());
                setTextOrHide(giftLabelView, promoLabelText);
                setTextOrHide(titleView, promo.name);
                setTextOrHide(detailsView, promo.description);
                setTextOrHide(conditionsView, promoConditionsText);
            } else {
                // Every text view is cleared and hidden through setTextOrHide so that no text from
                // a recycled card remains.
                giftContainer.setVisibility(View.GONE);
                setTextOrHide(giftLabelView, null);
                setTextOrHide(titleView, null);
                setTextOrHide(detailsView, null);
                setTextOrHide(conditionsView, null);
            }
        }

    }

    private class PersonalPromoDelegate extends BaseDelegate<PersonalPromo, PersonalPromoViewHolder> {

        @Override
        public boolean isForViewType(int viewType, Object item) {
            // Selected by item type only; the view type is ignored.
            return item instanceof PersonalPromo;
        }

        @Override
        public int getLayoutResId() {
            return R.layout.promo_li_personal;
        }

        @Override
        public int getLayoutResIdAlt() {
            return R.layout.promo_li_personal;
        }

        @Override
        public void bindViewHolder(PersonalPromoViewHolder holder, PersonalPromo promo) {
            holder.bind(promo);
        }

        @Override
        public PersonalPromoViewHolder createViewHolder(ViewGroup parent) {
            return new PersonalPromoViewHolder(inflate(parent), itemAdapter);
        }

    }

    /**
     * Same identity rule as the filtered adapter: equal getId values mean the same row. Contents
     * match only for the same object instance, so any fresh object rebinds its row.
     */
    public final static DiffUtil.ItemCallback DIFF_CALLBACK = new DiffUtil.ItemCallback<PersonalPromo>()  {
        @Override
        public boolean areItemsTheSame(PersonalPromo oldItem, PersonalPromo newItem) {
            return Objects.equals(oldItem.getId(), newItem.getId());
        }

        @SuppressLint("DiffUtilEquals")
        @Override
        public boolean areContentsTheSame(PersonalPromo oldItem, PersonalPromo newItem) {
            return oldItem == newItem;
        }
    };

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected List<BaseDelegate> createItemTypes() {
        return Collections.singletonList(new PersonalPromoDelegate());
    }

    public PersonalPromoAdapter(OnItemSelectListener itemListener) {
        super(DIFF_CALLBACK, itemListener);
    }

}
