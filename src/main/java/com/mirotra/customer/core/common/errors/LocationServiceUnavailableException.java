/*
 * A PosException preset with the location_service_unavailable message and details string
 * resources, so it is thrown without arguments.
 */
package com.mirotra.customer.core.common.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.yumasoft.ypos.tashkent.customer.R;

public class LocationServiceUnavailableException extends PosException {
    public LocationServiceUnavailableException() {
        super(R.string.location_service_unavailable_message, R.string.location_service_unavailable_details);
    }
}
