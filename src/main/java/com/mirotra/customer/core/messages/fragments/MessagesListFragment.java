/*
 * Shows the paged list of customer messages and switches the screen between loading, content,
 * empty and error views. Data comes from MessagesListViewModel: pages of MessageDto go to the
 * adapter, the paging network state drives the adapter footer, and the initial load state drives
 * the swipe spinner and the view state controller. Pull to refresh and the empty-screen button
 * restart loading from scratch. The error button and the footer retry repeat only the failed
 * request. The view state controller must exist before the status observer is registered, because
 * handleStatus uses it.
 */
package com.mirotra.customer.core.messages.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirotra.customer.core.base.activities.DrawerActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.network.NetworkState;
import com.mirotra.customer.core.messages.adapters.MessagesAdapter;
import com.mirotra.customer.core.messages.models.MessagesListViewModel;
import com.mirotra.customer.core.messages.network.dto.MessageDto;
import com.yumasoft.ypos.tashkent.customer.R;

import analytics.Analytics;

public class MessagesListFragment extends BaseFragment
{
	private static final String TAG = "MessagesListFragment";

	/**
	 * Scoped to this fragment through ViewModelProvider in onCreate, so it survives view
	 * recreation and keeps the pages already loaded.
	 */
	private MessagesListViewModel viewModel;

	private SwipeRefreshLayout refreshLayout;
	private TextView errorLabel;
	private MessagesAdapter adapter;

	private ViewStateController stateController;

	private void observeStatus()
	{
		// Bound to the fragment's lifecycle; each change in the first-page load state updates the
		// spinner and the visible state view.
		viewModel.initialLoadState.observe(this, this::handleStatus);
	}

	private void setupList(RecyclerView messagesList)
	{
		adapter = new MessagesAdapter(getActivity2());
		// The footer retry repeats only the failed request and does not reload the whole list.
		adapter.retryAction = this::loadMore;
		messagesList.setAdapter(this.adapter);
		messagesList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		// Each new paged list from the view model replaces the adapter's list, while the separate
		// network state drives only the footer row.
		viewModel.pagedList.observe(this, this::submitPage);
		viewModel.networkState.observe(this, this::updateFooter);
	}

	private void handleStatus(NetworkState networkState) {
		if (networkState == NetworkState.LOADING) { // loading
			refreshLayout.setRefreshing(true);
			stateController.showLoading();
		} else if (networkState == NetworkState.LOADED) { // success
			refreshLayout.setRefreshing(false);
			PagedList<MessageDto> messages = viewModel.pagedList.getValue();
			// Empty versus content is decided by the pages already delivered: a null list or a
			// list with zero items shows the empty view.
			if (messages == null || messages.size() == 0) {
				stateController.showEmpty();
			} else {
				stateController.showContent();
			}
		} else if (networkState.isError()) { // failed
			refreshLayout.setRefreshing(false);
			stateController.showError();
			errorLabel.setText(networkState.errorMessage);
		}
	}

	private void loadMore()
	{
		viewModel.retry();
	}

	private void submitPage(PagedList<MessageDto> messages)
	{
		adapter.submitList(messages);
	}

	private void updateFooter(NetworkState state)
	{
		adapter.setFooterState(state);
	}

	private void onRefresh()
	{
		viewModel.refresh();
	}

	private void onRetryClick(View view)
	{
		viewModel.retry();
	}

	private void onEmptyRetryClick(View view)
	{
		viewModel.refresh();
	}

	public static Fragment newInstance()
	{
		// Stores the layout resource id in the arguments under the key layoutIdArg, and sets no
		// other arguments.
		Fragment fragment = new MessagesListFragment();
		Bundle args = new Bundle();
		args.putInt("layoutIdArg", R.layout.messages_f_list);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected String getLogTag()
	{
		return TAG;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		viewModel = new ViewModelProvider(this).get(MessagesListViewModel.class);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Logged each time the view is created, so coming back to this fragment from the back
		// stack logs the screen again.
		Analytics.logScreen("mirotra.customer.messages.list");
		DrawerActivity activity = getBaseActivity();
		activity.setToolbar(view.findViewById(R.id.app_toolbar));
		activity.setTitle(R.string.messagesActivityTitle);

		RecyclerView messagesList = view.findViewById(R.id.messagesList);
		errorLabel = view.findViewById(R.id.error_label);
		refreshLayout = view.findViewById(R.id.refresh);
		refreshLayout.setOnRefreshListener(this::onRefresh);
		// The error view's button retries the failed load, whereas the empty view's button below
		// refreshes the whole list.
		view.findViewById(R.id.try_again_button).setOnClickListener(this::onRetryClick);

		TextView emptyLabel = view.findViewById(R.id.empty_label);
		emptyLabel.setText(R.string.messages_label_empty);
		ImageView emptyIcon = view.findViewById(R.id.empty_icon);
		emptyIcon.setImageResource(R.drawable.ic_messages_empty);
		Button reloadButton = view.findViewById(R.id.empty_button);
		reloadButton.setText(R.string.try_again);
		reloadButton.setOnClickListener(this::onEmptyRetryClick);

		// Built before the observers are registered, because handleStatus relies on it as soon as
		// they start delivering values.
		stateController = new ViewStateController.Builder()
				.setLoadingView(view.findViewById(R.id.loading_ui))
				.setContentView(messagesList)
				.setErrorView(view.findViewById(R.id.error_ui))
				.setEmptyView(view.findViewById(R.id.empty_ui))
				.setInAnimation(R.anim.new_fade_in)
				.setOutAnimation(R.anim.new_fade_out)
				.build();

		setupList(messagesList);
		observeStatus();
	}
}
