/*
 * Lets the customer pick gift dishes for an order and returns the picks to the host activity's
 * order presenter. The order and store details arrive as JSON arguments. Once the view exists, the
 * fragment shows a loading state and asks the presenter for the store's promo selections. On the
 * main thread it then restores earlier picks from order.selectedGifts, copies modifier data from
 * the menu model onto each gift dish and builds the list adapter. Every change the adapter reports
 * re-checks whether any promo has a picked quantity, which is what enables the accept button.
 */
package com.mirotra.customer.core.order.fragments;

import app.cart.MenuModel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.firebase.AnalyticsEvent;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.order.adapters.OrderItemsAdapter2;
import com.mirotra.customer.core.order.network.dtos.FreeOrderItem2;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.PromoSelection;
import com.mirotra.customer.core.store.network.dtos.MenuItem2;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import analytics.Analytics;
import host.HasOrderPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays gift dishes which customer can select.
 */

public class OrderFreeItemsFragment extends BaseFragment implements OrderItemsAdapter2.OnDataChangedListener {

    private static final String FRAGMENT_TAG = "OrderFreeItemsFragment";

    RecyclerView itemsRecycler;
    OrderItemsAdapter2 adapter;
    Button acceptButton;
    Button cancelButton;
    /**
     * Restored from the order argument; it stays null without arguments, and then nothing is
     * loaded.
     */
    private OrderDto order;
    private StoreDetails storeDetails;
    /**
     * The list handed to the adapter, read by onDataChanged to decide the accept button; it is set
     * only in setupItems.
     */
    private List<PromoSelection> items;
    private ViewStateController loadingController;

    @Override
    protected String getLogTag() {
        return FRAGMENT_TAG;
    }

    /**
     * Returns null when the fragment is detached or the host is not a HasOrderPresenter; otherwise
     * the order presenter serves as the FreeItemsListener.
     */
    private FreeItemsListener getListener() {
        FragmentActivity act = getActivity();
        if (act instanceof HasOrderPresenter) {
            return ((HasOrderPresenter) getActivity()).getOrderPresenter();
        }
        return null;
    }

    @Override
    protected void onViewReady(View view) {
        itemsRecycler = view.findViewById(R.id.free_items_recycler_view);

        acceptButton = view.findViewById(R.id.accept_free_choose_button);
        acceptButton.setOnClickListener(this::onAcceptClick);

        cancelButton = view.findViewById(R.id.cancel_free_choose_button);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    void onAcceptClick(View v) {

        final FreeItemsListener l = getListener();
        if (l != null) {
            ArrayList<FreeOrderItem2> freeItems = new ArrayList<>();
            // Null slots in the adapter's list are skipped, so only chosen gifts are sent.
            // Example: [gift A, null, gift B] sends A and B.
            for (FreeOrderItem2 freeItem : adapter.orderItems) {
                if (freeItem != null) {
                    freeItems.add(freeItem);
                }
            }
            l.onFreeItemsChosen(freeItems);
        }
    }

    void onCancelClick(View v) {

        final FreeItemsListener l = getListener();
        if (l != null) {
            // Cancel sends null rather than a list, unlike accept, which always sends a list.
            l.onFreeItemsChosen(null);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onDataChanged() {
        boolean allow = false;
        // Stops at the first promo with a positive selectedItemsQty. If every promo has zero or
        // less, accept stays disabled.
        for (PromoSelection item : items) {
            if (item.selectedItemsQty > 0) {
                allow = true;
                break;
            }
        }

        acceptButton.setEnabled(allow);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.logFunnelStep(AnalyticsEvent.FUNNEL_STEP_GIFT);

        final Bundle args = getArguments();
        if(args != null) {
            String orderDtoForm = args.getString("order");
            String storeDetailStr = args.getString("store_dto");

            // Gson returns null for a null string, so order and storeDetails stay null when their
            // keys are missing.
            order = JsonUtils.getGson().fromJson(orderDtoForm, OrderDto.class);
            storeDetails = JsonUtils.getGson().fromJson(storeDetailStr, StoreDetails.class);
        }


        loadingController = new ViewStateController.Builder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .fadeInAnimation(R.anim.new_fade_in)
                .fadeOutAnimation(R.anim.new_fade_out)
                .build();

        requireActivity().setTitle(requireActivity().getResources().getString(R.string.select_gifts));

        final FreeItemsListener l = getListener();
        // Without a listener or an order, loading is never started and the content stays as
        // inflated.
        if (l != null && order != null) {
            loadingController.showLoading();

            // The raw Single's result is cast to a list of PromoSelection. Both callbacks run on
            // the main thread, so they can update views.
            l.loadFreeItems(order.getStoreId()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onItemsLoaded((List<PromoSelection>) result), err -> onLoadError((Throwable) err));
        }
    }

    private void onItemsLoaded(List<PromoSelection> result) {

        loadingController.showContent();

        // Earlier picks come from the order's selectedGifts, which may be null on a first visit.
        setupItems(result, order.selectedGifts);

        onDataChanged();
    }

    private void onLoadError(Throwable err) {

        Logger.logException(err);

        // An error dialog appears only while hasView holds; otherwise only the log entry
        // remains.
        if (hasView()) {
            loadingController.showContent();
            showDialog(ErrorMapper.showErrorDialogIfVisible(err, this));
        }
    }

    private void setupItems(List<PromoSelection> items, List<FreeOrderItem2> selected) {

        // Skips setup when hasView is false, so the adapter is not created.
        if (!hasView()) {
            return;
        }

        this.items = items;

        int maxItemsQty = 0;

        // Without earlier selections no quantities are restored.
        if (selected != null) {
            PromoSelection.forEachItem(items, (gift, promo) -> {
                applyGiftSelection(selected, (MenuItem2) gift, (PromoSelection) promo);
            });
        }

        for (PromoSelection promo : this.items) {
            if (promo.menuItems == null) {
                continue;
            }

            // maxItemsQty ends as the largest maxItemsQuantity among promos that have menu items,
            // starting from 0. Promos allowing 2 and 3 give 3; with none, it stays 0.
            final int promoMaxItemsQty = promo.maxItemsQuantity;
            if (promoMaxItemsQty > maxItemsQty) {
                maxItemsQty = promoMaxItemsQty;
            }

            for (MenuItem2 dish : promo.menuItems) {

                // The order's store id is used as the menu id when looking up the full dish.
                enrichItem(order.getStoreId(), dish);
            }
        }

        // The adapter adds the chosen gifts to this list, so a first visit starts it empty.
        adapter = new OrderItemsAdapter2(this.items, this, storeDetails, selected != null ? selected : new ArrayList<>(), maxItemsQty);
        // The fragment is passed to the constructor and also set as dataChangedListener, so
        // adapter changes call onDataChanged.
        adapter.dataChangedListener = this;

        // A vertical grid with one span shows the gifts as a single column. Its context comes from
        // the application's current activity.
        final GridLayoutManager manager = new GridLayoutManager(Application.getInstance().getCurrentActivity().getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);
        itemsRecycler.setLayoutManager(manager);
        itemsRecycler.setAdapter(adapter);
    }

    // Copies modifier data from the full menu item onto the gift item.
    private void enrichItem(String menuId, MenuItem2 src) {

        final MenuItem3 dish = MenuModel.getInstance().getMenuItem(menuId, src.menuItemId);

        // Dishes missing from the menu model keep their own modifier data.
        if (dish == null) {
            return;
        }

        src.modifierGroups = dish.modifierGroups;
        src.relatedModifiers = dish.relatedModifiers;
    }

    private static void applyGiftSelection(List<FreeOrderItem2> selected, MenuItem2 gift, PromoSelection promo) {
        String g = gift.menuItemId;
        // Each gift's quantity is recounted from the earlier picks that match both this promo id
        // and this dish id, then written back into the promo.
        int qty = FreeOrderItem2.countFreeItems(selected, promo.promoId, g);
        promo.updateItemQuantity(g, qty);
    }

    public static OrderFreeItemsFragment newInstance(OrderDto order, StoreDetails storeDetails) {

        final Bundle args = new Bundle();

        args.putInt("layoutIdArg", R.layout.order_free_items);
        // The order and store are serialized to JSON so they can travel in the arguments bundle,
        // next to the layout id under layoutIdArg.
        args.putString("order", JsonUtils.getGson().toJson(order));
        args.putString("store_dto", JsonUtils.getGson().toJson(storeDetails));

        final OrderFreeItemsFragment fragment = new OrderFreeItemsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public interface FreeItemsListener {
        /**
         * Takes a menu id (this fragment passes the store id) and emits the promo selections as a
         * raw Single.
         */
        Single loadFreeItems(String menuId);

        void onFreeItemsChosen(List<FreeOrderItem2> selectedItems);
    }
}
