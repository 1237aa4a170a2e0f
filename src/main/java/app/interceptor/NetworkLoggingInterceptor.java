/*
 * Logs one line when each request starts and one when its response arrives. Access tokens in URLs
 * are cut out of the log text. Every call is wrapped in a RequestMetrics measurement: started
 * first, stopped with the elapsed time on success, or failed on an I/O error. A request can switch
 * off its own success logging with either of two marker headers, which are removed before it is
 * sent.
 */
package app.interceptor;

import android.text.TextUtils;

import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.RequestMetrics;
import com.mirotra.customer.core.common.utils.StringUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import okhttp3.Connection;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkLoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static final String NO_LOGGING_HEADER = "NO-LOGGING";
    /**
     * Full "name: value" header lines built from the two marker names. Any non-empty value of
     * either header turns logging off.
     */
    public static final String NO_LOGGING_VALUE = NO_LOGGING_HEADER + ": true";
    public static final String NO_LOGGING_R_HEADER = "NO-LOGGING-R";
    public static final String NO_LOGGING_R_VALUE = NO_LOGGING_R_HEADER + ": true";

    /**
     * Raw Action1 callbacks that cast their argument to String. Only strings should ever be passed
     * to them.
     */
    private final Action1 requestLogger = message -> Logger.debug((String) message);
    private final Action1 errorLogger = message -> Logger.error((String) message);

    public static final String ACCESS_TOKEN_PARAM = "access_token=";

    // Drops everything that follows the access token parameter
    public static String redactAccessToken(String data, boolean isRespose) {
        if (TextUtils.isEmpty(data)) return data;
        int index = data.indexOf(ACCESS_TOKEN_PARAM);
        if (index == -1) return data;
        return data.substring(0, index + ACCESS_TOKEN_PARAM.length()) + "<removed>";
    }

    private static String protocolToString(Protocol protocol) {
        // Every protocol other than HTTP/1.0, HTTP/2 included, is printed as "HTTP/1.1".
        return protocol == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1";
    }

    private static String urlToString(HttpUrl url) {
        return url.toString();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Started before any other step, so the measured span covers header handling and the
        // network call.
        RequestMetrics requestMetrics = RequestMetrics.create();
        requestMetrics.start();
        try {
            Request request = chain.request();

            RequestBody requestBody = request.body();
            boolean hasRequestBody = requestBody != null;

            boolean foundNoLogging = !StringUtils.isEmpty(request.headers().get(NO_LOGGING_HEADER));
            boolean foundNoLoggingR = !StringUtils.isEmpty(request.headers().get(NO_LOGGING_R_HEADER));
            boolean logging = true;
            // When both markers are present, only NO-LOGGING is removed, so the NO-LOGGING-R
            // header is still sent with the request.
            if (foundNoLogging) {
                request = request.newBuilder().removeHeader(NO_LOGGING_HEADER).build();
                logging = false;
            } else if (foundNoLoggingR) {
                request = request.newBuilder().removeHeader(NO_LOGGING_R_HEADER).build();
                logging = false;
            }

            Connection connection = chain.connection();
            // The connection is null when this runs as an application interceptor. The log line
            // then shows HTTP/1.1.
            Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;

            String requestStartMessage = "--> " + request.method() + " " + redactAccessToken(urlToString(request.url()), false) + " " + protocolToString(protocol);
            if (hasRequestBody) {
                // contentLength() can be -1 when the size is unknown, and the line then reads
                // "(-1-byte body)".
                requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
            }
            if (logging) {
                requestLogger.call(requestStartMessage);
            }

            long startNs = System.nanoTime();
            Response response = chain.proceed(request);
            // The time covers the rest of the chain up to receiving the response. Reading the body
            // later is not included.
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

            response.body();
            int responseCode = response.code();
            // Only status codes 200 to 299 count as success. A 304 or 404 goes to the error logger
            // and is logged even when a marker header turned logging off.
            Action1 logger = (responseCode >= 200 && responseCode < 300) ? requestLogger : errorLogger;
            // Errors are always logged, successful responses only when logging is enabled
            if (logger != errorLogger && !logging) logger = null;
            if (logger != null) {
                logger.call("<-- "
                        + request.method()
                        + ' ' + responseCode
                        + ' ' + redactAccessToken(urlToString(response.request().url()), false)
                        + ' ' + response.message()
                        + " (" + tookMs + "ms" + ')');
            }
            requestMetrics.stop(tookMs);
            return response;
        } catch (IOException e) {
            requestMetrics.fail(e);
            throw e;
        }
    }
}
