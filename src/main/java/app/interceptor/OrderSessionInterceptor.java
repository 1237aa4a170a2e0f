package app.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import th.f0_2;
import th.h0_2;
import th.z_2;

/**
 * Moves the order key from the Order header into the SESSIONID header.
 */
public class OrderSessionInterceptor implements z_2 {
    private static final String SESSION_ID_HEADER = "SESSIONID";
    public static final String ORDER_HEADER = "Order";

    @Override
    public h0_2 a(z_2.a_2 chain) throws IOException {
        f0_2 originalRequest = chain.request();
        String orderKey = originalRequest.c(ORDER_HEADER);
        f0_2.a_2 requestBuilder = originalRequest.g();

        // Without an order key the request is rebuilt unchanged.
        if (!TextUtils.isEmpty(orderKey)) {
            requestBuilder.f(ORDER_HEADER);
            requestBuilder.a(SESSION_ID_HEADER, orderKey);
        }

        f0_2 request = requestBuilder.b();
        return chain.d(request);
    }
}
