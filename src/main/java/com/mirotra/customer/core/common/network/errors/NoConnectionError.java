/*
 * Network error for a missing connection whose message is always the localized check-connection
 * string, whatever cause it wraps.
 */
package com.mirotra.customer.core.common.network.errors;

import com.mirotra.customer.core.common.application.Application;
import com.yumasoft.ypos.tashkent.customer.R;

public class NoConnectionError extends NetworkError {

    public NoConnectionError() {
        super();
    }

    public NoConnectionError( Throwable cause ) {
        super( cause );
    }

    @Override
    public String getLocalizedMessage() {
        return Application.getInstance().getResources().getString( R.string.please_check_network_connection );
    }
}
