// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit.search;

import android.os.Handler;
import android.os.Looper;

import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.Error;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Suggests addresses of the data file whose parts contain every word typed: those inside the
 * window first, then the others by distance from it. The answer comes on the main thread.
 */
public class SuggestSession {

    /** Receives the suggestions or the error. */
    public interface SuggestListener {
        void onResponse(List<SuggestItem> items);

        void onError(Error error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    SuggestSession() {
    }

    /**
     * The options are ignored, so their suggest types filter nothing, unlike MapKit.
     */
    public void suggest(String text, BoundingBox window, SuggestOptions options, SuggestListener listener) {
        Point center = new Point((window.getSouthWest().getLatitude() + window.getNorthEast().getLatitude()) / 2,
                (window.getSouthWest().getLongitude() + window.getNorthEast().getLongitude()) / 2);
        List<String> words = Addresses.words(text);
        List<Addresses.Entry> found = new ArrayList<>();
        for (Addresses.Entry entry : Addresses.all()) {
            if (entry.matches(words)) {
                found.add(entry);
            }
        }
        found.sort(Comparator.comparing((Addresses.Entry e) -> !window.contains(e.point)).thenComparingDouble(e -> e.distanceTo(center)));
        List<SuggestItem> items = new ArrayList<>();
        for (Addresses.Entry entry : found) {
            items.add(new SuggestItem(entry.displayText(), entry.formattedAddress()));
        }
        handler.post(() -> listener.onResponse(items));
    }
}
