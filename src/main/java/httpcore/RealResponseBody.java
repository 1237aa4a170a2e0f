package httpcore;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * A response body read from a buffered source.
 */
public final class RealResponseBody extends ResponseBody {
    /**
     * Content type as a string; parsed only when requested.
     */
    private final String mediaType;
    /**
     * Returned unchanged by contentLength(); nothing here checks it against the bytes bodySource
     * yields.
     */
    private final long byteCount;
    private final okio.BufferedSource bodySource;

    public RealResponseBody(String mediaType, long byteCount, okio.BufferedSource bodySource) {
        this.mediaType = mediaType;
        this.byteCount = byteCount;
        this.bodySource = bodySource;
    }

    @Override
    public long contentLength() {
        return byteCount;
    }

    @Override
    public MediaType contentType() {
        // Parsed again on every call rather than cached. A null mediaType gives null.
        return mediaType != null ? MediaType.parse(mediaType) : null;
    }

    @Override
    public okio.BufferedSource source() {
        return bodySource;
    }
}
