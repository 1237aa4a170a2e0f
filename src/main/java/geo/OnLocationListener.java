/*
 * observeLocation calls it with each raw Location, before that becomes a UserLocation.
 */
package geo;

import android.location.Location;

/**
 * Hears a location the device reports.
 */
public interface OnLocationListener {
    void onLocation(Location location);
}
