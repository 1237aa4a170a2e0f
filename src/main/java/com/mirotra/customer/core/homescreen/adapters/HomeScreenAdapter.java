/*
 * Shows the home screen as a paged list of server-defined containers, each drawn in a layout
 * chosen by its numeric container type. The paging base asks the single delegate for a layout and
 * a holder. The delegate looks the type up in HomeScreenViewType, and the holder's bind parses the
 * container's JSON content into a typed object and fills the views, nesting horizontal or grid
 * RecyclerViews for promos, news, categories and login. State is shared across rows in three
 * places. The card id in preferences is written by the QR branch and read by the points and
 * small-QR branches. The location given to setCurrentLocation feeds the store distance. Each
 * holder has a main-thread handler that drives the promo auto-scroll and is cleared on every bind
 * and on recycle.
 */
package com.mirotra.customer.core.homescreen.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.base.adapters.BaseDelegate;
import com.mirotra.customer.core.base.adapters.PagingAdapter;
import com.mirotra.customer.core.common.adapters.OnItemSelectListener;
import com.mirotra.customer.core.common.helpers.DistanceFormatter;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.PreferencesHelper;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.homescreen.network.dto.CardInfo;
import com.mirotra.customer.core.homescreen.network.dto.CatalogItem;
import com.mirotra.customer.core.homescreen.network.dto.ContainerItem;
import com.mirotra.customer.core.homescreen.network.dto.CouponPromo;
import com.mirotra.customer.core.homescreen.network.dto.HomeScreenContent;
import com.mirotra.customer.core.store.network.dtos.ImageDto;
import com.mirotra.customer.core.homescreen.network.dto.ImageIdBody;
import com.mirotra.customer.core.homescreen.network.dto.ImageIdRef;
import com.mirotra.customer.core.homescreen.network.dto.ImageIdWrapper;
import com.mirotra.customer.core.homescreen.network.dto.ItemSummary;
import com.mirotra.customer.core.homescreen.network.dto.LoyaltyInfo;
import com.mirotra.customer.core.homescreen.network.dto.NewsItem;
import com.mirotra.customer.core.homescreen.network.dto.StoreLocation;
import com.yumasoft.ypos.tashkent.customer.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import geo.GeoUtils;

public class HomeScreenAdapter extends PagingAdapter<ContainerItem> {
    private static final String TAG = "HomeScreenAdapter";
    public static int sharedCounter = 0;
    /**
     * Last non-null location passed to setCurrentLocation, or null before any is set; with null
     * every store distance comes out 0 and the distance text is hidden.
     */
    private Location currentLocation;
    /**
     * Written by the delegate's isForViewType and read by its getLayoutResId, so the layout lookup
     * uses the position most recently tested; being static, one value is shared by every adapter
     * instance.
     */
    public static int currentPosition = 0;
    /**
     * Taken from the sign-in state when the adapter is built and refreshed at the start of every
     * bind, so the login container follows a sign-in or sign-out that happened after construction.
     */
    private boolean isGuest = AuthHelper.isGuest();
    /**
     * Activity handed to each LoginAdapter that setupLoginView creates.
     */
    private final FragmentActivity fragmentManager;
    /**
     * Passed to category navigation for the new and popular cards and to CategoriesAdapter.
     */
    private final String screenName;

    /**
     * Items match by id, but contents count as equal only for the very same object, so a page that
     * delivers fresh instances rebinds every container even with unchanged data, which also
     * restarts a promo carousel.
     */
    public static final DiffUtil.ItemCallback<ContainerItem> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<ContainerItem>() {

                @SuppressLint("DiffUtilEquals")
                public boolean isSameReference(
                        ContainerItem old,
                        ContainerItem newItem
                ) {
                    return old == newItem;
                }

                @SuppressLint("DiffUtilEquals")
                @Override
                public boolean areContentsTheSame(
                        ContainerItem old,
                        ContainerItem newItem
                ) {
                    return isSameReference(old, newItem);
                }

                @Override
                public boolean areItemsTheSame(
                        ContainerItem oldItem,
                        ContainerItem newItem
                ) {
                    return isSameId(oldItem, newItem);
                }

                public boolean isSameId(
                        ContainerItem old,
                        ContainerItem newItem
                ) {
                    // Objects.equals makes two containers that both lack an id count as the same
                    // item.
                    return Objects.equals(old.getId(), newItem.getId());
                }
            };

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected List<BaseDelegate> createItemTypes() {
        // A single delegate serves every container; the layout differs per item through
        // getLayoutResId instead of through separate delegates.
        return Collections.<BaseDelegate>singletonList(new HomeScreenDelegate(this));
    }

    /**
     * Maps the server's container type numbers to row layouts, where containerId is compared with
     * ContainerItem.getContainerType; TYPE_SMALL_QR reuses the points layout, and its bind branch
     * hides the points card so only the small barcode shows.
     */
    public enum HomeScreenViewType {
        TYPE_POINTS(1, R.layout.home_screen_points_li),
        TYPE_PROMO(2, R.layout.home_screen_promo),
        TYPE_PERSONAL_PROMO(3, R.layout.home_screen_pers_promo),
        TYPE_STORES(4, R.layout.home_screen_stores_li),
        TYPE_NEWS(5, R.layout.home_screen_news),
        TYPE_NEW_ITEM(6, R.layout.home_sreen_new_items),
        TYPE_POPULAR_ITEMS(7, R.layout.home_sreen_pop_items),
        TYPE_CATEGORIES(8, R.layout.home_screen_categories_li),
        TYPE_MAIN_STORE(9, R.layout.home_screen_mainstore_li),
        TYPE_QR(10, R.layout.home_screen_qr_li),
        TYPE_SCAN_QR(11, R.layout.home_screen_scan_qr_li),
        TYPE_LOGIN(100011, R.layout.home_screen_login),
        TYPE_NEW_AND_POP_ITEMS(100012, R.layout.home_sreen_new_and_pop_items),
        TYPE_SMALL_QR(100013, R.layout.home_screen_points_li);


        public final int containerId;
        public final int resId;

        HomeScreenViewType(int containerId, int resId) {
            this.containerId = containerId;
            this.resId = resId;
        }

        /**
         * Returns the given id itself when some constant carries it and 0 otherwise; no constant
         * has id 0, so an unknown type such as 42 becomes 0, matches no branch in bind and leaves
         * the views unfilled.
         */
        public static int getByContainerId(int containerId) {

            for (HomeScreenViewType item : HomeScreenViewType.values()) {
                if (item.getContainerId() == containerId) {
                    return item.getContainerId();
                }
            }
            return 0;
        }

        /**
         * Unknown container types give layout 0; what the base delegate does with 0 is decided
         * there.
         */
        public static int getResIdByContainerId(int containerId) {

            for (HomeScreenViewType item : HomeScreenViewType.values()) {
                if (item.getContainerId() == containerId) {
                    return item.resId;
                }
            }
            return 0;
        }

        public final int getContainerId() {
            return containerId;
        }
    }

    private class HomeScreenDelegate extends BaseDelegate<ContainerItem, HomeScreenViewHolder> {
        HomeScreenAdapter adapter;

        public HomeScreenDelegate(HomeScreenAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean isForViewType(int position, Object item) {
            // Side effect that getLayoutResId depends on: the position tested here is the one
            // whose layout is looked up next.
            currentPosition = position;
            return item instanceof ContainerItem;
        }

        @Override
        public int getLayoutResId() {
            ContainerItem item = getItemAt(currentPosition);
            // Relies on isForViewType having just been called for the same position; a null item
            // there maps to 0, which returns layout 0.
            return HomeScreenViewType.getResIdByContainerId((item != null) ? item.getContainerType() : 0);
        }

        @Override
        public int getLayoutResIdAlt() {
            // Same lookup as getLayoutResId, so no container type has a distinct alternate layout.
            ContainerItem item = getItemAt(currentPosition);
            return HomeScreenViewType.getResIdByContainerId((item != null) ? item.getContainerType() : 0);
        }

        @Override
        public void bindViewHolder(HomeScreenViewHolder holder, ContainerItem item) {
            holder.bind(item);
        }

        @Override
        public HomeScreenViewHolder createViewHolder(ViewGroup parent) {
            // The holder keeps the adapter to reach screenName, the current location, the guest
            // flag and setupLoginView.
            return new HomeScreenViewHolder(inflate(parent), adapter);
        }
    }

    /**
     * One holder class serves all container types; it looks up every known view id, and
     * findViewById yields null for ids absent from the inflated layout, so only the fields of this
     * holder's own layout are usable, and each bind branch touches only those.
     */
    private static class HomeScreenViewHolder extends RecyclerView.ViewHolder {
        private final OnItemSelectListener clickListener;

        private final TextView pointsQtyText;
        private final TextView pointsText;

        private final ImageView storesImage;
        private final TextView openedStoresText;
        private final TextView distanceText;
        private final TextView nearestStoreText;
        private final TextView ourAddressText;

        private final ImageView mainStoreImage;
        private final TextView mainStoreText;

        private final RelativeLayout categoriesLayout;
        private final RecyclerView categoriesView;
        private final RecyclerView newsView;
        private final RelativeLayout newsLayout;
        private final RecyclerView promoView;
        private final RelativeLayout promoLayout;
        private final RelativeLayout persPromoLayout;
        private final RecyclerView persPromoView;

        private final ImageView newItemImage;
        private final TextView newItemText;

        private final ImageView popItemImage;
        private final TextView popItemText;

        private final ImageView newImage;
        private final ImageView popImage;
        private final CardView newCard;
        private final CardView popCard;

        private final ImageView barcodeImage;
        private final ImageView smallBarcodeImage;
        private final CardView smallBarcodeCard;
        private final LinearLayout barcodeLayout;

        private final CardView pointsCard;

        private final LinearLayout loginLayout;
        private final RecyclerView loginView;

        private final HomeScreenAdapter homeAdapter;
        /**
         * Grid shape from this holder's last categories bind; both stay 0 until an accepted
         * items-per-row value arrives.
         */
        private int spanCount;
        private int columns;

        /**
         * Main-thread handler that runs the promo carousel; all of its pending posts are dropped
         * at the start of bind and in onViewRecycled.
         */
        final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Five seconds between carousel steps, counted from the start of the previous step.
         */
        private final int autoScrollDelayMs = 5_000;

        /**
         * Builds a Runnable that advances one position, smooth-scrolls there and posts itself
         * again, so it keeps stepping until the handler is cleared with a null token.
         */
        private Runnable createAutoScroller(final Context context, int itemCount, int startAt, LinearLayoutManager layoutManager) {
            return new Runnable() {
                // Holds the last target and is incremented before each scroll, so the first step
                // goes to startAt + 1.
                int nextPosition = startAt;

                @Override
                public void run() {
                    // Wraps past the last adapter position to 0: with itemCount 5 and nextPosition
                    // 4, the increment gives 5, which exceeds 4, so the target becomes 0.
                    if (++nextPosition > itemCount - 1) {
                        nextPosition = 0;
                    }
                    // A failed scroll is only logged, and the reposting below still runs, so one
                    // failure doesn't stop the carousel.
                    try {
                        RecyclerView.SmoothScroller smoothScroller = createSlowScroller(context);
                        smoothScroller.setTargetPosition(nextPosition);
                        layoutManager.startSmoothScroll(smoothScroller);
                    } catch (Throwable e) {
                        Logger.debug(e.getMessage());
                    }
                    handler.removeCallbacksAndMessages(this);
                    // Reposting at the end of each run is what keeps the carousel going on a fixed
                    // 5-second cycle.
                    handler.postDelayed(this, autoScrollDelayMs);
                }
            };
        }

        /**
         * LinearSmoothScroller reads calculateSpeedPerPixel as milliseconds per pixel, so fixing
         * it at 0.2 makes a 1000-pixel move take about 200 ms on any screen density, while the
         * default value depends on density.
         */
        private LinearSmoothScroller createSlowScroller(Context context) {
            return new LinearSmoothScroller(context) {
                private static final float SPEED_PER_PIXEL = 0.2f;

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return SPEED_PER_PIXEL;
                }
            };
        }

        public HomeScreenViewHolder(View itemView, HomeScreenAdapter homeAdapter) {
            super(itemView);
            this.homeAdapter = homeAdapter;
            // Uses the adapter's own listener, which may be null; bind then clears the row click
            // instead of setting it.
            clickListener = homeAdapter.itemAdapter;

            pointsQtyText = itemView.findViewById(R.id.text_points_qty);
            pointsText = itemView.findViewById(R.id.text_points);
            storesImage = itemView.findViewById(R.id.homescreen_stores_image);
            openedStoresText = itemView.findViewById(R.id.homescreen_opened_stores);
            distanceText = itemView.findViewById(R.id.homescreen_distance);
            nearestStoreText = itemView.findViewById(R.id.homescreen_nearest_store);
            ourAddressText = itemView.findViewById(R.id.homescreen_our_address);
            mainStoreImage = itemView.findViewById(R.id.homescreen_image_main_store);
            mainStoreText = itemView.findViewById(R.id.text_main_store);
            categoriesLayout = itemView.findViewById(R.id.categories_layout);
            categoriesView = itemView.findViewById(R.id.categories_view);
            newsView = itemView.findViewById(R.id.news_view);
            newsLayout = itemView.findViewById(R.id.homescreen_layout_news);
            promoView = itemView.findViewById(R.id.promo_view);
            promoLayout = itemView.findViewById(R.id.homescreen_layout_promo);
            persPromoLayout = itemView.findViewById(R.id.homescreen_layout_pers_promo);
            persPromoView = itemView.findViewById(R.id.pers_promo_view);
            newItemImage = itemView.findViewById(R.id.homescreen_new_item_image);
            newItemText = itemView.findViewById(R.id.homescreen_new_item_text);
            popItemImage = itemView.findViewById(R.id.homescreen_pop_item_image);
            popItemText = itemView.findViewById(R.id.homescreen_pop_item_text);
            newImage = itemView.findViewById(R.id.new_image);
            popImage = itemView.findViewById(R.id.pop_image);
            newCard = itemView.findViewById(R.id.new_card_view_item);
            popCard = itemView.findViewById(R.id.pop_card_view_item);
            barcodeImage = itemView.findViewById(R.id.homescreen_barcode);
            smallBarcodeImage = itemView.findViewById(R.id.homescreen_small_barcode);
            smallBarcodeCard = itemView.findViewById(R.id.homescreen_small_barcode_view);
            barcodeLayout = itemView.findViewById(R.id.homescreen_barcode_layout);
            pointsCard = itemView.findViewById(R.id.homescreen_point_layout);
            loginLayout = itemView.findViewById(R.id.homescreen_login_layout);
            loginView = itemView.findViewById(R.id.login_view);
        }

        private void centerPromoView() {
            // 500 pixels is the fallback offset, used only when the list or its first child has no
            // width yet.
            snapToCenter(promoView, 500);
        }

        private void centerPersPromoView() {
            snapToCenter(persPromoView, 500);
        }

        private void centerNewsView() {
            snapToCenter(newsView, 500);
        }

        // Shifts the first child towards the center and attaches a snap helper, only once per view.
        private static void snapToCenter(RecyclerView view, int columnSize) {
            if (view.getOnFlingListener() == null) {
                int width = view.getWidth();
                // Widths are known only after layout: a 1080-pixel list with a 500-pixel first
                // child gives (1080 - 500) / 2 = 290; otherwise the caller's columnSize is used
                // unchanged.
                if (width != 0 && view.getChildAt(0) != null && view.getChildAt(0).getWidth() != 0) {
                    columnSize = (width - view.getChildAt(0).getWidth()) / 2;
                }
                // Scrolls back toward the start by that margin before the snap helper is attached,
                // so the first item sits off the leading edge.
                view.scrollBy(-columnSize, 0);
                new androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(view);
            }
        }

        private void onPopularClick(View view) {
            // Both cards open the store menu in a category selected by a fixed flag name, together
            // with screenName.
            Navigation.startStoreMenuCategory(view.getContext(), homeAdapter.screenName, "is_popular");
        }

        private void onNewItemClick(View view) {
            Navigation.startStoreMenuCategory(view.getContext(), homeAdapter.screenName, "is_new_item");
        }

        private void centerCategories(int columnSize) {
            snapToCenter(categoriesView, columnSize);
        }

        private void onItemClick(View viewIt) {
            // Reports only the absolute adapter position; the listener resolves which container
            // that is.
            clickListener.onItemSelected(getAbsoluteAdapterPosition());
        }

        public void bind(ContainerItem gcms) {
            // A null token drops every pending carousel step, so a rebound or reused holder never
            // keeps scrolling a list from its previous item.
            handler.removeCallbacksAndMessages((null));

            homeAdapter.isGuest = AuthHelper.isGuest();

            // A null item returns after the handler is cleared, leaving the views and the row
            // click exactly as the previous bind set them.
            if (gcms == null) {
                return;
            }

            if (gcms.containerType != null) {
                if (HomeScreenViewType.getByContainerId(gcms.containerType) == HomeScreenViewType.TYPE_POINTS.getContainerId()) {
                    if (gcms.content != null) {
                        // Parses the content's toString() instead of re-serializing it as the
                        // other branches do; the card is made visible here because a small-QR bind
                        // of the same layout may have hidden it.
                        LoyaltyInfo loyaltyInfo = JsonUtils.fromJson(gcms.content.toString(), LoyaltyInfo.class);
                        String cardId;
                        SharedPreferences mSettings = PreferencesHelper.getPreferences();
                        pointsCard.setVisibility(View.VISIBLE);
                        // The points value is cast to int before display, so any fraction is
                        // dropped.
                        pointsQtyText.setText(String.valueOf((int) loyaltyInfo.points));
                        pointsText.setText(AppUtils.getString(R.string.yours_points));
                        if (loyaltyInfo.showProfileQr) {
                            // card_id is written only by the QR branch, so the small barcode
                            // appears only after a QR container with a card number has been bound;
                            // the id is encoded behind a fixed prefix.
                            if (mSettings.contains("card_id")) {
                                smallBarcodeCard.setVisibility(View.VISIBLE);
                                cardId = mSettings.getString("card_id", "");
                                smallBarcodeImage.setImageBitmap(AppUtils.createBarcodeBitmap("ypos://c/" + cardId));
                            } else {
                                smallBarcodeCard.setVisibility(View.GONE);
                            }
                        } else {
                            smallBarcodeCard.setVisibility(View.GONE);
                        }
                    }
                } else if (HomeScreenViewType.getByContainerId(gcms.containerType) == HomeScreenViewType.TYPE_PROMO.getContainerId()) {
                    if (gcms.content != null) {
                        // The content is round-tripped through JSON so it can be read as a typed
                        // list.
                        List<ItemSummary> promoList =
                                JsonUtils.fromJson(JsonUtils.toJson(gcms.content), new TypeToken<List<ItemSummary>>() {}.getType());

                        LinearLayoutManager layoutManager = new LinearLayoutManager(promoLayout.getContext(), RecyclerView.HORIZONTAL, false);
                        PromoAdapter promoAdapter = new PromoAdapter(promoList);
                        promoView.setLayoutManager(layoutManager);
                        promoView.setAdapter(promoAdapter);

                        // Posting delays centering until after the next layout pass, when the
                        // child widths are known.
                        promoView.post(this::centerPromoView);

                        // Integer.MAX_VALUE / 2 is 1073741823; subtracting its remainder by the
                        // list size gives a multiple of that size, for example 1073741820 for 4
                        // items, so the list starts far from both ends at an index that is 0
                        // modulo the size.
                        int startScrollAt = (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % promoList.size();
                        promoView.scrollToPosition(startScrollAt);
                        // The wrap point comes from the adapter's reported item count, not from
                        // the list size.
                        Runnable runnable = createAutoScroller(promoView.getContext(), promoAdapter.getItemCount(), startScrollAt, layoutManager);

                        handler.removeCallbacksAndMessages(runnable);
                        // The first carousel step happens 5 seconds after the bind.
                        handler.postDelayed(runnable, autoScrollDelayMs);
                    }
                } else if (HomeScreenViewType.getByContainerId(gcms.containerType) == HomeScreenViewType.TYPE_PERSONAL_PROMO.getContainerId()) {
                    if (gcms.content != null) {
                        List<CouponPromo> persPromoList =
                                JsonUtils.fromJson(JsonUtils.toJson(gcms.content), new TypeToken<List<CouponPromo>>() {}.getType());

                        LinearLayoutManager layoutManager = new LinearLayoutManager(persPromoLayout.getContext(), RecyclerView.HORIZONTAL, false);
                        PersonalPromoAdapter persPromoAdapter = new PersonalPromoAdapter(persPromoList);
                        persPromoView.setLayoutManager(layoutManager);
                        persPromoView.setAdapter(persPromoAdapter);

                        // Personal promos are only centered once; unlike the promo row, they have
                        // no auto-scroll.
                        persPromoView.post(this::centerPersPromoView);
                    }
                } else if (HomeScreenViewType.getByContainerId(gcms.containerType) == HomeScreenViewType.TYPE_STORES.getContainerId()) {
                    if (gcms.content != null) {
                        StoreLocation storeLocation =
                                JsonUtils.fromJson(JsonUtils.toJson(gcms.content), StoreLocation.class);

                        nearestStoreText.setText(R.string.nearest_store);
                        ourAddressText.setText(R.string.our_address);
                        // The opened-store count is cast to int and inserted into the localized
                        // format string.
                        openedStoresText.setText(String.format(AppUtils.getString(R.string.opened_now), ((int) storeLocation.openedStores)));

                        float distanceMeters = homeAdapter.distanceFromCurrentLocation(
                                GeoUtils.toLocation(storeLocation.latitude, storeLocation.longitude)
                        );
                        // A result of 0 means the current location or the target is missing and
                        // hides the text, and so does a store exactly at the user's position.
                        if (distanceMeters > 0f) {
                            distanceText.setVisibility(View.VISIBLE);
                            distanceText.setText(
                                    DistanceFormatter.formatDistance(distanceMeters, itemView.getContext())
                            );
                        } else {
                            distanceText.setVisibility(View.GONE);
                        }
                        ImageDto storeLocationImage = storeLocation.image;
                        if (storeLocationImage != null) {
                            ImageLoader.load(storeLocationImage.imageId, 300, true).into(storesImage);
                        } else {
                            // Without a store image the view gets a grey placeholder, so a reused
                            // holder doesn't keep the previous picture.
                            ImageLoader.empty().placeholder(R.color.grey_light).into(storesImage);
                        }
                    }
                } else if (HomeScreenViewType.getByContainerId(gcms.containerType) == HomeScreenViewType.TYPE_NEWS.getContainerId()) {
                    if (gcms.content != null) {
                        List<NewsItem> newsList =
                                JsonUtils.fromJson(JsonUtils.toJson(gcms.content), new TypeToken<List<NewsItem>>() {}.getType());

                        LinearLayoutManager layoutManager = new LinearLayoutManager(newsLayout.getContext(), RecyclerView.HORIZONTAL, false);
                        NewsAdapter newsAdapter = new NewsAdapter(newsList);
                        newsView.setLayoutManager(layoutManager);
                        newsView.setAdapter(newsAdapter);

                        // News is centered once after layout and has no auto-scroll.
                        newsView.post(this::centerNewsView);
                    }
                } else if (HomeScreenViewType.getByContainerId(gcms.containerType) == HomeScreenViewType.TYPE_NEW_ITEM.getContainerId()) {
                    if (gcms.content != null) {
                        ImageIdWrapper newItemsImageId =
                                JsonUtils.fromJson(JsonUtils.toJson(gcms.content), ImageIdWrapper.class);

                        newItemText.setText(R.string.new_products);

                        // The image loads only when an id is present; otherwise the view keeps
                        // whatever image it already had.
                        if (newItemsImageId != null) {
                            if (newItemsImageId.imageId != null)
                                ImageLoader.load(newItemsImageId.imageId, 300, true).into(newItemImage);
                        }
                    }
                } else if (HomeScreenViewType.getByContainerId(gcms.containerType) == HomeScreenViewType.TYPE_POPULAR_ITEMS.getContainerId()) {
                    if (gcms.content != null) {
                        ImageIdRef popItemsImageId =
                                JsonUtils.fromJson(JsonUtils.toJson(gcms.content), ImageIdRef.class);

                        popItemText.setText(R.string.popular_products);

                        // Same rule as the new-items branch: without an image id the previous
                        // image stays.
                        if (popItemsImageId != null) {
                            if (popItemsImageId.imageId != null)
                                ImageLoader.load(popItemsImageId.imageId, 300, true).into(popItemImage);
                        }
                    }
                } else if ((HomeScreenViewType.getByContainerId(gcms.containerType)) == HomeScreenViewType.TYPE_NEW_AND_POP_ITEMS.getContainerId()) {
                    if (gcms.content != null) {
                        String newItems = "";
                        String popItems = "";
                        String jsonStringMap;
                        Type typeMap = new TypeToken<HashMap<Integer, String>>() {
                        }.getType();

                        // The content is serialized with the HashMap<Integer, String> type and
                        // parsed back, so its entries can be read by integer key.
                        jsonStringMap = JsonUtils.toJson(gcms.content, typeMap);
                        if (jsonStringMap != null) {
                            HashMap<Integer, String> hashMap =
                                    JsonUtils.fromJson(jsonStringMap, typeMap);

                            // The keys are the ids of TYPE_NEW_ITEM (6) and TYPE_POPULAR_ITEMS
                            // (7), and the values are JSON strings parsed below into image-id
                            // objects; a missing key yields null.
                            newItems = hashMap.get(HomeScreenViewType.TYPE_NEW_ITEM.getContainerId());
                            popItems = hashMap.get(HomeScreenViewType.TYPE_POPULAR_ITEMS.getContainerId());
                        }


                        // Both images load only when both entries are non-empty; if either is null
                        // or empty, neither view is loaded.
                        if (!TextUtils.isEmpty(popItems) && !TextUtils.isEmpty(newItems)) {
                            ImageIdWrapper newItemsImageId =
                                    JsonUtils.fromJson(newItems, ImageIdWrapper.class);
                            ImageIdRef popItemsImageId =
                                    JsonUtils.fromJson(popItems, ImageIdRef.class);

                            ImageLoader.load(newItemsImageId.imageId, 300, true).into(newImage);

                            ImageLoader.load(popItemsImageId.imageId, 300, true).into(popImage);
                        }
                        // The click listeners are set whether or not the images loaded, so both
                        // cards still navigate.
                        popCard.setOnClickListener(this::onPopularClick);

                        newCard.setOnClickListener(this::onNewItemClick);
                    }
                } else if (HomeScreenViewType.getByContainerId(gcms.containerType) == HomeScreenViewType.TYPE_CATEGORIES.getContainerId()) {
                    if (gcms.content != null) {
                        HomeScreenContent homeScreenContent =
                                JsonUtils.fromJson(JsonUtils.toJson(gcms.content), HomeScreenContent.class);
                        // Only 3, 6, 8 and 12 items per row set the grid shape. Any other value
                        // keeps the spanCount and columns from this holder's last bind, and a
                        // holder that was never bound keeps 0, and then the grid is not set up.
                        int isPerLineAmount = (int) homeScreenContent.itemsPerRow;
                        List<CatalogItem> list = homeScreenContent.items;
                        int listCount = list.size();
                        // newList gets every item of the content, in the same order and one per
                        // index.
                        List<CatalogItem> newList = new ArrayList<>();
                        for (int iIncList = 0, iNew = 0; iIncList < listCount; iIncList++, iNew++) {
                            if (homeScreenContent.items != null) {
                                newList.add(iNew, homeScreenContent.items.get(iIncList));
                            }
                        }

                        // calculate spanCount and columns
                        WindowManager wm = (WindowManager) categoriesLayout.getContext().getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics metrics = new DisplayMetrics();

                        // The width of the default display drives the item size below.
                        wm.getDefaultDisplay().getMetrics(metrics);

                        if (isPerLineAmount == 3) {
                            spanCount = 1;
                            columns = 3;
                        } else if (isPerLineAmount == 6) {
                            spanCount = 2;
                            columns = 3;
                        } else if (isPerLineAmount == 8) {
                            spanCount = 2;
                            columns = 4;
                        } else if (isPerLineAmount == 12) {
                            spanCount = 3;
                            columns = 4;
                        }

                        // Skipped when columns is still 0, that is, when no accepted items-per-row
                        // value has ever been bound on this holder.
                        if (columns > 0) {
                            // For example, 1080 pixels and 3 columns give (1080 - 144) / 3 = 312
                            // pixels per item.
                            int tempWidth = (metrics.widthPixels - (columns * 48)) / columns;

                            GridLayoutManager gridLayoutManager = new GridLayoutManager(categoriesLayout.getContext(), spanCount, RecyclerView.HORIZONTAL, false);
                            CategoriesAdapter categoriesAdapter = new CategoriesAdapter(newList, tempWidth, homeAdapter.screenName);
                            categoriesView.setLayoutManager(gridLayoutManager);
                            categoriesView.setAdapter(categoriesAdapter);
                            // The height is one tempWidth plus 32 pixels per row: 312-pixel items
                            // in 2 rows give 624 + 64 = 688.
                            categoriesLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((tempWidth * spanCount) + (32 * spanCount))));
                            // Only the 3-column grids, with 3 or 6 items per row, are centered;
                            // 4-column grids start at the edge.
                            if ((isPerLineAmount == 3) || (isPerLineAmount == 6)) {
                                categoriesView.post(() -> centerCategories(tempWidth));
                            }
                        }
                    }
                } else if (HomeScreenViewType.getByContainerId(gcms.containerType) == HomeScreenViewType.TYPE_MAIN_STORE.getContainerId()) {
                    if (gcms.content != null) {
                        ImageIdBody mainStoreImageId =
                                JsonUtils.fromJson(JsonUtils.toJson(gcms.content), ImageIdBody.class);

                        // The label is fixed; the image loads only when an id is present,
                        // otherwise the previous image stays.
                        mainStoreText.setText(R.string.homescreen_menu);

                        if (mainStoreImageId != null) {
                            if (mainStoreImageId.imageId != null)
                                ImageLoader.load(mainStoreImageId.imageId, 300, true).into(mainStoreImage);
                        }
                    }
                } else if (HomeScreenViewType.getByContainerId(gcms.containerType) == HomeScreenViewType.TYPE_QR.getContainerId()) {
                    if (gcms.content != null) {
                        CardInfo cardInfo =
                                JsonUtils.fromJson(gcms.content.toString(), CardInfo.class);
                        // Size 2 with a card number draws the full barcode and stores card_id for
                        // the points and small-QR branches; size 1 hides the barcode, and any
                        // other size leaves the views as they were.
                        if (cardInfo.size == 2) {
                            if (cardInfo.cardNo != null) {
                                barcodeImage.setImageBitmap(AppUtils.createBarcodeBitmap("ypos://c/" + cardInfo.cardNo));
                                PreferencesHelper.setString("card_id", cardInfo.cardNo);
                            } else {
                                barcodeLayout.setVisibility(View.GONE);
                                barcodeImage.setVisibility(View.GONE);
                            }
                        } else if (cardInfo.size == 1) {
                            barcodeLayout.setVisibility(View.GONE);
                            barcodeImage.setVisibility(View.GONE);
                        }
                    }
                } else if (HomeScreenViewType.getByContainerId(gcms.containerType) == HomeScreenViewType.TYPE_LOGIN.getContainerId()) {
                    // Guests get the login list, and signed-in users have it hidden. The guest
                    // flag is read fresh on every bind.
                    if (homeAdapter.isGuest) {
                        // Every guest bind builds a new vertical LoginAdapter for the list.
                        homeAdapter.setupLoginView(loginLayout.getContext(), loginView);
                    } else {
                        // Only the list is hidden; the surrounding login layout keeps its
                        // visibility.
                        loginView.setVisibility(View.GONE);
                    }
                } else if (HomeScreenViewType.getByContainerId(gcms.containerType) == HomeScreenViewType.TYPE_SMALL_QR.getContainerId()) {
                    // Unlike the points branch, this one needs no content; it depends only on the
                    // stored card_id.
                    String cardId;
                    SharedPreferences mSettings = PreferencesHelper.getPreferences();
                    pointsCard.setVisibility(View.GONE);
                    if (mSettings.contains("card_id")) {
                        smallBarcodeCard.setVisibility(View.VISIBLE);
                        cardId = mSettings.getString("card_id", "");
                        smallBarcodeImage.setImageBitmap(AppUtils.createBarcodeBitmap("ypos://c/" + cardId));
                    } else {
                        smallBarcodeCard.setVisibility(View.GONE);
                    }
                }
            }

            // Runs for every non-null item, so a holder reused with a null listener loses its old
            // row click.
            if (clickListener != null) {
                itemView.setOnClickListener(this::onItemClick);
            } else {
                itemView.setOnClickListener(null);
            }
        }
    }

    /**
     * Returns the distance in metres from target to a new Location built from the current latitude
     * and longitude, or 0 when either is missing; callers treat 0 as unknown.
     */
    private float distanceFromCurrentLocation(Location target) {
        if ((target != null) && (currentLocation != null)) {
            Location currentLoc =
                    GeoUtils.toLocation(currentLocation.getLatitude(), currentLocation.getLongitude());
            return target.distanceTo(currentLoc);
        }
        return 0;
    }

    private void setupLoginView(Context context, RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        // The activity given at construction is what the login rows receive.
        LoginAdapter loginAdapter = new LoginAdapter(fragmentManager);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(loginAdapter);
    }

    public HomeScreenAdapter(OnItemSelectListener clickListener, FragmentActivity fragmentManager, String screenName) {
        // DIFF_CALLBACK and the row listener go to the paging base, which owns item matching and
        // row clicks.
        super(DIFF_CALLBACK, clickListener);
        this.fragmentManager = fragmentManager;
        this.screenName = screenName;
    }

    public void setCurrentLocation(final Location currentLocation) {
        // A null location is ignored, so the last known one stays; nothing is rebound here, so
        // shown distances change only at the next bind.
        if (currentLocation == null) {
            return;
        }
        this.currentLocation = currentLocation;
    }

    /**
     * A holder that leaves the list, or every holder once the list drops this adapter, stops its
     * promo carousel's auto-scroll; binding it again starts it again.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof HomeScreenViewHolder) {
            ((HomeScreenViewHolder) holder).handler.removeCallbacksAndMessages(null);
        }
    }
}
