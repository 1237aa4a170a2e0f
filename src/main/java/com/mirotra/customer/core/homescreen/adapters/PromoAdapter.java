/*
 * Shows promo items as a home-screen carousel that repeats endlessly when there is more than one
 * promo. In that case getItemCount reports Integer.MAX_VALUE. Binding and click handling both fold
 * that large adapter position back into the list with a modulo, so the same promos recur as the
 * user scrolls. The view holder is an inner class and reads the adapter's list directly.
 */
package com.mirotra.customer.core.homescreen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.helpers.ConfigKeys;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.homescreen.network.dto.ItemSummary;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter {
    private final List<ItemSummary> promos;

    public PromoAdapter(List<ItemSummary> n) {
        promos = n;
    }

    public class PromoViewHolder extends RecyclerView.ViewHolder {

        TextView text;
        TextView title;
        ImageView image;
        LinearLayout layout;

        public PromoViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> onPromoClick(itemView, v));

            image = itemView.findViewById(R.id.homescreen_promo_image);
            text = itemView.findViewById(R.id.upr_promo_text);
            title = itemView.findViewById(R.id.homescreen_promo_title);
            layout = itemView.findViewById(R.id.layout_homescreen_promo_title);
        }

        private void onPromoClick(View contactView, View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The modulo maps a carousel position to a list entry; for example, position 7 with 3
            // promos opens the promo at index 1.
            int position = getAdapterPosition() % promos.size();
            ItemSummary news = promos.get(position);
            Context context = contactView.getContext();
            Navigation.startPromo(context, news.itemId, news.name);
        }
    }

    public void bindPromoView(PromoAdapter.PromoViewHolder viewHolder, int pos) {
        // This is only reached when the list is non-empty, because the item count is 0 otherwise,
        // so the modulo never divides by zero.
        int position = pos % promos.size();
        // With one promo the count is 1 and pos is 0, so both choices give the same index; with
        // more promos, the folded position is used.
        ItemSummary promo = promos.get(promos.size() > 1 ? position : pos);

        if (promo != null && promo.name != null) {
            // A config flag hides the whole title block instead of filling in its text.
            if (ConfigKeys.isHidePromoTitle()) {
                viewHolder.layout.setVisibility(View.GONE);
            } else viewHolder.title.setText(promo.name);

            viewHolder.text.setText(R.string.homescreen_promo);
        }

        if (promo != null && promo.image != null) {
            // The promo placeholder covers loading, failure and entries without an image.
            ImageLoader.load(promo.image.imageId, 300, true)
                    .placeholder(R.drawable.promo_placeholder)
                    .error(R.drawable.promo_placeholder)
                    .into(viewHolder.image);
        } else {
            ImageLoader.create().resource(R.drawable.promo_placeholder).into(viewHolder.image);
        }
    }

    @Override
    public PromoAdapter.PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contactView = inflater.inflate(R.layout.home_screen_promo_li, parent, false);
        return new PromoAdapter.PromoViewHolder(contactView);
    }

    @Override
    public int getItemCount() {
        // several promos are shown as an endless carousel
        if (promos != null && promos.size() <= 1) {
            return promos.size();
        } else if (promos != null) {
            return Integer.MAX_VALUE;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindPromoView((PromoViewHolder) holder, position);
    }
}
