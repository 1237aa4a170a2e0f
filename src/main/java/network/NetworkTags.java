/*
 * Acts as an OkHttp authenticator. On an authentication challenge it blocks on a token refresh
 * request, then retries the request with the new access token in the Auth header. Retried requests
 * are tagged with authMarker, so a second challenge on them gives up instead of looping.
 */
package network;

import com.mirotra.customer.core.auth.network.dto.AuthTokens;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.ErrorMapper;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import api.ApiResponse;

public class NetworkTags implements Authenticator {
    public static final Object authMarker = new Object();

    @Override
    public Request authenticate(Route chain, Response realChain) throws IOException {
        // Returns null, meaning no retry, in three cases: the host is not a configured API host,
        // the path ends with the logout path (compared case-insensitively), or the request was
        // already retried once.
        if (!Application.getAppComponent().getServerConfig().getApiHosts().contains(realChain.request().url().host())
                || realChain.request().url().encodedPath().toLowerCase().endsWith("Account/Logout".toLowerCase())
                || Objects.equals(realChain.request().tag(), authMarker)) {
            return null;
        }

        try {
            ApiResponse result = (ApiResponse) ErrorMapper.createRefreshRequest()
                    .toBlocking().first();

            Request.Builder builder = realChain.request().newBuilder();
            builder.header("Auth", ((AuthTokens) result.data).accessToken);
            builder.tag(authMarker);
            return builder.build();
        } catch (Exception e) {
            // A failed refresh is logged and falls through to null, so OkHttp returns the original
            // unauthorised response.
            Logger.logException(e);
        }

        return null;
    }
}
