/*
 * Shows one customer order inside a parent OrderHolderFragment, either as a checkout summary
 * (OrderVo) or as the details of a placed order (Order). The presenter comes from the hosting
 * activity when it implements HasOrderPresenter; button clicks, cancel, repeat, review and
 * verification results are all forwarded to it. onViewCreated sets up the toolbar, builds the
 * ViewStateController and then calls loadOrder, which shows the loading state and binds the result
 * on the main thread. The isLoading flag is shared by loadOrder, updateOrderIfIdle and
 * setupHistoryButton. The Factory chooses the layout argument and may add a store id, which a
 * failed load uses to redirect to that store's draft order.
 */
package com.mirotra.customer.core.order.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import analytics.Analytics;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.misc.MapPlacemarkViews;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.order.adapters.OrderAdapter;
import com.mirotra.customer.core.order.adapters.OrderItemsAdapter;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.presenters.OrderView;
import com.mirotra.customer.core.order.vo.Order;
import com.mirotra.customer.core.order.vo.OrderVo;
import com.mirotra.customer.core.store.network.dtos.LegalAgreementType;
import com.yumasoft.ypos.tashkent.customer.R;

import java.math.BigDecimal;

import host.HasOrderPresenter;
import sms.SmsRetrieverReceiver;

import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Orders screen.
 */
public final class OrderFragment extends BaseFragment implements VerifyContactFragment.VerifyContactListener {

    public static final String TAG = "OrderFragment";
    /**
     * Single shared factory; its private constructor means this is the only instance.
     */
    public static final OrderFragment.Factory FACTORY = new OrderFragment.Factory();
    /**
     * Built in onViewCreated before loadOrder runs, since loadOrder calls showLoading on it
     * straight away.
     */
    private ViewStateController stateSwitcher;
    private OrderItemsAdapter summaryAdapter;
    /**
     * Stays null until bindOrderDetails creates it, and is replaced on every later details load.
     */
    private OrderAdapter itemsAdapter;
    private TextView emptyLabel;
    private TextView errorLabel;
    private Button payButton;
    private Button cancelButton;
    private Button proceedToHistoryButton;
    private Button repeatOrderButton;
    private RecyclerView orderItemsList;
    /**
     * True from the start of loadOrder until its result or error is handled; updateOrderIfIdle and
     * setupHistoryButton do nothing while it is set.
     */
    private boolean isLoading;
    private TextView totalPriceView;
    private View buttonLayout;

    public static Fragment newInstanceForStore(String storeId, boolean isLegacy) {
        // The store id goes into the arguments, where loadOrder reads it for the invalid-status
        // redirect.
        return FACTORY.createForStore(storeId, isLegacy);
    }

    public static Fragment newInstance(boolean isLegacy) {
        return FACTORY.create(isLegacy);
    }

    public void showVerifyContact() {

        // The tag used here is the one onActivityResult searches for when it forwards the SMS
        // consent result.
        VerifyContactFragment fragment = VerifyContactFragment.newInstance(false, true);
        fragment.show(getChildFragmentManager(), "VerifyContactFragment");
        showDialogFragment(fragment);
    }

    private void refreshOrder() {

        // Only notifies the presenter; this method does not call loadOrder itself.
        getPresenter().onRefreshStarted();
    }

    /**
     * Called by the VerifyContactFragment opened in showVerifyContact when it closes.
     */
    @Override
    public void onVerifyDismissed(@NonNull VerifyContactFragment consumer, boolean isVerified) {
        // getPresenter returns null when the activity is not a HasOrderPresenter. In that case
        // the dismissal is ignored.
        OrderView view = getPresenter();
        if (view == null) {
            return;
        }
        if (isVerified) {
            view.onPayClicked();
        } else {
            view.onDismiss();
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * The cast throws ClassCastException if the parent is some other Fragment type; with no parent
     * it returns null.
     */
    private OrderHolderFragment getParentHost() {

        return (OrderHolderFragment) getParentFragment();
    }

    /**
     * Also returns null while the fragment is detached, because instanceof is false for a null
     * activity.
     */
    private OrderView getPresenter() {
        OrderView orderView = null;
        if (getActivity() instanceof HasOrderPresenter) {
            HasOrderPresenter orderActivity = (HasOrderPresenter) getActivity();
            orderView = orderActivity.getOrderPresenter();
        }
        return orderView;
    }

    /**
     * Precondition: bindOrderDetails must have run, because itemsAdapter is only created there.
     */
    public void updateOrder(Order order) {

        itemsAdapter.setOrder(order);
    }

    /**
     * Passes the updated order to the adapter unless the order is still loading.
     *
     * @param order the order details model
     */
    public void updateOrderIfIdle(Order order) {

        // Updates that arrive while a load is in flight are dropped, and nothing happens before
        // the details adapter exists.
        if (!isLoading) {
            if (itemsAdapter != null) {
                itemsAdapter.setOrder(order);
            }
        }
    }

    /**
     * Loads the order from the presenter and binds it to the view.
     */
    public void loadOrder() {

        // Without a view the load is not started; the call is only logged as an exception.
        if (hasView()) {
            // Captured for the error callback. Orders made by Factory.create carry no store_id, so
            // getString gives null here; with no arguments at all the value is empty.
            final String storeId = getArguments() != null ? getArguments().getString("store_id") : "";
            isLoading = true;
            stateSwitcher.showLoading();
            // Presenter work is subscribed on the computation scheduler, and results are observed
            // on the main thread so the callbacks can touch views.
            getPresenter().loadOrder().subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(orderResult -> {
                    // The view may be gone before the emission arrives; returning here also leaves
                    // isLoading set.
                    if (!hasView()) {
                        return;
                    }
                    isLoading = false;
                    // OrderVo is checked first. A null result, or one of any other type, binds
                    // nothing and leaves the loading state on screen.
                    if (orderResult != null) {
                        if (orderResult instanceof OrderVo) {
                            bindOrderSummary((OrderVo) orderResult);
                        } else if (orderResult instanceof Order) {
                            bindOrderDetails((Order) orderResult);
                        }
                    }
                }, throwable -> {
                    if (!hasView()) {
                        return;
                    }
                    onOrderLoadError(storeId, (Throwable) throwable);
                });
        } else {
            Logger.logException(new Exception("view load order called without view"));
        }
    }

    /**
     * Shows the load error, unless an invalid order status can be handled by a redirect.
     *
     * @param storeId  The store ID.
     * @param error The error object.
     */
    private void onOrderLoadError(@Nullable String storeId, @NonNull Throwable error) {
        // Cleared first so both branches below leave the fragment idle.
        this.isLoading = false;
        // An invalid order status first tries a redirect to the store's draft order; if no
        // redirect happens, the same error message is shown as for any other failure.
        if ((error instanceof PosErrorContainer)
            && ((PosErrorContainer) error).containsError(ErrorCode.INVALID_ORDER_STATUS)) {

            if (!handleStoreRedirect(storeId)) {
                stateSwitcher.showError();
                errorLabel.setText(ErrorMapper.buildErrorAlertForFragment(error, this).getMessage());
            }
        } else {
            stateSwitcher.showError();
            errorLabel.setText(ErrorMapper.buildErrorAlertForFragment(error, this).getMessage());
        }
    }

    /**
     * Redirect to specific store page if possible.
     * @param storeId The store ID.
     * @return Is redirect handled.
     */
    private boolean handleStoreRedirect(@Nullable String storeId) {
        // A redirect needs a store id and a recent draft that has an order id; otherwise false is
        // returned and the caller shows the error.
        if (!StringUtils.isEmpty(storeId)) {
            OrderDto orderDto = Application.getAppComponent().getOrderRepository().findRecentDraftOrder(storeId, true);
            if (orderDto != null && orderDto.orderId != null) {

                // The repository cache is cleared before the order screen is started for the
                // draft's id.
                Application.getAppComponent().getOrderRepository().clearCache();
                Navigation.startOrderClearTop(requireActivity(), orderDto.orderId, storeId, null);
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the click handler on the pay button again and asks the presenter to pay.
     */
    private void handlePayClick(View view) {

        // Registers a new listener through MapPlacemarkViews.setClickListenerDelayed, whose
        // callback re-enters this method, so each click sets up the button the same way again.
        MapPlacemarkViews.setClickListenerDelayed(view, v -> {
            handlePayClick(v);
        });

        getPresenter().onPayClicked();
    }

    /**
     * Refreshes an existing summary without rebuilding the adapter. payButton must already be
     * looked up in onViewReady, since updatePayButton uses it without a check. A null amount is
     * shown as zero in the store's price format.
     */
    public void showOrderSummary(@NonNull OrderVo order) {
        updatePayButton(order);
        if (summaryAdapter != null) {
            summaryAdapter.setOrder(order);
        }
        if (totalPriceView != null) {
            totalPriceView
                .setText(getResources().getString(R.string.total, FormatHelper.formatStorePrice(
                    order.amount == null ? BigDecimal.ZERO : order.amount, order.store)));
        }
    }

    public OrderItemsAdapter getSummaryAdapter() {
        return summaryAdapter;
    }

    public RecyclerView getOrderItemsList() {
        return orderItemsList;
    }

    public TextView getTotalPriceView() {
        return totalPriceView;
    }

    public ViewStateController getStateSwitcher() {
        return stateSwitcher;
    }

    /**
     * These setters replace the fields directly. onViewCreated reassigns stateSwitcher,
     * bindOrderSummary reassigns summaryAdapter and setupToolbar reassigns totalPriceView, so a
     * value set here can later be overwritten by those.
     */
    public void setSummaryAdapter(OrderItemsAdapter adapter) {
        summaryAdapter = adapter;
    }

    public void setOrderItemsList(RecyclerView list) {
        orderItemsList = list;
    }

    public void setTotalPriceView(TextView total) {
        this.totalPriceView = total;
    }

    public void setStateSwitcher(ViewStateController controller) {
        stateSwitcher = controller;
    }

    /**
     * Does nothing while no total view is assigned; hiding uses GONE, so the view also gives up
     * its layout space.
     */
    public void setTotalPriceVisible(boolean visible) {
        if (visible) {
            if (totalPriceView != null) {
                totalPriceView.setVisibility(View.VISIBLE);
            }
        } else {
            if (totalPriceView != null) {
                totalPriceView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same rule as setTotalPriceVisible: a null buttonLayout makes this a no-op.
     */
    public void setButtonLayoutVisible(boolean visible) {
        if (visible) {
            if (buttonLayout != null) {
                buttonLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (buttonLayout != null) {
                buttonLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setupHistoryButton() {
        // Skipped while loading, so the empty state cannot replace the loading view or a result
        // that is about to be bound.
        if (!isLoading) {
            stateSwitcher.showEmpty();
            // The button stands beside the empty block (the form, holding the pay button, is hidden).
            proceedToHistoryButton.setVisibility(View.VISIBLE);
            proceedToHistoryButton.setOnClickListener(view -> {

                OrderView presenter = getPresenter();
                presenter.onHistoryClicked();
            });
        }
    }

    private void updatePayButton(@NonNull OrderVo order) {

        // Both the enabled flag and the label come from the order's next step; the label is built
        // from the context and the order.
        OrderVo.OrderAction action = order.getNextStep();
        payButton.setEnabled(action.isEnabled);
        payButton.setText(action.getButtonLabel(getContext(), order));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result for the SMS consent request is forwarded, and only to the child found
        // under the tag set in showVerifyContact; every other result goes just to the superclass.
        if (requestCode == SmsRetrieverReceiver.SMS_CONSENT_REQUEST && resultCode == Activity.RESULT_OK) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("VerifyContactFragment");
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    private void setupToolbar(View view) {
        // We need remove toolbar buttons if existed.
        OrderHolderFragment parent = getParentHost();
        if (parent != null) {
            parent.clearToolbarArea();
        }
        // Read from the launching activity's intent, not from the fragment arguments.
        Bundle bundle = requireActivity().getIntent().getExtras();
        if (bundle != null) {

            // Bundle.getInt returns 0 when the key is absent, so extras without "orderViewType"
            // are also treated as the history view.
            boolean viewHistoryOrder = bundle.getInt("orderViewType") == 0;

            String title = getString(R.string.orderDetailsTitle);
            // -1 marks a missing number. With order_number 42 the title becomes
            // order_details_with_number formatted with 42; otherwise the plain details title is
            // kept.
            long orderNumber = bundle.getLong("order_number", -1);
            if (viewHistoryOrder) {
                // Re-add the paid label for the already loaded order.
                if (itemsAdapter != null) {
                    // itemsAdapter is null until details have been bound, so on the first setup
                    // the label comes only from bindOrderDetails.
                    Order order = itemsAdapter.getOrder();
                    addPaidStatusToToolbar(order);
                }
                if (orderNumber != -1) {

                    title = getString(R.string.order_details_with_number, orderNumber);
                }
            } else {
                // The total view is the fragment's own, also when called from onHiddenChanged.
                totalPriceView = view != null ? view.findViewById(R.id.totalPrice) : null;
            }

            requireActivity().setTitle(title);

        } else {
            // With no extras at all, the default title is used and the total view is always looked
            // up.
            requireActivity().setTitle(R.string.orderDetailsTitle);
            totalPriceView = view != null ? view.findViewById(R.id.totalPrice) : null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Re-showing the fragment rebuilds the toolbar on its view, so the title, the paid
            // label and the total view are refreshed.
            onSearchSubmitted();
            setupToolbar(getView());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tracked on every view creation, which includes recreation after a configuration change.
        Analytics.trackScreen("sampleshop.customer.order.details");

        onSearchSubmitted();

        setupToolbar(view);

        // Loading, content, error, empty and checkout views come from the layout, and each switch
        // uses the two fade animations.
        stateSwitcher =
            new ViewStateController.Builder().setLoadingView(view.findViewById(R.id.loading_ui))
                .setContentView(view.findViewById(R.id.content_ui))
                .setErrorView(view.findViewById(R.id.error_ui))
                .setEmptyView(view.findViewById(R.id.empty_ui))
                .setCheckoutView(view.findViewById(R.id.order_detailsCheckout))
                .setInAnimation(R.anim.new_fade_in)
                .setOutAnimation(R.anim.new_fade_out)
                .build();

        // Runs last, after the toolbar and the state controller are ready.
        loadOrder();
    }

    @Override
    protected void onViewReady(View view) {
        // The error state's retry button goes through refreshOrder to the presenter.
        setOnClickListenerById(R.id.try_again_button, v -> refreshOrder());

        // The bind methods and updatePayButton use these fields without null checks, so they must
        // be looked up before a result is bound.
        orderItemsList = (RecyclerView) findView(R.id.orderItemsList);
        payButton = (Button) findView(R.id.payButton);
        repeatOrderButton = (Button) findView(R.id.repeat_order_button);
        cancelButton = (Button) findView(R.id.cancelButton);
        emptyLabel = (TextView) findView(R.id.empty_ui);
        errorLabel = (TextView) findView(R.id.error_label);
        proceedToHistoryButton = (Button) findView(R.id.order_proceedToHistory);
        buttonLayout = findView(R.id.buttonLayout);
    }

    private void bindOrderDetails(Order order) {

        // The list size does not depend on its adapter contents, so RecyclerView can skip full
        // relayouts when items change.
        orderItemsList.setHasFixedSize(true);

        // Set default item animator
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        orderItemsList.setItemAnimator(itemAnimator);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        orderItemsList.setLayoutManager(mLayoutManager);

        // A fresh adapter on each details load, given the presenter for per-item actions.
        itemsAdapter = new OrderAdapter(order, getContext(), getPresenter());

        orderItemsList.setAdapter(itemsAdapter);

        // Offer payment while the store takes online payment; otherwise offer a review if allowed.
        if (order.store.supportsPaymentType(OrderDto.PaymentType.MOBILE) && order.isPayable() && Boolean.TRUE.equals(getPresenter().isPaymentEnabled())) {
            payButton.setText(R.string.pay);
            payButton.setOnClickListener(view -> handlePayClick(view));
        } else if (order.canLeaveFeedback()) {
            payButton.setText(R.string.leave_order_review);
            payButton.setOnClickListener(view -> getPresenter().onReviewRequested(true));
        } else {
            // With neither payment nor feedback possible, the button is hidden.
            payButton.setVisibility(View.GONE);
        }

        // New unpaid orders can still be cancelled.
        if (order.orderStatus == OrderDto.OrderStatus.NEW && order.paymentStatus == OrderDto.PaymentStatus.UNPAID) {
            repeatOrderButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);

            cancelButton.setOnClickListener(view ->
                // Cancel button clicked, show are you sure dialog
                showCancelDialog());
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        // Closed or voided orders can be repeated.
        if (order.orderStatus == OrderDto.OrderStatus.CLOSED || order.orderStatus == OrderDto.OrderStatus.VOID) {

            repeatOrderButton.setText(R.string.repeat_order);
            repeatOrderButton.setOnClickListener(view -> repeatOrder(order));
            repeatOrderButton.setVisibility(View.VISIBLE);
        }

        // Runs on each details bind, so the paid label is added again on every reload.
        addPaidStatusToToolbar(order);

        stateSwitcher.showContent();
    }

    /**
     * Cancel button clicked, show are you sure dialog
     */
    private void showCancelDialog() {
        // Title is the cancel_order string with an empty message; the listener passed in asks the
        // presenter to confirm the cancellation.
        DialogHelper.createYesNoDialog(getContext(), getString(R.string.cancel_order), "",
            (dialog, which) -> getPresenter().onCancelConfirmed());
    }

    private void bindOrderSummary(OrderVo order) {
        // A null or empty item list asks the presenter to close the screen, but binding still
        // continues below.
        if (order.orderItems != null) {
            if (order.orderItems.isEmpty()) {
                getPresenter().onCloseRequested();
            }
        } else {
            getPresenter().onCloseRequested();
        }

        orderItemsList.setHasFixedSize(true);

        // Set default item animator
        SimpleItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        // Change animations are off so rebinding changed rows does not cross-fade them.
        defaultItemAnimator.setSupportsChangeAnimations(false);

        orderItemsList.setItemAnimator(defaultItemAnimator);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        orderItemsList.setLayoutManager(mLayoutManager);

        // The adapter is rebuilt every time the store stream emits, so changes to the store's
        // terms and conditions reach the summary. The subscription goes through track.
        track(Application.getAppComponent().getStoreRepository().getCurrentStore()
            .subscribe((store) -> {
                // A null store, or a store without checkout terms, gives the adapter null terms.
                LegalAgreementType termsAndConditions = store != null ? store.getLegalAgreementCheckout() : null;
                // Every emission replaces summaryAdapter and reuses the order captured at load
                // time; the order itself is not fetched again.
                summaryAdapter = new OrderItemsAdapter(order, requireActivity(), getPresenter(),
                    termsAndConditions);
                orderItemsList.setAdapter(summaryAdapter);

                updatePayButton(order);
                // The summary always wires payment, while cancel and repeat are hidden, unlike the
                // details view.
                payButton.setOnClickListener(view -> handlePayClick(view));
                cancelButton.setVisibility(View.GONE);
                repeatOrderButton.setVisibility(View.GONE);

                if (totalPriceView != null) {
                    totalPriceView.setText(getResources().getString(R.string.total,
                        FormatHelper.formatStorePrice(order.amount == null ? BigDecimal.ZERO : order.amount,
                            order.store)));
                }

                stateSwitcher.showContent();
            }));
    }

    private void repeatOrder(Order order) {

        getPresenter().repeatOrder(order);
    }

    private void addPaidStatusToToolbar(Order order) {
        // If order is paid, show paid label at the top.
        if (order.paymentStatus == OrderDto.PaymentStatus.PAID) {

            // A new label is created on each call, with 24dp of horizontal padding on each side
            // converted to pixels for the device.
            TextView view = new TextView(getContext());
            view.setTextAppearance(getContext(), R.style.TextAppearance_Default_Regular_Small);
            view.setText(R.string.order_status_paid);
            view.setPadding((int) DeviceUtils.dpToPx(getContext(), 24), 0, (int) DeviceUtils.dpToPx(getContext(), 24), 0);

            ((BaseActivity) getActivity()).addToolbarButton(view);
        }
    }

    /**
     * Both methods store the layout id under "layoutIdArg": order_f for legacy screens,
     * order_f_new otherwise. createForStore also adds a store id.
     */
    public static final class Factory {

        private Factory() {
        }

        public Fragment createForStore(String uid, boolean isLegacy) {

            Fragment fragment = new OrderFragment();

            Bundle bundle = new Bundle();
            if (isLegacy) {
                bundle.putInt("layoutIdArg", R.layout.order_f);
            } else {
                bundle.putInt("layoutIdArg", R.layout.order_f_new);
            }
            // Read in loadOrder for the redirect that onOrderLoadError may attempt.
            bundle.putString("store_id", uid);
            fragment.setArguments(bundle);

            return fragment;
        }

        public Fragment create(boolean isLegacy) {

            Fragment fragment = new OrderFragment();

            Bundle bundle = new Bundle();
            if (isLegacy) {
                bundle.putInt("layoutIdArg", R.layout.order_f);
            } else {
                bundle.putInt("layoutIdArg", R.layout.order_f_new);
            }
            // No store id is stored, so handleStoreRedirect never redirects for fragments made
            // here.
            fragment.setArguments(bundle);

            return fragment;
        }
    }
}
