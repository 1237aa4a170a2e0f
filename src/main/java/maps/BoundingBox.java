/*
 * A plain holder: the corners are public and stay null until the caller sets them.
 */
package maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * The four corners of the part of a map on screen.
 */
public class BoundingBox {
    public LatLng bottomLeft;
    public LatLng bottomRight;
    public LatLng topRight;
    public LatLng topLeft;
}
