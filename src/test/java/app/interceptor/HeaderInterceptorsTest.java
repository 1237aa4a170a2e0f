package app.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;

public class HeaderInterceptorsTest {
    @Test
    public void authHeaderBecomesABearerAuthorization() throws IOException {
        Request sent = send(new AuthHeaderInterceptor(), new Request.Builder().url("http://localhost/")
                .header("Auth", "abc").header("Authorization", "old"));
        assertNull(sent.header("Auth"));
        assertEquals(Arrays.asList("Bearer abc"), sent.headers("Authorization"));
        Request anonymous = send(new AuthHeaderInterceptor(), new Request.Builder().url("http://localhost/")
                .header("Authorization", "old"));
        assertEquals("old", anonymous.header("Authorization"));
    }

    @Test
    public void orderHeaderMovesToTheSessionId() throws IOException {
        Request sent = send(new OrderSessionInterceptor(), new Request.Builder().url("http://localhost/").header("Order", "k1"));
        assertNull(sent.header("Order"));
        assertEquals("k1", sent.header("SESSIONID"));
        assertNull(send(new OrderSessionInterceptor(), new Request.Builder().url("http://localhost/")).header("SESSIONID"));
    }

    /** Runs the request through the interceptor and returns what it passed on; nothing goes to the network. */
    private static Request send(Interceptor interceptor, Request.Builder request) throws IOException {
        Request[] seen = new Request[1];
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor(chain -> {
            seen[0] = chain.request();
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(null, "")).build();
        }).build();
        client.newCall(request.build()).execute().close();
        return seen[0];
    }
}
