/*
 * Unchecked, so it can travel through rx error channels and callbacks without throws clauses;
 * EmptyResponseBody fixes its message.
 */
package com.mirotra.customer.core.common.network.errors;

/**
 * Base of the errors a network call ends with; the message may be the raw error body the server
 * sent.
 */
public class NetworkError extends RuntimeException {

    public NetworkError() {
        super();
    }

    public NetworkError( String message ) {
        super( message );
    }

    public NetworkError( Throwable cause ) {
        super( cause );
    }
}
