/*
 * Drives the store menu grid: an optional promo carousel at position 0 with span size 2, then one
 * span-1 cell per category. setData drops categories that have nothing to show, stores the promos
 * and store info, builds a fresh PromoPagerAdapter and redraws. When promos exist, every category
 * position is shifted by one, in the same way in getItemCount, getItemViewType and bindItem. The
 * carousel holder auto-advances its ViewPager with timed fake drags that pause while touched, and
 * tapping a category calls presenter.selectCategory.
 */
package com.mirotra.customer.core.store.adapters;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mirotra.customer.core.common.adapters.BaseViewHolder;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.misc.LogoTarget;
import com.mirotra.customer.core.promo.network.dto.PromoDto;
import com.mirotra.customer.core.store.injection.presenter.StoreMenuPresenter;
import com.mirotra.customer.core.store.network.dtos.MenuCategory;
import com.mirotra.customer.core.store.network.dtos.StoreBase;
import com.yumasoft.ypos.tashkent.customer.R;

import app.promo.PromoCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StoreCategoryAdapter extends RecyclerView.Adapter {
	
	private final PromoCallback dataProvider;
	public static final int AUTO_SCROLL_DELAY = 3000;
	public static final int ANIMATION_DURATION = 300;

	private PromoPagerAdapter promoAdapter;
	private List<MenuCategory> categories;
	private List<PromoDto> promoList;
	private StoreBase storeInfo;
	private Context context;
	private StoreMenuPresenter presenter;

	public StoreCategoryAdapter(Context context, PromoCallback dataProvider, StoreMenuPresenter presenter) {
		this.dataProvider = dataProvider;
		this.context = context;
		this.presenter = presenter;
	}

	/**
	 * Keeps a category with menu items, or, when showLowerCategories is true, one with
	 * subcategories (&& binds before ||). showLowerCategories is unboxed, so it must not be null
	 * whenever the first test fails.
	 */
	private List<MenuCategory> filterEmpty(List<MenuCategory> categories, Boolean showLowerCategories) {

		ArrayList<MenuCategory> result = new ArrayList<>();

		for (MenuCategory c: categories) {

			if (c.menuItems != null && !c.menuItems.isEmpty() || showLowerCategories && !c.subcategories.isEmpty()) {
				result.add(c);
			}

		}
		return result;

	}

	/**
	 * The caller must install this lookup on its GridLayoutManager for the promo row to take two
	 * spans.
	 */
	public GridLayoutManager.SpanSizeLookup createSpanLookup() {
		return new SpanLookup();
	}

	private class SpanLookup extends GridLayoutManager.SpanSizeLookup {

		@Override
		public int getSpanSize(int position) {
			return ViewType.getById(getItemViewType(position)).spanSize;
		}

	}

	/**
	 * With promos, position 0 binds the carousel with a null category and position 2 binds
	 * categories[1]; without promos, position 2 binds categories[2].
	 */
	public void bindItem(StoreItemHolder holder, int position) {

        if (position == 0 && (promoList != null && !promoList.isEmpty())) {
            holder.bind(null, promoList, storeInfo);
        } else if (promoList != null && !promoList.isEmpty()){
            holder.bind(categories.get(position - 1), promoList, storeInfo);
        } else {
            holder.bind(categories.get(position), promoList, storeInfo);
        }
	}

	@Override
	public StoreItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		ViewType t = ViewType.getById(viewType);
		View item = LayoutInflater.from(context).inflate(t.layoutRes, parent, false);

		return t.getViewHolder(this, item, presenter);

	}

	@Override
	public int getItemCount() {
        // Categories are null only before the first setData, where this gives 0 or 1. Otherwise, 4
        // categories plus promos give 5 rows.
        if (categories == null) {
            return (promoList == null || promoList.isEmpty()) ? 0 : 1;
        }

		return (promoList == null || promoList.isEmpty()) ? categories.size() : categories.size() + 1;
	}

    @Override
    public int getItemViewType(int position) {
        return (position == 0 && (promoList != null && !promoList.isEmpty())) ? ViewType.PROMO.id :  ViewType.CATEGORY.id;
    }

    public void setData(List<MenuCategory> categories, List<PromoDto> promos, StoreBase storeBase, Boolean showLowerCategories) {
		this.categories = filterEmpty(categories, showLowerCategories);
		this.promoList = promos;
		this.storeInfo = storeBase;

		// A new pager adapter on each setData makes PromoHolder.bind see a different adapter and
		// redo its carousel setup.
		promoAdapter = new PromoPagerAdapter(promos, this.dataProvider);
		notifyDataSetChanged();
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((StoreItemHolder)holder, position);
	}
	
	enum ViewType {

		/**
		 * Layout ids are read from the app component when this enum is first initialized, so that
		 * component must exist by then.
		 */
		PROMO(Application.getAppComponent().getLayoutConfig().getPromoLayout(), 2) {
			@Override
			StoreItemHolder getViewHolder(StoreCategoryAdapter adapter, View item, StoreMenuPresenter presenter) {
				return new PromoHolder(adapter, item);
			}
		},
		CATEGORY(Application.getAppComponent().getLayoutConfig().getCategoryLayout(), 1) {
			@Override
			StoreItemHolder getViewHolder(StoreCategoryAdapter adapter, View item, StoreMenuPresenter presenter) {
				return new CategoryHolder(item, presenter);
			}
		};
		
		public final int spanSize;
		/**
		 * Assigned from IdCounter in declaration order, giving PROMO 0 and CATEGORY 1.
		 */
		public int id;
		private final int layoutRes;

		ViewType(int layoutRes, int spanSize) {
			this.spanSize = spanSize;
			this.id = IdCounter.counter++;
			this.layoutRes = layoutRes;
		}
		
		/**
		 * An unknown id returns null, which SpanLookup and onCreateViewHolder dereference, so only
		 * ids from getItemViewType may reach them.
		 */
		public static ViewType getById(int typeId) {

			for (ViewType t: values()) {
				if (typeId == t.id) return t;
			}

			return null;
		}

		abstract StoreItemHolder getViewHolder(StoreCategoryAdapter adapter, View item, StoreMenuPresenter presenter);

		/**
		 * An enum constructor may not read the enum's own non-constant static fields, so the
		 * counter lives in this nested class.
		 */
		private static class IdCounter {
			public static int counter;
		}
		
	}
	
	public static abstract class StoreItemHolder extends BaseViewHolder {
		
		StoreItemHolder(View itemView) {
			super(itemView);
		}

		public abstract void bind(final MenuCategory data, List <PromoDto> promoList, StoreBase storeInfo);

	}
	
	public static class PromoHolder extends StoreItemHolder {

		private final StoreCategoryAdapter adapter;
		private ViewPager pager;
		private AutoScroller autoScroller;

		PromoHolder(StoreCategoryAdapter adapter, View item) {
			super(item);
			this.adapter = adapter;
		}

		/**
		 * Any touch stops auto-scroll. On a touch event other than down or move, scrolling
		 * restarts if there is more than one promo. Returning false lets the pager handle the
		 * touch itself.
		 */
		private boolean onPagerTouch(List <PromoDto> promoList, View v, MotionEvent e) {

			autoScroller.stop();

			if (e.getAction() != MotionEvent.ACTION_DOWN && e.getAction() != MotionEvent.ACTION_MOVE) {

				if (promoList.size() > 1) {
					autoScroller.start();
				}

			}
			return false;
		}

		@Override
		protected void initViews() {
			pager = (ViewPager) findViewById2(R.id.promo_pager);
		}

		@Override
		public void bind(final MenuCategory data, List <PromoDto> promoList, StoreBase storeInfo) {

			// Created once per holder; new Handler() uses the looper of the binding thread.
			if (autoScroller == null) {
				autoScroller = new AutoScroller(pager);
			}

			// Setup runs only while the pager does not hold the current promo adapter, so rebinding
			// a holder with the same data does not reset the page or add another touch listener.
			if (pager.getAdapter() != adapter.promoAdapter) {

				autoScroller.stop();

				pager.setAdapter(adapter.promoAdapter);
				pager.setOnTouchListener((v, e) -> onPagerTouch(promoList, v, e));

				if (promoList.size() > 1) {
					autoScroller.start();
				}

				// Jumps without animation to a page far from zero, e.g. page 300 for 3 promos.
				pager.setCurrentItem(promoList.size() * 100,false);

			}

		}

		/**
		 * paused is true while scrolling is scheduled and false after stop. The pager is held
		 * weakly, so a pending callback does not keep the view alive.
		 */
		private static class AutoScroller implements Runnable {

			private Handler handler = new Handler();
			private boolean paused;
			private final WeakReference<ViewPager> pagerRef;

			public AutoScroller(ViewPager pager) {
				this.pagerRef = new WeakReference<>(pager);
			}

			private void animateFakeDrag(final ViewPager pager, boolean directionLeft) {

				// Animates an absolute distance from 0 up to the pager width minus the padding on
				// the drag side.
				ValueAnimator animator = ValueAnimator.ofInt(0, pager.getWidth() - (directionLeft
						? pager.getPaddingLeft()
						: pager.getPaddingRight()));

				animator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator animation) {
						pager.endFakeDrag();
					}

					@Override
					public void onAnimationEnd(Animator animation) {

						// A drag can already have ended elsewhere, so it is ended only while still
						// active. Any failure stops the scroller rather than letting the exception
						// escape the animation.
						if (pager.isFakeDragging()) {

							try {
								pager.endFakeDrag();
							} catch (Exception e) {
								stop(); // stop scrolling on error
							}

						}

					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationStart(Animator animation) {
					}

				});

				animator.setInterpolator(new AccelerateInterpolator());

				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					private int lastValue = 0;

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {

						int newValue = (int)animation.getAnimatedValue();
						// Turns absolute values into per-frame steps: values 0, 40, 100 give drags
						// of 40 and 60, negated for a leftward drag.
						int offset = newValue - lastValue;
						lastValue = newValue;

						if (pager.isFakeDragging() && (pager.getChildCount() != 0 || pager.getCurrentItem() != 0)) {

							try {
								pager.fakeDragBy(offset * (directionLeft ? -1 : 1));
							} catch (Exception e) {
								stop(); // stop scrolling on error
							}

						}

					}
				});

				animator.setDuration(ANIMATION_DURATION);

				// The fake drag must begin before the animator's first update calls fakeDragBy.
				pager.beginFakeDrag();
				animator.start();

			}

			/**
			 * Returns early if already running; removeCallbacks keeps a single pending post before
			 * scheduling the first step 3000 ms out.
			 */
			public void start() {

				if (paused) return;
				paused = true;

				handler.removeCallbacks(this);
				handler.postDelayed(this, AUTO_SCROLL_DELAY);

			}

			public void stop() {

				if (!paused) return;
				paused = false;

				handler.removeCallbacks(this);

			}

			@Override
			public void run() {

				// Each run animates one leftward page and reposts itself, giving one step every
				// 3000 ms. Once the pager has been collected, nothing is reposted and the chain
				// ends.
				if (!paused) return;

				ViewPager pager = pagerRef.get();

				if (pager != null) {
					animateFakeDrag(pager, true);
					handler.postDelayed(this, AUTO_SCROLL_DELAY);
				}

			}

		}

	}
	
	public static class CategoryHolder extends StoreItemHolder {

		TextView label;
		TextView placeholder;
		ImageView image;

		private MenuCategory item;

		/**
		 * The click listener is set once and reads this.item when tapped, so it follows whatever
		 * category was bound last.
		 */
		CategoryHolder(View item, StoreMenuPresenter presenter) {
			super(item);

			item.setOnClickListener((v) -> onClick(presenter,v));
		}

		private void onClick(StoreMenuPresenter presenter, View v) {
			presenter.selectCategory(this.item);
		}

		@Override
		protected void initViews() {

			label = (TextView) findViewById2(R.id.category_Label);
			image = (ImageView) findViewById2(R.id.category_Image);
			placeholder = (TextView) findViewById2(R.id.category_placeholderText);

		}

		@Override
		public void bind(MenuCategory item, List <PromoDto> promoList, StoreBase storeInfo) {

			this.item = item;

			label.setText(item.name);

			// First character of the name as fallback text; a null or empty name gives an empty
			// string.
			String category = TextUtils.isEmpty(item.name) ? "" : item.name.substring(0, 1);

			placeholder.setText(category);

			// A bitmap left over from an earlier bind means the placeholder is shown again before
			// the new image loads.
			if (image.getDrawable() != null &&
					image.getDrawable() instanceof BitmapDrawable) {
				placeholder.setVisibility(View.VISIBLE);
			}

			if (item.image != null && item.image.imageId != null) {

				ImageLoader.cropSquare(item.image.imageId, 160, true)
						.placeholder(R.color.transparent)
						.error(R.color.transparent)
						.into(image, new LogoTarget(placeholder));

			} else {
				// Clears the old picture when this category has no image id.
				image.setImageDrawable(null);
			}

		}

	}

}
