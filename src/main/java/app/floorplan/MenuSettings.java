/*
 * Menu settings read by Gson: an integer of setting bits and a menu column count.
 */
package app.floorplan;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("CanBeFinal")
public class MenuSettings {

    @SerializedName("bitSettings") public int bitSettings;
    @SerializedName("columnsCountInMenu") public int columnsInMenu;

}
