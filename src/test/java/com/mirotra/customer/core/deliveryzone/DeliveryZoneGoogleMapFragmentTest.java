/*
 * Drives the drawer to pick a region and then open the delivery-zone map, and reads the Google map
 * inside that screen's child SupportMapFragment. The test waits for two polygons and for the
 * camera to move above latitude 41. It then projects the camera target to screen pixels and taps
 * there, expecting the tapped zone's name among the map view's texts. The region has to be chosen
 * before the zones screen opens.
 */
package com.mirotra.customer.core.deliveryzone;

import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.mirotra.customer.core.browse.fragments.StoreListHolderFragment;
import com.mirotra.customer.core.common.fragments.RegionsPickerFragment;
import com.mirotra.customer.core.deliveryzone.fragments.DeliveryZoneGoogleMapFragment;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.yumasoft.ypos.tashkent.customer.R;



import org.junit.Test;
import org.junit.runner.RunWith;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class DeliveryZoneGoogleMapFragmentTest {

    /**
     * With a region chosen in the drawer's Regions, the drawer's Delivery zones map draws
     * the zones delivering now around their centre and a tap inside one names it.
     */
    @Test
    public void zonesOfTheRegionAreDrawnAndNamedOnTap() {
        MainActivity main = App.start();
        App.drawer(main, "Regions");
        App.waitUntil("the region picker", () -> main.getCurrentFragment() instanceof RegionsPickerFragment);
        // Opening the regions list takes its own click, and the region entry appears only after
        // the list has loaded.
        main.findViewById(R.id.regions_list).performClick();
        App.waitUntil("the regions", () -> App.find(main.getCurrentFragment().getView(), "Center") != null);
        App.click(main.getCurrentFragment().requireView(), "Center");
        App.waitUntil("the store list", () -> main.getCurrentFragment() instanceof StoreListHolderFragment);
        App.drawer(main, "Delivery zones");
        App.waitUntil("the zones map", () -> main.getCurrentFragment() instanceof DeliveryZoneGoogleMapFragment);
        DeliveryZoneGoogleMapFragment screen = (DeliveryZoneGoogleMapFragment) main.getCurrentFragment();
        // Lets the screen's child fragments attach before the first child is taken as the map
        // fragment.
        App.idle();
        SupportMapFragment mapFragment = (SupportMapFragment) screen.getChildFragmentManager().getFragments().get(0);
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        // The map arrives asynchronously, so the null check guards the poll until the callback has
        // stored it.
        App.waitUntil("the zones drawn", () -> map[0] != null && map[0].getPolygons().size() == 2);
        // A latitude above 41 only shows that the camera has moved onto the zones. The tap below
        // relies on the camera target falling inside a zone.
        App.waitUntil("the camera on the zones", () -> map[0].getCameraPosition().target.latitude > 41);
        Point centre = map[0].getProjection().toScreenLocation(map[0].getCameraPosition().target);
        View view = mapFragment.requireView();
        // A down and an up at the same pixel, both with zero timestamps, make a single tap at the
        // camera target.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, centre.x, centre.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, centre.x, centre.y, 0));
        App.idle();
        assertTrue(App.texts(view).toString(), App.texts(view).contains("Near"));
    }
}
