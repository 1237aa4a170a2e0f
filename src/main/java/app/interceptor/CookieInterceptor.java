package app.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import analytics.Analytics;
import th.f0_2;
import th.h0_2;
import th.z_2;

/**
 * Reports each request's method and path before sending, and the response code once the response
 * carries its request.
 */
public class CookieInterceptor implements z_2 {

    @Override
    public h0_2 a(z_2.a_2 chain) throws IOException {
        f0_2 request = chain.request();
        if (!TextUtils.isEmpty(request.j().toString())) {
            Analytics.onRequest(request.f(), request.j().h());
        }
        h0_2 resp = chain.d(request);
        // The response's own request is used because it can differ from the one sent.
        request = resp.y();
        if (request != null && !TextUtils.isEmpty(request.j().toString())) {
            Analytics.onResponse(request.j().h(), resp.c());
        }
        return resp;
    }
}
