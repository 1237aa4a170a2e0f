/*
 * Gson-mapped x and y pair, used for a floor plan's floorPoints.
 */
package app.floorplan;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("CanBeFinal")
public class WallPoint {

    @SerializedName("x") public float x;
    @SerializedName("y") public float y;

}
