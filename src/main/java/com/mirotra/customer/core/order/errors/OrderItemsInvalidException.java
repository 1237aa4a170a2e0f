/*
 * Error for unavailable order items, with fixed title and details string resources plus the given
 * list of strings for callers to read.
 */
package com.mirotra.customer.core.order.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.List;

public class OrderItemsInvalidException extends PosException {
    public final List<String> items;

    public OrderItemsInvalidException(List<String> items) {
        super(R.string.items_unavailable_title, R.string.items_unavailable_details);
        this.items = items;
    }
}
