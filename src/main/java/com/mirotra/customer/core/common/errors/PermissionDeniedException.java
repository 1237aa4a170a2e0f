/*
 * A PosException preset with the permission_denied message and details string resources, so
 * callers need no arguments.
 */
package com.mirotra.customer.core.common.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.yumasoft.ypos.tashkent.customer.R;

public class PermissionDeniedException extends PosException {
    public PermissionDeniedException() {
        super(R.string.permission_denied_message, R.string.permission_denied_details);
    }
}
