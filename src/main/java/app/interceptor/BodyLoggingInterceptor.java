package app.interceptor;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.mirotra.customer.core.common.helpers.Logger;

import java.io.IOException;

import app.config.AppBuildConfig;

import th.f0_2;
import th.g0_2;
import th.h0_2;
import th.i0_2;
import th.z_2;

/**
 * Logs request and response bodies when network logging is enabled in the build config.
 */
public class BodyLoggingInterceptor implements z_2 {
    public static final boolean LOG_BODIES = AppBuildConfig.LOG_NETWORK;
    private Gson gson;
    private JsonParser jsonParser;
    private g0_2 requestBody;

    private String formatForLog(String json) {
        return json;
    }

    @Override
    public h0_2 a(z_2.a_2 chain) throws IOException {
        f0_2 request = chain.request();
        try {
            if (LOG_BODIES) {
                // The body is written from a copy so the request that is sent stays untouched.
                f0_2 copy = request.g().b();
                di.c_2 buffer = new di.c_2();
                if ((requestBody = copy.a()) != null) {
                    requestBody.writeTo(buffer);
                    Logger.debug(String.format("Request body for %s request: %s", request.j().h(), formatForLog(buffer.D())));
                }
            }
        } catch (IOException e) {
            Logger.logException(e);
        }
        h0_2 response = chain.d(request);
        i0_2 body = response.a();
        if (body != null) {
            // The response body is read even when logging is off, so it is always rebuilt below.
            String bodyBytes = body.string();
            if (LOG_BODIES) {
                Logger.debug(String.format("Response body for %s request: %s", response.y().j().h(), formatForLog(bodyBytes)));
            }
            // The body has been consumed, so it is rebuilt from the read string
            response = response.t().b(i0_2.create(body.contentType(), bodyBytes)).c();
        }
        return response;
    }
}
