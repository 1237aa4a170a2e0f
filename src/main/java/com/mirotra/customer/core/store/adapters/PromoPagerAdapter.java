/*
 * Shows promos as an endless horizontal carousel. getCount reports Integer.MAX_VALUE for any
 * non-empty list, and instantiateItem maps each page position onto the list with a modulo, so
 * paging wraps around the promos. Each page loads the promo image at size 300, or the promo
 * placeholder when the promo has no image id. A tap on a page hands that promo to the
 * PromoCallback through onPromoLoaded. Pages are keyed by their own view, which destroyItem
 * removes from the container.
 */
package com.mirotra.customer.core.store.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.promo.network.dto.PromoDto;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.List;

import app.promo.PromoCallback;

public class PromoPagerAdapter extends PagerAdapter {

    private List<PromoDto> promos;

    /**
     * Gets each tapped promo; the click handler passes the promo only and ignores the tapped view.
     */
    private final PromoCallback listener;

    PromoPagerAdapter(List<PromoDto> promos, PromoCallback listener) {
        this.promos = promos;
        this.listener = listener;
    }

    private void onPromoClick(PromoDto promo, View v) {
        listener.onPromoLoaded(promo);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {

        if (promos == null || promos.size() == 0) {
            return 0;
        }

        // Effectively endless paging; positions wrap around the promo list
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Wraps the page position into the list, for example position 7 with 3 promos gives index
        // 1, the second promo; getCount returns 0 for an empty list, so the modulo never divides
        // by zero.
        PromoDto promo = promos.get(position % promos.size());
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.store_li_promo, container, false);

        ImageView imageView = view.findViewById(R.id.category_Image);

        view.setOnClickListener(v -> onPromoClick(promo, v));

        // The placeholder is used both while loading and on error, so a failed load looks the same
        // as a promo without an image.
        if (promo.image != null && promo.image.imageId != null) {

            ImageLoader
                    .load(promo.image.imageId, 300, true)
                    .placeholder(R.drawable.promo_placeholder)
                    .error(R.drawable.promo_placeholder)
                    .into(imageView);
        } else {
            ImageLoader
                    .get()
                    .load(R.drawable.promo_placeholder)
                    .into(imageView);
        }

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

}
