package httpcore;

import okio.Sink;
import okio.Source;

import java.net.ProtocolException;

import okhttp3.internal.http2.ConnectionShutdownException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Encodes HTTP requests and decodes HTTP responses.
 */
public interface HttpCodec {

    /**
     * Returns an output stream where the request body can be streamed.
     */
    Sink createRequestBody(Request request, long contentLength) throws ProtocolException;

    /**
     * Writes the request headers.
     */
    void writeRequestHeaders(Request request) throws ConnectionShutdownException;

    void flushRequest();

    /**
     * finishRequest may throw ProtocolException, while flushRequest declares no checked exception.
     */
    void finishRequest() throws ProtocolException;

    /**
     * Parses bytes of a response header from an HTTP transport.
     */
    Response.Builder readResponseHeaders(boolean expectContinue) throws ProtocolException;

    /**
     * Returns a stream that reads the response body.
     */
    Source openResponseBody(Response response);

    /**
     * Returns the connection used for the current request.
     */
    okhttp3.internal.connection.RealConnection getConnection();

    /**
     * Returns the number of bytes in the response body, based on {@code response}.
     */
    long reportedContentLength(Response response);

    /**
     * Cancel this stream.
     */
    void cancel();
}
