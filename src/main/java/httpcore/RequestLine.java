package httpcore;

import java.net.Proxy;

import th.f0_2;
import th.y_2;

/**
 * Formats HTTP/1.1 request lines.
 */
public abstract class RequestLine {

    /**
     * Returns the request status line, like "GET / HTTP/1.1".
     */
    public static String requestLine(f0_2 request, Proxy.Type proxyType) {
        // For example, method GET with url path /foo gives "GET /foo HTTP/1.1".
        StringBuilder result = new StringBuilder();
        result.append(request.f());
        result.append(' ');

        if (includeAuthorityInRequestLine(request, proxyType)) {
            result.append(request.j());
        } else {
            result.append(requestPath(request.j()));
        }

        result.append(" HTTP/1.1");
        return result.toString();
    }

    /**
     * Returns true if the request line should contain the full URL with host and port (like "GET
     * http://android.com/foo HTTP/1.1") or only the path (like "GET /foo HTTP/1.1").
     */
    private static boolean includeAuthorityInRequestLine(f0_2 request, Proxy.Type proxyType) {
        // The full URL is used only through an HTTP proxy when request.e() is false. Direct and
        // SOCKS connections use the path.
        return !request.e() && proxyType == Proxy.Type.HTTP;
    }

    /**
     * Returns the path to request, like the '{@code /}' in {@code GET / HTTP/1.1}.
     * Includes the query component if it exists.
     */
    public static String requestPath(y_2 url) {
        // Path /foo with query a=1 gives /foo?a=1. A null query adds no '?', but an empty one
        // still does.
        String path = url.h();
        String query = url.j();
        return query != null ? (path + '?' + query) : path;
    }
}
