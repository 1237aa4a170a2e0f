/*
 * Launches the app as a user would and waits until the texts in its window stay unchanged for two
 * seconds. It then prints the activity, its fragments and those texts. It also renders the decor
 * view into an ARGB bitmap and writes it out as a PNG. Native graphics mode makes the drawing
 * produce real pixels.
 */
package support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the backend stand-in and the manifest's Application, then the
 * launcher activity; prints what the first screen shows once it settles and saves it as
 * start-screen.png in the build folder. Not a test: run it by name (-Dtest=StartApp).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = App.start();
        // Single-element arrays let the lambda keep, across rounds, the last texts seen and the
        // time they last changed.
        List<?>[] last = {null};
        long[] since = {System.nanoTime()};
        // Settled: the content shows and its texts have not changed for two seconds.
        App.waitUntil("the first screen", () -> {
            List<String> texts = App.texts(activity);
            // Any change restarts the two-second window, so a screen that keeps changing holds the
            // wait until waitUntil's 20 s limit.
            if (!texts.equals(last[0])) {
                last[0] = texts;
                since[0] = System.nanoTime();
            }
            return System.nanoTime() - since[0] > 2_000_000_000L;
        });
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " / "
                + ((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        System.out.println("Shows: " + last[0]);

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size. A zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Falls back to "target" when the buildDir property is unset.
        File png = new File(System.getProperty("buildDir", "target"), "start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
