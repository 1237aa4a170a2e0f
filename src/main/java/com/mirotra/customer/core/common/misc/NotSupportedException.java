/*
 * Unchecked exception, so methods can throw it without declaring it.
 */
package com.mirotra.customer.core.common.misc;

/**
 * Thrown, or handed to an error result, for an operation this payment processor, adapter row or
 * screen does not support.
 */
public class NotSupportedException extends RuntimeException {

    /**
     * Used when the caller has nothing more specific to say than the default message.
     */
    public NotSupportedException() {
        super("operation not supported");
    }

    public NotSupportedException(String message) {
        super(message);
    }
}
