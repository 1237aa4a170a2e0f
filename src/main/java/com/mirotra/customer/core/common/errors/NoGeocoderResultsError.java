/*
 * A PosException preset with the geocoder_error title and details string resources, taking no
 * arguments.
 */
package com.mirotra.customer.core.common.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.yumasoft.ypos.tashkent.customer.R;

public class NoGeocoderResultsError extends PosException {
    public NoGeocoderResultsError() {
        super(R.string.geocoder_error_title, R.string.geocoder_error_details);
    }
}
