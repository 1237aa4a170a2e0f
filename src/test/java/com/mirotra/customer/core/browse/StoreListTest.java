/*
 * Runs the store list on the main screen: paging, search, filters, favourites, the map's pins,
 * sorting by a picked address or the device location, a promotion's tenant list and the tablet
 * layout. Most tests begin with list, which waits until the seed's stores show. The paging tests
 * restart the Backend through serveBranches, which adds 26 copies of the first store to make 30
 * stores. firstPage then starts a refresh by hand and waits for the first page. Screens started by
 * an activity are launched from the shadow's intent queue, and any results are handed back by
 * hand.
 */
package com.mirotra.customer.core.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.Backend;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.fragments.TabletHomeFragment;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.promo.activities.PromoActivity;
import com.mirotra.customer.core.store.activities.ShowListStoresActivity;
import com.mirotra.customer.core.store.activities.StoreMenuActivity;
import com.yumasoft.ypos.tashkent.customer.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class StoreListTest {

    @Test
    public void pullToRefreshShowsAFirstPageAndScrollingLoadsTheRest() throws Exception {
        // 22 rows are the first 21 stores plus the loader row. Scrolling to the end loads the last
        // 9, and the loader goes away, so the count is 30 and not 31.
        RecyclerView grid = firstPage(list(false));
        grid.scrollBy(0, 100000);
        App.waitUntil("the last 9 stores, no loader", () -> grid.getAdapter().getItemCount() == 30);
        // A further idle with the same count shows that no extra page or loader follows.
        App.idle();
        assertEquals(30, grid.getAdapter().getItemCount());
    }

    @Test
    public void aPageThatFailedToLoadIsLoadedByItsRetry() throws Exception {
        MainActivity main = list(false);
        RecyclerView grid = firstPage(main);
        // Stopping the Backend makes the next page's request fail, so the list shows its retry
        // row.
        Backend.stop();
        grid.scrollBy(0, 100000);
        App.waitUntil("the retry", () -> main.findViewById(R.id.pagination_tryAgain) != null && main.findViewById(R.id.pagination_tryAgain).isShown());
        // Restarts the Backend with the same 30 stores before the retry is tapped.
        serveBranches();
        main.findViewById(R.id.pagination_tryAgain).performClick();
        App.waitUntil("the last 9 stores", () -> grid.getAdapter().getItemCount() == 30);
    }

    @Test
    public void searchMatchesNameOrStreetAndAnEmptyResultOffersTheFilters() {
        MainActivity main = list(false);
        search(main, "Bella");
        App.waitUntil("the match by name", () -> shows(main, "Bella Pasta") && !shows(main, "Central Coffee"));
        // After a search, the filter button's text includes 1.
        assertTrue(App.texts(main.findViewById(R.id.filterButton)).contains("1"));
        search(main, "Quay");
        App.waitUntil("the match by street", () -> shows(main, "Harbor Bakery") && !shows(main, "Bella Pasta"));
        // A query that matches nothing shows the empty-list text and a button that opens the
        // filters.
        search(main, "Nowhere");
        App.waitUntil("the empty list", () -> shows(main, main.getString(R.string.stores_is_empty)));
        App.click(main.getWindow().getDecorView(), main.getString(R.string.open_filters));
        App.waitUntil("the filters", () -> shows(main, main.getString(R.string.filters_label)));
    }

    @Test
    public void aServiceTypeFilterNarrowsTheListAndResetBringsAllBack() {
        MainActivity main = list(false);
        main.findViewById(R.id.filterButton).performClick();
        App.idle();
        // Delivery is picked in the filter panel and applied with submit. Only Bella Pasta must
        // then remain.
        App.click(main.getWindow().getDecorView(), "Delivery");
        main.findViewById(R.id.submit).performClick();
        App.waitUntil("the delivering store", () -> shows(main, "Bella Pasta") && !shows(main, "Central Coffee"));
        main.findViewById(R.id.filterButton).performClick();
        App.idle();
        // Resetting the filters brings back the stores that the Delivery filter hid.
        App.click(main.getWindow().getDecorView(), main.getString(R.string.reset_filters));
        App.waitUntil("all stores", () -> shows(main, "Central Coffee") && shows(main, "Harbor Bakery"));
    }

    @Test
    public void aHeartTappedOnTheListAddsAFavouriteThatTheFavouriteButtonLists() {
        // Signed in, because the hearts are looked up on rows of a signed-in list.
        MainActivity main = list(true);
        heart(main, "Bella Pasta").performClick();
        App.waitUntil("the red heart", () -> heart(main, "Bella Pasta").isSelected());
        main.findViewById(R.id.favoriteButton).performClick();
        // The favourites must also include Central Coffee, so it is already a favourite before the
        // tap, while Harbor Bakery is not.
        App.waitUntil("the favourites", () -> shows(main, "Bella Pasta") && shows(main, "Central Coffee") && !shows(main, "Harbor Bakery"));
        // The favourite button toggles, and a second tap brings back the whole list.
        main.findViewById(R.id.favoriteButton).performClick();
        App.waitUntil("all stores", () -> shows(main, "Harbor Bakery"));
    }

    @Test
    public void aPinOnTheMapOpensItsStoresMenu() {
        MainActivity main = list(false);
        ((View) main.findViewById(R.id.toolbar_buttonImage).getParent()).performClick();
        Fragment holder = main.getCurrentFragment();
        App.waitUntil("the map", () -> holder.getChildFragmentManager().findFragmentByTag("StoreListOnMapFragment") != null);
        GoogleMap map = map(holder.getChildFragmentManager().findFragmentByTag("StoreListOnMapFragment"));
        App.waitUntil("the pins", () -> !map.getMarkers().isEmpty());
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMarkers()) titles.add(m.getTitle());
        // Four pins, one per store of the seed, since this test does not add the branches.
        assertEquals(4, titles.size());
        // The info window is shown first so that clicking the store's title can open its menu.
        map.getMarkers().get(titles.indexOf("Bella Pasta")).showInfoWindow();
        App.click(main.getWindow().getDecorView(), "Bella Pasta");
        Intent menu = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreMenuActivity.class.getName(), menu.getComponent().getClassName());
        // The menu is opened for Bella Pasta's store id.
        assertEquals("s-102", menu.getStringExtra("extra_store_id"));
    }

    @Test
    public void aPickedAddressTitlesTheListAndSortsItByDistance() {
        MainActivity main = list(false);
        // Tapping the toolbar starts the address picker, whose intent is launched by hand.
        main.findViewById(R.id.app_toolbar).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        Activity picker = App.launch(pick).get();
        GoogleMap map = map(((androidx.fragment.app.FragmentActivity) picker).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
        // The camera is moved to the point whose address the test expects.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.36, 69.25), 13));
        View mapView = picker.findViewById(R.id.map_container);
        // One ACTION_UP at the centre of the map's first child, after which the picker must show
        // the address for the camera's point.
        long now = SystemClock.uptimeMillis();
        ((View) ((android.view.ViewGroup) mapView).getChildAt(0)).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, mapView.getWidth() / 2f, mapView.getHeight() / 2f, 0));
        App.waitUntil("the address", () -> shows(picker, "North Avenue 40, Springfield 10005"));
        picker.findViewById(R.id.submit).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result is delivered to the main screen by hand. The list is then sorted by
        // distance from that address, with Corner Fridge first.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        App.waitUntil("the nearest first", () -> "Corner Fridge".equals(first(main)));
        assertEquals("North Avenue 40, Springfield 10005", main.getTitle().toString());
    }

    @Test
    public void theDeviceLocationOnceAllowedSortsTheList() {
        MainActivity main = list(false);
        locate(41.28, 69.21);
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED, standing for the user allowing
        // fine location. locate has already set the position, so the list is sorted from there.
        main.onRequestPermissionsResult(AppConstants.REQUEST_LOCATION_PERMISSION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        App.waitUntil("the nearest first", () -> "Harbor Bakery".equals(first(main)));
        // With no address, the title shows the coordinates to five decimals.
        assertEquals("41.28000, 69.21000", main.getTitle().toString());
    }

    @Test
    public void aPromotionsTenantRowListsOnlyTheTenantsStores() {
        MainActivity main = App.start();
        // The promotions screen is switched to directly, and not through the drawer.
        main.switchScreen(ScreenType.PROMO, false);
        App.waitUntil("the promotions", () -> shows(main, "Bread deal"));
        App.click(main.getWindow().getDecorView(), "Bread deal");
        PromoActivity promo = App.<PromoActivity>launch(shadowOf(main).getNextStartedActivity()).get();
        App.waitUntil("the details", () -> promo.findViewById(R.id.promo_tenantRow).isShown());
        promo.findViewById(R.id.promo_tenantRow).performClick();
        // The tenant row starts ShowListStoresActivity, and it must list Harbor Bakery without
        // Central Coffee.
        App.waitUntil("the tenant's list", () -> shadowOf(promo).peekNextStartedActivity() != null);
        Intent intent = shadowOf(promo).getNextStartedActivity();
        assertEquals(ShowListStoresActivity.class.getName(), intent.getComponent().getClassName());
        Activity tenant = App.launch(intent).get();
        App.waitUntil("the tenant's store", () -> shows(tenant, "Harbor Bakery"));
        assertFalse(shows(tenant, "Central Coffee"));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void aTabletStartsOnTheStoreListBesideTheHomeScreen() {
        MainActivity main = App.start();
        App.waitUntil("the stores", () -> shows(main, "Central Coffee"));
        assertTrue(main.getCurrentFragment() instanceof TabletHomeFragment);
        assertTrue(shows(main, "Nearest store"));
    }

    /**
     * Signing in after the start leaves the screen to pick up the state on its own. The wait on
     * Harbor Bakery makes sure the seed's list has loaded.
     */
    private static MainActivity list(boolean signedIn) {
        MainActivity main = App.start();
        if (signedIn) {
            App.signIn();
        }
        App.waitUntil("the stores", () -> shows(main, "Harbor Bakery"));
        return main;
    }

    /** The device's location, allowed, at the given point. */
    static void locate(double latitude, double longitude) {
        // Package-private so that RegionsPickerTest can place the device. The permission is
        // granted first, then the position is set as the GPS provider's last known location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(latitude);
        at.setLongitude(longitude);
        at.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at);
    }

    /** The heart on the list's row of the store, which must show. */
    private static View heart(MainActivity main, String store) {
        RecyclerView list = main.findViewById(R.id.content_ui);
        // Only rows that are laid out are searched, so the store's row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (App.texts(list.getChildAt(i)).contains(store)) {
                View heart = list.getChildAt(i).findViewById(R.id.store_favoriteMarker);
                // Asserting that the heart is shown makes a hidden heart fail with the store's
                // name in the message.
                assertTrue(store + "'s heart", heart.isShown());
                return heart;
            }
        }
        throw new AssertionError("No row " + store);
    }

    private static String first(MainActivity main) {
        View row = ((RecyclerView) main.findViewById(R.id.content_ui)).getChildAt(0);
        // Returns null while the list has no rows, so a wait on the first store keeps polling.
        return row == null ? null : String.valueOf(((android.widget.TextView) row.findViewById(R.id.store_name)).getText());
    }

    private static boolean shows(Activity activity, String text) {
        return App.texts(activity).contains(text);
    }

    private static void search(MainActivity main, String query) {
        ((SearchView) main.findViewById(R.id.searchView)).setQuery(query, true);
    }

    private static GoogleMap map(Fragment host) {
        GoogleMap[] map = new GoogleMap[1];
        // Waits for the map fragment to attach to the host. The first child fragment is taken as
        // the SupportMapFragment.
        App.waitUntil("the map view", () -> host.getChildFragmentManager().getFragments().size() > 0);
        ((SupportMapFragment) host.getChildFragmentManager().getFragments().get(0)).getMapAsync(m -> map[0] = m);
        App.waitUntil("the map", () -> map[0] != null);
        return map[0];
    }

    /** With 26 more stores on the stand-in, a pull to refresh shows the first page of 21 and the loader. */
    private static RecyclerView firstPage(MainActivity main) throws Exception {
        serveBranches();
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh);
        // Reaches SwipeRefreshLayout's private listener by reflection and calls onRefresh, which
        // starts the same refresh a pull would without a gesture. A library version without that
        // field fails here with NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        RecyclerView grid = main.findViewById(R.id.content_ui);
        // 22 is the first page of 21 stores plus the loader row.
        App.waitUntil("a page of 21 and its loader", () -> grid.getAdapter().getItemCount() == 22);
        return grid;
    }

    /** Restarts the stand-in with the seed's stores and 26 branches of the café. */
    private static void serveBranches() throws Exception {
        // Each branch is a deep copy of the seed's first store, so changing its id and name leaves
        // the original alone. The ids run s-91 to s-926. With the seed's 4 stores, that makes the
        // 30 the paging tests count.
        App.serve(seed -> {
            JsonArray stores = seed.getAsJsonArray("stores");
            for (int i = 1; i <= 26; i++) {
                JsonObject branch = stores.get(0).getAsJsonObject().deepCopy();
                branch.addProperty("id", "s-9" + i);
                branch.addProperty("name", "Branch " + i);
                stores.add(branch);
            }
        });
    }
}
