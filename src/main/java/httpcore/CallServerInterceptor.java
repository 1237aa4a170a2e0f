package httpcore;

import di.l_2;

import java.io.IOException;
import java.net.ProtocolException;

import th.f0_2;
import th.h0_2;
import th.z_2;

/**
 * Sends requests to network and reads the responses.
 */
public final class CallServerInterceptor implements z_2 {
    /**
     * When true, a 101 response gets the uh.e_2.d body instead of one taken from the exchange.
     */
    private final boolean forWebSocket;

    public CallServerInterceptor(boolean forWebSocket) {
        this.forWebSocket = forWebSocket;
    }

    @Override
    public h0_2 a(z_2.a_2 chain) throws IOException {
        g_2 realChain = (g_2) chain;
        okhttp3.internal.connection.c_2 exchange = realChain.f();
        f0_2 request = realChain.request();

        // Taken before anything is written, so the recorded send time includes writing headers and
        // body.
        long sentRequestMillis = System.currentTimeMillis();

        exchange.p(request);

        // Set only on the Expect path so the header step below is not run a second time.
        boolean responseHeadersStarted = false;
        // Stays null until a response arrives. If one arrives before the body is written, the body
        // is never sent.
        h0_2.a_2 responseBuilder = null;
        if (f_2.a(request.f()) && request.a() != null) {
            // If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
            // Continue" response before transmitting the request body. If we don't get that, return
            // what we did get (such as a 4xx response) without ever transmitting the request body.
            if ("100-continue".equalsIgnoreCase(request.c("Expect"))) {
                exchange.g();
                exchange.n();
                responseHeadersStarted = true;
                responseBuilder = exchange.l(true);
            }

            // Null here when no Expect header was sent or exchange.l(true) gave no builder; only
            // then is the body written.
            if (responseBuilder == null) {
                if (request.a().isDuplex()) {
                    // Prepare a duplex body so that the application can send a request body later.
                    exchange.g();
                    di.d_2 bufferedRequestBody = l_2
                            .a(exchange.d(request, true));
                    request.a().writeTo(bufferedRequestBody);
                } else {
                    // Write the request body if the "Expect: 100-continue" expectation was met.
                    di.d_2 bufferedRequestBody = l_2
                            .a(exchange.d(request, false));
                    request.a().writeTo(bufferedRequestBody);
                    // Only the non-duplex body is closed here; the duplex body stays open for
                    // later writes.
                    bufferedRequestBody.close();
                }
            } else {
                exchange.j();
                if (!exchange.c().o()) {
                    exchange.i();
                }
            }
        } else {
            exchange.j();
        }

        // Skipped for duplex bodies, since their stream was left open above.
        if (request.a() == null || !request.a().isDuplex()) {
            exchange.f();
        }

        if (!responseHeadersStarted) {
            exchange.n();
        }
        if (responseBuilder == null) {
            responseBuilder = exchange.l(false);
        }

        h0_2 response = responseBuilder
                .q(request)
                .h(exchange.c().l())
                .r(sentRequestMillis)
                .p(System.currentTimeMillis())
                .c();

        int code = response.c();
        if (code == 100) {
            // Server sent a 100-continue even though we did not request one. Try again to read the
            // actual response status.
            responseBuilder = exchange.l(false);

            response = responseBuilder
                    .q(request)
                    .h(exchange.c().l())
                    .r(sentRequestMillis)
                    .p(System.currentTimeMillis())
                    .c();

            code = response.c();
        }

        exchange.m(response);

        if (forWebSocket && code == 101) {
            // Connection is upgrading, but we need to ensure interceptors see a non-null response body.
            response = response.t()
                    .b(uh.e_2.d)
                    .c();
        } else {
            response = response.t()
                    .b(exchange.k(response))
                    .c();
        }

        // A close request from either the request or the response is honoured.
        if ("close".equalsIgnoreCase(response.y().c("Connection"))
                || "close".equalsIgnoreCase(response.e("Connection"))) {
            exchange.i();
        }

        // Rejects a 204 or 205 whose body claims bytes; a length of 0 or -1 passes.
        if ((code == 204 || code == 205) && response.a().contentLength() > 0) {
            throw new ProtocolException(
                    "HTTP " + code + " had non-zero Content-Length: " + response.a().contentLength());
        }

        return response;
    }
}
