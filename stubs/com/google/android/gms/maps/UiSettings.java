// Stand-in for the Google Maps SDK (play-services-maps), which no registry serves here.
package com.google.android.gms.maps;

/**
 * The map's on-screen controls that the app switches on or off.
 */
public final class UiSettings {

    private boolean myLocationButtonEnabled = true;
    private boolean zoomControlsEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        // Only stored; in the real SDK these settings show or hide controls on the map.
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
