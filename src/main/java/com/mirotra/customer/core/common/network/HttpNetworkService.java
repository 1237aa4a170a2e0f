/*
 * Builds the app's single Retrofit instance, with its OkHttp client, in the constructor and shares
 * it among all services. The client takes cookies from a java.net CookieManager backed by
 * PersistentCookieStore, through a CookieJar adapter. A chain of application and network
 * interceptors then applies. When the "geocode.url" system property is set, geocode calls are
 * redirected to that address, and logging interceptors are added when AppBuildConfig.LOG_NETWORK
 * is on. Callers get typed APIs from create(); both settings calls go through NetworkCalls.call.
 */
package com.mirotra.customer.core.common.network;

import android.os.Handler;
import android.os.Looper;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.location.network.GoogleServicesApi;
import com.mirotra.customer.core.common.network.misc.JsonUtils;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config.AppBuildConfig;
import app.config.ServerConfig;
import app.interceptor.AuthHeaderInterceptor;
import app.interceptor.BodyLoggingInterceptor;
import app.interceptor.CookieInterceptor;
import app.interceptor.NetworkLoggingInterceptor;
import app.interceptor.OrderSessionInterceptor;
import app.interceptor.ReLoginInterceptor;
import app.interceptor.RequestTimingInterceptor;
import app.interceptor.ServerHeadersInterceptor;
import network.NetworkTags;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Single;

/**
 * The app's one Retrofit over OkHttp: the server's base URL from ServerConfig, Gson with the app's
 * adapters, the RxJava adapter, the app's interceptors, the token-refresh authenticator and the
 * persistent cookie store. Also answers the two settings calls of NetworkService.
 */
public class HttpNetworkService implements NetworkService {

    /**
     * Built once in the constructor; every create() call makes its proxies from it.
     */
    private final Retrofit retrofit;

    public HttpNetworkService() {
        ServerConfig serverConfig = Application.getAppComponent().getServerConfig();
        // Both timeouts are 30 s. Application interceptors run once per call in the order added,
        // and network interceptors run on every network attempt.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cookieJar(cookieJar(new CookieManager(new PersistentCookieStore(Application.getInstance()), CookiePolicy.ACCEPT_ALL)))
                .authenticator(new NetworkTags())
                .addInterceptor(new ServerHeadersInterceptor())
                // Re-login reads the raw Auth header, so it runs before the header is rewritten.
                .addInterceptor(new ReLoginInterceptor())
                .addInterceptor(new CookieInterceptor())
                // The rewrites run per network request, so the authenticator's retries get them too.
                .addNetworkInterceptor(new OrderSessionInterceptor())
                .addNetworkInterceptor(new AuthHeaderInterceptor());
        // Any non-empty value must be a valid URL, because HttpUrl.get throws on one it cannot
        // parse.
        String geocodeUrl = System.getProperty("geocode.url");
        if (geocodeUrl != null && !geocodeUrl.isEmpty()) {
            client.addInterceptor(geocodeRedirect(HttpUrl.get(geocodeUrl)));
        }
        if (AppBuildConfig.LOG_NETWORK) {
            // Added last, so the timing interceptor is the innermost application interceptor, and
            // both logging interceptors see each network attempt after the header rewrites.
            client.addInterceptor(new RequestTimingInterceptor())
                    .addNetworkInterceptor(new NetworkLoggingInterceptor())
                    .addNetworkInterceptor(new BodyLoggingInterceptor());
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(serverConfig.getApiUrl())
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.getGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                // Answers on the main thread, as Retrofit gives them on a device: the callers touch views.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    /**
     * Retrofit makes a new proxy on each call.
     */
    public <S> S create(Class<S> service) {
        return retrofit.create(service);
    }

    @Override
    public Single getCustomerAppSettings() {
        // The API is created inside the supplier, so nothing is built until NetworkCalls.call runs
        // it.
        return NetworkCalls.call(() -> create(CustomerAppSettingsApi.class).getCustomerAppSettings());
    }

    @Override
    public Single getConfig() {
        return NetworkCalls.call(() -> create(CustomerAppSettingsApi.class).getConfig());
    }

    /**
     * Sends Google's geocode calls to the given address instead, with their query.
     */
    private static Interceptor geocodeRedirect(HttpUrl target) {
        // Normalised through HttpUrl, so it compares in the same form as the request URL below.
        final String googleUrl = HttpUrl.get(GoogleServicesApi.GEOCODE_URL).toString();
        return chain -> {
            Request request = chain.request();
            HttpUrl url = request.url();
            // Matches only when the address without its query equals the geocode URL exactly; the
            // target's own query is replaced, so for a request of that URL plus "?address=a", the
            // target gets "?address=a".
            if (url.newBuilder().query(null).build().toString().equals(googleUrl)) {
                HttpUrl redirected = target.newBuilder().encodedQuery(url.encodedQuery()).build();
                request = request.newBuilder().url(redirected).build();
            }
            return chain.proceed(request);
        };
    }

    /**
     * OkHttp's cookies kept in a java.net cookie store: Set-Cookie headers go in, Cookie headers
     * come out.
     */
    private static CookieJar cookieJar(final CookieHandler cookieHandler) {
        return new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // Turns OkHttp cookies back into Set-Cookie header strings, which CookieManager
                // parses and, with ACCEPT_ALL, stores.
                List<String> headers = new ArrayList<>();
                for (Cookie cookie : cookies) {
                    headers.add(cookie.toString());
                }
                try {
                    cookieHandler.put(url.uri(), Collections.singletonMap("Set-Cookie", headers));
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = new ArrayList<>();
                try {
                    // CookieManager answers with Cookie headers of "name=value" pairs joined by
                    // ";". Each pair is parsed on its own against the request URL, and pairs
                    // OkHttp cannot parse, where Cookie.parse returns null, are skipped.
                    for (List<String> headers : cookieHandler.get(url.uri(), Collections.<String, List<String>>emptyMap()).values()) {
                        for (String header : headers) {
                            for (String pair : header.split(";")) {
                                Cookie cookie = Cookie.parse(url, pair.trim());
                                if (cookie != null) {
                                    cookies.add(cookie);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    // On a failed read the request goes out with whatever cookies were collected,
                    // possibly none.
                    Logger.logException(e);
                }
                return cookies;
            }
        };
    }
}
