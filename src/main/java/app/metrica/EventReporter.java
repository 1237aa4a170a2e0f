/*
 * Forwards data bundles to an EventToReporterProxy built from the crash-directory stub, the
 * context, the executor and the default-values stub. reportData catches every Throwable the proxy
 * raises, so a reporting failure never reaches the caller.
 */
package app.metrica;

import android.content.Context;
import android.os.Bundle;

import com.yandex.metrica.rtm.service.EventToReporterProxy;

import java.util.concurrent.Executor;

public class EventReporter implements DataReporter {

    private final EventToReporterProxy proxy;

    public EventReporter(ReporterConfig config, Context context, Executor executor, ValuesConfig values) {
        this(new EventToReporterProxy(new CrashesDirectoryStub(config), context, executor, new DefaultValuesStub(values)));
    }

    @Override
    public void reportData(Bundle data) {
        try {
            proxy.reportData(data);
        } catch (Throwable e) {
            // do nothing
        }
    }

    /**
     * Takes a prebuilt proxy; the public constructor delegates here.
     */
    EventReporter(EventToReporterProxy proxy) {
        this.proxy = proxy;
    }

}
