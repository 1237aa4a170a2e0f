/*
 * Turns a raw token in the custom "Auth" header into a standard Bearer "Authorization" header, so
 * callers only set the bare token.
 */
package app.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthHeaderInterceptor implements Interceptor {
    public static final String AUTHORIZATION_HEADER = "Authorization";
    public static final String AUTH_HEADER = "Auth";
    private static final String BEARER_FORMAT = "Bearer %s";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String auth = originalRequest.header(AUTH_HEADER);
        Request.Builder requestBuilder = originalRequest.newBuilder();

        // With no Auth header, or an empty one, the request is rebuilt with its headers unchanged
        // and sent on.
        if (!TextUtils.isEmpty(auth)) {
            requestBuilder.removeHeader(AUTH_HEADER);
            auth = String.format(Locale.US, BEARER_FORMAT, auth);
            // Any Authorization header already present is dropped first, so the request carries
            // exactly one. For example, "Auth: abc" becomes "Authorization: Bearer abc".
            requestBuilder.removeHeader(AUTHORIZATION_HEADER);
            requestBuilder.addHeader(AUTHORIZATION_HEADER, auth);
        }

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
