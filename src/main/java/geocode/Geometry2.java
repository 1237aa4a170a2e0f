/*
 * Wraps the location coordinates nested under a result's JSON geometry object.
 */
package geocode;

import com.google.gson.annotations.SerializedName;

public class Geometry2 {
    @SerializedName("location")
    public Coordinates location;
}
