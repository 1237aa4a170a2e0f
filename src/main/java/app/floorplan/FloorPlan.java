/*
 * Gson-mapped floor plan holding wall outline points and table items, with a bounds helper, table
 * lookup by id, and equality based only on planId.
 */
package app.floorplan;

import android.graphics.Rect;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

@SuppressWarnings("CanBeFinal")
public class FloorPlan {
    @SerializedName("planId") public String planId;
    @SerializedName("name") public String name;
    @SerializedName("floorPoints") public List<WallPoint> floorPoints;
    @SerializedName("tables") public List<FloorPlanItem> tables;

    /**
     * These have no SerializedName, so Gson maps them by field name; either may be null.
     */
    public Integer width;
    public Integer height;

    public FloorPlan() {
    }

    /**
     * A missing dimension counts as 0, so a plan without sizes yields an empty Rect at the origin.
     */
    public Rect getBounds() {
        int width = this.width == null ? 0 : this.width;
        int height = this.height == null ? 0 : this.height;
        return new Rect(0, 0, width, height);
    }

    /**
     * Returns the first table in list order whose id equals tableId or, when exactMatch is false,
     * contains it ("1" matches "T12"); tables with empty ids are skipped, and null comes back for
     * an empty tableId, no tables or no match.
     */
    public FloorPlanItem findTable(String tableId, boolean exactMatch) {
        if (!TextUtils.isEmpty(tableId) && hasTables()) {
            for (var item : tables) {
                if (!TextUtils.isEmpty(item.tableId)) {
                    if (exactMatch) {
                        if (Objects.equals(item.tableId, tableId)) {
                            return item;
                        }
                    } else {
                        if (item.tableId.contains(tableId)) {
                            return item;
                        }
                    }
                }
            }
        }

        return null;
    }

    public boolean hasTables() {
        return tables != null && !tables.isEmpty();
    }

    /**
     * Plans compare equal when their planIds match, including both null; instanceof lets
     * subclasses compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FloorPlan)) return false;
        var floorPlan = (FloorPlan)o;
        return Objects.equals(planId, floorPlan.planId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(planId);
    }

}
