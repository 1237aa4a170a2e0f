/*
 * Reports each call to Analytics twice: once before sending, with the method and path, and once
 * after, with the path and HTTP status code. Requests and responses pass through unchanged.
 */
package app.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import analytics.Analytics;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (!TextUtils.isEmpty(request.url().toString())) {
            Analytics.onRequest(request.method(), request.url().encodedPath());
        }
        Response resp = chain.proceed(request);
        // Uses the request attached to the response. It can differ from the one sent if later
        // interceptors replaced it, so the reported path is the one the response belongs to.
        request = resp.request();
        if (request != null && !TextUtils.isEmpty(request.url().toString())) {
            Analytics.onResponse(request.url().encodedPath(), resp.code());
        }
        return resp;
    }
}
