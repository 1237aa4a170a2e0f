package httpcore;

import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * Utilities for reading HTTP headers.
 */
public abstract class HttpHeaders {

    /**
     * Quoted string delimiters.
     */
    private static final okio.ByteString quotedDelimiters = okio.ByteString.encodeUtf8("\"\\");
    /**
     * Token delimiters.
     */
    private static final okio.ByteString tokenDelimiters = okio.ByteString.encodeUtf8("\t ,=");


    /**
     * Returns -1 when Content-Length is absent or not a valid long. A negative header value is
     * returned as parsed, e.g. "-5" gives -5.
     */
    public static long contentLength(Headers headers) {
        return parseContentLength(headers.get("Content-Length"));
    }

    public static long contentLength(Response response) {
        Headers headers = response.headers();
        return contentLength(headers);
    }

    /**
     * A body is assumed unless the method is HEAD or the code is 1xx, 204 or 304. Even then, a
     * Content-Length or chunked Transfer-Encoding makes it true.
     */
    public static boolean hasBody(Response response) {
        // HEAD requests never yield a body regardless of the response headers.
        if (response.request().method().equals("HEAD")) {
            return false;
        }

        int responseCode = response.code();
        // For example, 200 and 404 return true here, while 101, 204 and 304 fall through to the
        // header check.
        if ((responseCode < 100
                || responseCode >= 200) && responseCode != HttpURLConnection.HTTP_NO_CONTENT
                && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
            return true;
        }

        // If the Content-Length or Transfer-Encoding headers disagree with the
        // response code, the response is malformed. For best compatibility, we
        // honor the headers.
        // noinspection RedundantIfStatement
        if (contentLength(response) != -1L || "chunked".equalsIgnoreCase(response.header("Transfer-Encoding"))) {
            return true;
        }

        return false;
    }

    /**
     * Clamps to 0..Integer.MAX_VALUE: "-5" gives 0, and "9999999999" gives 2147483647. Null,
     * non-numeric or out-of-long-range input gives defaultValue.
     */
    public static int parseSeconds(String value, int defaultValue) {
        try {
            long seconds = Long.parseLong(value);
            if (seconds > Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            } else if (seconds < 0) {
                return 0;
            } else {
                return (int) seconds;
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void receiveHeaders(CookieJar cookieJar, HttpUrl url, Headers headers) {
        if (cookieJar == CookieJar.NO_COOKIES) return;

        List<Cookie> cookies = Cookie.parseAll(url, headers);
        // cookieJar.saveFromResponse is never called with an empty list.
        if (cookies.isEmpty()) return;

        cookieJar.saveFromResponse(url, cookies);
    }

    /**
     * Returns the next index in {@code input} at or after {@code pos} that contains a character from
     * {@code characters}. Returns the input length if none of the requested characters can be found.
     */
    public static int skipUntil(String input, int pos, String characters) {
        // A pos at or past the end is returned unchanged. A negative pos throws. For example,
        // skipUntil("a=b", 0, "=") is 1.
        for (; pos < input.length(); pos++) {
            if (characters.indexOf(input.charAt(pos)) != -1) {
                break;
            }
        }
        return pos;
    }

    /**
     * Returns the next index in {@code input} at or after {@code pos} that is not a space or a tab.
     * Returns the input length if there is none.
     */
    public static int skipWhitespace(String input, int pos) {
        // Only space and tab are skipped, not other whitespace; skipWhitespace("  x", 0) is 2.
        for (; pos < input.length(); pos++) {
            char c = input.charAt(pos);
            if (c != ' ' && c != '\t') {
                break;
            }
        }
        return pos;
    }

    private static long parseContentLength(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
