package httpcore;

import java.net.Proxy;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Formats HTTP/1.1 request lines.
 */
public abstract class RequestLine {

    /**
     * Returns the request status line, like "GET / HTTP/1.1".
     */
    public static String requestLine(Request request, Proxy.Type proxyType) {
        // For example, method GET with url path /foo gives "GET /foo HTTP/1.1".
        StringBuilder result = new StringBuilder();
        result.append(request.method());
        result.append(' ');

        if (includeAuthorityInRequestLine(request, proxyType)) {
            result.append(request.url());
        } else {
            result.append(requestPath(request.url()));
        }

        result.append(" HTTP/1.1");
        return result.toString();
    }

    /**
     * Returns true if the request line should contain the full URL with host and port (like "GET
     * http://android.com/foo HTTP/1.1") or only the path (like "GET /foo HTTP/1.1").
     */
    private static boolean includeAuthorityInRequestLine(Request request, Proxy.Type proxyType) {
        // The full URL is used only through an HTTP proxy when request.isHttps() is false. Direct and
        // SOCKS connections use the path.
        return !request.isHttps() && proxyType == Proxy.Type.HTTP;
    }

    /**
     * Returns the path to request, like the '{@code /}' in {@code GET / HTTP/1.1}.
     * Includes the query component if it exists.
     */
    public static String requestPath(HttpUrl url) {
        // Path /foo with query a=1 gives /foo?a=1. A null query adds no '?', but an empty one
        // still does.
        String path = url.encodedPath();
        String query = url.encodedQuery();
        return query != null ? (path + '?' + query) : path;
    }
}
