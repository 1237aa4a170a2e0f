/*
 * Robolectric test of the self-scan flow for store s-103. The menu activity is launched signed in,
 * and the scanner activity it starts is picked up and launched by the test. Codes reach the
 * scanner through its private barcodeCallback field, read by reflection, instead of through the
 * camera. Each code is preceded by a 3-second clock advance, so the scanner accepts it.
 */
package com.mirotra.customer.core.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.mirotra.customer.core.store.activities.StoreInfoActivity;
import com.mirotra.customer.core.store.activities.StoreMenuActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ScanningBarcodeActivityTest {

    /** A self-scan store's menu opens the scanner; a known barcode puts its item in the cart, an unknown one is not found; the store's name opens its details. */
    @Test
    public void scannedBarcodesGoIntoTheCart() throws Exception {
        App.signIn();
        Activity menu = App.launch(new Intent(RuntimeEnvironment.getApplication(), StoreMenuActivity.class).putExtra("extra_store_id", "s-103")).get();
        Intent[] next = new Intent[1];
        // next[0] is set inside the lambda. An intent without a component is taken and skipped, so
        // the wait ends on the first explicit intent, which is the scanner.
        App.waitUntil("the scanner", () -> (next[0] = shadowOf(menu).getNextStartedActivity()) != null && next[0].getComponent() != null);
        Activity scan = App.launch(next[0]).get();
        App.waitUntil("the store", () -> App.texts(scan).contains("Corner Fridge"));
        // This first code is not known to the backend, so the scanner reports it as not found.
        scan(scan, "0000000000000");
        App.waitUntil("not found", () -> App.texts(scan).contains("No item found for this barcode"));
        // A known code puts Sparkling water in the cart, and the cart button shows one item.
        scan(scan, "4006381333931");
        App.waitUntil("the scanned item", () -> App.texts(scan).containsAll(java.util.List.of("Sparkling water", "Cart (1)")));
        App.click(scan.getWindow().getDecorView(), "Cart (1)");
        // The cart opens with the store id under store_id.
        assertEquals("s-103", shadowOf(scan).getNextStartedActivity().getStringExtra("store_id"));
        App.click(scan.getWindow().getDecorView(), "Corner Fridge");
        assertEquals(StoreInfoActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    /** Hands the text to the scanner's callback as its decoder does (it takes one code each 3 s). */
    private static void scan(Activity scan, String code) throws Exception {
        // The clock moves on before every code, so consecutive calls fall in separate 3-second
        // windows.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        Field callback = scan.getClass().getDeclaredField("barcodeCallback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(scan)).barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.EAN_13), null));
    }
}
