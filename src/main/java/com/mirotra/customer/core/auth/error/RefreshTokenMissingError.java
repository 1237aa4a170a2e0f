/*
 * An error with no fields of its own; the constructor passes the same user_not_logged_in string id
 * as both of the base class's texts.
 */
package com.mirotra.customer.core.auth.error;

import com.mirotra.customer.core.base.errors.PosException;
import com.yumasoft.ypos.tashkent.customer.R;

/**
 * Raised when the session has to be refreshed but the account holds no refresh token, so the
 * user has to sign in again.
 */
public class RefreshTokenMissingError extends PosException {
    public RefreshTokenMissingError() {
        super(R.string.user_not_logged_in, R.string.user_not_logged_in);
    }
}
