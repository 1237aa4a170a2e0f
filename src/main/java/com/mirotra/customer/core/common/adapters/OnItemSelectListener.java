/*
 * Callback receiving the position just checked; CheckableListAdapter calls it after each row
 * selection.
 */
package com.mirotra.customer.core.common.adapters;

public interface OnItemSelectListener {

    void onItemSelected(int newPosition);
}
