/*
 * Static helpers that read the running Application for resources, display metrics and the current
 * activity, so callers need not pass a context. All string getters share one path that skips
 * formatting when no arguments are given. Barcode and QR bitmaps share one encoder that turns a
 * ZXing bit matrix into black and white pixels and gives null on failure. The shake moves a view's
 * horizontal offset back and forth, and syncUi flushes the current activity's pending fragment
 * transactions, on the main thread only.
 */
package com.mirotra.customer.core.common.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;

import java.util.EnumMap;
import java.util.Map;

/**
 * Helpers over the Application context: strings, sizes in pixels, layout direction, the keyboard,
 * barcode and QR code bitmaps and the shake of a rejected input.
 */
public final class AppUtils {

    /**
     * Requested sizes in raw pixels, not dp, so the bitmaps have the same pixel size on every
     * screen; the encoder may return a matrix of another size, and the bitmap follows the matrix.
     */
    private static final int QR_SIZE_PX = 512;
    private static final int BARCODE_WIDTH_PX = 600;
    private static final int BARCODE_HEIGHT_PX = 160;
    /**
     * Length of the whole shake, however many cycles it has.
     */
    private static final long SHAKE_DURATION_MS = 400;

    private AppUtils() {
    }

    public static String getString(int resId, Object... args) {
        Context context = Application.getInstance();
        // With no arguments the plain getter is used, so a literal percent sign in an unformatted
        // resource is not read as a format specifier.
        return args.length == 0 ? context.getString(resId) : context.getString(resId, args);
    }

    public static String getFormattedString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    /**
     * Density-independent pixels in whole pixels of this screen.
     */
    public static int dpToPx(float dp) {
        DisplayMetrics metrics = Application.getInstance().getResources().getDisplayMetrics();
        // Rounds rather than truncates; for example, 8dp at density 2.625 is 21.0 and becomes 21
        // pixels, and 1.5dp at 1.5 is 2.25 and becomes 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static Point getDisplaySize() {
        DisplayMetrics metrics = Application.getInstance().getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token is used, so the keyboard is still
        // hidden.
        View view = focused != null ? focused : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Runs the fragment transactions the current screen still has pending, so a dialog shows over
     * the screen as it will be. Only on the main thread.
     */
    public static void syncUi() {
        // Called off the main thread, it does nothing rather than touch the fragment manager from
        // another thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        Activity activity = Application.getInstance().getCurrentActivity();
        // A finishing activity or one without a support fragment manager is left alone.
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            try {
                ((FragmentActivity) activity).getSupportFragmentManager().executePendingTransactions();
            } catch (IllegalStateException e) {
                // The manager can refuse, for example while it is already executing transactions;
                // that is logged and the dialog shows anyway.
                Logger.logException(e);
            }
        }
    }

    /**
     * The scale at which a plan of the given size fits the space, times the factor; 1 when the
     * plan has no size.
     */
    public static float computeScale(Integer planWidth, Integer planHeight, int width, int height, float factor) {
        // A missing, zero or negative plan size gives scale 1, which also avoids dividing by zero.
        if (planWidth == null || planHeight == null || planWidth <= 0 || planHeight <= 0) {
            return 1f;
        }
        // The tighter axis wins: a 1000x500 plan in an 800x800 space with factor 0.9 gives
        // min(0.8, 1.6) * 0.9 = 0.72.
        return Math.min(width / (float) planWidth, height / (float) planHeight) * factor;
    }

    /**
     * Shakes the view sideways the given number of times, after the delay in milliseconds.
     */
    public static void shake(View view, int times, int delayMs) {
        // The animator runs from 0 to 8dp, but the cycle interpolator's sine output goes from -1
        // to 1, so the view swings between -8dp and +8dp and ends back at 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, dpToPx(8));
        // Each requested shake is one sine cycle; zero or negative counts still give one.
        animator.setInterpolator(new CycleInterpolator(Math.max(times, 1)));
        animator.setDuration(SHAKE_DURATION_MS);
        // A negative delay is clamped to zero.
        animator.setStartDelay(Math.max(delayMs, 0));
        animator.start();
    }

    /**
     * A Code 128 barcode of the text, wide and low, as the loyalty card shows it.
     */
    public static Bitmap createBarcodeBitmap(String text) {
        // 600x160 pixels; a Code 128 encoding fails for text outside its character set, and this
        // method then gives null.
        return encode(text, BarcodeFormat.CODE_128, BARCODE_WIDTH_PX, BARCODE_HEIGHT_PX);
    }

    public static Bitmap createBarcode(String text) {
        return generateQrCode(text);
    }

    public static Bitmap generateQrCode(String text) {
        return encode(text, BarcodeFormat.QR_CODE, QR_SIZE_PX, QR_SIZE_PX);
    }

    private static Bitmap encode(String text, BarcodeFormat format, int width, int height) {
        try {
            // UTF-8 lets non-ASCII text be encoded; the margin of 1 keeps a thin quiet zone around
            // the code.
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height, hints);
            int matrixWidth = matrix.getWidth();
            int matrixHeight = matrix.getHeight();
            int[] pixels = new int[matrixWidth * matrixHeight];
            for (int y = 0; y < matrixHeight; y++) {
                for (int x = 0; x < matrixWidth; x++) {
                    // Pixels are stored row by row, so (x, y) goes to y * width + x, matching the
                    // row stride of matrixWidth passed to setPixels.
                    pixels[y * matrixWidth + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            Logger.logException(e);
            return null;
        }
    }
}
