/*
 * Shows a store's menu products as RecyclerView rows. setItems wraps each incoming MenuItem3 in a
 * MenuItem2 and redraws the list. onBindViewHolder hands each row to ProductHolder.bind, which
 * fills in the name, weight, allergen and attribute icons, badges, regular and promo prices, the
 * points marker, the image and the stop-list stock label. Taps go to the presenter: the add button
 * opens the item or passes it on depending on a config flag, and tapping the row opens the item at
 * most once per second. bind reads storeInfo.currency, so storeInfo needs a value before any row
 * is bound.
 */
package com.mirotra.customer.core.store.adapters;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.BaseViewHolder;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ConfigKeys;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.misc.LogoTarget;
import com.mirotra.customer.core.common.network.Allergen;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.store.injection.presenter.StoreMenuPresenter;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;
import com.mirotra.customer.core.store.network.dtos.StoreBase;
import com.yumasoft.ypos.tashkent.customer.R;

import modifier.MenuItem2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter {

	public StoreBase storeInfo;
	private final StoreMenuPresenter presenter;
	Activity activity;

	private final List<MenuItem2> items = new ArrayList<>();

	public ProductAdapter(Activity activity, StoreMenuPresenter presenter) {
		this.activity = activity;
		this.presenter = presenter;
	}

	public void bindItem(ProductHolder holder, int position) {
		holder.bind(items.get(position));
	}

	@Override
	public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// The row layout comes from the app-wide layout config rather than a fixed resource;
		// initViews looks up a fixed set of ids in whatever layout is returned.
		View item = LayoutInflater
			.from(activity)
			.inflate(Application.getAppComponent().getLayoutConfig().getMenuItemLayout(), parent, false);

		return new ProductHolder(item, this);
	}

	/**
	 * Clears first, so a null list leaves the adapter empty. Each DTO is wrapped in a new
	 * MenuItem2 held in this adapter's own list, and notifyDataSetChanged rebinds every visible
	 * row.
	 */
	public void setItems(List<MenuItem3> items) {

		this.items.clear();


		if(items != null) {
			for(MenuItem3 item : items) {
				this.items.add(new MenuItem2(item));
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only ever creates ProductHolder.
		bindItem((ProductAdapter.ProductHolder)holder, position);
	}

	public static class ProductHolder extends BaseViewHolder {

		private final ProductAdapter adapter;

		/**
		 * Time of the last accepted row tap, in elapsedRealtime milliseconds; starting at 0 lets
		 * the first tap through.
		 */
		private long lastClickTime = 0;

		AppCompatTextView labelView;
		AppCompatTextView weightView;
		AppCompatTextView descriptionView;
		TextView placeholderView;
		AppCompatTextView priceView;
		TextView priceWithPromoView;
		TextView stopListView;
		ImageView imageView;
		View selectionView;
		View addToCartButton;
		View pointsView;

		ImageView hitBadge;
		ImageView newBadge;
		ImageView nutritionButton;
		LinearLayout allergensBlock;
		LinearLayout weightAllergensBlock;

		/**
		 * The item this recycled holder currently shows; both click handlers read it at tap time,
		 * not at bind time.
		 */
		MenuItem2 item;

		public ProductHolder(View item, ProductAdapter adapter) {
			super(item);
			this.adapter = adapter;
		}

		/**
		 * With inline weight and modifiers enabled, this opens the item view with a MenuItem3
		 * built from the row's item; otherwise the MenuItem2 goes to onMenuItemClick. There is no
		 * debounce on this button.
		 */
		private void onAddToCartClick(View v) {

			if (ConfigKeys.isInlineWeightAndModifiers()) {

				adapter.presenter.showMenuItem(new MenuItem3(this.item));

			} else {
				adapter.presenter.onMenuItemClick(this.item);
			}
		}

		private void onSelectionClick(View v) {

			// ignore repeated clicks within one second
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
				return;
			}

			// The stamp moves only on accepted taps: after a tap at 5000 ms, a tap at 5600 is
			// dropped and one at 6100 goes through.
			lastClickTime = SystemClock.elapsedRealtime();

			adapter.presenter.showMenuItem(new MenuItem3(this.item));
		}

		@Override
		protected void initViews() {

			labelView = (AppCompatTextView) findViewById2(R.id.item_label);
			weightView = (AppCompatTextView) findViewById2(R.id.item_weight);
			weightAllergensBlock = (LinearLayout) findViewById2(R.id.weight_allergens_attr_block);
			allergensBlock = (LinearLayout) findViewById2(R.id.allergens_and_attr_block);
			descriptionView = (AppCompatTextView) findViewById2(R.id.item_description);
			placeholderView = (TextView) findViewById2(R.id.item_placeholder);
			priceView = (AppCompatTextView) findViewById2(R.id.item_price);
			priceWithPromoView = (TextView) findViewById2(R.id.item_priceWithPromo);
			imageView = (ImageView) findViewById2(R.id.item_image);
			addToCartButton = findViewById2(R.id.item_addToCartButton);
			selectionView = findViewById2(R.id.item_selectionView);
			pointsView = findViewById2(R.id.item_points_applyable);
			hitBadge = (ImageView) findViewById2(R.id.attr_hit);
			newBadge = (ImageView) findViewById2(R.id.attr_new);

			nutritionButton = (ImageView) findViewById2(R.id.nutrition_info);
			stopListView = (TextView) findViewById2(R.id.quantity_by_stop_list);

			// Listeners are attached once per holder, not per bind, which works because they read
			// this.item when tapped.
			addToCartButton.setOnClickListener(this::onAddToCartClick);
			selectionView.setOnClickListener(this::onSelectionClick);

		}

		/**
		 * Holders are recycled, so every view state toggled for one item (badges, enabled button,
		 * price visibility, strike-through) is set back here before the current item's values are
		 * applied.
		 */
		public void bind(MenuItem2 item) {

			this.item = item;

			labelView.setText(item.getNameWithUom(adapter.activity));

			// Uses the label's current line count: a two-line label leaves one description line,
			// and any other count allows two.
			descriptionView.setMaxLines(labelView.getLineCount() == 2 ? 1 : 2);

			hitBadge.setVisibility(View.GONE);
			newBadge.setVisibility(View.GONE);

			// compareTo treats 0 and 0.00 alike. The block appears for a non-zero weight, any
			// allergen or any attribute.
			if ((item.netWeight != null && item.netWeight.compareTo(BigDecimal.ZERO) != 0)
                    || (!StringUtils.isEmpty(item.allergens) || !item.hasNoAttributes())) {
				weightAllergensBlock.setVisibility(View.VISIBLE);
				weightView.setText(FormatHelper.formatWeight(adapter.activity, item.netWeight, item.uom));

                // The icon row hides when only the weight is present.
                allergensBlock.setVisibility(StringUtils.isEmpty(item.allergens) && item.hasNoAttributes() ? View.GONE : View.VISIBLE);

                // Icons from the previously bound item are removed before this item's icons are
                // added.
                allergensBlock.removeAllViews();

                if (!StringUtils.isEmpty(item.allergens)) {

                    for (Allergen allergen : item.allergens) {
                        ImageView allergenImageView = getiAllergenOrAttrImageView(allergen);
                        allergenImageView.setImageResource(allergen.drawableRes);
                        allergensBlock.addView(allergenImageView);
                    }
                }

                if (!item.hasNoAttributes()) {

					for (MenuItem2.MenuItemAttribute attr : item.getAttributes()) {

						// Attributes are matched by their type bit value. NEW and POPULAR turn on
						// the overlay badges instead of adding an icon; every other attribute
						// becomes an icon in the row.
						if (attr.getTypeBitSettings() == MenuItem2.MenuItemAttribute.NEW.getTypeBitSettings()){

							newBadge.setVisibility(View.VISIBLE);

						} else if (attr.getTypeBitSettings() == MenuItem2.MenuItemAttribute.POPULAR.getTypeBitSettings()) {

							hitBadge.setVisibility(View.VISIBLE);

						}else {

							ImageView attrImageView = getiAllergenOrAttrImageView(attr);
							attrImageView.setImageResource(attr.getDrawableRes());

							allergensBlock.addView(attrImageView);

						}

					}

				}

			} else {
				weightAllergensBlock.setVisibility(View.GONE);
			}

			// Uses the first character of the name as text placeholder; a null or empty name gives
			// an empty string.
			String category = TextUtils.isEmpty(item.name) ? "" : item.name.substring(0, 1);

			placeholderView.setText(category);

            addToCartButton.setEnabled(true);
            priceView.setVisibility(View.VISIBLE);

			// The add button is shown only while the presenter reports the store as open.
			addToCartButton.setVisibility(
				this.adapter.presenter.isStoreOpen()
				? View.VISIBLE
				: View.GONE
			);

			// A zero or negative base price with related modifiers shows a "from" label using
			// getTotalPrice. For example, price 0 with modifiers gives "from" plus the total, and
			// price 5 shows 5.
			if(item.price.compareTo(BigDecimal.ZERO) <= 0 && !item.relatedModifiers.isEmpty()) {
				priceView.setText(adapter.activity.getString(R.string.from_price_item, FormatHelper.formatPrice(item.getTotalPrice(), adapter.storeInfo.currency, true)));
			}
			else {
				priceView.setText(FormatHelper.formatPrice(item.price, adapter.storeInfo.currency, true));
			}

			// The points marker needs a positive pointsQuota and the hide-points config to be off.
			if(item.pointsQuota != null && item.pointsQuota.compareTo(BigDecimal.ZERO) > 0 && !ConfigKeys.isHidePointsLabel()) {
				pointsView.setVisibility(View.VISIBLE);
			} else {
				pointsView.setVisibility(View.GONE);
			}

			// BigDecimal.equals also compares scale, so 10.0 against 10.00 enters this promo
			// branch. Here the base price is struck through inside a smaller auto-size range, and
			// the promo price is shown next to it.
			if(!item.price.equals(item.priceWithPromo)) {

				TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(priceView,
						adapter.activity.getResources().getDimensionPixelSize(R.dimen.text_xxxsmall_12),
						adapter.activity.getResources().getDimensionPixelSize(R.dimen.text_xxsmall_14),
						adapter.activity.getResources().getDimensionPixelSize(R.dimen.text_autosize_granularity),
						TypedValue.COMPLEX_UNIT_PX);

				priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				priceWithPromoView.setVisibility(View.VISIBLE);

                // A positive promo price is shown directly; zero or below shows "from" with
                // getMinimumTotal.
                if (item.priceWithPromo.compareTo(BigDecimal.ZERO) > 0) {
                    priceWithPromoView.setText(FormatHelper.formatPrice(item.priceWithPromo, adapter.storeInfo.currency, true));
                } else {
                    priceWithPromoView.setText(adapter.activity.getString(R.string.from_price_item, FormatHelper.formatPrice(item.getMinimumTotal(), adapter.storeInfo.currency, true)));
                }

            } else {

				TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(priceView,
						adapter.activity.getResources().getDimensionPixelSize(R.dimen.text_xxxsmall_12),
						adapter.activity.getResources().getDimensionPixelSize(R.dimen.text_medium_20),
						adapter.activity.getResources().getDimensionPixelSize(R.dimen.text_autosize_granularity),
						TypedValue.COMPLEX_UNIT_PX);

				// Clearing the strike-through flag with AND NOT matters because a recycled view
				// keeps the flag from a promo row.
				priceWithPromoView.setText("");
				priceView.setPaintFlags(priceView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

			}

			// A bitmap left over from an earlier bind means the placeholder is shown again before
			// the new load starts.
			if (imageView.getDrawable() != null &&
					imageView.getDrawable() instanceof BitmapDrawable) {
				placeholderView.setVisibility(View.VISIBLE);
			}

			if (item.image != null && item.image.imageId != null) {

				ImageLoader.cropSquare(item.image.imageId, 120, true)
						.placeholder(R.color.transparent)
						.error(R.color.transparent)
						.into(imageView, new LogoTarget(placeholderView));

			} else {
				// Without an image id the drawable is cleared, so the row does not keep the
				// previous product's picture.
				imageView.setImageDrawable(null);
			}

            // The stock label needs store info, loyalty enabled and a stop list. At zero quantity
            // the add button is disabled and the price goes INVISIBLE, which keeps its layout
            // space, unlike GONE.
            if (adapter.storeInfo != null && adapter.storeInfo.isLoyaltyEnabled() && item.hasStopList()) {
                stopListView.setVisibility(View.VISIBLE);

                if(item.hasStopList() && item.getStopListQuantity() == 0) {
                    addToCartButton.setEnabled(false);
                    stopListView.setText(AppUtils.getString(R.string.out_of_stock));
                    priceView.setVisibility(View.INVISIBLE);
                } else {
                    stopListView.setText(AppUtils.getFormattedString(R.string.stop_list_quantity, item.getStopListQuantity(), AppUtils.getString(item.getUomAbbreviationRes())));
                }
            } else stopListView.setVisibility(View.GONE);
		}

		/**
		 * Builds a 20 dp square icon with 4 px horizontal padding (setPadding takes pixels). The
		 * tooltip is set only on API 26 and above, where setTooltipText exists.
		 */
		@NonNull
		private ImageView getiAllergenOrAttrImageView(MenuItem2.MenuItemAttribute attribute) {
			ImageView attrImageView = new ImageView(adapter.activity);
			attrImageView.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPx(20.0F), AppUtils.dpToPx(20.0F)));
			attrImageView.setPadding(4, 0, 4, 0);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				attrImageView.setTooltipText(attribute.getTooltip());
			}
			return attrImageView;
		}

		/**
		 * Same icon setup as the attribute overload, taking its tooltip from the Allergen.
		 */
		@NonNull
		private ImageView getiAllergenOrAttrImageView(Allergen attribute) {
			ImageView attrImageView = new ImageView(adapter.activity);
			attrImageView.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPx(20.0F), AppUtils.dpToPx(20.0F)));
			attrImageView.setPadding(4, 0, 4, 0);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				attrImageView.setTooltipText(attribute.tooltip);
			}

			return attrImageView;
		}
	}
}
