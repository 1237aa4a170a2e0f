// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib), which no registry serves here.
package com.yandex.metrica.rtm.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Takes the exceptions the app reports and keeps them in memory, in order.
 */
public class ExceptionProcessor {

    private final List<Object[]> reported = Collections.synchronizedList(new ArrayList<>());

    public ExceptionProcessor(Context context, CrashesDirectoryProvider crashesDirectory) {
    }

    public void onException(String message, Throwable throwable) {
        reported.add(new Object[] {message, throwable});
    }

    /** Each reported exception as {message, throwable}, oldest first. */
    public List<Object[]> getReported() {
        synchronized (reported) {
            return new ArrayList<>(reported);
        }
    }
}
