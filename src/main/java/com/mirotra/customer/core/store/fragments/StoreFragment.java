/*
 * Shows a store's detail screen: a collapsing header with a backdrop image and a four-page tabbed
 * pager of child fragments. Store details come from the host activity through loadTenant, which
 * pushes them into a BehaviorSubject exposed by observe(). onViewCreated subscribes to set the
 * title, the placeholder letter and the backdrop, then fetches related images into photoList.
 * Tapping the expanded toolbar opens PhotoViewer over the backdrop and fades the header out;
 * closing it restores the thumbnail. Back presses, unless the static skipNextLoad flag is set,
 * check the store's availability and navigate accordingly.
 */
package com.mirotra.customer.core.store.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.mirotra.customer.core.base.activities.ActivityCallbacks;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.misc.StatusHost;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.common.views.ImageViewReceiver;
import com.mirotra.customer.core.common.views.PhotoViewer;
import com.mirotra.customer.core.store.network.dtos.ImageDto;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.schedulers.Schedulers;

import app.order.modifiers.OrderSource;
import analytics.Analytics;
import rx.Emitter;
import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

public class StoreFragment extends BaseFragment implements OrderSource, StatusHost, PhotoViewer.PlaceProvider {
    private static final String TAG = "StoreFragment";
    public static final int DEFAULT_PAGE = 2;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;
    ImageView backdrop;
    TextView placeholderText;
    private CollapsingToolbarLayout collapsingToolbar;

    private final List<TabItem> tabItems = new ArrayList<>();
    private PhotoViewer.PlaceProviderObject photoPlace;
    /**
     * Kept current by AppBarOffsetListener; toolbar taps open the photo viewer only while this is
     * false.
     */
    private boolean collapsed;

    private StorePagerAdapter pagerAdapter;
    /**
     * Replays the latest details to each new subscriber of observe(); replaced in loadTenant once
     * it has completed or failed.
     */
    private BehaviorSubject<StoreDetails> tenantSubject;
    private StoreDetails tenant;

    /**
     * Main store image first, then the related images; built by onStoreLoaded and fillPhotoList
     * and handed to PhotoViewer.
     */
    private List<ImageDto> photoList;
    /**
     * Position in photoList of the image currently in the backdrop; PhotoViewer opens at this
     * index.
     */
    private int selectedIndex;
    private Set<Integer> visiblePages;

    /**
     * Static, so it is shared by every instance: newInstance sets it and the next handlesBackPress
     * consumes it.
     */
    private static boolean skipNextLoad;

    class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // The visible toolbar height is its height plus the negative scroll offset. For
            // example, height 600 and offset -450 leave 150, which counts as collapsed if the
            // scrim trigger is 200.
            collapsed = collapsingToolbar.getHeight() + verticalOffset < collapsingToolbar.getScrimVisibleHeightTrigger();
        }
    }

    private static void logTenantError(Throwable e) {
        Logger.debugWithTag(TAG, "get tenant model failed");
        Logger.logException(e);
    }

    /**
     * Runs once per subscription to observe(). It attaches the emitter to the subject first, so
     * the emitter receives the result, then requests the store from the host activity. The host
     * must implement ActivityCallbacks or the cast throws.
     */
    private void loadTenant(Emitter tenant) {
        // A terminated BehaviorSubject would only replay its completion or error, so a fresh one
        // is created and a new subscriber can still receive data.
        if (tenantSubject.hasCompleted() || tenantSubject.hasThrowable()) {
            tenantSubject = BehaviorSubject.create();
        }

        tenantSubject.subscribe(tenant);

        Single<StoreDetails> store = ((ActivityCallbacks) getActivity()).getStoreObservable();
        store
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTenantLoaded, this::onTenantError);
    }

    /**
     * Inactive store: go to the main screen on BROWSE. Otherwise, including a null state, open the
     * store menu if details were loaded. If there is no tenant, nothing happens.
     */
    private void onAvailabilityChanged(StoreDetails2 tenantState) {
        if (tenantState != null && !tenantState.isActive()) {
            Navigation.startMainWithProfile(requireActivity(), ScreenType.BROWSE);
        } else if (tenant != null) {
            Navigation.startStoreMenu(requireActivity(), tenant.id);
        }
    }

    /**
     * Runs 200 ms after the viewer closes. It restores sensor-driven portrait only, and is skipped
     * if the fragment is detached.
     */
    private void unlockOrientation() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    private void onToolbarClick(View v) {
        // The BitmapDrawable check guards the bitmap casts in openPhotoViewer and
        // getPlaceForPhoto.
        if (!collapsed && tenant != null && tenant.image != null && tenant.image.imageId != null && backdrop.getDrawable() != null) {
            Drawable drawable = backdrop.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                openPhotoViewer();
            }
        }
    }

    /**
     * Puts the main image first without a duplicate. List.remove drops its first equal occurrence
     * before it is reinserted at 0, so related [B, A, C] with main A becomes [A, B, C].
     */
    private void fillPhotoList(StoreDetails tenant) {
        photoList.clear();
        photoList.addAll(tenant.relatedImages);
        photoList.remove(tenant.image);
        photoList.add(0, tenant.image);
    }

    private void onPhotoLoadError(Throwable error) {
        showDialog(ErrorMapper.showErrorDialogIfVisible(error, this));
    }

    /**
     * The name must be non-empty, because substring(0, 1) throws on an empty string.
     */
    private void onStoreLoaded(StoreDetails tenant) {
        getActivity().setTitle(tenant.name);
        placeholderText.setText(tenant.name.substring(0, 1));
        setBackdrop(tenant.image);

        // Seeded with just the main image so the viewer works before the second fetch returns;
        // fillPhotoList then replaces the contents.
        photoList = new ArrayList<>();
        photoList.add(tenant.image);

        Application.getAppComponent().getStoreRepository().getStore(tenant.id, true)
                .subscribe(this::fillPhotoList, this::onPhotoLoadError);
    }

    private void onDetailsError(Throwable error) {
        showDialog(ErrorMapper.showErrorDialogIfVisible(error, this));
    }

    /**
     * Posted 140 ms after the viewer opens. It hides the backdrop so only the viewer's copy shows,
     * fades the tabs and toolbar out over 200 ms, and allows any orientation while viewing.
     */
    private void fadeOutAndUnlock() {
        backdrop.setVisibility(View.INVISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(tabLayout, "alpha", 1.0f, 0.0f));
        animators.add(ObjectAnimator.ofFloat(toolbar, "alpha", 1.0f, 0.0f));
        animatorSet.playTogether(animators);
        animatorSet.setDuration(200);
        animatorSet.start();

        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    /**
     * skipNextLoad is static, so this flag applies to the class rather than to the returned
     * instance, and the last call wins. The layout resource travels in the arguments bundle.
     */
    public static Fragment newInstance(boolean nextLoad) {
        Fragment fragment = new StoreFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.restaurants_f);
        StoreFragment.skipNextLoad = nextLoad;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The viewer's close callback with the image it last showed. An image missing from photoList
     * falls back to index 0. The backdrop reappears without a fade, the header fades back in, and
     * orientation is restored once the 200 ms animation ends.
     */
    private void showPhotoThumb(ImageDto image) {
        selectedIndex = photoList.indexOf(image);
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        ImageLoader.load(image.imageId, 234, true).placeholder(R.color.transparent).noFade().into(backdrop);
        backdrop.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(tabLayout, "alpha", 0.0f, 1.0f));
        animators.add(ObjectAnimator.ofFloat(toolbar, "alpha", 0.0f, 1.0f));
        animatorSet.playTogether(animators);
        animatorSet.setDuration(200);
        animatorSet.start();

        new Handler().postDelayed(this::unlockOrientation, 200);
    }

    private void selectTab(int index) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            // Assumes a custom view; onViewCreated gives every tab one before calling this.
            tab.getCustomView().setSelected(true);
            tab.select();
        }
    }

    /**
     * Positions map one-to-one onto tabItems; getItem builds a new child through the item's
     * factory when the pager asks for that page.
     */
    class StorePagerAdapter extends FragmentPagerAdapter {

        StorePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Returns a drawable resource for the tab icon, not a view id.
         */
        private int getTabId(int position) {
            return tabItems.get(position).getIconRes();
        }

        @Override
        public int getCount() {
            return tabItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabItems.get(position).getTitle();
        }

        @Override
        public Fragment getItem(int index) {
            return tabItems.get(index).createFragment();
        }

        public View createTabView(int index) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.common_ui_tab, null);
            TextView textView = view.findViewById(R.id.tabTitle);
            ImageView imageView = view.findViewById(R.id.tabIcon);
            textView.setText(getPageTitle(index));
            imageView.setImageResource(getTabId(index));
            return view;
        }
    }

    /**
     * Describes where the backdrop sits in the window and which region its image covers, so the
     * viewer can animate from and back to it.
     */
    private void openPhotoViewer() {
        photoPlace = new PhotoViewer.PlaceProviderObject();
        int[] coords = new int[2];
        backdrop.getLocationInWindow(coords);
        photoPlace.viewX = coords[0];
        photoPlace.viewY = coords[1];
        photoPlace.parentView = collapsingToolbar;
        photoPlace.imageReceiver = new ImageViewReceiver(backdrop, false);
        photoPlace.thumb = ((BitmapDrawable) backdrop.getDrawable()).getBitmap();
        photoPlace.radius = 0;

        Rect drawRect = new Rect();
        backdrop.getDrawingRect(drawRect);
        Drawable drawable = backdrop.getDrawable();
        float height, width, actWidth, actheight;
        // ratio and container are height-to-width for the image and the view. A relatively taller
        // image is fitted to the view's width and overflows vertically, otherwise horizontally.
        // Example: a 1080x600 view (0.556) with a square image (1.0) gives height 1080, so
        // inflation is (1080 - 600) / 2 = 240 above and below.
        float ratio = (float) drawable.getBounds().height() / (float) drawable.getBounds().width();
        float container = (float) drawRect.height() / (float) drawRect.width();
        // grow the draw region on the axis where the image overflows the view
        int horizontalInflation = 0, verticalInflation = 0;
        if (ratio > container) {
            width = drawRect.width();
            height = width * ratio;
            actheight = drawRect.height();
            // The difference is truncated to int before halving; Math.max keeps the inflation
            // non-negative.
            verticalInflation = Math.max((int) (height - actheight) / 2, 0);
        } else {
            height = drawRect.height();
            width = height / ratio;
            actWidth = drawRect.width();
            horizontalInflation = Math.max((int) (width - actWidth) / 2, 0);
        }

        // The grown rectangle extends past the view; the clip additions below tell the viewer how
        // much of it is hidden on each side.
        drawRect.set(drawRect.left - horizontalInflation, drawRect.top - verticalInflation, drawRect.right + horizontalInflation, drawRect.bottom + verticalInflation);

        photoPlace.setDrawRegion(drawRect);
        photoPlace.clipTopAddition = verticalInflation;
        photoPlace.clipBottomAddition = verticalInflation;
        photoPlace.clipLeftAddition = horizontalInflation;
        photoPlace.clipRightAddition = horizontalInflation;

        photoPlace.onCloseAction = image -> {
            showPhotoThumb(image);
        };

        // Delayed so the viewer is already showing before the header disappears.
        backdrop.postDelayed(this::fadeOutAndUnlock, 140);

        // Always loads the main image at the fragment's view width, whatever selectedIndex points
        // to.
        photoPlace.imageReceiver.setImage(tenant.image.imageId, true, getView().getWidth(), false);

        // The viewer needs its parent activity before openPhoto.
        PhotoViewer.getInstance().setParentActivity(getActivity());
        PhotoViewer.getInstance().openPhoto(this, selectedIndex, photoList, true);
    }

    private void setBackdrop(ImageDto image) {
        // Reset because the main image is always first in photoList. With no image id the backdrop
        // is cleared so a previous store's image is not left behind.
        selectedIndex = 0;
        if (image != null && image.imageId != null) {
            ImageLoader.load(image.imageId, 234, true).placeholder(R.color.transparent).into(backdrop);
        } else {
            backdrop.setImageDrawable(null);
        }
    }

    /**
     * Kept for the toolbar-click and back-press handlers.
     */
    private void onTenantLoaded(StoreDetails restaurantDetails) {
        tenant = restaurantDetails;
        tenantSubject.onNext(restaurantDetails);
    }

    private void onTenantError(Throwable error) {
        // Terminates the subject; the next loadTenant call replaces it.
        tenantSubject.onError(error);
    }

    @Override
    public void onPageHidden(int pageNum) {
        visiblePages.remove(pageNum);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onPageVisible(int pageNum) {
        // Being a set, repeated visibility reports for one page are stored once.
        visiblePages.add(pageNum);
    }

    /**
     * Returns false on both paths. With skipNextLoad set, the flag is cleared so only the first
     * back press is skipped. Otherwise the current store is fetched asynchronously: errors are
     * logged by doOnError and then swallowed by the empty handler.
     */
    @Override
    public boolean handlesBackPress() {
        if (skipNextLoad) {
            super.handlesBackPress();
            skipNextLoad = false;
            return false;
        }
        Application.getAppComponent().getStoreRepository().getCurrentStore().doOnError(e -> logTenantError(e))
                .subscribe(this::onAvailabilityChanged, e -> { });
        return false;
    }

    @Override
    protected void onViewReady(View view) {
        tabLayout = (TabLayout) findView(R.id.sliding_tabs);
        viewPager = (ViewPager) findView(R.id.viewpager);
        toolbar = (Toolbar) findView(R.id.main_toolbar);
        backdrop = (ImageView) findView(R.id.main_backdrop);
        placeholderText = (TextView) findView(R.id.store_placeholderText);
        collapsingToolbar = (CollapsingToolbarLayout) findView(R.id.collapsingToolbar);

        AppBarLayout appBarLayout = (AppBarLayout) findView(R.id.store_appBarLayout);
        // Keeps the collapsed flag in step with scrolling before any toolbar tap can read it.
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());

        toolbar.setOnClickListener(this::onToolbarClick);
    }

    @Override
    public void onPageDetached(int pageNum) {
        visiblePages.remove(pageNum);
    }

    /**
     * Same geometry as openPhotoViewer but mutates and returns the shared photoPlace, keeping its
     * image receiver and close action. Every in-range index maps to the backdrop; out-of-range
     * indices return null.
     */
    @Override
    public PhotoViewer.PlaceProviderObject getPlaceForPhoto(int index) {
        if (index >= photoList.size() || index < 0) {
            return null;
        }

        PhotoViewer.PlaceProviderObject place = photoPlace;
        int[] coords = new int[2];
        backdrop.getLocationInWindow(coords);

        place.viewX = coords[0];
        place.viewY = coords[1];
        place.parentView = collapsingToolbar;
        place.thumb = ((BitmapDrawable) backdrop.getDrawable()).getBitmap();
        place.radius = 0;

        Rect drawRect = new Rect();
        backdrop.getDrawingRect(drawRect);

        Drawable drawable = backdrop.getDrawable();

        float height, width, actWidth, actheight;
        float ratio = (float) drawable.getBounds().height() / (float) drawable.getBounds().width();
        float container = (float) drawRect.height() / (float) drawRect.width();
        int horizontalInflation = 0, verticalInflation = 0;
        if (ratio > container) {
            width = drawRect.width();
            height = width * ratio;
            actheight = drawRect.height();
            verticalInflation = Math.max((int) (height - actheight) / 2, 0);
        } else {
            height = drawRect.height();
            width = height / ratio;
            actWidth = drawRect.width();
            horizontalInflation = Math.max((int) (width - actWidth) / 2, 0);
        }

        drawRect.set(drawRect.left - horizontalInflation, drawRect.top - verticalInflation, drawRect.right + horizontalInflation, drawRect.bottom + verticalInflation);

        place.setDrawRegion(drawRect);
        place.clipTopAddition = verticalInflation;
        place.clipBottomAddition = verticalInflation;
        place.clipLeftAddition = horizontalInflation;
        place.clipRightAddition = horizontalInflation;

        return place;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results reach the children, and every child fragment of this fragment
        // receives them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before any view exists, because observe() and the page callbacks use them.
        tenantSubject = BehaviorSubject.create();
        visiblePages = new HashSet<>();

        // List order fixes the pager positions: info 0, hours 1, reviews 2, promo 3.
        tabItems.add(new TabItem(getString(R.string.restaurantInfoLabel), R.drawable.ic_tab_details) {
            @Override
            Fragment createFragment() {
                return StoreInfoFragment.newInstance();
            }
        });
        tabItems.add(new TabItem(getString(R.string.store_opened_tab), R.drawable.ic_tab_hours) {
            @Override
            Fragment createFragment() {
                return StoreOpenHoursFragment.newInstance();
            }
        });
        tabItems.add(new TabItem(getString(R.string.restaurantReviewsLabel), R.drawable.ic_tab_feedback) {
            @Override
            Fragment createFragment() {
                return StoreReviewsFragment.newInstance();
            }
        });
        tabItems.add(new TabItem(getString(R.string.store_promo_tab), R.drawable.ic_tab_promo) {
            @Override
            Fragment createFragment() {
                return StorePromoFragment.newInstance();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.trackScreen("mirotra.customer.store.details.common");

        getBaseActivity().setToolbar(toolbar);

        // Shows the activity's title until store details arrive and onStoreLoaded replaces it.
        String title = ((ActivityCallbacks) getActivity()).getScreenTitle();
        if (!TextUtils.isEmpty(title)) {
            getActivity().setTitle(title);
            placeholderText.setText(title.substring(0, 1));
        }

        viewPager.setPageMargin((int) DeviceUtils.dpToPx(getActivity(), 32));
        pagerAdapter = new StorePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 on each side keeps every page alive whichever one is
        // shown.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);

        // Done after setupWithViewPager, which rebuilds the tabs from the adapter titles and would
        // discard custom views set earlier.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
        }

        selectTab(0);

        // Tied to the view's lifetime. Each new view triggers another loadTenant request.
        viewDisposables.add(observe()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStoreLoaded, this::onDetailsError));
    }

    /**
     * Pairs a tab's title and icon with a factory for its page fragment.
     */
    abstract static class TabItem {
        private final CharSequence title;
        private final int iconRes;

        TabItem(CharSequence title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        CharSequence getTitle() {
            return title;
        }

        abstract Fragment createFragment();
    }

    @Override
    public Observable<StoreDetails> observe() {
        // Each subscriber triggers its own loadTenant call; BUFFER queues emissions for a slow
        // consumer.
        return Observable.create(this::loadTenant, Emitter.BackpressureMode.BUFFER);
    }
}
