/*
 * Checks each OkHttp interceptor by running one call through a client whose chain ends in a local
 * handler instead of the network. The handler, built in answer, records every request that reaches
 * it in the shared sent list and replies with a chosen status and body. A test can then inspect
 * both the request as the interceptor rewrote it and the response it hands back. Tests that expect
 * a second request, such as the re-login retry, read later entries of the same list. Log checks
 * filter the shadowed log lines of one tag.
 */
package app.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.flurry.android.FlurryAgent;
import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.common.network.ErrorMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import network.NetworkTags;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class HeaderInterceptorsTest {
    /**
     * Server reply body with error code 100; the re-login test serves it so the interceptor sees
     * its request refused and retries.
     */
    private static final String NOT_LOGGED_IN = "{\"errors\":[{\"code\":100}]}";
    /**
     * Every request that reached the end of the chain, in order, across all calls of one test;
     * JUnit 4 makes a new instance per test, so the list starts empty each time.
     */
    private final List<Request> sent = new ArrayList<>();

    @Test
    public void authHeaderBecomesABearerAuthorization() throws IOException {
        // The Auth header is taken out and its value replaces any existing Authorization header,
        // so "abc" ends as the single value "Bearer abc".
        Request sent = send(new AuthHeaderInterceptor(), new Request.Builder().url("http://localhost/")
                .header("Auth", "abc").header("Authorization", "old"));
        assertNull(sent.header("Auth"));
        assertEquals(Arrays.asList("Bearer abc"), sent.headers("Authorization"));
        // Without an Auth header, the existing Authorization header passes on unchanged.
        Request anonymous = send(new AuthHeaderInterceptor(), new Request.Builder().url("http://localhost/")
                .header("Authorization", "old"));
        assertEquals("old", anonymous.header("Authorization"));
    }

    @Test
    public void orderHeaderMovesToTheSessionId() throws IOException {
        Request sent = send(new OrderSessionInterceptor(), new Request.Builder().url("http://localhost/").header("Order", "k1"));
        assertNull(sent.header("Order"));
        assertEquals("k1", sent.header("SESSIONID"));
        // With no Order header, no SESSIONID header is added.
        assertNull(send(new OrderSessionInterceptor(), new Request.Builder().url("http://localhost/")).header("SESSIONID"));
    }

    @Test
    public void serverHeadersGoToApiHostsOnly() throws IOException {
        // The first call goes to the API host and the second to another host, so sent holds them
        // at index 0 and 1.
        send(new ServerHeadersInterceptor(), api("X"));
        send(new ServerHeadersInterceptor(), new Request.Builder().url("http://other.example/"));
        assertEquals(ErrorMapper.getAppVersion(), sent.get(0).header("YPOS-ServerVersion"));
        assertEquals("2", sent.get(0).header("ClientType"));
        // The request to the other host carries no headers at all, so nothing was added to it.
        assertEquals(0, sent.get(1).headers().size());
    }

    @Test
    public void notLoggedInIsRetriedOnceWithAFreshToken() throws IOException {
        App.signIn();
        // The handler answers every call with this body, the retry too, so the caller gets it back
        // and the two recorded requests show exactly one retry.
        Response response = answer(new ReLoginInterceptor(), api("Profile/Get").header("Auth", "stale"), 200, NOT_LOGGED_IN);
        assertEquals(NOT_LOGGED_IN, response.body().string());
        assertEquals(2, sent.size());
        // The retried request is marked with the auth marker tag, checked by identity.
        assertSame(NetworkTags.authMarker, sent.get(1).tag());
        assertNotEquals("stale", sent.get(1).header("Auth"));
        // the fresh token is kept for the requests that follow
        assertEquals(sent.get(1).header("Auth"), AuthHelper.getAuthToken());
    }

    @Test
    public void bodyLoggingPassesTheReadBodyOn() throws IOException {
        // The body is read for logging, and the caller must still get the same bytes.
        assertEquals("{\"a\":1}", answer(new BodyLoggingInterceptor(), api("X"), 200, "{\"a\":1}").body().string());
    }

    @Test
    public void cookieInterceptorReportsRequestAndResponse() throws IOException {
        // A 404 with an empty body; the response is closed at once since only the reported events
        // matter.
        answer(new CookieInterceptor(), api("Cookie"), 404, "").close();
        // The second element of each logged analytics event is its parameter map; both the request
        // map and the response map must be among them, with the path taken from the URL.
        assertTrue(FlurryAgent.getLoggedEvents().stream().map(e -> e.second).collect(Collectors.toList()).containsAll(List.of(
                Map.of("request_method", "GET", "request_path", "/api/Cookie"),
                Map.of("response_path", "/api/Cookie", "response_http_status", "404"))));
    }

    @Test
    public void noLoggingHeaderIsDroppedAndOnlyErrorsAreLoggedWithoutTheToken() throws IOException {
        // The same builder serves both calls, one answered with 200 and one with 500.
        Request.Builder quiet = api("X?access_token=secret").header("NO-LOGGING", "true");
        answer(new NetworkLoggingInterceptor(), quiet, 200, "").close();
        answer(new NetworkLoggingInterceptor(), quiet, 500, "").close();
        // The recorded request shows the NO-LOGGING header was removed before being passed on.
        assertNull(sent.get(0).header("NO-LOGGING"));
        // Lines with --> or <-- are request and response log lines; only one remains, for the 500
        // answer.
        List<ShadowLog.LogItem> lines = logs("-->|<--");
        assertEquals(1, lines.size());
        // The logged URL has the access_token value replaced, and the status message M set by the
        // handler follows the status code.
        assertTrue(lines.get(0).msg.startsWith("<-- GET 500 " + Backend.apiUrl() + "X?access_token=<removed> M ("));
    }

    @Test
    public void requestTimingLogsTheUrlAndTheTime() throws IOException {
        answer(new RequestTimingInterceptor(), api("Timing"), 200, "").close();
        // Of the lines mentioning Timing, the first is the sending line and the second the
        // received line.
        List<ShadowLog.LogItem> lines = logs("Timing");
        assertEquals("Sending request " + Backend.apiUrl() + "Timing", lines.get(0).msg);
        // (?s) lets the dot match line breaks; the time may use a dot or a comma and may be
        // followed by whitespace.
        assertTrue(lines.get(1).msg.matches("(?s)Received response for .*Timing in [0-9.,]+ms\\s*"));
    }

    private static Request.Builder api(String path) {
        return new Request.Builder().url(Backend.apiUrl() + path);
    }

    /**
     * Keeps APP lines whose message contains a match anywhere; the group keeps alternatives such
     * as -->|<-- inside the surrounding wildcards.
     */
    private static List<ShadowLog.LogItem> logs(String regex) {
        return ShadowLog.getLogsForTag("APP").stream().filter(l -> l.msg.matches("(?s).*(" + regex + ").*")).collect(Collectors.toList());
    }

    /** Runs the request through the interceptor and returns what it passed on. */
    private Request send(Interceptor interceptor, Request.Builder request) throws IOException {
        // The empty 200 response is closed right away; the result is the last request the handler
        // recorded.
        answer(interceptor, request, 200, "").close();
        return sent.get(sent.size() - 1);
    }

    private Response answer(Interceptor interceptor, Request.Builder request, int code, String body) throws IOException {
        // A new client per call: the interceptor under test runs first, then the handler, which
        // records the request and builds the response without any network.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor(chain -> {
            sent.add(chain.request());
            // OkHttp requires request, protocol, code and message on a response before build
            // succeeds; a null media type leaves the body without a content type.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("M")
                    .body(ResponseBody.create(null, body)).build();
        }).build();
        return client.newCall(request.build()).execute();
    }
}
