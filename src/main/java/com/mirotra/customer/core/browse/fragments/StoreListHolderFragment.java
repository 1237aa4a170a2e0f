/*
 * Hosts the store list and a map of the same stores, switches between them from a toolbar button,
 * and passes what the presenter delivers on to the child fragments it finds under the tags
 * "StoreListFragment", "StoreListOnMapFragment" and "StoreListOnYandexMapFragment". The presenter
 * is injected in onCreate from a component built once per instance. onViewReady binds the search
 * panel, toolbar and buttons. onViewCreated restores the map flag, adds the list child and the map
 * button, and registers for order refreshes. Two pieces of state are shared across methods: the
 * mapView flag, which decides whether region-aware presenter calls are used, and a local copy of
 * the shown stores, which seeds a newly created map fragment.
 */
package com.mirotra.customer.core.browse.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.base.fragments.NavigationFragment;
import com.mirotra.customer.core.browse.injection.components.StoreListComponent;
import com.mirotra.customer.core.browse.injection.components.StoreListComponentBuilder;
import com.mirotra.customer.core.browse.injection.modules.StoreListModule;
import com.mirotra.customer.core.browse.injection.presenters.StoreListPresenter;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.misc.UserLocation;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.push.OrderStatusNotifier;
import com.mirotra.customer.core.common.utils.DelayedRunner;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.mirotra.customer.core.store.network.dtos.Store;
import com.yumasoft.ypos.tashkent.customer.R;

import app.presenters.PresenterProvider;
import app.storelist.NonDraggableAppBarBehavior;
import app.storelist.StoreMapView;
import app.storelist.Targeted;

import modifier.ModifierBundle;

import views.StoreListView;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;

public class StoreListHolderFragment extends NavigationFragment
        implements StoreListView, Targeted, PresenterProvider, OrderStatusNotifier.RefreshListener {

	private static final String TAG = "StoreListHolderFragment";

	/**
	 * Built lazily in onCreate and kept, so a repeated onCreate on the same instance reuses it and
	 * only re-injects.
	 */
	private StoreListComponent component;

	/**
	 * Package-private so the members injector in this package can assign it, which happens inside
	 * component.inject in onCreate.
	 */
	StoreListPresenter presenter;

	private SearchView searchView;

	private View searchPanel;

	private AppBarLayout appBarLayout;

	private Toolbar toolbar;

	private TextView filterCountView;

	private ImageView filterIcon;

	private ImageView favoriteButtonIcon;
	private View favoriteButton;

	/**
	 * True while the map is shown. It is saved under KEY_IS_MAP_VIEW, restored in onViewCreated
	 * and flipped only by onMapToggleClick.
	 */
	private boolean mapView;

	/**
	 * Mirror of the stores currently delivered: showStores replaces it and appendStores extends
	 * it. It is handed to a new map fragment so the map starts with what the list already holds.
	 */
	private final List<Store> stores = new ArrayList<>();

	public static final String KEY_IS_MAP_VIEW = "is_map_view";

	/**
	 * The same object is passed to every delayed search run started from the query listener.
	 */
	private final Object searchLock = new Object();

	/**
	 * The layout to inflate travels in the arguments under "layoutIdArg".
	 */
	public static StoreListHolderFragment newInstance() {
		Bundle args = new Bundle();
		args.putInt("layoutIdArg", R.layout.browse_f_store_list_holder);
		StoreListHolderFragment fragment = new StoreListHolderFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static StoreListHolderFragment newInstanceWithQrAlias(String qrAlias) {
		Bundle args = new Bundle();
		args.putInt("layoutIdArg", R.layout.browse_f_store_list_holder);
		// Read back in onCreate and handed to the StoreListModule. It is null when the fragment
		// was made with newInstance().
		args.putString("qr_alias", qrAlias);

		StoreListHolderFragment fragment = new StoreListHolderFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Handler for the favorite button. In map mode with a map fragment present it filters by the
	 * visible map region; otherwise it toggles the favorite filter.
	 */
	private void updateMapRegion() {
		StoreMapView storeListOnMap = (StoreMapView) findFragmentByTag("StoreListOnMapFragment");

		if (mapView && storeListOnMap != null) {
			presenter.filterStoresByRegion(storeListOnMap.getVisibleRegion());
		} else {
			presenter.toggleFavorite();
		}
	}

	@Override
	public void showLocation(UserLocation data) {
		// Skips the update when hasView() is false or the fragment is detached, since
		// getActivity() would be null.
		if (!hasView() || getActivity() == null) {
			return;
		}

		// In map mode the subtitle is cleared; in list mode it shows the edit prompt.
		toolbar.setSubtitle(mapView ? null : getString(R.string.edit));

		if (data != null) {
			// TextUtils.isEmpty also covers a null description, so a location without a
			// description falls back to formatted coordinates.
			if (!TextUtils.isEmpty(data.addressDescription)) {
				getActivity().setTitle(data.addressDescription);
			} else {
				String title =
						FormatHelper.formatCoordinates(data.latitude, data.longitude);
				getActivity().setTitle(title);
			}
		} else {

			getActivity().setTitle(R.string.unspecified_address);
		}
	}

	@Override
	public void onRefresh() {
		if (!hasView()) {
			return;
		}
		StoreMapView storeListOnMap = (StoreMapView) findFragmentByTag("StoreListOnMapFragment");

		// A region is passed only in map mode with a map fragment present; otherwise the presenter
		// gets null.
		presenter.refreshOnLocationChange(mapView && storeListOnMap != null ? storeListOnMap.getVisibleRegion() : null);
	}

	@Override
	public void showSavedLocation(UserLocation data) {
	}

	/**
	 * Does nothing before the toolbar is bound. Otherwise it replaces whatever the toolbar area
	 * held and pins the new view to the top end.
	 */
	public void addToolbarView(View v) {
		if (toolbar != null) {
			ViewGroup toolbarArea = (ViewGroup) toolbar.findViewById(R.id.toolbarArea);
			toolbarArea.removeAllViews();
			toolbarArea.setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
			toolbarArea.addView(v);
		}
	}

	@Override
	public StoreListPresenter getPresenter() {
		return presenter;
	}

	@Override
	public void setFavoriteFilterEnabled(boolean favorite) {
		Drawable tintedDrawable =
				DrawableUtils.getTintedDrawable(R.drawable.ic_favorite_new, favorite ? android.R.color.holo_red_light : R.color.grey_light);
		favoriteButtonIcon.setImageDrawable(tintedDrawable);

		favoriteButtonIcon.setVisibility(Application.getInstance().getAppConfig().isFavoritesEnabled() ? View.VISIBLE : View.GONE);
	}

	@Override
	public int getPageSize() {
		// Uses the list fragment's visible threshold. Falls back to 20 when no StoreListFragment
		// is under that tag.
		Fragment fragment = findFragmentByTag("StoreListFragment");
		if (fragment instanceof StoreListFragment) {
			return ((StoreListFragment) fragment).getVisibleThreshold();
		}
		return 20;
	}

	@Override
	public void setLocationEnabled(boolean visible) {
		favoriteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showFilterSettings(UserLocation location) {
		// The picked location comes back in onActivityResult under REQUEST_CODE_1410.
		Navigation.startLocationPicker(getActivity(), location, AppConstants.REQUEST_CODE_1410);
	}

	@Override
	public void setSearchQuery(String search) {
		// Skips setting an identical query. Passing false means setting the text does not submit
		// it, so no search starts from here.
		if (!searchView.getQuery().toString().equals(search)) {
			searchView.setQuery(search, false);
		}
	}

	@Override
	public void showFilterCount(int count) {
		// Alpha is used instead of visibility, so the badge keeps its place in the layout. A count
		// of 0 or less makes it transparent.
		if (count > 0) {
			filterCountView.setAlpha(1);
			filterCountView.setText(String.valueOf(count));
		} else {
			filterCountView.setAlpha(0);
		}
	}

	@Override
	public void showError(Throwable e) {
		if (!hasView()) {
			return;
		}

		// Both map kinds are under the "StoreListOnMapFragment" tag; the Yandex tag is looked up
		// only when that tag holds none, and the second lookup may then find that same fragment.
		StoreMapView storeListOnMap = (StoreMapView) findFragmentByTag("StoreListOnMapFragment");
		if (storeListOnMap == null && Application.getInstance().getAppConfig().isYandexMapsEnabled()) {
			storeListOnMap = (StoreMapView) findFragmentByTag("StoreListOnYandexMapFragment");
		}
		StoreMapView storeListOnYandexMap = (StoreMapView) findFragmentByTag("StoreListOnYandexMapFragment");

		if (storeListOnMap != null && storeListOnMap.hasView()) {
			storeListOnMap.showError(e);
		}
		if (storeListOnYandexMap != null && storeListOnYandexMap.hasView()) {
			storeListOnYandexMap.showError(e);
		}
	}

	@Override
	public void showProgress() {
		if (!hasView()) {
			return;
		}

		// Same selection as in showError, but the second view here is looked up under the
		// "StoreListFragment" tag.
		StoreMapView storeListOnMap = (StoreMapView) findFragmentByTag("StoreListOnMapFragment");
		if (storeListOnMap == null && Application.getInstance().getAppConfig().isYandexMapsEnabled()) {
			storeListOnMap = (StoreMapView) findFragmentByTag("StoreListOnYandexMapFragment");
		}
		StoreMapView storeList = (StoreMapView) findFragmentByTag("StoreListFragment");

		if (storeListOnMap != null && storeListOnMap.hasView()) {
			storeListOnMap.showLoading();
		}
		if (storeList != null && storeList.hasView()) {
			storeList.showLoading();
		}
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	@Override
	protected void onViewReady(View rootView) {
		// Binds the views kept in fields. Every later method that touches searchView, toolbar or
		// the filter and favorite views relies on this having run.
		searchPanel = findView(R.id.searchPanelView);

		appBarLayout = (AppBarLayout) findView(R.id.searchPanelParent);
		appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset));

		CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
		AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) lp.getBehavior();
		// A layout without a declared behavior gets a fresh one, so the drag callback can still be
		// attached.
		if (behavior == null) {
			behavior = new AppBarLayout.Behavior();
		}
		behavior.setDragCallback(new NonDraggableAppBarBehavior());
		lp.setBehavior(behavior);
		appBarLayout.setLayoutParams(lp);

		searchView = (SearchView) findView(R.id.searchView);
		ImageView cancelSearch = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
		cancelSearch.getDrawable().setColorFilter(getResources().getColor(R.color.search_color), PorterDuff.Mode.MULTIPLY);

		EditText searchEdit = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
		searchEdit.setTextColor(getResources().getColor(R.color.text_color));
		searchEdit.setHintTextColor(getResources().getColor(R.color.search_color));

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(final String query) {
				// The search runs 700 ms after submit. Returning true tells SearchView the
				// listener handled the submit.
				DelayedRunner.runDelayed(() -> {
					searchStores(query);
				}, 700, searchLock);

				return true;
			}

			private void searchStores(String query) {
				StoreMapView storeListOnMap = (StoreMapView) findFragmentByTag("StoreListOnMapFragment");

				// A region search needs map mode, a map fragment and a non-null visible region; if
				// any is missing it searches by name only.
				if (mapView && storeListOnMap != null && storeListOnMap.getVisibleRegion() != null) {
					presenter.searchStoresByNameAndRegion(query, storeListOnMap.getVisibleRegion());
				} else {
					presenter.searchStoresByName(query);
				}
			}

			@Override
			public boolean onQueryTextChange(String text) {
				// Typing starts no search; only submit does.
				return false;
			}
		});

		toolbar = (Toolbar) findView(R.id.app_toolbar);

		filterCountView = (TextView) findView(R.id.toolbar_filterCount);

		filterIcon = (ImageView) findView(R.id.toolbar_filter);
		filterIcon.setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.ic_filter, R.color.icon_color_primary));

		favoriteButtonIcon = (ImageView) findView(R.id.favoriteButtonIcon);
		favoriteButton = findView(R.id.favoriteButton);

		setOnClickListenerById(R.id.filterButton, this::onFilterClick);
		setOnClickListenerById(R.id.favoriteButton, this::onFavoriteClick);
		setOnClickListenerById(R.id.app_toolbar, this::onToolbarClick);
	}

	@Override
	public void appendStores(List<Store> stores) {
		if (!hasView()) {
			return;
		}
		// The mirror keeps all pages, but the children receive only this newly appended page.
		this.stores.addAll(stores);

		StoreMapView storeListOnMap = (StoreMapView) findFragmentByTag("StoreListOnMapFragment");
		if (storeListOnMap != null && storeListOnMap.hasView()) {
			storeListOnMap.showStores(stores);
		}
		StoreMapView storeList = (StoreMapView) findFragmentByTag("StoreListFragment");
		if (storeList != null && storeList.hasView()) {
			storeList.showStores(stores);
		}
	}

	@Override
	public void showStores(ModifierBundle items) {
		if (!hasView()) {
			return;
		}
		stores.clear();
		// A full refresh replaces the mirror with the bundle's options before the children draw
		// the markers.
		stores.addAll(items.options);

		StoreMapView storeListOnMap = (StoreMapView) findFragmentByTag("StoreListOnMapFragment");
		StoreMapView storeList = (StoreMapView) findFragmentByTag("StoreListFragment");

		if (storeListOnMap != null && storeListOnMap.hasView()) {
			storeListOnMap.showMarker(items);
		}
		if (storeList != null && storeList.hasView()) {
			storeList.showMarker(items);
		}
	}

	@Override
	public void updateStore(Store store) {
		StoreMapView storeListOnMap = (StoreMapView) findFragmentByTag("StoreListOnMapFragment");
		if (storeListOnMap != null && storeListOnMap.hasView()) {
			storeListOnMap.showStore(store);
		}
		StoreMapView storeList = (StoreMapView) findFragmentByTag("StoreListFragment");
		if (storeList != null && storeList.hasView()) {
			storeList.showStore(store);
		}
	}

	@Override
	public void showSearchError(Throwable error) {
		// Shows the message ErrorMapper builds for the error as a toast. It has no view check,
		// unlike the other view callbacks.
		ToastUtils.showToast(getContext(), ErrorMapper.buildErrorAlert(error, getContext()).getMessage());
	}

	@Override
	public void showLoadMoreError() {
		if (!hasView()) {
			return;
		}

		// When loading more fails, the markers are cleared in both the map and list children.
		StoreMapView storeListOnMap = (StoreMapView) findFragmentByTag("StoreListOnMapFragment");
		if (storeListOnMap != null && storeListOnMap.hasView()) {
			storeListOnMap.clearMarkers();
		}
		StoreMapView storeList = (StoreMapView) findFragmentByTag("StoreListFragment");
		if (storeList != null && storeList.hasView()) {
			storeList.clearMarkers();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch needs RESULT_OK. For 1417 the filter JSON under "extra_search_filter" is
		// restored, together with the visible region when the map is shown.
		if (resultCode == Activity.RESULT_OK && requestCode == AppConstants.REQUEST_CODE_1417) {
			StoreMapView storeListOnMap = (StoreMapView) findFragmentByTag("StoreListOnMapFragment");
			if (mapView && storeListOnMap != null) {
				presenter.restoreStoreAndRegion(data.getStringExtra("extra_search_filter"),
						storeListOnMap.getVisibleRegion());
			} else {
				presenter.restoreStoreFromJson(data.getStringExtra("extra_search_filter"));
			}
		}

		if (resultCode == Activity.RESULT_OK && requestCode == AppConstants.REQUEST_CODE_1409) {
			presenter.restoreLocationFromJson(data.getStringExtra("extra_chosen_location"));
		}

		// Result of the picker started in showFilterSettings.
		if (resultCode == Activity.RESULT_OK && requestCode == AppConstants.REQUEST_CODE_1410) {
			presenter.restoreSavedLocation(data.getStringExtra("extra_chosen_location"));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		final String qrAlias = bundle != null ? bundle.getString("qr_alias", null) : null;
		// Build only once per instance; inject still runs on every onCreate.
		if (this.component == null) {
			this.component =
				StoreListComponentBuilder.builder()
						.module(new StoreListModule(this, qrAlias, Application.getInstance().getAppConfig().getSettings(), this, AuthHelper::checkAuthorization))
						.build();
		}
		this.component.inject(this);
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults) {
		// Android's PERMISSION_GRANTED is 0, so this runs only when the first requested permission
		// was granted. It then asks for a fresh location and tells the presenter.
		if (requestCode == AppConstants.REQUEST_CODE_1415 && grantResults.length > 0 && grantResults[0] == 0) {
			Application.getInstance().getLocationService().requestLocation(getActivity(), false, true);
			presenter.requestLocationUpdate();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_IS_MAP_VIEW, mapView);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		if (savedInstanceState != null) {
			// If nothing was saved, the field keeps its current value, which starts as false.
			mapView = savedInstanceState.getBoolean(KEY_IS_MAP_VIEW, false);
		}

		getBaseActivity().setToolbar(toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.text_color));
		toolbar.setSubtitleTextColor(getResources().getColor(R.color.text_color));

		// Adds the list only when none is under the tag, so a re-created view does not get a
		// second list.
		if (findFragmentByTag("StoreListFragment") == null) {
			replaceFragmentFadeTagged(StoreListFragment.newInstance(), "StoreListFragment");
		}

		View mapButton = LayoutInflater.from(getContext()).inflate(R.layout.browse_v_map_button, (ViewGroup) v, false);
		ImageView mapButtonImage = (ImageView) mapButton.findViewById(R.id.toolbar_buttonImage);
		// The icon shows the mode the button switches to: a list icon while the map is shown, a
		// map icon while the list is shown.
		mapButtonImage.setImageDrawable(mapView ? DrawableUtils.getTintedDrawable(R.drawable.ic_list_black, R.color.icon_color_primary) :
				DrawableUtils.getTintedDrawable(R.drawable.ic_map_black, R.color.icon_color_primary));
		mapButton.setOnClickListener(view -> onMapToggleClick(mapButtonImage, view));

		addToolbarView(mapButton);

		// Order status refreshes arrive in onRefresh.
		OrderStatusNotifier.getInstance().addRefreshListener(this);
	}

	private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// zero once the app bar is fully collapsed
		int arrayOffset = Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange();
		if (arrayOffset == 0) {
			onSearchSubmitted();
		}
	}

	private void onFilterClick(View v) {
		presenter.refreshStoreDetails();
	}

	private void onFavoriteClick(View v) {
		updateMapRegion();
	}

	private void onToolbarClick(View v) {
		// Clicking the toolbar has an effect only in list mode.
		if (!mapView) {
			presenter.sendStoreId();
		}
	}

	private void onMapToggleClick(ImageView button, View v) {
		Fragment fragment = findFragmentByTag("StoreListFragment");
		// Before either switch, a present list fragment is scrolled to the top. Whatever is under
		// that tag is cast to StoreListFragment.
		if (fragment != null) {
			((StoreListFragment) fragment).scrollToTop();
		}

		if (mapView) {
			// Leaving the map shows the list again and reloads the stores.
			switchFragmentByTag("StoreListFragment");
			getPresenter().loadStores();
		} else {
			// Entering the map expands the app bar and shows an existing map fragment, with the
			// Yandex tag checked first. Only when neither exists is a new one created.
			appBarLayout.setExpanded(true, true);
			if (findFragmentByTag("StoreListOnYandexMapFragment") != null) {
				hideCurrentShowTagged("StoreListOnYandexMapFragment");
			} else if (findFragmentByTag("StoreListOnMapFragment") != null) {
				hideCurrentShowTagged("StoreListOnMapFragment");
			} else {
				if (Application.getInstance().getAppConfig().isYandexMapsEnabled()) {
					// Both map kinds are added under the "StoreListOnMapFragment" tag and seeded
					// with the mirrored stores.
					StoreMapFragment fragment1 = (StoreMapFragment) StoreMapFragment.newInstance();
					fragment1.showStores(stores);
					showOrAddFragment(fragment1, "StoreListOnMapFragment");
				} else {
					StoreListOnMapFragment fragment1 = StoreListOnMapFragment.newInstance();
					fragment1.showStores(stores);
					showOrAddFragment(fragment1, "StoreListOnMapFragment");
				}
			}
		}
		// Flipped only after the switch, so the subtitle and icon below reflect the new mode.
		mapView = !mapView;
		toolbar.setSubtitle(mapView ? null : getString(R.string.edit));
		button.setImageDrawable(mapView ? DrawableUtils.getTintedDrawable(R.drawable.ic_list_black, R.color.icon_color_primary) :
				DrawableUtils.getTintedDrawable(R.drawable.ic_map_black, R.color.icon_color_primary));
	}

	@Override
	public Observable getTarget() {
		// Location updates from the location service, each mapped into a UserLocation.
		return Application.getInstance().getLocationService().observeLocation(getActivity(), UserLocation::new);
	}

	@Override
	public void openFilters(AbstractStoreFilter storeFilter) {
		// Calls onSearchSubmitted before the filter screen slides up in fullScreenHolder.
		onSearchSubmitted();
		replaceChildFragment(StoreFilterFragment.newStoreListInstance(storeFilter),
				R.id.fullScreenHolder, R.anim.slide_from_bottom, R.anim.slide_to_bottom);
	}

	@Override
	public boolean isLocationRequestInProgress() {
		return mapView;
	}
}
