/*
 * Logs each request URL before it is sent and, after the response arrives, logs the elapsed time
 * in milliseconds.
 */
package app.interceptor;

import com.mirotra.customer.core.common.helpers.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestTimingInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        long t1 = System.nanoTime();
        Logger.info(String.format("Sending request %s", request.url()));

        Response response = chain.proceed(request);

        long t2 = System.nanoTime();
        // Nanoseconds are divided by 1e6 and printed with one decimal; 12,345,678 ns shows as
        // "12.3ms". The %n adds a line break to the message.
        Logger.info(String.format("Received response for %s in %.1fms%n", response.request().url(), (t2 - t1) / 1e6d));

        return response;
    }
}
