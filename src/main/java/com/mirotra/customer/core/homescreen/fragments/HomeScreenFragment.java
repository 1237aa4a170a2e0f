/*
 * Shows the home screen feed as a paged list and switches between loading, content, empty and
 * error views based on the view model's initial load state. The view model's paged list and
 * per-page network state feed the adapter, and tapping an item routes by its container type to the
 * profile, store menu, browse screen or a QR scanner. A scanned code is split into a key and
 * value, the store is looked up by the key, and on success the refrigerator is opened. Location is
 * requested on each resume and pull-to-refresh and handed to the adapter. If loading fails while a
 * card id is saved in preferences, a card barcode is shown instead of the error screen.
 */
package com.mirotra.customer.core.homescreen.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.result.StoreResponse;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.adapters.OnItemSelectListener;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.PreferencesHelper;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.misc.qr.QrScanLauncher;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.common.network.NetworkState;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.homescreen.adapters.HomeScreenAdapter;
import com.mirotra.customer.core.homescreen.models.HomeScreenViewModel;
import com.mirotra.customer.core.homescreen.network.dto.ContainerItem;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.Single;
import modifier.StringPair;
import analytics.Analytics;
import geo.OnLocationListener;
import viewbinding.HomeScreenBinding;
import app.order.modifiers.RefrigeratorOpener;

public class HomeScreenFragment extends BaseFragment implements OnItemSelectListener {
    @NonNull
    private static final String SCREEN_NAME = "HomeScreenFragment";

    /**
     * Set in onCreateView and cleared in onDestroyView, so it may be used only between those two
     * calls.
     */
    private HomeScreenBinding binding = null;

    private ViewStateController pagingController;
    private HomeScreenAdapter adapter;
    private HomeScreenViewModel viewModel;

    /**
     * Read once when the fragment object is constructed, then reused for the adapter and for store
     * menu navigation.
     */
    private final String customerId = Application.getAppComponent().getAppSettings().getCustomerId();
    /**
     * Stays null until the scan QR item is tapped, which is why onResume and onDestroy check it
     * before use.
     */
    private QrScanLauncher qrScanner;

    /**
     * Uses the key and value parsed from the QR code together with the data of the store found
     * under that key.
     */
    private void openVendingDevice(StringPair data, StoreResponse store) {
        RefrigeratorOpener.openRefrigerator(requireActivity(), data.key, data.value, store.data);
    }

    /**
     * The exception is not inspected, so every store lookup failure shows the same wrong-device
     * dialog.
     */
    private void showWrongVendingDeviceMessage(Throwable exception) {
        DialogHelper.createErrorDialog(requireActivity(), getString(R.string.wrong_qr_vending_device));
    }

    @NonNull
    private Boolean processQrCode(@NonNull String qrcode) throws Exception {
        StringPair data = DeviceUtils.parseQrCode(qrcode);
        if (data != null && data.key != null && data.value != null) {
            Application.getAppComponent().getBrowseComponent().findStore(data.key)
                    .subscribe(store -> openVendingDevice(data, store), exception -> showWrongVendingDeviceMessage(exception));
        } else {
            DialogHelper.createErrorDialog(requireActivity(), getString(R.string.wrong_qr));
        }
        return true;
    }

    @NonNull
    private Single createQrTask(@NonNull String qrcode) {
        // Wrapping in fromCallable defers parsing and the store lookup until the Single is
        // subscribed; QrScanLauncher receives this method as its task.
        return Single.fromCallable(() -> processQrCode(qrcode));
    }

    public static HomeScreenFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("layoutIdArg", R.layout.home_screen);
        HomeScreenFragment profileFragment = new HomeScreenFragment();
        profileFragment.setArguments(bundle);

        return profileFragment;
    }

    @Override
    protected String getLogTag() {
        return SCREEN_NAME;
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the home screen update request redraws every adapter row;
        // any other request or result code is ignored.
        if (requestCode == AppConstants.REQUEST_CODE_UPDATE_HOMESCREEN && resultCode == Activity.RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this fragment, so all later lifecycle callbacks share the same view model
        // instance.
        viewModel = new ViewModelProvider(this).get(HomeScreenViewModel.class);

        this.setHasOptionsMenu(false);
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = HomeScreenBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (qrScanner != null) {
            qrScanner.dismissDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter recycles its holders, which stops their carousels.
        binding.list.setAdapter(null);
        binding = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Location updates start only when the first result is a grant; a denial or an empty
        // result array leaves them off.
        if (requestCode == AppConstants.REQUEST_LOCATION_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Application.getAppComponent().getLocationHelper().startLocationUpdates(getActivity(), false, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after the view is created.
        viewModel.refresh();
        if (qrScanner != null) {
            qrScanner.resetCamera();
        }
        requestLocation();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.trackScreen("mirotra.customer.homescreen");

        this.getBaseActivity().setToolbar(binding.toolbarLayout.toolbar);
        this.binding.toolbarLayout.toolbar.setTitle(getString(R.string.navDrawer_homescreen));
        this.binding.swipeRefresh.setOnRefreshListener(this::onRefresh);

        binding.emptyLayout.emptyImage.setImageResource(R.drawable.ic_homescreen_empty);
        binding.emptyLayout.emptyText.setText(R.string.homescreen_empty);
        binding.emptyLayout.emptyButton.setText(R.string.try_again);
        binding.emptyLayout.emptyButton.setOnClickListener(this::onEmptyRetryClick);

        // handleNetworkState drives this controller, so it must exist before the initial load
        // state is observed below.
        pagingController = new ViewStateController.Builder()
                .setLoadingView(binding.loadingLayout.progress)
                .setContentView(binding.list)
                .setErrorView(binding.errorLayout.errorView)
                .setEmptyView(binding.emptyLayout.emptyView)
                .setInAnimation(R.anim.new_fade_in)
                .setOutAnimation(R.anim.new_fade_out)
                .build();

        setupList(binding.list);
        observeConnectionState();
    }

    /**
     * Pull-to-refresh also re-requests location, unlike the empty-view retry, which only
     * refreshes.
     */
    private void onRefresh() {
        viewModel.refresh();
        requestLocation();
    }

    private void onEmptyRetryClick(@NonNull View view) {
        viewModel.refresh();
    }

    private void onLocationReceived(Location location) {
        // Guards against a location arriving before setupList has created the adapter.
        if (adapter != null) {
            adapter.setCurrentLocation(location);
        }
    }

    /**
     * The returned subscription is not kept; results reach the adapter only through the listener.
     * The application's current activity is passed rather than this fragment's activity.
     */
    private void requestLocation() {
        final OnLocationListener locationListener = this::onLocationReceived;
        Application.getAppComponent()
                .getLocationHelper()
                .requestLocation(Application.getInstance().getCurrentActivity(), locationListener)
                .subscribe();
    }

    private void openHomeScreenFromOffline(@NonNull View view) {
        Navigation.startMainWithProfile(requireActivity(), ScreenType.HOMESCREEN);
    }

    private void showOfflineCard(@Nullable String cardNumber) {
        // The view may already be gone when an error state arrives, in which case nothing is
        // shown.
        View root = getView();
        if (root == null) {
            return;
        }
        final LayoutInflater inflater = getLayoutInflater();
        final ViewGroup container = this.binding.offlineContainer;
        // Clearing first keeps repeated error states from stacking several cards in the container.
        container.removeAllViews();
        View offlineView = inflater.inflate(R.layout.qr_offline, container, false);
        ((TextView) offlineView.findViewById(R.id.profile_cardNumber)).setText(getString(R.string.profile_label_cardNumber, cardNumber));
        String ypl = "ypos://c/" + cardNumber;
        Bitmap bitmap = AppUtils.createBarcode(ypl);
        ((ImageView) offlineView.findViewById(R.id.profile_barcode)).setImageBitmap(bitmap);
        container.addView(offlineView);

        // These error views are looked up on the root view by id, not through the binding, and
        // relabelled for the offline case.
        TextView errorTitleTextView = root.findViewById(R.id.error_title);
        TextView errorLabelTextView = root.findViewById(R.id.error_label);
        errorTitleTextView.setText(getString(R.string.error));
        errorLabelTextView.setText(getString(R.string.please_check_network_connection));

        Button btnTryAgain = root.findViewById(R.id.try_again_button);
        // Try again here restarts the main screen on the home screen tab instead of refreshing the
        // view model.
        btnTryAgain.setOnClickListener(this::openHomeScreenFromOffline);
    }

    private void observeConnectionState() {
        // Observed with the view lifecycle, so the handler runs only while binding is set.
        this.viewModel.initialLoadState.observe(getViewLifecycleOwner(), this::handleNetworkState);
    }

    private void setupList(RecyclerView listView) {
        // This fragment is passed as the item selection listener, so taps come back through
        // onItemSelected.
        adapter = new HomeScreenAdapter(this, requireActivity(), customerId);
        adapter.retryAction = this::onAdapterRetry;
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Both observers use the view lifecycle, so they stop at onDestroyView and are added again
        // for each new view.
        viewModel.pagedList.observe(getViewLifecycleOwner(), this::submitPagedList);
        viewModel.networkState.observe(getViewLifecycleOwner(), this::updateStatusItem);
    }

    private void handleNetworkState(NetworkState state) {
        // LOADING shows both the swipe spinner and the loading view; states matching no branch
        // change nothing.
        if (state == NetworkState.LOADING) {
            binding.swipeRefresh.setRefreshing(true);
            pagingController.showLoading();
        } else if (state == NetworkState.LOADED) {
            binding.swipeRefresh.setRefreshing(false);
            final PagedList<ContainerItem> items = viewModel.pagedList.getValue();
            // A null list means no page has been delivered yet and is treated as empty.
            // Placeholders are off in the view model, so size counts only loaded items.
            if (items == null || items.size() == 0) {
                pagingController.showEmpty();
            } else {
                pagingController.showContent();
            }
        } else if (state.isError()) {
            final SharedPreferences preferences = PreferencesHelper.getPreferences();
            // With a saved card, the card's QR code is shown instead of the error screen
            if (preferences.contains("card_id")) {
                pagingController.showContent();
                showOfflineCard(preferences.getString("card_id", ""));
            } else {
                binding.swipeRefresh.setRefreshing(false);
                pagingController.showError();
                // The message comes from the state itself, so each error shows its own text.
                binding.errorLayout.errorMessage.setText(state.errorMessage);
            }
        }
    }

    private void onAdapterRetry() {
        viewModel.retry();
    }

    /**
     * The adapter diffs the new list against the current one instead of redrawing all rows.
     */
    private void submitPagedList(PagedList<ContainerItem> data) {
        adapter.submitList(data);
    }

    private void updateStatusItem(NetworkState state) {
        // The footer row shows the state of the page currently loading, separate from the
        // full-screen state.
        adapter.setFooterState(state);
    }

    @Override
    public void onItemSelected(int position) {
        // A position with no item behind it yields null and the tap is ignored.
        final ContainerItem item = adapter.getItemAt(position);
        if (item == null) {
            return;
        }
        // Points, QR and small QR items all open the profile; container types matching no branch
        // do nothing.
        if (item.containerType == HomeScreenAdapter.HomeScreenViewType.TYPE_POINTS.getContainerId()
                || item.containerType == HomeScreenAdapter.HomeScreenViewType.TYPE_QR.getContainerId()
                || item.containerType == HomeScreenAdapter.HomeScreenViewType.TYPE_SMALL_QR.getContainerId()
        ) {
            Navigation.startMainWithProfile(requireActivity(), ScreenType.PROFILE);
        } else if (item.containerType == HomeScreenAdapter.HomeScreenViewType.TYPE_MAIN_STORE.getContainerId()) {
            Navigation.startStoreMenuFiltered(requireActivity(), customerId, "open_menu", null);
        } else if (item.containerType == HomeScreenAdapter.HomeScreenViewType.TYPE_STORES.getContainerId()) {
            Navigation.startMainWithProfile(requireActivity(), ScreenType.BROWSE);
        } else if (item.containerType == HomeScreenAdapter.HomeScreenViewType.TYPE_NEW_ITEM.getContainerId()) {
            Navigation.startStoreMenuCategory(getContext(), customerId, "is_new_item");
        } else if (item.containerType == HomeScreenAdapter.HomeScreenViewType.TYPE_POPULAR_ITEMS.getContainerId()) {
            Navigation.startStoreMenuCategory(getContext(), customerId, "is_popular");
        } else if (item.containerType == HomeScreenAdapter.HomeScreenViewType.TYPE_SCAN_QR.getContainerId()) {
            // Each tap creates a new launcher that replaces the previous one, and scanned codes
            // are passed to createQrTask.
            this.qrScanner = new QrScanLauncher(this, true, 1, HomeScreenFragment.this::createQrTask);
            qrScanner.requestCameraPermission();
        }
    }
}
