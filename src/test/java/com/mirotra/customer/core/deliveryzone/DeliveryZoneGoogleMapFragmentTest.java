package com.mirotra.customer.core.deliveryzone;

import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.deliveryzone.fragments.DeliveryZoneGoogleMapFragment;
import com.mirotra.customer.core.main.activities.MainActivity;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import org.junit.Test;
import org.junit.runner.RunWith;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class DeliveryZoneGoogleMapFragmentTest {

    /**
     * Job 47: with a region chosen, the map draws the zones delivering now around their centre
     * and a tap inside one names it. The seed's two zones deliver 06:00-17:00 UTC; else none.
     */
    @Test
    public void zonesOfTheRegionAreDrawnAndNamedOnTap() {
        MainActivity main = App.start();
        Object[] region = new Object[1];
        Application.getAppComponent().getRegionsRepository().selectRegion("CTR").subscribe(t -> region[0] = t);
        App.waitUntil("the region", () -> region[0] != null);
        int hour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        int zones = hour >= 6 && hour < 17 ? 2 : 0;
        DeliveryZoneGoogleMapFragment screen = DeliveryZoneGoogleMapFragment.newInstance();
        main.showFragment(screen, DeliveryZoneGoogleMapFragment.TAG, false);
        App.idle();
        SupportMapFragment mapFragment = (SupportMapFragment) screen.getChildFragmentManager().getFragments().get(0);
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        App.waitUntil("the zones drawn", () -> map[0] != null && map[0].getPolygons().size() == zones);
        if (zones > 0) {
            App.waitUntil("the camera on the zones", () -> map[0].getCameraPosition().target.latitude > 41);
            Point centre = map[0].getProjection().toScreenLocation(map[0].getCameraPosition().target);
            View view = mapFragment.requireView();
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, centre.x, centre.y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, centre.x, centre.y, 0));
            App.idle();
            assertTrue(App.texts(view).toString(), App.texts(view).contains("Near"));
        }
    }
}
