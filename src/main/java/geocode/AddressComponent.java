/*
 * Holds one named part of a geocoded address, read from JSON by Gson.
 */
package geocode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressComponent {

    @SerializedName("long_name")
    public String longName;

    @SerializedName("types")
    public List<AddressType> types;
}
