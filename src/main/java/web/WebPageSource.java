/*
 * Fetches one fixed address with a single blocking GET and turns the answer into a WebPageResult:
 * the page text on success, otherwise the HTTP status code.
 */
package web;

import java.io.IOException;

import le.WebPageResult;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads the page at one address, blocking; callers run it off the main thread.
 */
public class WebPageSource {
    /**
     * One client is shared by every instance, so all loads reuse its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final String url;

    public WebPageSource(String url) {
        this.url = url;
    }

    /**
     * A page that answers with an error status, or with no body, is a Failure; a network error
     * is thrown. A missing or malformed address throws as well.
     */
    public WebPageResult load() throws IOException {
        Request request = new Request.Builder().url(url).build();
        // execute() blocks until the answer arrives; try-with-resources closes the response on
        // every path, including the early Failure return.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return new WebPageResult.Failure(response.code());
            }
            // string() reads the whole body into memory, so it has to run here, before the
            // response is closed.
            return new WebPageResult.Success(body.string());
        }
    }
}
