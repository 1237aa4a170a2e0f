/*
 * Holds a latitude and longitude pair as read from JSON by Gson.
 */
package geocode;

import com.google.gson.annotations.SerializedName;

public class Coordinates {
    @SerializedName("lat")
    public Double lat;

    @SerializedName("lng")
    public Double lng;
}
