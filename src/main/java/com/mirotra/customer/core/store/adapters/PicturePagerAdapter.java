/*
 * Pages through a list of picture URLs, one full page per picture. instantiateItem inflates a
 * page, loads its picture at size 1024 with LogoTarget tied to the page's placeholder text, adds
 * the page to the container and returns the view as the page key. destroyItem removes that same
 * view, and isViewFromObject matches a page by view equality. The list is used as passed, so its
 * size is the page count.
 */
package com.mirotra.customer.core.store.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.misc.LogoTarget;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.List;

public class PicturePagerAdapter extends PagerAdapter {

    List<String> pictureUrls;

    public PicturePagerAdapter(List<String> pictureUrls) {
        this.pictureUrls = pictureUrls;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pictureUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without a parent and then added below, so the page gets the container's default
        // layout params.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.picture_li, null);

        ImageView itemImage = view.findViewById(R.id.itemImage);
        TextView placeholderText = view.findViewById(R.id.item_placeholderText);

        if (pictureUrls != null && pictureUrls.size() > 0) {

            ImageLoader
                    .load(pictureUrls.get(position), 1024, true)
                    .placeholder(R.color.transparent)
                    .error(R.color.transparent)
                    .into(itemImage, new LogoTarget(placeholderText));
        } else {
            // Only reached when the list is empty, in which case getCount is 0 and no page is
            // built.
            itemImage.setImageDrawable(null);
        }

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

}
