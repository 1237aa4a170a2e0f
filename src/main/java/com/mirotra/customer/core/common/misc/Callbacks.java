/*
 * Callback notified when a floor-plan item is selected through its table view.
 */
package com.mirotra.customer.core.common.misc;

import com.mirotra.customer.core.common.views.floorplan.TableView;

import app.floorplan.FloorPlanItem;

public interface Callbacks {
    void onItemSelected(TableView view, FloorPlanItem item);
}
