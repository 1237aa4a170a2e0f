/*
 * Lists news entries on the home screen, binds each entry's title, date and image, and opens the
 * news screen when a row is tapped. The adapter and each view holder read the same list reference
 * given to the constructor. A click therefore looks up the entry at the holder's current adapter
 * position instead of capturing it at bind time. Text is written only when the entry has a name,
 * and an entry without an image gets a placeholder.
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

import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.homescreen.network.dto.NewsItem;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter {
    private final List<NewsItem> newsItems;

    public NewsAdapter(List<NewsItem> n) {
        newsItems = n;
    }

    public static class NewsViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView upperText;
        TextView title;
        TextView date;

        public NewsViewHolder(View itemView, List<NewsItem> newsItems) {
            super(itemView);
            itemView.setOnClickListener(v -> onNewsClick(newsItems, itemView, v));

            image = itemView.findViewById(R.id.homescreen_news_image);
            upperText = itemView.findViewById(R.id.news_text_upr);
            title = itemView.findViewById(R.id.homescreen_news_title);
            date = itemView.findViewById(R.id.homescreen_news_date);
        }

        private void onNewsClick(List<NewsItem> newsItems, View contactView, View v) {
            // NO_POSITION is returned when the holder has been removed, or when the data changed
            // and has not been laid out yet; taps in that state are ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            NewsItem news = newsItems.get(position);
            if (news == null) {
                return;
            }
            Context context = contactView.getContext();
            Navigation.startNews(context, news.id, news.name);
        }
    }

    public void bindNewsView(NewsViewHolder viewHolder, int position) {
        NewsItem news = newsItems.get(position);

        if (news != null && news.name != null) {
            viewHolder.title.setText(news.name);
            viewHolder.upperText.setText(R.string.homescreen_news);
            // The publish date arrives as an ISO string and is shown in the format FormatHelper
            // produces.
            viewHolder.date.setText(FormatHelper.formatIsoDateString(news.publishDate));
        }
        if (news != null && news.image != null) {
            // The same placeholder drawable is used while loading and on failure, so the row shows
            // the placeholder in both cases.
            ImageLoader.load(news.image.imageId, 300, true)
                    .placeholder(R.drawable.news_title_placeholder)
                    .error(R.drawable.news_title_placeholder)
                    .into(viewHolder.image);
        } else {
            // Entries without an image still get the placeholder set explicitly, which replaces
            // whatever a recycled holder showed before.
            ImageLoader.create().resource(R.drawable.news_title_placeholder).into(viewHolder.image);
        }
    }

    @Override
    public NewsAdapter.NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contactView = inflater.inflate(R.layout.home_screen_news_li, parent, false);
        return new NewsAdapter.NewsViewHolder(contactView, newsItems);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter instead of throwing.
        return newsItems != null ? newsItems.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindNewsView((NewsViewHolder) holder, position);
    }
}
