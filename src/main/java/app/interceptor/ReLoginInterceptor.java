/*
 * Retries a request once after the server reports that the user is not logged in. The request must
 * target one of the configured API hosts, must not be the logout call, must not already be a
 * retry, and must carry an Auth token. The response body is then parsed for error codes. If
 * USER_NOT_LOGGED_IN is among them, the refresh token is exchanged for new tokens, the tokens are
 * saved, and the request is re-sent with the new access token and a marker tag. In every other
 * case the original response is returned.
 */
package app.interceptor;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.auth.network.dto.AuthTokens;
import com.mirotra.customer.core.auth.network.dto.RefreshTokenRequest;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.misc.JsonUtils;

import java.io.IOException;
import java.util.Objects;

import api.ApiResponse;
import network.NetworkTags;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import token.AuthToken;

public class ReLoginInterceptor implements Interceptor {
    /**
     * Tag for the JSON parse error logged below.
     */
    private static final String TAG = "AuthInterceptor";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (body != null) {
            // Responses from other hosts are returned untouched, with their body not yet read.
            if (!Application.getAppComponent().getServerConfig().getApiHosts().contains(response.request().url().host())) return response;
            // Matching is case-insensitive on the end of the path, so "/api/account/logout" is
            // skipped too.
            if (response.request().url().encodedPath().toLowerCase().endsWith("Account/Logout".toLowerCase())) return response;
            // A request already retried after re-login carries this tag and is not retried again
            if (Objects.equals(response.request().tag(), NetworkTags.authMarker)) return response;
            // Requests sent without an Auth token are never retried.
            if (TextUtils.isEmpty(response.request().header(AuthHeaderInterceptor.AUTH_HEADER))) return response;
            String bodyBytes = body.string();
            ApiResponse<AuthTokens> apiResponse = null;
            try {
                // Parsed with the raw ApiResponse class, so only the error list is relied on.
                // Malformed JSON is logged, apiResponse stays null, and the response is passed on.
                apiResponse = JsonUtils.getGson().fromJson(bodyBytes, ApiResponse.class);
            } catch (JsonSyntaxException e) {
                Logger.errorWithTag(TAG, e.toString());
            }
            if (apiResponse != null && apiResponse.errors != null && !apiResponse.errors.isEmpty()) {
                PosErrorContainer container = new PosErrorContainer(apiResponse, null);
                if (container.containsError(ErrorCode.USER_NOT_LOGGED_IN)) {
                    // Log in again and repeat the request with the new access token
                    try {
                        // The refresh runs synchronously on the current call's thread. Any failure
                        // is logged, and the code falls through to return the original response
                        // rebuilt from the string. This covers a null body, which makes
                        // result.data throw.
                        ApiResponse<AuthTokens> result = ErrorMapper.getApi().refreshToken(new RefreshTokenRequest(AuthHelper.getRefreshToken())).execute().body();
                        // Saved like any other refresh, so later requests send the new token too.
                        AuthHelper.saveTokens(new AuthToken(result.data));
                        Request.Builder newRequest = response.request().newBuilder();
                        newRequest.addHeader(AuthHeaderInterceptor.AUTH_HEADER, result.data.accessToken);
                        newRequest.tag(NetworkTags.authMarker);
                        // The first response is dropped and the retried call's response is
                        // returned in its place.
                        return chain.proceed(newRequest.build());
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
            // The body has been consumed, so it is rebuilt from the read string
            response = response.newBuilder().body(ResponseBody.create(body.contentType(), bodyBytes)).build();
        }
        return response;
    }
}
