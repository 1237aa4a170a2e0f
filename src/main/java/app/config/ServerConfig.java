/*
 * Built once from two optional overrides: each base URL is chosen and normalized in the
 * constructor, and the getters hand out the stored results.
 */
package app.config;

import com.mirotra.customer.core.common.application.Application;

import java.util.HashSet;
import java.util.Set;

import okhttp3.HttpUrl;

/**
 * Where the app's server is: the API's base URL, the images' base URL and the hosts that get the
 * app's headers and token refresh. A URL given at start-up (the system properties api.url and
 * image.url) replaces the build's.
 */
public class ServerConfig {
    private final String apiUrl;
    private final String imageUrl;

    public ServerConfig(String apiUrlOverride, String imageUrlOverride) {
        // An override that is null or empty falls back to the build's URL.
        String api = apiUrlOverride != null && !apiUrlOverride.isEmpty() ? apiUrlOverride : AppBuildConfig.API_URL;
        // Retrofit resolves the relative paths against a base that ends in '/'.
        this.apiUrl = api.endsWith("/") ? api : api + "/";
        String image = imageUrlOverride != null && !imageUrlOverride.isEmpty() ? imageUrlOverride : AppBuildConfig.IMAGE_URL;
        // The image base is treated the opposite way to the API base: a trailing '/' is dropped,
        // so a base ending in "/img/" is kept ending in "/img".
        this.imageUrl = image.endsWith("/") ? image.substring(0, image.length() - 1) : image;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    /**
     * Base of the image URLs, without a trailing '/'.
     */
    public String getBaseUrl() {
        return imageUrl;
    }

    /**
     * The hosts of the build's API and of the API in use.
     */
    public Set<String> getApiHosts() {
        // A set, so when no API override is given both URLs share one host and the set holds a
        // single entry; HttpUrl.get throws IllegalArgumentException on a malformed URL.
        Set<String> hosts = new HashSet<>();
        hosts.add(HttpUrl.get(AppBuildConfig.API_URL).host());
        hosts.add(HttpUrl.get(apiUrl).host());
        return hosts;
    }

    /**
     * The tenant the app serves, as the server knows it.
     */
    public String getTenantAlias() {
        // Read from the app component on each call, not stored here.
        return Application.getAppComponent().getTenantConfig().getDomain();
    }
}
