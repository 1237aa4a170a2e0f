/*
 * Hosts the main screen, placing fragments into a single container and forwarding presenter,
 * order, modifier and region callbacks to whichever fragment is current. On creation it locks
 * portrait orientation, refreshes settings, injects the fragment factory, asks that factory for
 * the starting fragment for the intent's menu type, then handles deeplinks and the notification
 * permission. The same factory supplies the default fragment used after errors and on back
 * navigation. Back presses run through an ordered chain of checks: passcode lock, home screen, the
 * fragment's own handler, child and activity back stacks, then main versus other screens.
 */
package com.mirotra.customer.core.main.activities;

import app.cart.StoreRepository;
import app.fragments.FragmentFactory;
import app.presenters.PresenterProvider;
import app.promo.PromoCallback;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mirotra.customer.core.base.activities.ActivityCallbacks;
import com.mirotra.customer.core.base.activities.DrawerActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.browse.fragments.StoreListHolderFragment;
import com.mirotra.customer.core.browse.injection.presenters.StoreListPresenter;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.analytics.yandex.YandexAnalytics;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.dependencies.AppComponent;
import com.mirotra.customer.core.common.fragments.ChoosingRefrigeratorFragment;
import com.mirotra.customer.core.common.fragments.RegionsListFragment;
import com.mirotra.customer.core.common.fragments.RegionsPickerFragment;
import com.mirotra.customer.core.common.helpers.ConfigKeys;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.PasscodeManager;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.history.adapters.HistoryAdapter;
import com.mirotra.customer.core.history.fragments.HistoryFragment;
import com.mirotra.customer.core.homescreen.fragments.HomeScreenFragment;
import com.mirotra.customer.core.main.errors.StoreNotFoundException;
import com.mirotra.customer.core.order.presenters.OrderView;
import com.mirotra.customer.core.profile.fragments.ProfileFragment;
import com.mirotra.customer.core.promo.network.dto.PromoDto;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.mirotra.customer.core.store.fragments.MenuHolderFragment;
import com.mirotra.customer.core.store.fragments.ModifiersFragment;
import com.mirotra.customer.core.store.injection.presenter.StoreMenuPresenter;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.Single;

import java.math.BigDecimal;

import modifier.ItemAmount;
import modifier.MenuItem2;

import host.HasOrderPresenter;

import host.PresenterHost;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class MainActivity extends DrawerActivity implements HistoryAdapter.OrderClickListener, PromoCallback,
		HasOrderPresenter, ActivityCallbacks, PresenterHost, PresenterProvider, ModifiersFragment.ModifiersListener,
		RegionsPickerFragment.RegionsPickerListener {

	/**
	 * Filled by MainActivityInjector through injectDependencies; it must be set before
	 * createOptions or createDefault is called.
	 */
	FragmentFactory presenter;
	StoreRepository dependencies;
	/**
	 * Source of the screen title; while it is null, getScreenTitle returns null.
	 */
	private StoreDetails storeInfo;
	private static final String TAG = "MainActivity";

	@SuppressLint("SourceLockedOrientationActivity")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The settings refresh receives showStoreListFragment as its callback, so it can put the
		// refrigerator chooser on screen; whether and when that happens is decided by ConfigKeys.
		ConfigKeys.refreshSettings(this::showStoreListFragment);

		// Must run before presenter is used a few lines below, or createOptions would be called on
		// a null field.
		injectDependencies(Application.getAppComponent());
		passcodeContainer = findViewById(R.id.pin_container);
		dependencies = Application.getAppComponent().getStoreRepository();

		// -1 is the default when the extra is absent; the factory decides which fragment that
		// value produces.
		final int menuType = getIntent().getIntExtra("extra_show_profile", -1);
		// showFragmentIfEmpty adds the result only if the container is still empty, so a fragment
		// already placed there, for example by the settings callback, is kept. Errors are only
		// logged.
		presenter.createOptions(menuType)
				.subscribe(this::showFragmentIfEmpty, Logger::logException);

		initLogging();
		Navigation.handleIntent(this, getIntent());
		YandexAnalytics.Instance.requestDeeplink(this);
		requestPushPermission();
	}

	/**
	 * Store list and menu holders count as main screens; error and back handling treat them
	 * differently from every other fragment.
	 */
	private boolean isMainFragment(Fragment fragment) {
		return fragment instanceof StoreListHolderFragment || fragment instanceof MenuHolderFragment;
	}

    @Override
    public void onPreCreate() {
		setTheme(getApplicationInfo().theme);
    }

	/**
	 * A null or empty GUID throws StoreNotFoundException. Inside the flatMap in
	 * getStoreObservable, RxJava turns that throw into an error of the returned Single.
	 */
	private static Single findStore(@Nullable String intentStoreGuid) {
		if (TextUtils.isEmpty(intentStoreGuid)) {
			throw new StoreNotFoundException();
		} else {
			StoreRepository repository = Application.getAppComponent().getStoreRepository();
			return repository.getStore(intentStoreGuid);
		}
	}

	protected void onNewIntent(Intent intent) {
		Navigation.handleIntent(this, intent);

		int type = intent.getIntExtra("extra_show_profile", -1);
		// Only non-negative menu ids pick a screen. An absent extra gives -1, so only Navigation
		// handles the intent; an id that ScreenType does not know yields null and nothing is
		// shown.
		if (type > -1) {
			ScreenType screen = ScreenType.getByMenuId(type);
			if (screen != null) {
				showFragment(screen.optionsFragment.call(), screen.tag, false);
			}
		}
	}

	private void showFragmentIfEmpty(Fragment fragment) {
		// The factory's Single can complete after the activity is gone, so this check skips the
		// transaction then. commitAllowingStateLoss lets the commit go through even after the
		// state has been saved.
		if (!isDestroyed()) {
			FragmentManager manager = getSupportFragmentManager();
			if (manager.findFragmentById(R.id.fragmentContainer) == null) {
				manager.beginTransaction().replace(R.id.fragmentContainer, fragment).commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onError(PosErrorContainer container) {
		// Main screens reload their menu data in place; any other screen is replaced by the
		// default fragment.
		if (isMainFragment(getCurrentFragment())) {
			loadMenuData();
		} else {
			showDefaultFragment();
		}
	}

	private void showFragmentAndRefresh(Fragment f) {
		// Success callback of createDefault: it swaps the fragment in first, then reloads menu
		// data for the new screen.
		if (!isDestroyed()) {
			showFragmentReplacingHolder(f, true);
			loadMenuData();
		}
	}

	@Override
	public StoreListPresenter getPresenter() {
		// Returns null when the current fragment is not a PresenterProvider, so callers must
		// handle a missing presenter.
		if (getCurrentFragment() instanceof PresenterProvider) {
			return ((PresenterProvider) getCurrentFragment()).getPresenter();
		}
		return null;
	}

	@Override
	protected Fragment createInitialFragment() {
		// No initial fragment comes from here; the first one comes from the factory subscription
		// in onCreate.
		return null;
	}

	@Override
	public void onOrderSelected(String storeGuid, String storeName, Long orderId) {
		Navigation.startOrderClearTop(this, storeGuid, storeName, orderId);
	}

	@Override
	public String getScreenTitle() {
		if (storeInfo != null) {
			return storeInfo.name;
		} else {
			return null;
		}
	}

	@Override
	public boolean isHistoryOrProfileShown() {
		Fragment currentFragment = getCurrentFragment();
		return currentFragment instanceof HistoryFragment || currentFragment instanceof ProfileFragment;
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	public void returnSearchFilter(AbstractStoreFilter filter) {
		// Popping first makes getCurrentFragment return the screen underneath, which then receives
		// the filter as JSON under "extra_search_filter" with REQUEST_CODE_1417 and RESULT_OK. If
		// the pop came after the delivery, the filter screen itself would get the result.
		onBackPressed();
		Intent intent = new Intent();
		intent.putExtra("extra_search_filter", JsonUtils.getGson().toJson(filter));
		getCurrentFragment().onActivityResult(AppConstants.REQUEST_CODE_1417, Activity.RESULT_OK, intent);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.main_a_without_toolbar;
	}

	@Override
	public Single getStoreObservable() {
		// Loads the saved default store id and then looks that store up; an empty id ends the
		// Single with StoreNotFoundException.
		return Application.getAppComponent().getStoreSelection().loadDefaultStoreId().flatMap(MainActivity::findStore);
	}

	@Override
	public void onPromoLoaded(PromoDto promo) {
		Navigation.startPromo(this, promo.couponId, promo.name);
	}

	@Override
	public void onCartItemSelected(StoreDetails refrigerator) {
		Navigation.startStoreOnMap(this, refrigerator);
	}

	@Override
	public OrderView getOrderPresenter() {
		// As with getPresenter, this returns null unless the current fragment implements the
		// interface.
		if (getCurrentFragment() instanceof HasOrderPresenter) {
			return ((HasOrderPresenter) getCurrentFragment()).getOrderPresenter();
		}
		return null;
	}

	void showStoreListFragment() {
		// Callback handed to ConfigKeys.refreshSettings in onCreate.
		showFragmentReplacingHolder(ChoosingRefrigeratorFragment.newInstance(), false);
	}

	protected void injectDependencies(AppComponent appComponent) {
		appComponent.inject(this);
	}

	@Override
	public StoreMenuPresenter getStoreMenuPresenter() {
		Fragment fragment = getCurrentFragment();
		if (fragment instanceof MenuHolderFragment) {
			return ((MenuHolderFragment) fragment).getStoreMenuPresenter();
		}
		return null;
	}

	@Override
	public void onRegionsListRequested() {
		showFragmentReplacingHolder(RegionsListFragment.newInstance(), true);
	}

	@Override
	public void onRegionPicked() {
		// After a region is picked, the picker is left through the normal back handling.
		onBackPressed();
	}

	@Override
	public void onModifiersSubmitted(MenuItem2 item, BigDecimal modifiedPrice, ItemAmount changedParents, String changedMeasureUnit, String description) {
		Fragment fragment = getCurrentFragment();
		// The submission is forwarded only when the current fragment listens for it; otherwise it
		// is dropped.
		if (fragment instanceof ModifiersFragment.ModifiersListener) {
			((ModifiersFragment.ModifiersListener) fragment).onModifiersSubmitted(item, modifiedPrice, changedParents, changedMeasureUnit, description);
		}
	}

	@Override
	public void onBackPressed() {
		BaseFragment.hideSoftKeyboard(this);
		// While the passcode lock is active, back sends the app to the background instead of
		// navigating.
		if (PasscodeManager.appLocked) {
			moveTaskToBack(true);
			return;
		}
		Fragment currentFragment = getCurrentFragment();
		if (currentFragment instanceof HomeScreenFragment) {
			// Finishing does not end this method; the checks below still run in the same call.
			finish();
		}

		// A fragment that consumes the back press itself stops all further handling.
		if(currentFragment instanceof BaseFragment && ((BaseFragment)currentFragment).handlesBackPress()) {
			return;
		}

		// When the activity stack or the current fragment's child stack has entries, the child
		// stack is popped first. Only if there was nothing to pop do main screens fall back to the
		// default behaviour and other screens switch to the default fragment.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0 ||
				(currentFragment != null && currentFragment.getChildFragmentManager().getBackStackEntryCount() > 0)) {
			if (!currentFragment.getChildFragmentManager().popBackStackImmediate()) {
				if (isMainFragment(currentFragment)) {
					super.onBackPressed();
				} else {
					showDefaultFragment();
				}
			}
		} else {
			// With both stacks empty, main screens move the task back instead of finishing, other
			// screens return to the default fragment, and then the drawer indicator is refreshed.
			if (isMainFragment(currentFragment)) {
				moveTaskToBack(true);
			} else {
				showDefaultFragment();
			}
			updateDrawerIndicator();
		}
	}

	private void showDefaultFragment() {
		// Failures of the factory are only logged, so the current screen stays as it is.
		presenter.createDefault()
				.subscribe(this::showFragmentAndRefresh, Logger::logException);
	}

	private void initLogging(){
		DeviceUtils.setupLogging();
	}

	// Asks for the notification permission only on the first launch.
	@TargetApi(33)
	private void requestPushPermission() {
		// Runtime notification permission exists only from API 33; older versions skip the whole
		// block.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			SharedPreferences pref = getSharedPreferences("push_permission_is_first_request", MODE_PRIVATE);
			if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PERMISSION_GRANTED) {
				// The preference defaults to true, so the request is made only while the flag has
				// never been written and the permission is not granted.
				if (pref.getBoolean("push_permission_is_first_request", true)) {
					requestPermissions(new String[] {android.Manifest.permission.POST_NOTIFICATIONS}, 1);
					Logger.infoWithTag(TAG, "Request push permission");
				}
			}
            // The flag is cleared on every run at API 33 and above, whether or not a request was
            // made or granted, so a later launch never asks again.
            pref.edit().putBoolean("push_permission_is_first_request", false).apply();
		}
	}
}
