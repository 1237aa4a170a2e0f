/*
 * Unchecked error that carries resource ids for a message and its details; when built from an
 * ErrorCode it copies that code's two ids and keeps the code, otherwise getApiError returns null.
 */
package com.mirotra.customer.core.base.errors;

import com.mirotra.customer.core.common.network.errors.ErrorCode;

public class PosException extends RuntimeException {

    private final int messageResId;

    private final int detailsResId;
    private ErrorCode apiError = null;

    public PosException(int messageResId, int detailsResId) {
        super();
        this.messageResId = messageResId;
        this.detailsResId = detailsResId;
    }

    public int getDetailsResId() {
        return detailsResId;
    }

    public int getMessageResId() {
        return messageResId;
    }

    public ErrorCode getApiError() {
        return apiError;
    }

    /**
     * Reads the ids straight from error, so error must not be null.
     */
    public PosException(ErrorCode error) {
        super();
        this.apiError = error;
        this.messageResId = error.messageResId;
        this.detailsResId = error.detailsResId;
    }

}
