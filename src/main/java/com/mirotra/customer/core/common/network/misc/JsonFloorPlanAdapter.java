/*
 * Once Gson has built a FloorPlan, this hook computes one box covering every table's bounds and
 * the rounded wall points. It stores that box's size as the plan's width and height, then moves
 * tables and wall points so the box's top-left corner sits at the origin.
 */
package com.mirotra.customer.core.common.network.misc;

import app.floorplan.FloorPlan;
import app.floorplan.FloorPlanItem;
import app.floorplan.WallPoint;

import android.graphics.Rect;

public class JsonFloorPlanAdapter extends CustomizedTypeAdapterFactory<FloorPlan> {

    public JsonFloorPlanAdapter() {
        super(FloorPlan.class);
    }

    @Override
    protected void onDeserialized(FloorPlan floorPlan) {
        if (floorPlan == null)
            return;

        // Starts empty; Rect.union takes the first non-empty table rect as it is and grows from
        // there, and empty table rects are ignored.
        Rect tablesBounds = new Rect();
        if (floorPlan.tables != null && !floorPlan.tables.isEmpty()) {
            for (FloorPlanItem planItem : floorPlan.tables) {
                tablesBounds.union(planItem.getBounds());
            }
        }

        Rect wallBounds = new Rect();
        if (floorPlan.floorPoints != null && !floorPlan.floorPoints.isEmpty()) {
            // Seeding min and max from the first point keeps the origin out of the box; points
            // (10,20) and (50,80) give a box of (10,20,50,80), width 40 and height 60.
            WallPoint firstPoint = floorPlan.floorPoints.get(0);
            int minX = Math.round(firstPoint.x);
            int minY = Math.round(firstPoint.y);
            int maxX = minX;
            int maxY = minY;
            for (WallPoint p : floorPlan.floorPoints) {
                minX = Math.min(minX, Math.round(p.x));
                minY = Math.min(minY, Math.round(p.y));
                maxX = Math.max(maxX, Math.round(p.x));
                maxY = Math.max(maxY, Math.round(p.y));
            }
            wallBounds.set(minX, minY, maxX, maxY);
        }
        // With no wall points the wall box stays empty, and union then simply copies the tables'
        // box.
        wallBounds.union(tablesBounds);

        floorPlan.width = wallBounds.width();
        floorPlan.height = wallBounds.height();

        // remove blank space left-top
        if (wallBounds.top != 0 || wallBounds.left != 0) {
            if (floorPlan.tables != null) {
                for (FloorPlanItem planItem : floorPlan.tables) {
                    planItem.x -= wallBounds.left;
                    planItem.y -= wallBounds.top;
                }
            }
            if (floorPlan.floorPoints != null) {
                for (WallPoint p : floorPlan.floorPoints) {
                    p.x -= wallBounds.left;
                    p.y -= wallBounds.top;
                }
            }
        }
    }
}
