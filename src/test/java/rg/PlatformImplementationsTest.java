/*
 * Runs under Robolectric with a plain Android Application, so the app's own Application is never
 * created. It checks two platform helpers: the default random source chosen for the emulated SDK,
 * and adding a suppressed exception to a throwable.
 */
package rg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import kotlin.random.jdk8.PlatformThreadLocalRandom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import util.ThrowableUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlatformImplementationsTest {
    @Test
    public void platformFromSdk34UsesThreadLocalRandom() {
        // Only the type of the returned random is checked, not its output.
        assertTrue(new JDK8PlatformImplementations().defaultPlatformRandom() instanceof PlatformThreadLocalRandom);
    }

    @Test
    public void suppressedExceptionIsAdded() {
        IOException cause = new IOException();
        IllegalStateException suppressed = new IllegalStateException();
        new ThrowableUtils().addSuppressed(cause, suppressed);
        // The suppressed array must hold exactly the one throwable that was added.
        assertArrayEquals(new Throwable[]{suppressed}, cause.getSuppressed());
    }
}
