package httpcore;

import th.a0_2;
import th.i0_2;

/**
 * A response body read from a buffered source.
 */
public final class RealResponseBody extends i0_2 {
    /**
     * Content type as a string; parsed only when requested.
     */
    private final String mediaType;
    /**
     * Returned unchanged by contentLength(); nothing here checks it against the bytes bodySource
     * yields.
     */
    private final long byteCount;
    private final di.e_2 bodySource;

    public RealResponseBody(String mediaType, long byteCount, di.e_2 bodySource) {
        this.mediaType = mediaType;
        this.byteCount = byteCount;
        this.bodySource = bodySource;
    }

    @Override
    public long contentLength() {
        return byteCount;
    }

    @Override
    public a0_2 contentType() {
        // Parsed again on every call rather than cached. A null mediaType gives null.
        return mediaType != null ? a0_2.d(mediaType) : null;
    }

    @Override
    public di.e_2 source() {
        return bodySource;
    }
}
