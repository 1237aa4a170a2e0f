/*
 * Gson-mapped table on a floor plan, with position, size, rotation, shape and seat count, a
 * localized label and integer bounds; equality rests on tableId.
 */
package app.floorplan;

import android.content.Context;
import android.graphics.Rect;

import com.google.gson.annotations.SerializedName;
import com.yumasoft.ypos.tashkent.customer.R;

@SuppressWarnings("CanBeFinal")
public class FloorPlanItem {
    @SerializedName("tableId") public String tableId;
    @SerializedName("number") public int number;
    @SerializedName("x") public float x;
    @SerializedName("y") public float y;
    @SerializedName("width") public float width;
    @SerializedName("height") public float height;
    @SerializedName("angle") public float angle;
    @SerializedName("tableType") public TableShape tableType;
    @SerializedName("seats") public Integer seats;

    public FloorPlanItem() {
    }

    public String getLabel(Context context) {
        return context.getString(R.string.table_number_template, number);
    }

    /**
     * Each edge is rounded on its own, so the Rect width can differ from width: x 1.4 with width
     * 1.4 gives left 1 and right 3.
     */
    public Rect getBounds() {
        return new Rect(
                Math.round(x),
                Math.round(y),
                Math.round(x + width),
                Math.round(y + height)
        );
    }

    /**
     * The getClass comparison makes instances of different subclasses unequal; two null tableIds
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FloorPlanItem that = (FloorPlanItem) o;
        return tableId != null ? tableId.equals(that.tableId) : that.tableId == null;
    }

    @Override
    public int hashCode() {
        return tableId != null ? tableId.hashCode() : 0;
    }

    public enum TableShape {
        /**
         * The JSON values "0" and "1" select the shape.
         */
        @SerializedName("0") CIRCLE, @SerializedName("1") SQUARE
    }
}
