/*
 * NetworkCalls raises it for a null success body or a missing error body.
 */
package com.mirotra.customer.core.common.network.errors;

/**
 * A call answered without the body it should carry.
 */
public class EmptyResponseBody extends NetworkError {

    public EmptyResponseBody() {
        super( "Empty response body" );
    }
}
