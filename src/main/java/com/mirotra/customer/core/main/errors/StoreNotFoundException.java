/*
 * Error used when no store identifier is available; it passes string resources for its message and
 * details to PosException.
 */
package com.mirotra.customer.core.main.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.yumasoft.ypos.tashkent.customer.R;

public class StoreNotFoundException extends PosException {

    public StoreNotFoundException() {
        super(R.string.local_store_not_found_message, R.string.local_store_not_found_details);
    }
}
