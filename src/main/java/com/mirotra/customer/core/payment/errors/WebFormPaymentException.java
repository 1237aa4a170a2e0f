/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package com.mirotra.customer.core.payment.errors;

/**
 * Error of the payment web form (a network or HTTP failure while the form was loading), logged
 * with the web view's own description.
 */
public class WebFormPaymentException extends Exception {
    public WebFormPaymentException(String message) {
        super(message);
    }
}
