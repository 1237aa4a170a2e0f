/*
 * Exercises the address list reached from the profile. openAddresses signs in with the Runnable it
 * is given, opens the list and waits for a seed address, leaving the screen in list. The tests
 * remove an address, add one tapped on the map, add one picked from typed suggestions, and save an
 * edit. The edit is kept only after the phone is confirmed with a code the backend issued.
 */
package com.mirotra.customer.core.profile;

import android.os.SystemClock;
import android.view.MotionEvent;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.TextView;

import backend.Backend;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.auth.Ui;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.profile.activities.AddAddressActivity;
import com.mirotra.customer.core.profile.activities.ProfileAddressesActivity;
import com.yumasoft.ypos.tashkent.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import support.App;
import responses.LoginResponse;
import support.AppTestRunner;
import token.AuthToken;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class ProfileAddressesTest {

    /**
     * Set by openAddresses and used by every test afterwards.
     */
    private ProfileAddressesActivity list;

    /**
     * The Runnable lets a test choose how to sign in: App.signIn, or a password login.
     */
    private void openAddresses(Runnable signIn) {
        MainActivity main = ProfileTest.openProfile(signIn);
        Ui.tap(main, "My addresses");
        list = Ui.next(main);
        App.waitUntil("the addresses", () -> Ui.shows(list, "Hill Lane 77, Springfield"));
    }

    @Test
    public void removesAnAddressOnceConfirmed() {
        openAddresses(App::signIn);
        // A long press opens the row's menu; the removal is then confirmed with OK.
        ProfileTest.row(list.getWindow().getDecorView(), "Hill Lane 77, Springfield").performLongClick();
        ProfileTest.pick("Remove address");
        Ui.dialog("OK");
        // Both conditions together make sure only the one address left, not the whole list.
        App.waitUntil("the list without it", () -> !Ui.shows(list, "Hill Lane 77, Springfield") && Ui.shows(list, "Lake Road 1, Lakeside"));
    }

    @Test
    public void addsTheAddressTappedOnTheMap() {
        openAddresses(App::signIn);
        list.findViewById(R.id.addButton).performClick();
        AddAddressActivity add = Ui.next(list);
        SupportMapFragment mapFragment = (SupportMapFragment) add.getCurrentFragment().getChildFragmentManager()
                .findFragmentById(R.id.mapContainer);
        // A one-element array lets the callback hand the map back to the test.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        App.waitUntil("the map", () -> map[0] != null);
        // The user pans to the street and taps the middle of the map; the stand-in's geocode answers the place there.
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.3111, 69.2797), 16));
        View view = mapFragment.getView();
        // Down and up at the same time and place make a tap, not a long press, at the view's
        // centre, under the camera target.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        }
        App.waitUntil("the address there", () -> Ui.shows(add, "Main Street 12, Springfield 10001"));
        Ui.tap(add, "Continue");
        // The geocoder named no country: the form asks for it.
        Ui.type(add, R.id.profile_addressCountry, "United States");
        Ui.tap(add, "Done");
        // Going back from the add screen returns to the list, which must then show the new
        // address.
        Ui.back(add);
        App.waitUntil("the new address", () -> Ui.shows(list, "Main Street 12, Springfield 10001"));
    }

    /**
     * Android's filtering, on its worker thread: Robolectric's shadow filters on the calling (main)
     * thread, where the places search may not wait for its answer.
     */
    @Implements(Filter.class)
    public static class WorkerFilter {
    }

    @Test
    @Config(shadows = WorkerFilter.class)
    public void addsAStreetTypedOnTheMap() {
        openAddresses(App::signIn);
        list.findViewById(R.id.addButton).performClick();
        AddAddressActivity add = Ui.next(list);
        AutoCompleteTextView search = add.findViewById(R.id.profile_fullAddress);
        App.waitUntil("the map with the address field", search::isShown);
        Ui.type(add, R.id.profile_fullAddress, "North Avenue");
        // Suggestions arrive from the filter's worker thread, so the test waits for the adapter to
        // fill.
        App.waitUntil("the suggestions", () -> search.getAdapter().getCount() > 0);
        assertEquals("North Avenue 40", ((AutocompletePrediction) search.getAdapter().getItem(0)).getPrimaryText(null).toString());
        // Robolectric's windows are never shown, so nothing drops down by itself: the list drops down as on a device.
        search.showDropDown();
        App.idle();
        // The keyboard's Done picks the first suggestion.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Ui.tap(add, "Continue");
        Ui.tap(add, "Done");
        Ui.back(add);
        App.waitUntil("the new address", () -> Ui.shows(list, "North Avenue 40, Springfield 10005, United States"));
    }

    @Test
    public void savesAnEditedAddressOnceTheLoginPhoneIsConfirmed() {
        // Signed in with the password: the server wants the phone confirmed before it keeps addresses.
        openAddresses(() -> {
            // The login's answer or error lands in one slot; the wait ends on either.
            Object[] login = new Object[1];
            Application.getInstance().getAuthRepository().signIn(App.PHONE, "secret123", null)
                    .subscribe(r -> login[0] = r, e -> login[0] = e);
            App.waitUntil("the login", () -> login[0] != null);
            // The account is added with the token from the login response, as a signed-in user
            // would have it.
            AuthHelper.addAccount(new AuthHelper(App.PHONE), new AuthToken(((LoginResponse) login[0]).data), Application.getInstance());
        });
        // Tapping a saved address opens it for editing.
        Ui.tap(list, "Harbour Road 9, Springfield");
        AddAddressActivity edit = Ui.next(list);
        Ui.tap(edit, "Proceed with this address");
        Ui.type(edit, R.id.profile_addressApt, "14");
        Ui.tap(edit, "Done");
        // The backend issues a code once the save asks for phone confirmation; waiting for it
        // means the dialog is up.
        App.waitUntil("the code sent", () -> Backend.lastCode(App.PHONE) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.confirm_confirmation)).setText(Backend.lastCode(App.PHONE));
        dialog.findViewById(R.id.verify_button).performClick();
        Ui.back(edit);
        // The edited address comes back in the edit screen's result intent under
        // "extra_profile_address", with apartment 14.
        assertEquals("14", ((Address2) shadowOf(edit).getResultIntent().getParcelableExtra("extra_profile_address")).apartment);
    }
}
