// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit.search;

import android.os.Handler;
import android.os.Looper;

import com.yandex.runtime.Error;

/**
 * A search that answers its listener once, on the main thread, unless cancelled first.
 */
public class Session {

    /** Receives the answer or the error of a search. */
    public interface SearchListener {
        void onSearchResponse(Response response);

        void onSearchError(Error error);
    }

    private boolean cancelled;

    Session(Response response, SearchListener listener) {
        // The listener always gets a response and never an error, unlike MapKit, which reports
        // failed searches.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!cancelled) {
                listener.onSearchResponse(response);
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
