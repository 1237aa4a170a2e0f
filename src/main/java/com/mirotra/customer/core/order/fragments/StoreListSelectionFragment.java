/*
 * Shows a refreshable list of stores to choose from. The list is filtered by tenant, order type
 * and the selected city, and is sorted by distance when an address with coordinates is known.
 * onCreate reads the arguments. onViewCreated wires the toolbar toggle, the adapter,
 * pull-to-refresh, address autocomplete and the presenter's address stream. Each new address, from
 * the stream or from a resolved place, calls loadStores. loadStores builds the filter, shows
 * loading and routes the result to the content, empty or error state. The toggle adds or removes a
 * Google or Yandex map child fragment in one container, chosen by settings, and the chosen store
 * goes to the order presenter.
 */
package com.mirotra.customer.core.order.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.base.fragments.NavigationFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.PlacesAutocompleteHelper;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.misc.UserLocation;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.views.FrameLayoutParamsFactory;
import com.mirotra.customer.core.order.adapters.StoreListAdapter;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.mirotra.customer.core.store.entity.StoreColumn;
import com.mirotra.customer.core.store.entity.StoreFilter;
import com.mirotra.customer.core.store.network.dtos.DistanceSortOrder;
import com.mirotra.customer.core.store.network.dtos.FilterCondition;
import com.mirotra.customer.core.store.network.dtos.StoreFilter.*;
import com.mirotra.customer.core.store.network.dtos.Store;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import analytics.Analytics;
import rx.Single;
import host.HasOrderPresenter;

public class StoreListSelectionFragment extends NavigationFragment implements PlacesAutocompleteHelper.PlacesView {
	public static final String TAG = "StoreListSelectionFragment";

	private RecyclerView contentList;

	private SwipeRefreshLayout refreshLayout;
    private StoreListAdapter adapter;
	private StoreSelectionListener listener;

	private TextView errorLabel;
    private ViewStateController viewState;

    /**
     * Set from the address stream or place autocomplete; when it yields coordinates, loadStores
     * sorts by distance from it.
     */
    private Address2 selectedAddress;

	private String tenantId;
	private String orderType;
	/**
	 * Stays null unless a positive order_date argument was given; passed to the adapter with
	 * orderType.
	 */
	private Date orderDate;

	private PlacesAutocompleteHelper placesHelper;

	/**
	 * True while a map fragment sits in map_fragment_container. It decides whether the toggle adds
	 * or removes the map and whether resolved places are forwarded to it.
	 */
	private boolean mapVisible;

	/**
	 * Holds the last non-empty result, which is serialised to JSON when the Yandex map opens; an
	 * empty load leaves the previous list here.
	 */
	private List<Store> stores = new ArrayList<>();

	@Override
    protected String getLogTag() {
        return TAG;
    }

	private void retryLoad() {
		loadStores();
	}
    @Override
    protected void onViewReady(View view) {
        contentList = findView(R.id.content_ui);

        TextView emptyLabel = findView(R.id.empty_label);
        emptyLabel.setText(R.string.stores_is_empty);
        AppCompatButton emptyButton = findView(R.id.empty_button);
        emptyButton.setText(R.string.open_filters);
        emptyButton.setOnClickListener(this::onEmptyButtonClick);

        ImageView emptyIcon = findView(R.id.empty_icon);
        emptyIcon.setImageResource(R.drawable.ic_stores_empty);

        errorLabel = findView(R.id.error_label);

        refreshLayout = findView(R.id.refresh);
        setOnClickListenerById(R.id.try_again_button, this::onRetryClick);

    }

    private OrderHolderFragment getOrderHolder() {
        return (OrderHolderFragment) getParentFragment();
    }

	/**
	 * Both getters read the same container and differ only in the cast, so the caller has to use
	 * the one matching the isYandexMap setting that was in force when the map was added.
	 */
	private StoreMapSelectionFragment getGoogleMapFragment() {
		return (StoreMapSelectionFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment_container);
	}

	private StoreOnYandexMapFragment getYandexMapFragment() {
		return (StoreOnYandexMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment_container);
	}

    public static Fragment newInstance(String tenantId, String orderType, @Nullable Date orderDate) {
        Fragment instance = new StoreListSelectionFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.storeselect_f);
        args.putString("tenant_id", tenantId);
        args.putString("order_type", orderType);
        if (orderDate != null) {
            args.putLong("order_date", orderDate.getTime());
        }

        instance.setArguments(args);
        return instance;
    }

    @Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Analytics.trackScreen("mirotra.customer.common.storePicker");

        Bundle args = getArguments();
        if (args != null) {
			tenantId = args.getString("tenant_id");
			orderType = args.getString("order_type");
			// Bundle.getLong returns 0 for a missing key, so when no date was passed, orderDate
			// stays null.
			long orderDateStamp = args.getLong("order_date");
			if (orderDateStamp > 0)
				orderDate = new Date(orderDateStamp);
		}
	}

    private void onEmptyButtonClick(View v) {
        reloadStores();
    }

    private void onRetryClick(View v) {
       retryLoad();
    }

	private void onMapToggleClicked(ImageView toggleButton, View v) {
		toggleMapList(toggleButton);
	}

    private void onAddressSelected(Address2 address) {
        selectedAddress = address;
		placesHelper.displayPlace(address);
        loadStores();
    }

	/**
	 * The adapter receives every result, empty ones included, while the stores field and the
	 * content state change only for a non-empty list.
	 */
	private void onStoresLoaded(List<Store> stores) {
		adapter.setStores(stores);

		if (stores.isEmpty())
			showEmptyState();
		else {
			this.stores = stores;
			showStores();
		}
	}

	/**
	 * The error view's text is the message of the alert ErrorMapper builds for this throwable.
	 */
	private void onStoresLoadError(Throwable throwable) {
		showErrorState();
		Logger.logException(throwable);
		errorLabel.setText(ErrorMapper.buildErrorAlertForFragment(throwable, this).getMessage());
	}
	@Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

		// The host activity must implement HasOrderPresenter; its presenter serves as the
		// StoreSelectionListener for selections and for the address stream.
		listener = ((HasOrderPresenter)getActivity()).getOrderPresenter();

        //noinspection ConstantConditions
        viewState = new ViewStateController.Builder()
                .setLoadingView(view.findViewById(R.id.loading_ui))
                .setContentView(contentList)
                .setErrorView(view.findViewById(R.id.error_ui))
                .setEmptyView(view.findViewById(R.id.empty_ui))
                .setFadeInAnimation(R.anim.new_fade_in)
                .setFadeOutAnimation(R.anim.new_fade_out)
                .build();
		// The parent must be an OrderHolderFragment; its toolbar area is cleared and then given
		// the map/list toggle and the store-selection title.
		OrderHolderFragment holderFragment = getOrderHolder();
		holderFragment.clearToolbarArea();

		//add map/list toggle
		ImageView toggleButton = new ImageView(requireActivity());
        toggleButton.setBackgroundResource(DrawableUtils.getThemeResourceId(requireContext(),
                androidx.appcompat.R.attr.selectableItemBackgroundBorderless));
        toggleButton.setImageResource(R.drawable.ic_map_black);
		//noinspection ConstantConditions
        ViewGroup.LayoutParams toggleParams = FrameLayoutParamsFactory.createFrame(56, 56.0F);
        toggleButton.setLayoutParams(toggleParams);
		toggleButton.setScaleType(ImageView.ScaleType.CENTER);
        toggleButton.setOnClickListener(v -> onMapToggleClicked(toggleButton, v));

        holderFragment.setToolbarIcon(toggleButton);

        holderFragment.setToolbarTitleRes(R.string.select_store);

        contentList.setHasFixedSize(true);

        // contentList is looked up in onViewReady and must already be set here.
        adapter = new StoreListAdapter(this, orderType, orderDate);
        contentList.setAdapter(adapter);
		contentList.setLayoutManager(new LinearLayoutManager(getContext()));

		contentList.addOnScrollListener(new BaseFragment.HideKeyboardOnScrollListener());

		// Pull-to-refresh reruns loadStores with the current tenant, order type and address.
		refreshLayout.setOnRefreshListener( () -> loadStores());

		placesHelper = new PlacesAutocompleteHelper(this, view.findViewById(R.id.address_search));

		// Each address the presenter emits is shown in the search field and starts a new load;
		// errors are only logged.
		track(listener.getAddressStream()
                .subscribe(address -> onAddressSelected((Address2)address),
						throwable -> Logger.logException((Throwable)throwable)));
    }

	private void reloadStores() {
	    loadStores();
    }

	/**
	 * Removal uses the getter for the current map setting. Adding creates either a Yandex map fed
	 * the cached stores as JSON or a Google map with no arguments, and commits at once even after
	 * state is saved. The icon then shows the view the next tap switches to.
	 */
	private void toggleMapList(ImageView mapButton) {
		if (mapVisible) {
		    if (Application.getAppComponent().getSettings().isYandexMap()) {
                removeFragmentWithFade(getYandexMapFragment());
            } else {
		        removeFragmentWithFade(getGoogleMapFragment());
            }
			mapVisible = false;
		} else {
			if (Application.getAppComponent().getSettings().isYandexMap()) {
			    getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                        .add(R.id.map_fragment_container,
                                StoreOnYandexMapFragment.newInstance(JsonUtils.getGson().toJson(stores)), "StoreListOnYandexMapFragment")
                        .commitNowAllowingStateLoss();
            } else {
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                        .add(R.id.map_fragment_container, StoreMapSelectionFragment.newInstance(), "StoreListOnMapFragment")
                        .commitNowAllowingStateLoss();
            }

			mapVisible = true;

		}
		mapButton.setImageResource(mapVisible ? R.drawable.ic_list_black : R.drawable.ic_map_black);
	}

	private void loadStores() {
		showLoadingState();

		// Distance is always set to MAX_LIMIT. Tenant and order type conditions are added only
		// when non-empty, each joined with AND.
		AbstractStoreFilter storeFilter = new StoreFilter();

        storeFilter.setDistance(AbstractStoreFilter.MAX_LIMIT);

		if (!TextUtils.isEmpty(tenantId))
			storeFilter.addCondition(new FilterCondition(tenantId, StoreColumn.TENANT_ID.selectorValue,
					FilterOperator.EQUALS, Conjunction.AND));

		if (!TextUtils.isEmpty(orderType))
			storeFilter.addCondition(new FilterCondition(orderType, StoreColumn.SERVICE_TYPES.selectorValue,
					FilterOperator.EQUALS, Conjunction.AND));

        // Distance ordering needs coordinates; an address without a LatLng gives no user location
        // and no distance sort.
        if (selectedAddress != null) {
            LatLng latLng = selectedAddress.toLatLng();
            if (latLng != null) {
				storeFilter.setSettings(new UserLocation(latLng));
				storeFilter.setOrder(new DistanceSortOrder(StoreColumn.DISTANCE.selectorValue, false));
            }
        }

		// The city selected in settings becomes the filter label.
		storeFilter.setLabel(Application.getAppComponent().getSettings().getSelectedCity());

        // A single page is requested, and its result goes to onStoresLoaded or onStoresLoadError.
        track(Application.getAppComponent().getStoreRepository().fetchStoresPage(storeFilter, 0, 100)
            .subscribe(storeList -> onStoresLoaded(storeList),
                       error -> onStoresLoadError(error)));
	}

    /**
     * Each state helper keeps the pull-to-refresh spinner in step with the ViewStateController, so
     * it spins only while loading.
     */
    public void showLoadingState() {
		refreshLayout.setRefreshing(true);
		viewState.showLoading();
    }

	private void showStores() {
		refreshLayout.setRefreshing(false);
		viewState.showContent();
	}

	private void showEmptyState() {
		refreshLayout.setRefreshing(false);
		viewState.showEmpty();
	}

	private void showErrorState() {
		refreshLayout.setRefreshing(false);
		viewState.showError();
	}

    @Override
    public void onPlaceResolved(Address2 address2) {
        selectedAddress = address2;
        if (mapVisible) {
            if (Application.getAppComponent().getSettings().isYandexMap()) {
                StoreOnYandexMapFragment mapFragment = getYandexMapFragment();
                if (mapFragment != null) {
                    mapFragment.onDeliveryAddressChanged(address2);
                }
            } else {
                StoreMapSelectionFragment mapFragment = getGoogleMapFragment();
                if (mapFragment != null) {
                    mapFragment.showSelectedStore(address2);
                }
            }

        }
        loadStores();
    }

	public StoreSelectionListener getListener() {
		return listener;
	}

	public Address2 getSelectedAddress() {
        return selectedAddress;
    }

	/**
	 * Implemented by the order presenter; onViewCreated casts each item from getAddressStream to
	 * Address2.
	 */
	public interface StoreSelectionListener {
		void onStoreSelected(Store store);
		void openStoreDetails(Store store);
		void onAddressChanged(Address2 address2);
		Single getAddressStream();
	}



	/**
	 * Hands the adapter's choice to the presenter listener, which stays null until onViewCreated
	 * has run.
	 */
	public void onStoreSelected(Store store) {
		listener.onStoreSelected(store);
	}
}
