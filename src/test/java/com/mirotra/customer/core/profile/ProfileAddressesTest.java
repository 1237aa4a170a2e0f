package com.mirotra.customer.core.profile;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.mirotra.customer.core.auth.Ui;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.profile.activities.AddAddressActivity;
import com.mirotra.customer.core.profile.activities.ProfileAddressesActivity;
import com.yumasoft.ypos.tashkent.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ProfileAddressesTest {

    private ProfileAddressesActivity list;

    private void openAddresses() {
        MainActivity main = ProfileTest.openProfile();
        Ui.tap(main, "My addresses");
        list = Ui.next(main);
        App.waitUntil("the addresses", () -> Ui.shows(list, "Hill Lane 77, Springfield"));
    }

    @Test
    public void removesAnAddressOnceConfirmed() {
        openAddresses();
        View row = Ui.find(list.getWindow().getDecorView(), "Hill Lane 77, Springfield");
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        ProfileTest.pick("Remove address");
        Ui.dialog("OK");
        App.waitUntil("the list without it", () -> !Ui.shows(list, "Hill Lane 77, Springfield") && Ui.shows(list, "Lake Road 1, Lakeside"));
    }

    @Test
    public void addsTheAddressTappedOnTheMap() {
        openAddresses();
        list.findViewById(R.id.addButton).performClick();
        AddAddressActivity add = Ui.next(list);
        SupportMapFragment mapFragment = (SupportMapFragment) add.getCurrentFragment().getChildFragmentManager()
                .findFragmentById(R.id.mapContainer);
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        App.waitUntil("the map", () -> map[0] != null);
        // The user pans to the street and taps the middle of the map; the stand-in's geocode answers the place there.
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.3111, 69.2797), 16));
        View view = mapFragment.getView();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        }
        App.waitUntil("the address there", () -> Ui.shows(add, "Main Street 12, Springfield 10001"));
        Ui.tap(add, "Continue");
        // The geocoder named no country: the form asks for it.
        Ui.type(add, R.id.profile_addressCountry, "United States");
        Ui.tap(add, "Done");
        Ui.back(add);
        App.waitUntil("the new address", () -> Ui.shows(list, "Main Street 12, Springfield 10001"));
    }
}
