/*
 * Covers the QR page that the drawer offers when the server has no tenant for the app's domain. A
 * store code opens that store's menu, and a tenant code restarts the main screen for the tenant. A
 * menu opened by a code can take an order, and the preview starts once camera permission is
 * granted. Every test begins with qrPage, which edits the served seed before App.start. Scans run
 * through the real decoding path: the surface is created by hand, a QR image is drawn into an NV21
 * frame the width of the camera preview, and the frame is pushed into the camera's preview
 * callback.
 */
package com.mirotra.customer.core.common.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mirotra.customer.core.common.helpers.PreferencesHelper;
import com.mirotra.customer.core.deliveryzone.fragments.DeliveryZoneGoogleMapFragment;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.CheckoutTest;
import com.mirotra.customer.core.order.OrderForm;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.yumasoft.ypos.tashkent.customer.R;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ScannerPageFragmentTest {

    /**
     * Where the server knows no tenant of the app's domain, the drawer offers the QR page
     * in place of the promotions; a store's QR code opens its menu with its categories, a tenant's
     * code with several stores opens the main screen for them, whose store rows open their menus
     * and whose drawer then lists that tenant's promotions.
     */
    @Test
    public void storeCodeOpensItsMenuAndTenantCodeTheMainScreen() throws Exception {
        MainActivity main = qrPage();
        ScannerPageFragment screen = (ScannerPageFragment) main.getCurrentFragment();
        // A store code saves its id under qr_store_id and starts that store's menu, which must
        // show its categories.
        categories(scan(main, screen, "ypos://s/s-102"));
        assertEquals("s-102", PreferencesHelper.getString2("qr_store_id", ""));
        // A tenant code saves its alias under qr_alias. Because the tenant has several stores, it
        // starts MainActivity rather than a menu.
        Intent start = scan(main, screen, "ypos://a/springfield.example");
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("springfield.example", PreferencesHelper.getString2("qr_alias", ""));
        // Robolectric only records started activities, so the returned intent is launched by hand.
        MainActivity next = App.<MainActivity>launch(start).get();
        App.waitUntil("the tenant's stores", () -> App.texts(next).contains("Bella Pasta"));
        // Tapping a store row starts that store's menu, which must show the same categories.
        App.click(next.getWindow().getDecorView(), "Bella Pasta");
        categories(shadowOf(next).getNextStartedActivity());
        App.drawer(next, "Promotions");
        App.waitUntil("the tenant's promotions", () -> App.texts(next).contains("Coffee morning"));
    }

    /**
     * From the QR page to a placed order: the drawer's Sign in, where a store's code chose the tenant,
     * opens the sign-in screen; signed in, an item added in the menu the code opened is in the cart,
     * whose Continue opens the order form, where a takeout at Bella Pasta, chosen from Select store,
     * is placed with cash.
     */
    @Test
    @Config(qualifiers = "w411dp-h4000dp", shadows = CheckoutTest.StillImageDecoder.class)
    public void storeCodeMenuTakesAnOrder() throws Exception {
        MainActivity main = qrPage();
        // The store code fixes the tenant, so the drawer's Sign in can open the sign-in screen.
        // The menu activity is kept for adding an item after signing in.
        Activity menu = categories(scan(main, (ScannerPageFragment) main.getCurrentFragment(), "ypos://s/s-102"));
        App.drawer(main, "Sign in");
        Activity auth = App.launch(shadowOf(main).getNextStartedActivity()).get();
        App.waitUntil("the sign-in screen", () -> auth.findViewById(R.id.phone_input).isShown());
        App.signIn();
        // OrderForm.menuCart adds the item from this menu and opens the cart. The menu's cart
        // button must then count one item, and the cart must list it.
        OrderActivity cart = OrderForm.menuCart(menu, "Mains", "Pasta carbonara");
        assertTrue(App.texts(menu).contains("Cart (1)"));
        assertTrue(App.texts(cart).contains("Pasta carbonara"));
        assertFalse(App.texts(cart).contains("Your cart is empty"));
        OrderForm.takeoutAt(OrderForm.form(cart), "Bella Pasta");
        OrderForm.placeWithCash(cart);
        // A placed order is confirmed when the cart screen's title becomes #1.
        App.waitUntil("the confirmation", () -> "#1".contentEquals(cart.getTitle()));
    }

    /**
     * With no tenant for the app's domain and no code scanned,
     * the drawer's Sign in opens the sign-in screen and its Delivery zones opens the zones map.
     */
    @Test
    @Config(qualifiers = "w411dp-h2000dp")
    public void signInAndDeliveryZonesOpenBeforeACode() throws Exception {
        MainActivity main = qrPage();
        App.drawer(main, "Sign in");
        Activity auth = App.launch(shadowOf(main).getNextStartedActivity()).get();
        App.waitUntil("the sign-in screen", () -> auth.findViewById(R.id.phone_input).isShown());
        App.drawer(main, "Delivery zones");
        App.waitUntil("the zones map", () -> main.getCurrentFragment() instanceof DeliveryZoneGoogleMapFragment);
        // Idling lets the map fragment finish its pending work before the test ends.
        App.idle();
    }

    /** Allowing the camera that the QR page asked for brings its preview up without another tap. */
    @Test
    public void allowedCameraStartsTheScanner() throws Exception {
        MainActivity main = qrPage();
        // With the camera denied, tapping the code icon asks for permission instead of starting
        // the preview, so the surface stays hidden.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ScannerPageFragment screen = (ScannerPageFragment) main.getCurrentFragment();
        tapCode(screen);
        assertEquals(View.GONE, screen.surfaceView.getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant reaches the activity with the request code it last asked with. The fragment
        // must bring up the preview from this result alone.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        App.idle();
        assertEquals(View.VISIBLE, screen.surfaceView.getVisibility());
    }

    /** Serves no tenant for the app's domain, starts the app and opens the drawer's QR page, camera allowed. */
    private static MainActivity qrPage() throws Exception {
        // Giving the first tenant the alias and domain springfield.example leaves no tenant for
        // the app's own domain. That is why the drawer offers the QR page, and it is the same
        // alias the tenant code names.
        App.serve(seed -> {
            JsonObject tenant = seed.getAsJsonArray("tenants").get(0).getAsJsonObject();
            tenant.addProperty("alias", "springfield.example");
            tenant.addProperty("domain", "springfield.example");
        });
        MainActivity main = App.start();
        // Camera permission and one camera entry let the code icon start the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        App.drawer(main, "Scan a QR code");
        App.waitUntil("the QR page", () -> main.getCurrentFragment() instanceof ScannerPageFragment);
        return main;
    }

    /** Starts the store menu the intent names and waits for Bella Pasta's categories. */
    private static Activity categories(Intent menu) {
        Activity shown = App.launch(menu).get();
        // Mains and Drinks are Bella Pasta's categories in the served data. A menu counts as shown
        // once both texts appear.
        App.waitUntil("the store's categories", () -> App.texts(shown).containsAll(List.of("Mains", "Drinks")));
        return shown;
    }

    /** Taps the code icon, and the preview surface comes up. */
    private static void tapCode(ScannerPageFragment screen) {
        screen.requireView().findViewById(R.id.image_qr).performClick();
        // Robolectric creates no real surface, so each callback on the view's holder is told
        // directly that the surface was created, just as when it appears on a device.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(screen.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** Taps the code icon; the preview surface comes up and the camera sees a frame of the code. */
    private static Intent scan(MainActivity main, ScannerPageFragment screen, String code) throws Exception {
        tapCode(screen);
        // The scanner's camera sits in a private field of cameraSource, looked up on that field's
        // declared type. Frames are fed to the same camera the scanner reads.
        Field source = ScannerPageFragment.class.getDeclaredField("cameraSource");
        source.setAccessible(true);
        Field field = source.getType().getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(source.get(screen));
        // The frame is treated as size by size, using the preview width for both sides, so the
        // code fills it.
        int size = camera.getParameters().getPreviewSize().width;
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size, size);
        // NV21 holds one luminance byte per pixel followed by half as many interleaved chroma
        // bytes. For a size of 4 that is 16 + 8 = 24 bytes.
        byte[] nv21 = new byte[size * size * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            // Byte i is the pixel at column i % size and row i / size: dark modules become 0 and
            // light ones 255. Every chroma byte is 128, so the frame has no colour.
            nv21[i] = (byte) (i >= size * size ? 128 : qr.get(i % size, i / size) ? 0 : 255);
        }
        // The preview callback hands this frame to the scanner's decoder, as a live camera would.
        shadowOf(camera).invokePreviewCallback(nv21);
        Intent[] started = new Intent[1];
        // The wait ends on the first started intent that has a component, which is the screen the
        // scanned code opened.
        App.waitUntil("the next screen", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null && started[0].getComponent() != null);
        return started[0];
    }
}
