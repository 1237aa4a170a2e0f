/*
 * Wraps a cause in a PosExceptionExposedToUser titled with the generic error string and the
 * user_cancel_retry_operation text.
 */
package com.mirotra.customer.core.common.errors;

import com.yumasoft.ypos.tashkent.customer.R;

public class UserCancelRetryAction extends PosExceptionExposedToUser {
    public UserCancelRetryAction(Throwable causedBy) {
        super(R.string.error, R.string.user_cancel_retry_operation, causedBy);
    }
}
