/*
 * Sets up the process and serves its shared objects. In the main process, onCreate starts Firebase
 * messaging and analytics, builds the AppComponent that getAppComponent and the getters return,
 * loads passcode state and reacts to the logged-in stream. Activities report onActivityStarted and
 * onActivityStopped. These calls keep a count of started activities that feeds a debounced
 * visibility stream, remember the last started activity, and run the passcode and login checks.
 * Lock state lives in PasscodeManager's static fields, which the session checks,
 * updateLastActiveTime and onActivityStopped read or write. A second handler runs on a background
 * "Logic" thread.
 */
package com.mirotra.customer.core.common.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;
import com.mirotra.customer.core.auth.activities.AuthActivity;
import com.mirotra.customer.core.auth.error.RefreshTokenMissingError;
import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.browse.injection.components.BrowseComponent;
import com.mirotra.customer.core.browse.injection.components.BrowseComponentFactory;
import com.mirotra.customer.core.common.analytics.firebase.FirebaseAnalyticsHelper;
import com.mirotra.customer.core.common.analytics.flurry.FlurryAnalytics;
import com.mirotra.customer.core.common.analytics.yandex.YandexAnalytics;
import com.mirotra.customer.core.common.application.dependencies.AppComponent;
import com.mirotra.customer.core.common.application.dependencies.AppComponentImpl;
import com.mirotra.customer.core.common.helpers.ActivityTracker;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.PasscodeManager;
import com.mirotra.customer.core.common.helpers.RequestChainFactory;
import com.mirotra.customer.core.common.misc.ThreadHandler;
import com.mirotra.customer.core.common.network.errors.NoConnectionError;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.common.views.PhotoViewer;

import app.cart.StoreRepository;
import app.config.AppBuildConfig;
import com.mirotra.customer.core.auth.network.AuthRepository;
import com.mirotra.customer.core.order.model.OrderModel;
import com.tbruyelle.rxpermissions.RxPermissions;
import config.Configuration;
import geo.GeoUtils;
import order.api.OrderApi;
import flavor.ApplicationModule;

import rx.Observable;
import rx.Subscription;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

import rx.subjects.BehaviorSubject;

public class Application extends android.app.Application {

	public static final ThreadHandler mainHandler = new ThreadHandler(Looper.getMainLooper());
	private static final String logTag = "MyApplication";
	public static ThreadHandler logicHandler;

	/**
	 * Assigned in onCreate only in the main process, so in any other process getInstance returns
	 * null, and getAppComponent and getPicasso cannot be used.
	 */
	private static Application instance;
	private static Picasso picasso;

	private RequestChainFactory contextHelper;
	private BehaviorSubject visibilityObservable;
	private Subscription visibilitySubscription;

	private AppComponent appComponent;

	/**
	 * Number of activities between onActivityStarted and onActivityStopped; each change is pushed
	 * into visibilityObservable. Example: A started (1), B started (2), A stopped (1), so the
	 * count never reaches 0.
	 */
	private int activityCount;
	/**
	 * Weak, so a finished activity can still be collected; readers must expect null.
	 */
	private WeakReference<BaseActivity> currentActivity;

	static {
		// start() has to come before getLooper(), which waits for the thread's looper and returns
		// null if the thread is not alive.
		HandlerThread handlerThread = new HandlerThread("Logic");
		handlerThread.start();
		logicHandler = new ThreadHandler(handlerThread.getLooper());
	}

	/**
	 * A null process name, which happens when no running process matches on older Android, counts
	 * as not main, so the setup in onCreate is skipped.
	 */
	private boolean isMainProcess() {
		return getPackageName().equals(getCurrentProcessName());
	}

	private static Boolean isPositive(Integer i) {
		return i > 0;
	}

	private void onForegroundChanged(Boolean appIsVisible) {
		Logger.infoTagged(getClass(), "getForegroundActivitiesCountObs appIsVisible: " + appIsVisible);
		if (visibilitySubscription != null) {
			visibilitySubscription.unsubscribe();
			visibilitySubscription = null;
		}

		appIsVisible.booleanValue();
	}

	private static void onPicassoDownloadFailed(Picasso picasso, Uri uri, Exception exception) {
		Logger.error(Application.class.getSimpleName() + " Picasso download failed: " + picasso + " " + uri + " " + exception);
	}

	/**
	 * Receives AuthHelper.observeLoggedIn values: false calls AuthHelper.logout(), and true does
	 * nothing.
	 */
	private static void handleVisibility(Boolean appIsVisible) {
		if (!appIsVisible) {
			AuthHelper.logout();
		}
	}

	private static void handleRxError(Throwable e) {
		if (!(e instanceof RefreshTokenMissingError || e instanceof NoConnectionError)) {
			Logger.logException(e);
		}
	}

	private void onRetryKeyLoaded(BaseActivity current, String ignored) {
		requireAuth(current);
	}

	/**
	 * Decides whether the passcode screen is due. A hash must be stored, ActivityTracker must
	 * report an active session, and either the app is locked or the auto-lock time has passed. The
	 * tracker is read before refresh(), so the refresh only affects later calls. Example: with
	 * autoLockInterval 30000 and lastPauseTime 1000, the timed branch fails at 30999 and holds
	 * from 31000 on. A zero interval or pause time turns that branch off.
	 */
	public static boolean isSessionValid(boolean accountForLastInteraction) {
		boolean sessionNotExpired = ActivityTracker.getInstance().hasActiveSession(accountForLastInteraction);
		if (accountForLastInteraction) {
			ActivityTracker.getInstance().refresh();
		}
		return PasscodeManager.passcodeHash.length() > 0 && sessionNotExpired && (PasscodeManager.appLocked || (PasscodeManager.autoLockInterval != 0 && PasscodeManager.lastPauseTime != 0 && !PasscodeManager.appLocked && PasscodeManager.lastPauseTime + PasscodeManager.autoLockInterval <= System.currentTimeMillis()));
	}

	/**
	 * Same lock test without the ActivityTracker check or refresh; checkSession uses it to decide
	 * whether the passcode container may be cleared.
	 */
	public static boolean isSessionAlive() {
		return PasscodeManager.passcodeHash.length() > 0 && (PasscodeManager.appLocked || (PasscodeManager.autoLockInterval != 0 && PasscodeManager.lastPauseTime != 0 && !PasscodeManager.appLocked && PasscodeManager.lastPauseTime + PasscodeManager.autoLockInterval <= System.currentTimeMillis()));
	}

	private void checkSession(BaseActivity activity) {
		// checks authorization shortly after the activity has started
		Observable.just("")
				.delay(300, TimeUnit.MILLISECONDS, Schedulers.computation())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(event -> onRetryKeyLoaded(activity, event), ex -> Logger.logException(ex));

		// Forces appLocked to true, so isSessionAlive stays true afterwards until something else
		// resets the flag.
		if (isSessionValid(true)) {
			PasscodeManager.appLocked = true;
			PasscodeManager.passcodeSetUp = true;
			if (PhotoViewer.getInstance().isVisible()) {
				PhotoViewer.getInstance().closePhoto(false, true);
			}
			activity.showPasscodeScreen();
		} else if (!isSessionAlive()) {
			activity.clearPasscodeContainer();
		}
	}

	private void initFirebaseMessaging() {
		FirebaseMessaging.getInstance();
	}

	private void requireAuth(BaseActivity activity) {
		if (activity.shouldShowNavigation() && !AuthHelper.isLoggedIn()) {
			AuthHelper.startAuth(activity);
		}
	}

	public static AppComponent getAppComponent() {
		return getInstance().appComponent;
	}

	/**
	 * API 28 and up ask the platform; older versions scan the running processes for this pid and
	 * return null when none matches.
	 */
	private String getCurrentProcessName() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return Application.getProcessName();
		} else {
			int pid = Process.myPid();
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
				if (processInfo.pid == pid) {
					return processInfo.processName;
				}
			}
			return null;
		}
	}

	public static Application getInstance() {
		return instance;
	}

	/**
	 * Built on first call, with a listener that logs failed loads, and installed as Picasso's
	 * singleton. The builder gets instance, so this needs onCreate to have run in the main
	 * process.
	 */
	public static Picasso getPicasso() {
		if (picasso == null) {
			picasso = new Picasso.Builder(instance)
					.listener((picasso, uri, exception) -> onPicassoDownloadFailed(picasso, uri, exception))
					.build();
			Picasso.setSingletonInstance(picasso);
		}
		return picasso;
	}


	/**
	 * Loads stored state first, so the check sees saved values; a stored passcode with the app
	 * locked stamps lastPauseTime with the start-up time.
	 */
	private void updateLastActiveTime() {
		PasscodeManager.load();

		if (PasscodeManager.passcodeHash.length() != 0 && PasscodeManager.appLocked) {
			PasscodeManager.lastPauseTime = System.currentTimeMillis();
		}
	}

	private void initYandexAnalytics() {
		YandexAnalytics.Companion yandexAnalytics = YandexAnalytics.Instance;
		if (yandexAnalytics.isEnabled()) {
			yandexAnalytics.activate(this);
		}
	}

	public boolean hasActiveActivities() {
		return ((Integer) getVisibilityObservable().getValue()) != 0;
	}

	/**
	 * Stamps lastPauseTime on every stop, whatever the lock state, and only then lowers the count.
	 */
	public void onActivityStopped(BaseActivity activity) {
		PasscodeManager.lastPauseTime = System.currentTimeMillis();

		activityCount--;
		getVisibilityObservable().onNext(activityCount);
	}

	/**
	 * AuthActivity skips checkSession, so from here it never gets the passcode screen or a
	 * startAuth call.
	 */
	public void onActivityStarted(BaseActivity activity) {
		this.currentActivity = new WeakReference<>(activity);

		activityCount++;
		getVisibilityObservable().onNext(activityCount);

		if (!(activity instanceof AuthActivity)) {
			checkSession(activity);
		}
	}

	public BaseActivity getCurrentActivity() {
		return currentActivity != null ? currentActivity.get() : null;
	}

	/**
	 * Built once, on first call. A burst of counts within 500 ms yields only the last one, and
	 * distinctUntilChanged drops repeats. Example: a screen switch gives 1, 2, 1 inside 500 ms, so
	 * only 1 passes; it maps to true and is dropped if the previous value was true.
	 */
	public BehaviorSubject getVisibilityObservable() {
		if (visibilityObservable == null) {
			// emits whether any activity is started, debounced and without repeats
			visibilityObservable = BehaviorSubject.create(activityCount);
			visibilityObservable.subscribeOn(Schedulers.computation())
					.debounce(500, TimeUnit.MILLISECONDS)
					.map(count -> isPositive((Integer) count))
					.distinctUntilChanged()
					.observeOn(Schedulers.io())
					.subscribe(b -> onForegroundChanged((Boolean) b), e -> Logger.logException((Throwable) e));
		}

		return visibilityObservable;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (isMainProcess()) {
			ActivityTracker activityTracker = new ActivityTracker(this);
			initFirebaseMessaging();

			// Compile-time flags choose which analytics start; the Firebase branch passes
			// initYandexAnalytics as its callback.
			if (AppBuildConfig.BOOL_ALIAS_TRUE) {
				FlurryAnalytics.initialize(this);
			}

			if (AppBuildConfig.BOOL_DEFAULT_TRUE) {
				FirebaseAnalyticsHelper.initialize(this, this::initYandexAnalytics);
			}

			// instance is set before the component is built, and the component exists before
			// DeviceUtils and getGeoUtils below read it.
			instance = this;

			appComponent = createAppComponent();
			// Loads passcode state before SessionCallback is attached, so the first
			// onSessionPaused save writes state that was loaded first.
			updateLastActiveTime();
			activityTracker.addListener(new SessionCallback());

			Logger.info("Storefront onCreate");

			DeviceUtils.setComponent(appComponent);
			DeviceUtils.setMapApiKeyProvider(DeviceUtils::getGoogleMapsApiKey);

			AuthHelper.observeLoggedIn()
					.subscribeOn(Schedulers.computation())
					.subscribe(b -> handleVisibility(b), e -> handleRxError(e));

			// currentActivity is set only by onActivityStarted, so this passes null unless an
			// activity has already started.
			appComponent.getGeoUtils().setActivity(getCurrentActivity());
		}

		// Runs in every process; Yandex is activated here directly only when the Firebase branch,
		// which activates it through a callback, is switched off.
		YandexAnalytics.Companion yandexTracker = YandexAnalytics.Instance;
		if (yandexTracker.isEnabled() && !AppBuildConfig.BOOL_DEFAULT_TRUE) {
			yandexTracker.activate(this);
		}
	}

	public String getGoogleMapsApiKey() {
		return getMetaDataString("com.google.android.geo.API_KEY");
	}

	public AppComponent getDependencies() {
		return this.appComponent;
	}

	/**
	 * The component under the name the view models use.
	 */
	public AppComponent getRepositories() {
		return this.appComponent;
	}

	public OrderModel getOrderModel() {
		return appComponent.getOrderModel();
	}

	public AuthRepository getAuthRepository() {
		return appComponent.getAuthRepository();
	}

	public Configuration getAppConfig() {
		return appComponent.getConfiguration();
	}

	public GeoUtils getLocationService() {
		return appComponent.getGeoUtils();
	}

	public StoreRepository getStoreSelection() {
		return appComponent.getStoreRepository();
	}

	public OrderApi getOrderService() {
		return appComponent.getOrderApi();
	}

	/**
	 * Runtime permissions, asked through the activity in front.
	 */
	public RxPermissions getPermissions() {
		// A new RxPermissions per call, bound to getCurrentActivity(), which is null if no
		// activity has started or the last one was collected.
		return new RxPermissions(getCurrentActivity());
	}

	/**
	 * Returns null when the package has no meta-data bundle, when the key is absent, or when the
	 * lookup fails; in that last case the stack trace is printed.
	 */
	public String getMetaDataString(String key) {
		try {
			PackageManager pm = getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			return bundle != null ? bundle.getString(key) : null;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

	public RequestChainFactory getStorage() {
		if (contextHelper == null) {
			contextHelper = new RequestChainFactory(this);
		}
		return contextHelper;
	}

	public SharedPreferences getPreferences(String fileName) {
		return getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public BrowseComponent getBrowseComponent() {
		return BrowseComponentFactory.getInstance().build();
	}

	/**
	 * Protected, so a subclass may return another component. ApplicationModule is accepted as an
	 * AppModule, so its overrides decide what the component hands out.
	 */
	protected AppComponent createAppComponent() {
		return AppComponentImpl.builder()
				.appModule(new ApplicationModule())
				.build();
	}

	/**
	 * Attached to ActivityTracker in onCreate; it saves PasscodeManager's static state on each
	 * session pause and ignores resumes.
	 */
	private static class SessionCallback implements ActivityTracker.ActivityListener {
		@Override
		public void onSessionResumed() {

		}

		@Override
		public void onSessionPaused() {
			PasscodeManager.save();
		}
	}
}
