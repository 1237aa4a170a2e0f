/*
 * Callback that receives the position of a list row that was long-pressed.
 */
package com.mirotra.customer.core.common.adapters;

/**
 * Hears a long press on a list row.
 */
public interface ItemLongClickListener {
    void onItemLongClick(int position);
}
