/*
 * Tests the NetworkTags authenticator against the local backend that AppTestRunner starts. A 401
 * from an expired session must lead to a token refresh and a retried call. Requests to other
 * hosts, the logout call and requests already carrying the auth marker tag must get no retry (a
 * null request).
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import backend.Backend;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.common.application.Application;

import java.util.concurrent.FutureTask;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;

import profileresponses.ProfileInfoResponse;
import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class NetworkTagsTest {
    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() {
        App.signIn();
        String old = AuthHelper.getToken();
        // Expiring the server's sessions makes the old token fail on the next call, which is what
        // drives the refresh.
        Backend.expireSessions();
        Object[] out = new Object[1];
        // One slot holds either the response or the error, so the wait ends on success or failure
        // alike.
        Application.getAppComponent().getProfileApi().getProfile2().subscribe(r -> out[0] = r, e -> out[0] = e);
        App.waitUntil("the profile", () -> out[0] != null);
        assertEquals("Alex", ((ProfileInfoResponse) out[0]).data.firstName);
        assertNotEquals(old, AuthHelper.getToken());
    }

    @Test
    public void untrustedHostLogoutAndRetriedRequestsAreNotRefreshed() throws Exception {
        App.signIn();
        assertNull(authenticate(new Request.Builder().url("http://other.example/api/Profile/Get")));
        assertNull(authenticate(new Request.Builder().url(Backend.apiUrl() + "account/logout")));
        // A request tagged with the auth marker counts as already retried, so another 401 does not
        // refresh again.
        assertNull(authenticate(new Request.Builder().url(Backend.apiUrl() + "Profile/Get").tag(NetworkTags.authMarker)));
    }

    /** Off the main thread, as OkHttp calls it. */
    private static Request authenticate(Request.Builder request) throws Exception {
        // The answer is a bare 401 for the given request, and the route is passed as null. The
        // task runs on its own thread while waitUntil keeps the main looper turning. task.get then
        // returns the authenticator's result or rethrows what it threw.
        Response answer = new Response.Builder().request(request.build()).protocol(Protocol.HTTP_1_1).code(401).message("").build();
        FutureTask<Request> task = new FutureTask<>(() -> new NetworkTags().authenticate(null, answer));
        new Thread(task).start();
        App.waitUntil("the authenticator", task::isDone);
        return task.get();
    }
}
