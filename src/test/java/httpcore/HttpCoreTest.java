/*
 * Exercises HTTP helpers built on OkHttp types. It covers formatting request lines, deciding
 * whether a response carries a body, lenient parsing of numbers in headers, passing Set-Cookie
 * headers to a cookie jar, and parsing the content type of a response body on demand. Requests and
 * responses are built in memory, and no connection is ever made.
 */
package httpcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

import org.junit.Test;

public class HttpCoreTest {
    private static final Request GET = new Request.Builder().url("http://shop.test/menu?id=1").build();

    @Test
    public void requestLineIsFormatted() {
        // A direct connection sends only the path and query as the target.
        assertEquals("GET /menu?id=1 HTTP/1.1", RequestLine.requestLine(GET, Proxy.Type.DIRECT));
        // only plain HTTP through an HTTP proxy names the whole URL
        assertEquals("GET http://shop.test/menu?id=1 HTTP/1.1", RequestLine.requestLine(GET, Proxy.Type.HTTP));
        Request https = GET.newBuilder().url("https://shop.test/").build();
        assertEquals("GET / HTTP/1.1", RequestLine.requestLine(https, Proxy.Type.HTTP));
        // A trailing question mark with an empty query is kept in the path.
        assertEquals("/a?", RequestLine.requestPath(HttpUrl.get("http://shop.test/a?")));
    }

    @Test
    public void bodyIsExpectedByMethodCodeAndHeaders() {
        assertTrue(HttpHeaders.hasBody(response(GET, 200)));
        // A 204 normally has no body, but an explicit Content-Length or a chunked
        // Transfer-Encoding says otherwise. The encoding matches regardless of case, as "Chunked"
        // shows.
        assertFalse(HttpHeaders.hasBody(response(GET, 204)));
        assertTrue(HttpHeaders.hasBody(response(GET, 204).newBuilder().header("Content-Length", "3").build()));
        assertTrue(HttpHeaders.hasBody(response(GET, 304).newBuilder().header("Transfer-Encoding", "Chunked").build()));
        Request head = GET.newBuilder().head().build();
        // A HEAD response has no body even when its Content-Length is set.
        assertFalse(HttpHeaders.hasBody(response(head, 200).newBuilder().header("Content-Length", "3").build()));
    }

    @Test
    public void numbersInHeadersAreParsedLeniently() {
        // An unparsable or missing Content-Length gives -1.
        assertEquals(-1, HttpHeaders.contentLength(Headers.of("Content-Length", "x")));
        assertEquals(-1, HttpHeaders.contentLength(Headers.of()));
        // Negative seconds clamp to 0 and values past the int range clamp to Integer.MAX_VALUE. A
        // null header gives the supplied default, here 7.
        assertEquals(0, HttpHeaders.parseSeconds("-5", 7));
        assertEquals(Integer.MAX_VALUE, HttpHeaders.parseSeconds("9999999999", 7));
        assertEquals(7, HttpHeaders.parseSeconds(null, 7));
        // skipUntil returns the index of the first character from the given set: 1 for "=" in
        // "a=b". skipWhitespace returns the index after leading spaces and tabs: 2 for " \tx".
        assertEquals(1, HttpHeaders.skipUntil("a=b", 0, "="));
        assertEquals(2, HttpHeaders.skipWhitespace(" \tx", 0));
    }

    @Test
    public void receivedCookiesGoToTheJar() {
        List<Cookie> saved = new ArrayList<>();
        // This jar records every cookie it is given and loads none for requests.
        CookieJar jar = new CookieJar() {
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                saved.addAll(cookies);
            }

            public List<Cookie> loadForRequest(HttpUrl url) {
                return new ArrayList<>();
            }
        };
        HttpHeaders.receiveHeaders(jar, GET.url(), Headers.of("Set-Cookie", "sid=42"));
        // Headers without Set-Cookie add nothing, so exactly one cookie is saved across both
        // calls.
        HttpHeaders.receiveHeaders(jar, GET.url(), Headers.of());
        assertEquals(1, saved.size());
        assertEquals("42", saved.get(0).value());
    }

    @Test
    public void realBodyParsesItsTypeOnRequest() {
        // The media type is passed as a string and parsed only when contentType is asked for. A
        // null type gives a null result.
        RealResponseBody body = new RealResponseBody("text/plain; charset=utf-8", 2, new Buffer().writeUtf8("hi"));
        assertEquals("text", body.contentType().type());
        assertNull(new RealResponseBody(null, -1, new Buffer()).contentType());
    }

    /**
     * Builds a minimal HTTP/1.1 response with an empty message. The body checks add their headers
     * through newBuilder.
     */
    private static Response response(Request request, int code) {
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("").build();
    }
}
