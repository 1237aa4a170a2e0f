/*
 * Checks that EventReporter passes a bundle on to its EventToReporterProxy, and that
 * ExceptionProcessorReporter passes a message to its ExceptionProcessor. It also checks that
 * neither reporter lets a failure in its receiver reach the caller.
 */
package app.metrica;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.yandex.metrica.rtm.client.ExceptionProcessor;
import com.yandex.metrica.rtm.service.EventToReporterProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReportersTest {
    @Test
    public void reportsArePassedOnAndFailuresSwallowed() {
        // Runnable::run as the executor runs the report at once, so getReported is filled before
        // the assertion.
        EventToReporterProxy proxy = new EventToReporterProxy(null, null, Runnable::run, null);
        Bundle data = new Bundle();
        data.putString("event", "open");
        new EventReporter(proxy).reportData(data);
        assertEquals("open", proxy.getReported().get(0).getString("event"));
        // The executor throws, and the test passes only if reportData swallows the exception.
        new EventReporter(new EventToReporterProxy(null, null, command -> {
            throw new IllegalStateException();
        }, null)).reportData(data);

        ExceptionProcessor processor = new ExceptionProcessor(RuntimeEnvironment.getApplication(), null);
        new ExceptionProcessorReporter(processor).reportException("m", new RuntimeException());
        assertEquals("m", processor.getReported().get(0)[0]);
        // This processor's onException throws; reportException must swallow it, here with a null
        // throwable.
        new ExceptionProcessorReporter(new ExceptionProcessor(null, null) {
            @Override
            public void onException(String message, Throwable throwable) {
                throw new IllegalStateException();
            }
        }).reportException("m", null);
    }
}
