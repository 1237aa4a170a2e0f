// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit;

/**
 * The MapKit instance that screens start and stop with their lifecycle. Nothing runs in the
 * background here (no tiles, no location), so starting and stopping only count.
 */
public class MapKit {

    private int started;

    MapKit() {
    }

    public void onStart() {
        started++;
    }

    public void onStop() {
        started--;
    }

    /** Whether more screens started MapKit than stopped it. */
    public boolean isStarted() {
        return started > 0;
    }
}
