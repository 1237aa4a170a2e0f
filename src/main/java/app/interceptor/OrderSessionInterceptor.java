/*
 * Moves an order key from the "Order" header into the "SESSIONID" header before the request is
 * sent.
 */
package app.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OrderSessionInterceptor implements Interceptor {
    private static final String SESSION_ID_HEADER = "SESSIONID";
    public static final String ORDER_HEADER = "Order";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String orderKey = originalRequest.header(ORDER_HEADER);
        Request.Builder requestBuilder = originalRequest.newBuilder();

        // With no Order header, or an empty one, the request is sent unchanged. addHeader keeps
        // any SESSIONID already present, so the request can then carry two.
        if (!TextUtils.isEmpty(orderKey)) {
            requestBuilder.removeHeader(ORDER_HEADER);
            requestBuilder.addHeader(SESSION_ID_HEADER, orderKey);
        }

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
