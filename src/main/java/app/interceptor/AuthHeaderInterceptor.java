package app.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Locale;

import th.f0_2;
import th.h0_2;
import th.z_2;

/**
 * Turns the Auth header into an Authorization bearer header, so the raw token never goes out under
 * Auth.
 */
public class AuthHeaderInterceptor implements z_2 {
    public static final String AUTHORIZATION_HEADER = "Authorization";
    public static final String AUTH_HEADER = "Auth";
    private static final String BEARER_FORMAT = "Bearer %s";

    @Override
    public h0_2 a(z_2.a_2 chain) throws IOException {
        f0_2 originalRequest = chain.request();
        String auth = originalRequest.c(AUTH_HEADER);
        f0_2.a_2 requestBuilder = originalRequest.g();

        if (!TextUtils.isEmpty(auth)) {
            requestBuilder.f(AUTH_HEADER);
            // Locale.US keeps the formatting independent of the device locale; a token "abc"
            // becomes "Bearer abc".
            auth = String.format(Locale.US, BEARER_FORMAT, auth);
            // Any Authorization header already present is replaced, not duplicated.
            requestBuilder.f(AUTHORIZATION_HEADER);
            requestBuilder.a(AUTHORIZATION_HEADER, auth);
        }

        f0_2 request = requestBuilder.b();
        return chain.d(request);
    }
}
