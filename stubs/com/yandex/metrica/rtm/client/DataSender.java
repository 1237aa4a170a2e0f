// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib), which no registry serves here.
package com.yandex.metrica.rtm.client;

/**
 * Sends real-time monitoring data through a reporter.
 */
public class DataSender {

    private final IServiceReporter reporter;
    private final ReporterDescriptor descriptor;

    public DataSender(IServiceReporter reporter, ReporterDescriptor descriptor) {
        this.reporter = reporter;
        this.descriptor = descriptor;
    }

    public IServiceReporter getReporter() {
        return reporter;
    }

    public ReporterDescriptor getDescriptor() {
        return descriptor;
    }
}
