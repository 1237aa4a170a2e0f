/*
 * Binds paged NewsItem2 entries to a single row layout inside a delegate-based PagingAdapter. The
 * one registered delegate claims every NewsItem2, inflates news_li and creates a view holder. The
 * holder fills the image, title and date and forwards clicks to the adapter's item listener.
 * DIFF_CALLBACK matches items by id and treats their contents as equal only when both are the same
 * object.
 */
package com.mirotra.customer.core.news.adapters;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.adapters.BaseDelegate;
import com.mirotra.customer.core.base.adapters.PagingAdapter;
import com.mirotra.customer.core.common.adapters.OnItemSelectListener;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.yumasoft.ypos.tashkent.customer.R;

import news.NewsItem2;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class NewsAdapter extends PagingAdapter<NewsItem2>
{
	private static final String TAG = "NewsAdapter";

	public NewsAdapter(OnItemSelectListener itemClickListener)
	{
		super(DIFF_CALLBACK, itemClickListener);
	}

	@Override
	protected List<BaseDelegate> createItemTypes()
	{
		return Collections.singletonList(new NewsItemDelegate());
	}

	private class NewsItemDelegate extends BaseDelegate<NewsItem2, NewsViewHolder>
	{
		@Override
		public boolean isForViewType(int position, Object item)
		{
			// instanceof is false for null, so this delegate never claims a null item.
			return (item instanceof NewsItem2);
		}

		@Override
		public int getLayoutResId()
		{
			return R.layout.news_li;
		}

		@Override
		public int getLayoutResIdAlt()
		{
			// The alternate layout is the same as the main one, so both variants look alike.
			return R.layout.news_li;
		}

		@Override
		public void bindViewHolder(NewsViewHolder holder, NewsItem2 item)
		{
			holder.bindNews(item);
		}

		@Override
		public NewsViewHolder createViewHolder(ViewGroup parent)
		{
			// The delegate's itemAdapter serves as the holder's click listener.
			return new NewsViewHolder(inflate(parent), itemAdapter);
		}
	}

	private static class NewsViewHolder extends RecyclerView.ViewHolder
	{
		private final ImageView imageView;
		private final TextView titleView;
		private final TextView dateView;
		private final OnItemSelectListener adapterListener;

		public NewsViewHolder(@NonNull View itemView, OnItemSelectListener adapterListener)
		{
			super(itemView);
			this.adapterListener = adapterListener;
			imageView = itemView.findViewById(R.id.news_image);
			titleView = itemView.findViewById(R.id.news_title);
			dateView = itemView.findViewById(R.id.news_date);
		}

		private void onItemClick(View view)
		{
			// Reads the position at click time, not at bind time, so it stays correct after items
			// shift; it can be RecyclerView.NO_POSITION while a layout update is pending.
			adapterListener.onItemSelected(this.getAdapterPosition());
		}

		public void bindNews(NewsItem2 news)
		{
			// A null item still binds: it gets the placeholder image, no title, a hidden date and
			// no click handler, so a recycled row shows none of its earlier content.
			String imageUrl = (news != null) ? news.imageUrl : null;
			if (imageUrl != null) {
				// The same placeholder drawable is shown while loading and when the load fails.
				ImageLoader.load(imageUrl, 300, true)
						.placeholder(R.drawable.news_title_placeholder)
						.error(R.drawable.news_title_placeholder)
						.into(imageView);
			} else {
				// The placeholder is set explicitly so a recycled view does not keep the previous
				// item's image.
				ImageLoader.create()
						.drawable(R.drawable.news_title_placeholder)
						.into(imageView);
			}
			titleView.setText((news != null) ? news.title : null);
			// The date is shown only when there is one; otherwise GONE removes the view from the
			// layout so it takes no space.
			if (news != null && news.date != null) {
				String text = itemView.getContext().getString(R.string.news_date, FormatHelper.formatDateOnly(news.date, false));
				dateView.setText(text);
				dateView.setVisibility(View.VISIBLE);
			} else {
				dateView.setVisibility(View.GONE);
			}

			if (news != null && adapterListener != null) {
				itemView.setOnClickListener(this::onItemClick);
			} else {
				// Clearing the listener matters for recycled rows that had one set for an earlier
				// item.
				itemView.setOnClickListener(null);
			}
		}
	}

	public static final DiffUtil.ItemCallback<NewsItem2> DIFF_CALLBACK = new DiffUtil.ItemCallback<NewsItem2>()
	{
		@Override
		public boolean areItemsTheSame(NewsItem2 oldItem, NewsItem2 newItem)
		{
			// Two items are the same entry when their ids match, and this includes the case where
			// both ids are null.
			return Objects.equals(oldItem.getId(), newItem.getId());
		}

		@Override
		@SuppressLint("DiffUtilEquals")
		public boolean areContentsTheSame(NewsItem2 oldItem, NewsItem2 newItem)
		{
			// Reference equality means that a new object with the same id always counts as changed
			// and is rebound.
			return oldItem == newItem;
		}
	};


	@Override
	protected String getLogTag()
	{
		return TAG;
	}
}
