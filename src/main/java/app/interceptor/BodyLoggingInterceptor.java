/*
 * Optionally logs the request body and the response body for each call. The response body is read
 * into a string and replaced with a fresh copy on every response, even when logging is off. The
 * request itself is passed on unchanged.
 */
package app.interceptor;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.mirotra.customer.core.common.helpers.Logger;

import java.io.IOException;

import app.config.AppBuildConfig;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BodyLoggingInterceptor implements Interceptor {
    /**
     * Fixed at build time from the network-logging flag, so the log branches below are skipped
     * entirely when it is false.
     */
    public static final boolean LOG_BODIES = AppBuildConfig.LOG_NETWORK;
    private Gson gson;
    private JsonParser jsonParser;
    private RequestBody requestBody;

    /**
     * Returns the text unchanged; both log lines go through it.
     */
    private String formatForLog(String json) {
        return json;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        try {
            if (LOG_BODIES) {
                Request copy = request.newBuilder().build();
                okio.Buffer buffer = new okio.Buffer();
                // The body is written into a separate buffer only to read it back as UTF-8 text
                // for the log line.
                if ((requestBody = copy.body()) != null) {
                    requestBody.writeTo(buffer);
                    Logger.debug(String.format("Request body for %s request: %s", request.url().encodedPath(), formatForLog(buffer.readUtf8())));
                }
            }
        } catch (IOException e) {
            Logger.logException(e);
        }
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        if (body != null) {
            // string() reads the whole body into memory and closes the stream. Large responses are
            // therefore held in full, and the response must be rebuilt below before anything
            // downstream reads it.
            String bodyBytes = body.string();
            if (LOG_BODIES) {
                Logger.debug(String.format("Response body for %s request: %s", response.request().url().encodedPath(), formatForLog(bodyBytes)));
            }
            // The body has been consumed, so it is rebuilt from the read string
            response = response.newBuilder().body(ResponseBody.create(body.contentType(), bodyBytes)).build();
        }
        return response;
    }
}
