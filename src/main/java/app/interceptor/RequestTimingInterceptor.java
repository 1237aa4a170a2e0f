package app.interceptor;

import com.mirotra.customer.core.common.helpers.Logger;

import java.io.IOException;

import th.f0_2;
import th.h0_2;
import th.z_2;

/**
 * Logs each request URL and its round-trip time in milliseconds.
 */
public class RequestTimingInterceptor implements z_2 {

    @Override
    public h0_2 a(z_2.a_2 chain) throws IOException {
        f0_2 request = chain.request();

        long t1 = System.nanoTime();
        Logger.info(String.format("Sending request %s", request.j()));

        h0_2 response = chain.d(request);

        long t2 = System.nanoTime();
        // The nanosecond difference divided by 1e6 gives milliseconds, e.g. 2,500,000 ns prints as
        // 2.5ms.
        Logger.info(String.format("Received response for %s in %.1fms%n", response.y().j(), (t2 - t1) / 1e6d));

        return response;
    }
}
