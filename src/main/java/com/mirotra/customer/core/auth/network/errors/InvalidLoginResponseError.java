package com.mirotra.customer.core.auth.network.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.yumasoft.ypos.tashkent.customer.R;

/**
 * Raised when Account/Login answers without an error but also without the tokens of a session.
 */
public class InvalidLoginResponseError extends PosException {
    public InvalidLoginResponseError() {
        super(R.string.error, R.string.unexpected_error_occurred);
    }
}
