/*
 * Lists promos as short rows showing each promo's name and description; tapping a row passes that
 * promo to the callback's onPromoLoaded. The list is kept by reference and never changed here, so
 * its current size decides the row count. Every view type inflates the same layout into a
 * PromoItemHolder.
 */
package com.mirotra.customer.core.store.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.BaseViewHolder;
import com.mirotra.customer.core.promo.network.dto.PromoDto;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.List;

import app.promo.PromoCallback;

public class PromoAdapter extends RecyclerView.Adapter {

	private final List<PromoDto> promos;
	private final PromoCallback clickHandler;

	public PromoAdapter(List<PromoDto> promos, PromoCallback clickHandler) {
		this.promos = promos;
		this.clickHandler = clickHandler;
	}

	public void bindPromo(PromoBaseHolder holder, int position) {
		holder.bind(promos.get(position));
	}

	@Override
	public PromoBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_li_promo_short, parent, false);
		return new PromoItemHolder(view, clickHandler);
	}

	@Override
	public int getItemCount() {
		return promos.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
		bindPromo((PromoBaseHolder)baseHolder, position);
	}

	/**
	 * The abstract base lets onBindViewHolder cast and bind without knowing the concrete row type.
	 */
	static abstract class PromoBaseHolder extends BaseViewHolder {

		PromoBaseHolder(View view) {
			super(view);
		}

		abstract void bind(PromoDto promo);

	}
	
	static class PromoItemHolder extends PromoBaseHolder {
		
		TextView nameView;
		TextView detailsView;
		
		private final PromoCallback clickHandler;
		
		PromoItemHolder(View view, PromoCallback clickHandler) {
			super(view);
			this.clickHandler = clickHandler;
		}

		private void onPromoClick(PromoDto promo, View view) {
			clickHandler.onPromoLoaded(promo);
		}

		@Override
		protected void initViews() {
			nameView = (TextView) findViewById2(R.id.store_promoName);
			detailsView = (TextView) findViewById2(R.id.store_promoDetails);
		}

		@Override
		void bind(final PromoDto promo) {

			// The listener is replaced on every bind with the new promo captured, so a recycled
			// row reports the promo it shows now.
			itemView.setOnClickListener(v -> onPromoClick(promo, v));
			
			nameView.setText(promo.name);
			detailsView.setText(promo.description);
			
		}

	}

}
