package httpcore;

import di.s_2;
import di.t_2;

import java.net.ProtocolException;

import okhttp3.internal.http2.ConnectionShutdownException;

import th.f0_2;
import th.h0_2;

/**
 * Encodes HTTP requests and decodes HTTP responses.
 */
public interface HttpCodec {

    /**
     * Returns an output stream where the request body can be streamed.
     */
    s_2 createRequestBody(f0_2 request, long contentLength) throws ProtocolException;

    /**
     * Writes the request headers.
     */
    void writeRequestHeaders(f0_2 request) throws ConnectionShutdownException;

    void flushRequest();

    /**
     * finishRequest may throw ProtocolException, while flushRequest declares no checked exception.
     */
    void finishRequest() throws ProtocolException;

    /**
     * Parses bytes of a response header from an HTTP transport.
     */
    h0_2.a_2 readResponseHeaders(boolean expectContinue) throws ProtocolException;

    /**
     * Returns a stream that reads the response body.
     */
    t_2 openResponseBody(h0_2 response);

    /**
     * Returns the connection used for the current request.
     */
    okhttp3.internal.connection.e_2 getConnection();

    /**
     * Returns the number of bytes in the response body, based on {@code response}.
     */
    long reportedContentLength(h0_2 response);

    /**
     * Cancel this stream.
     */
    void cancel();
}
