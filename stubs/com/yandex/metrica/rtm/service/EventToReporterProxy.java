// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib), which no registry serves here.
package com.yandex.metrica.rtm.service;

import android.content.Context;
import android.os.Bundle;

import com.yandex.metrica.rtm.client.CrashesDirectoryProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Takes event data on its executor and keeps it in memory, in order.
 */
public class EventToReporterProxy {

    private final Executor executor;
    private final List<Bundle> reported = Collections.synchronizedList(new ArrayList<>());

    public EventToReporterProxy(CrashesDirectoryProvider crashesDirectory, Context context, Executor executor, DefaultValuesProvider defaults) {
        this.executor = executor;
    }

    public void reportData(Bundle data) {
        Bundle copy = new Bundle(data);
        executor.execute(() -> reported.add(copy));
    }

    /** The data reported so far, oldest first. */
    public List<Bundle> getReported() {
        synchronized (reported) {
            return new ArrayList<>(reported);
        }
    }
}
