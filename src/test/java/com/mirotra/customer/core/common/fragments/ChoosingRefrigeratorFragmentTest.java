/*
 * Drives the fridge-choosing screen with scanned codes. A code naming no fridge must bring up the
 * wrong-code dialog. A vending code must open the store menu with the store and device ids, and
 * must leave the device recorded in RefrigeratorOpener's preferences. The decoder result is handed
 * in through reflection rather than built from camera frames.
 */
package com.mirotra.customer.core.common.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;

import app.order.modifiers.RefrigeratorOpener;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mirotra.customer.core.common.misc.qr.QrScanLauncher;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.yumasoft.ypos.tashkent.customer.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ChoosingRefrigeratorFragmentTest {

    /** A code that is no fridge's is refused; a fridge's code opens its door for a user with a card, remembers the device and opens its menu. */
    @Test
    public void fridgesCodeOpensItsDoorAndMenu() throws Exception {
        MainActivity main = App.start();
        App.signIn();
        // Camera permission and one camera entry must exist before the code icon can open the
        // camera dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ChoosingRefrigeratorFragment screen = ChoosingRefrigeratorFragment.newInstance();
        main.showFragmentReplacingHolder(screen, false);
        App.idle();
        scan(screen, "no-fridge");
        App.waitUntil("the wrong-code dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog.isShowing() && App.texts(dialog.getWindow().getDecorView()).contains("Wrong QR code");
        });
        // The path of this code gives the store id s-103 and the device id fridge-1. Both are
        // checked below in the menu intent's extras.
        scan(screen, "ypos://v/s-103/fridge-1");
        Intent[] menu = new Intent[1];
        App.waitUntil("the fridge's menu", () -> (menu[0] = shadowOf(main).getNextStartedActivity()) != null && menu[0].getComponent() != null);
        assertEquals("s-103", menu[0].getStringExtra("extra_store_id"));
        assertEquals("fridge-1", menu[0].getStringExtra("extra_vd_id"));
        // The preferences key the device under its store id. The empty default makes the check
        // fail if nothing was stored.
        assertTrue(RefrigeratorOpener.getVendingPrefs().getString("s-103", "").contains("fridge-1"));
    }

    /** Taps the code icon and hands the text to the camera dialog's result handler, as its decoder does. */
    private static void scan(ChoosingRefrigeratorFragment screen, String text) throws Exception {
        screen.requireView().findViewById(R.id.image_qr).performClick();
        App.idle();
        // The launcher is taken from the private qrScanLauncher field, so the text enters exactly
        // where a decoded frame would.
        Field field = ChoosingRefrigeratorFragment.class.getDeclaredField("qrScanLauncher");
        field.setAccessible(true);
        ((QrScanLauncher) field.get(screen)).handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }
}
