/*
 * Marks a failure the user has already seen, keeping PosException's message and details resource
 * ids and the first error both as a field and as the standard cause.
 */
package com.mirotra.customer.core.common.errors;

import com.mirotra.customer.core.base.errors.PosException;

/**
 * An error the user has already been told about (for example by choosing Cancel in a retry
 * dialog), so no further error dialog is shown for it; originalError is what went wrong first.
 */
public class PosExceptionExposedToUser extends PosException {

    public final Throwable originalError;

    public PosExceptionExposedToUser(int messageResId, int detailsResId, Throwable originalError) {
        super(messageResId, detailsResId);
        this.originalError = originalError;
        // Skipped for null, so the cause stays unset and getCause returns null.
        if (originalError != null) {
            initCause(originalError);
        }
    }
}
