/*
 * Lists personal coupon promos with their purchase progress, and opens the promo screen for a
 * tapped coupon. For each promo, the bought and required quantities are read from a CouponPromo
 * built either from its category sets or from its items with a common quantity. promoLabel turns
 * those two numbers into the label text and also switches between the colour picture and the grey
 * picture. The view holder shares the adapter's list, so a tap resolves the coupon at the holder's
 * current position.
 */
package com.mirotra.customer.core.homescreen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.homescreen.network.dto.CouponPromo;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.List;

public class PersonalPromoAdapter extends RecyclerView.Adapter {
    private final List<CouponPromo> promos;

    public PersonalPromoAdapter(List<CouponPromo> n) {
        promos = n;
    }

    public static class PersonalPromoViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView promoText;
        TextView promoText2;
        ImageView colorPicture;
        ImageView greyPicture;

        public PersonalPromoViewHolder(View itemView, List<CouponPromo> promos) {
            super(itemView);
            itemView.setOnClickListener(v -> onPromoClick(promos, itemView, v));

            titleText = itemView.findViewById(R.id.text_pers_title);
            promoText = itemView.findViewById(R.id.text_pers_promo);
            promoText2 = itemView.findViewById(R.id.text_pers_promo2);
            colorPicture = itemView.findViewById(R.id.image_promo_pic_color);
            greyPicture = itemView.findViewById(R.id.image_promo_pic_grey);
        }

        private void onPromoClick(List<CouponPromo> promoItems, View contactView, View v) {
            // Taps on a holder that has no adapter position, either not yet or no longer, are
            // dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            CouponPromo news = promoItems.get(position);
            Context context = contactView.getContext();
            Navigation.startPromo(context, news.couponId, news.name);
        }
    }

    // a promo carries either category sets or items with a common quantity;
    // the progress is read from a temporary promo built from whichever is present
    public void bindPersonalView(PersonalPromoViewHolder viewHolder, int position) {
        CouponPromo singlePromo = promos.get(position);
        //first type:
        if (singlePromo != null && singlePromo.name != null) {
            viewHolder.titleText.setText(singlePromo.name);
        }
        // Category sets are used whenever that list is non-empty; an empty category list falls
        // through to the items branch.
        if (singlePromo != null && singlePromo.relevantSetCategories != null && singlePromo.relevantSetCategories.size() != 0) {
            CouponPromo tempPromo = new CouponPromo(singlePromo.relevantSetCategories);
            viewHolder.promoText.setText(promoLabel(viewHolder, tempPromo.boughQty, tempPromo.qty));
            // The same counts, cast to whole numbers, also fill the second line through the
            // bought-format string.
            viewHolder.promoText2.setText(AppUtils.formatString(R.string.promo_label_boughtFormat, (int) tempPromo.boughQty, (int) tempPromo.qty));
        } else if (singlePromo != null && singlePromo.relevantSetItemsWithCommonQuantity != null) { //second type:
            // This branch runs for any non-null items list, even an empty one, and reads the
            // separate promo quantity fields.
            CouponPromo tempPromo = new CouponPromo(singlePromo.relevantSetItemsWithCommonQuantity);
            viewHolder.promoText.setText(promoLabel(viewHolder, tempPromo.boughQtyPromo, tempPromo.qtyPromo));
            viewHolder.promoText2.setText(AppUtils.formatString(R.string.promo_label_boughtFormat, (int) tempPromo.boughQtyPromo, (int) tempPromo.qtyPromo));
        }
        else {
            // A promo with neither source hides the progress label.
            viewHolder.promoText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the gift-available text once bought reaches required. Otherwise it returns the
     * need-to-buy text followed by the remaining count; for example, bought 2.7 and required 5 are
     * cast to 2 and 5, giving a remaining count of 3.
     */
    private String promoLabel(PersonalPromoViewHolder viewHolder, double bought, double required) {
        if (bought >= required) {
            // Both pictures are set on every call so they match the label even when holders are
            // recycled.
            viewHolder.colorPicture.setVisibility(View.VISIBLE);
            viewHolder.greyPicture.setVisibility(View.GONE);
            return AppUtils.getString(R.string.promo_label_giftAvailable);
        } else {
            viewHolder.colorPicture.setVisibility(View.GONE);
            viewHolder.greyPicture.setVisibility(View.VISIBLE);
            return AppUtils.getString(R.string.promo_label_needToBuy) + " " + ((int)required - (int)bought);
        }
    }

    @Override
    public PersonalPromoAdapter.PersonalPromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contactView = inflater.inflate(R.layout.home_screen_pers_promo_li, parent, false);
        return new PersonalPromoAdapter.PersonalPromoViewHolder(contactView, promos);
    }

    @Override
    public int getItemCount() {
        // The constructor's list must be non-null, since its size is read without a check.
        return promos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindPersonalView((PersonalPromoViewHolder) holder, position);
    }
}
