/*
 * Shows the customer's order history as a paged list with swipe refresh. loadFirstPage clears the
 * adapter and fetches the first ten orders. On success the list is filled or the empty state is
 * shown, and an unverified-contact error shows a confirm prompt instead of the error view. Further
 * pages come from the scroll paginator calling loadNextPage with the loaded count as offset. A
 * failed page turns the adapter's loader row into a retry button that calls retryLoadMore. Order
 * status changes, a dismissed verify dialog and a canceled-order result each reload from the first
 * page.
 */
package com.mirotra.customer.core.history.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dto2.OrderStatusEvent;

import analytics.Analytics;
import sms.SmsRetrieverReceiver;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.misc.FadeItemAnimator;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.push.OrderStatusNotifier;
import com.mirotra.customer.core.history.adapters.HistoryAdapter;
import com.mirotra.customer.core.history.misc.PagingScrollListener;
import com.mirotra.customer.core.order.fragments.VerifyContactFragment;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment
      implements OrderStatusNotifier.OrderStatusListener, VerifyContactFragment.VerifyContactListener {

   private static final String TAG = "HistoryFragment";

   private ViewStateController stateManager;
   private Toolbar toolbar;
   private HistoryAdapter adapter;
   private PagingScrollListener paginator;
   private List<OrderDto> orders;

   RecyclerView recyclerView;
   SwipeRefreshLayout refreshLayout;
   TextView errorLabel;
   private TextView additionalLabel;
   private AppCompatButton additionalButton;

   /**
    * The layout resource is passed in the arguments under layoutIdArg rather than inflated here.
    */
   public static Fragment newInstance() {
      Fragment fragment = new HistoryFragment();
      final Bundle args = new Bundle();
      args.putInt("layoutIdArg", R.layout.history_f);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   protected String getLogTag() {
      return TAG;
   }

   @Override
   public void onOrderStatusChanged(OrderStatusEvent data) {
      View view = getView();
      // View.post runs the reload on the main thread, and nothing is posted once the view is gone.
      if (view != null) view.post(this::loadFirstPage);
   }

   @Override
   public void onVerifyDismissed(VerifyContactFragment fragment, boolean customerDataChanged) {
      View view = getView();
      if (view != null) view.post(this::loadFirstPage);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Request code 2 reloads only for an OK result that carries order_canceled set to true.
      if (requestCode == 2) {
         if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.getBooleanExtra("order_canceled", false)) {
               loadFirstPage();
            }
         }
      } else if (requestCode == SmsRetrieverReceiver.SMS_CONSENT_REQUEST) {
         if (resultCode == Activity.RESULT_OK) {
            // The SMS consent result arrives at this fragment, so it is forwarded to the verify
            // dialog found by its tag.
            Fragment f = getChildFragmentManager().findFragmentByTag("VerifyContactFragment");
            if (f != null) {
               f.onActivityResult(requestCode, resultCode, data);
            }
         }
      }
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      Analytics.trackScreen("mirotra.customer.order.list");

      // toolbar, additionalLabel and additionalButton are read here, so onViewReady must already
      // have set them.
      getBaseActivity().setSupportActionBar(toolbar);
      requireActivity().setTitle(R.string.historyTitle);
      additionalLabel.setText(R.string.history_contact_not_confirmed);
      additionalButton.setText(R.string.history_confirm_pohne);

      stateManager = new ViewStateController.Builder()
            .setLoadingView(view.findViewById(R.id.loading_ui))
            .setContentView(view.findViewById(R.id.list))
            .setErrorView(view.findViewById(R.id.error_ui))
            .setEmptyView(view.findViewById(R.id.empty_ui))
            .setAdditionalView(view.findViewById(R.id.additional_ui_with_button))
            .setInAnimation(R.anim.new_fade_in)
            .setOutAnimation(R.anim.new_fade_out)
            .build();

      ((LinearLayout)toolbar.findViewById(R.id.toolbarArea)).removeAllViews();

      recyclerView.setHasFixedSize(true);
      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
      recyclerView.setItemAnimator(new FadeItemAnimator());

      // The hosting activity must implement OrderClickListener, or this cast throws.
      adapter = new HistoryAdapter(getContext(), new ArrayList<>(), (HistoryAdapter.OrderClickListener)getActivity(), () -> {
         retryLoadMore();
      });
      recyclerView.setAdapter(adapter);
      recyclerView.setLayoutManager(layoutManager);
      // The paginator calls loadNextPage when it decides to page.
      paginator = new PagingScrollListener(layoutManager, () -> loadNextPage());
      recyclerView.addOnScrollListener(paginator);
      refreshLayout.setOnRefreshListener(this::loadFirstPage);

      OrderStatusNotifier.getInstance().addOrderStatusListener(this);
      loadFirstPage();
   }

   @Override
   protected void onViewReady(View view) {
      toolbar = (Toolbar) findView(R.id.app_toolbar);
      recyclerView = (RecyclerView) findView(R.id.list);
      refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh);
      errorLabel = (TextView) findView(R.id.error_label);
      additionalLabel = (TextView) findView(R.id.additional_label);
      additionalButton = (AppCompatButton) findView(R.id.additional_button);
      setOnClickListenerById(R.id.try_again_button, this::onTryAgainClicked);
      setOnClickListenerById(R.id.additional_button, this::onAdditionalButtonClicked);
      setOnClickListenerById(R.id.empty_button, this::onEmptyButtonClicked);

      TextView emptyLabel = (TextView) findView(R.id.empty_label);
      emptyLabel.setText(R.string.history_empty);

      ImageView emptyIcon = (ImageView) findView(R.id.empty_icon);
      emptyIcon.setImageResource(R.drawable.ic_history_empty);

      Button emptyButton = (Button) findView(R.id.empty_button);
      emptyButton.setText(R.string.start_shopping);
   }

   private void onTryAgainClicked(View v) {
      onRetry();
   }

   private void onAdditionalButtonClicked(View v) {
      showVerifyContactDialog();
   }

   private void onEmptyButtonClicked(View v) {
      openSupport();
   }

   void onRetry() {
      loadFirstPage();
   }

   public void loadFirstPage() {
      stateManager.showLoading();
      adapter.replaceItems(new ArrayList<>());
      paginator.reset();
      // Stays set until onFirstPageLoaded clears it; a failed first page leaves it set until the
      // next reload.
      paginator.setLastPage(true);
      refreshLayout.setRefreshing(true);
      viewDisposables.add(Application.getAppComponent().getOrderRepository()
            .fetchOrderList(0, 10)
            .subscribe(this::onFirstPageLoaded, this::onFirstPageError));
   }

   private void onFirstPageLoaded(List<OrderDto> ordersList) {

      // The response can arrive after the view is destroyed, and then nothing is touched.
      if (getView() == null) return;

      paginator.setLastPage(false);
      refreshLayout.setRefreshing(false);
      this.orders = ordersList;
      adapter.replaceItems(this.orders);
      // A page shorter than ten marks the end: 7 orders hide the loader row, while exactly 10 show
      // it and keep paging open.
      boolean lastPage = orders.size() < 10;
      paginator.setLoading(lastPage);
      adapter.setLoaderVisible(!lastPage);
      if (this.orders.isEmpty()) {
         stateManager.showEmpty();
      } else {
         stateManager.showContent();
      }
   }

   private void onFirstPageError(Throwable error) {

      if (getView() == null) return;

      refreshLayout.setRefreshing(false);

      // An unverified contact shows the confirm prompt and leaves the error label untouched.
      if (error instanceof PosErrorContainer && ((PosErrorContainer)error).containsError(ErrorCode.CONTACT_NOT_VERIFIED)) {
         stateManager.showAdditional();
         return;
      }

      stateManager.showError();
      errorLabel.setText(ErrorMapper.buildErrorAlertForFragment(error, this).getMessage());
   }

   private void retryLoadMore() {
      // Clears the flag set by loadNextPage before asking the paginator to load again.
      paginator.setLastPage(false);
      paginator.loadMore();
   }

   private void loadNextPage() {
      // Puts the loader row back to its spinner in case an earlier failure left it showing retry.
      adapter.setLoading(false);
      paginator.setLastPage(true);
      // The offset is the paginator's loaded count, and the page size stays ten.
      viewDisposables.add(Application.getAppComponent().getOrderRepository()
            .fetchOrderList(paginator.getLoadedCount(), 10)
            .subscribe(this::onNextPageLoaded, this::onNextPageError));
   }

   private void onNextPageLoaded(List<OrderDto> ordersList) {
      if (getView() == null) return;

      // The loader is removed before appending, so appendItems sees an order as the last row and
      // continues its month section.
      adapter.setLoaderVisible(false);
      adapter.appendItems(ordersList);

      paginator.setLastPage(false);

      boolean lastPage = ordersList.size() < 10;
      paginator.setLoading(lastPage);
      adapter.setLoading(false);
      adapter.setLoaderVisible(!lastPage);
   }

   private void onNextPageError(Throwable error) {
      // rollbackPage undoes the paginator's page step, and setLoading(true) switches the loader
      // row to its retry view.
      paginator.rollbackPage();
      adapter.setLoading(true);
   }

   private void showVerifyContactDialog() {
      VerifyContactFragment f = VerifyContactFragment.newInstance(false, true);
      f.show(getChildFragmentManager(), "VerifyContactFragment");
      showDialogFragment(f);
   }

   private void openSupport() {
      // The empty-state button starts the main screen through Navigation.
      Navigation.startMain(requireContext());
   }

}
