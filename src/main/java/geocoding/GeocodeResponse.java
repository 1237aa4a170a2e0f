/*
 * A Gson shape; ReverseGeocoder reads only results, taking the first, and never checks status.
 */
package geocoding;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import geocode.GeocodeResult;

/**
 * Answer of Google's geocoding service: the places found, best first, and the status.
 */
public class GeocodeResponse {
    @SerializedName("results")
    public List<GeocodeResult> results;

    @SerializedName("status")
    public String status;
}
