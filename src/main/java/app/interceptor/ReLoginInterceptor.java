package app.interceptor;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.auth.network.dto.AuthTokens;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.misc.JsonUtils;

import java.io.IOException;
import java.util.Objects;

import model.ApiResponse;
import remote.ApiResult;
import tags.NetworkTags;
import th.f0_2;
import th.h0_2;
import th.i0_2;
import th.z_2;

/**
 * Retries a request once with a fresh access token when the API reports the user as not logged in.
 */
public class ReLoginInterceptor implements z_2 {
    private static final String TAG = "AuthInterceptor";

    @Override
    public h0_2 a(z_2.a_2 chain) throws IOException {
        h0_2 response = chain.d(chain.request());
        i0_2 body = response.a();
        if (body != null) {
            // Only calls to configured API hosts are inspected; the logout call is skipped too, so
            // a logout never triggers a re-login.
            if (!Application.getAppComponent().getServerConfig().getApiHosts().contains(response.y().j().m())) return response;
            if (response.y().j().h().toLowerCase().endsWith("Account/Logout".toLowerCase())) return response;
            // A request already retried after re-login carries this tag and is not retried again
            if (Objects.equals(response.y().h(), NetworkTags.RE_LOGIN)) return response;
            // Requests sent without the Auth header never had a token, so a not-logged-in error
            // there is not retried.
            if (TextUtils.isEmpty(response.y().c(AuthHeaderInterceptor.AUTH_HEADER))) return response;
            // Reading the string consumes the body, so every path below this point must rebuild it
            // before returning.
            String bodyBytes = body.string();
            ApiResponse<AuthTokens> apiResponse = null;
            try {
                // Unparseable bodies leave apiResponse null and the response passes through
                // unchanged.
                apiResponse = JsonUtils.getGson().fromJson(bodyBytes, ApiResponse.class);
            } catch (JsonSyntaxException e) {
                Logger.errorWithTag(TAG, e.toString());
            }
            if (apiResponse != null && apiResponse.errors != null && !apiResponse.errors.isEmpty()) {
                PosErrorContainer container = new PosErrorContainer(apiResponse, null);
                if (container.containsError(ErrorCode.USER_NOT_LOGGED_IN)) {
                    // Log in again and repeat the request with the new access token
                    try {
                        ApiResult<AuthTokens> result = ErrorMapper.getApi().reLogin().execute();
                        f0_2.a_2 newRequest = response.y().g();
                        newRequest.a(AuthHeaderInterceptor.AUTH_HEADER, result.data.accessToken);
                        newRequest.h(NetworkTags.RE_LOGIN);
                        // The retried call's response is returned as is; the tag set above stops a
                        // second retry.
                        return chain.d(newRequest.b());
                    } catch (Exception e) {
                        // A failed re-login falls through and returns the original error response.
                        Logger.logException(e);
                    }
                }
            }
            // The body has been consumed, so it is rebuilt from the read string
            response = response.t().b(i0_2.create(body.contentType(), bodyBytes)).c();
        }
        return response;
    }
}
