/*
 * Lists the store's promotional campaigns from the parent fragment's OrderSource; the parent
 * fragment must be of that type. onViewReady sets up the empty state with its icon and text and
 * hides its button. onViewCreated builds the state controller, with the RecyclerView as the
 * content view, and subscribes. Each emission either installs a new PromoAdapter or shows the
 * empty state, and errors show a mapped message. The fragment is the adapter's PromoCallback, so a
 * chosen promo is opened through Navigation with its coupon id and name.
 */
package com.mirotra.customer.core.store.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.promo.network.dto.PromoDto;
import com.mirotra.customer.core.store.adapters.PromoAdapter;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.List;

import app.promo.PromoCallback;

import app.order.modifiers.OrderSource;

public class StorePromoFragment extends BaseFragment implements PromoCallback {

    private static final String LOG_TAG = "StorePromoFragment";

    private static final String LAYOUT_ID_KEY = "layoutIdArg";
    private static final int LAYOUT_ID = R.layout.store_f_promo;

    private ViewStateController stateLayout;
    private TextView errorLabel;
    private RecyclerView promoList;

    /**
     * The parent fragment must implement OrderSource or this cast fails.
     */
    private OrderSource getStoreContainer() {
        return (OrderSource) getParentFragment();
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    @Override
    protected void onViewReady(View v) {
        errorLabel = (TextView) findView(R.id.error_label);
        promoList = (RecyclerView) findView(R.id.store_promoList);

        ImageView emptyIcon = (ImageView) findView(R.id.empty_icon);
        emptyIcon.setImageResource(R.drawable.ic_promos_empty);

        Button actionButton = (Button) findView(R.id.empty_button);
        actionButton.setVisibility(View.GONE);

        TextView emptyLabel = (TextView) findView(R.id.empty_label);
        emptyLabel.setText(R.string.promo_empty);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // promoList is read here, so onViewReady must have set it before this point.
        stateLayout = new ViewStateController.Builder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(promoList)
                .errorView(view.findViewById(R.id.error_ui))
                .emptyView(view.findViewById(R.id.empty_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();

        promoList.setLayoutManager(new LinearLayoutManager(getContext()));
        // No schedulers are set, so both callbacks run on whichever thread the source emits on.
        getStoreContainer().observe().subscribe(this::showPromos, this::showError);
    }

    private void showError(Throwable throwable) {
        errorLabel.setText(ErrorMapper.buildErrorAlertForFragment(throwable, this).getMessage());
        stateLayout.showError();
    }

    public static StorePromoFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID_KEY, LAYOUT_ID);

        StorePromoFragment fragment = new StorePromoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null or empty campaign list shows the empty state. Otherwise each emission installs a
     * fresh adapter in place of any earlier one.
     */
    private void showPromos(StoreDetails storeInfo) {
        List<PromoDto> promos = storeInfo.promotionalCampaigns;

        if (promos != null && !promos.isEmpty()) {
            promoList.setAdapter(new PromoAdapter(storeInfo.promotionalCampaigns, this));
            stateLayout.showContent();
        } else {
            stateLayout.showEmpty();
        }
    }

    @Override
    public void onPromoLoaded(PromoDto promo) {
        // The hosting activity must be a BaseActivity or this cast fails.
        BaseActivity activity = (BaseActivity) getActivity();
        Navigation.startPromo(activity, promo.couponId, promo.name);
    }
}
