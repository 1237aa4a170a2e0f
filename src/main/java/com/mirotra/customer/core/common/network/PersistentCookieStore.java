/*
 * Keeps HTTP cookies in memory, grouped by a storage URI, and mirrors each one into
 * SharedPreferences so they survive restarts. The constructor loads every saved entry into
 * cookiesByUri, and add and remove update both the map and the matching preference key. Lookups
 * match stored URIs by host suffix and path prefix, dropping expired cookies as they go. Every
 * public method is synchronized on the store.
 */
package com.mirotra.customer.core.common.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersistentCookieStore implements CookieStore {

    private static final String TAG = "m";
    /**
     * Entries are stored under keys made of the storage URI, "|" and the cookie name, with the
     * CookieSerializer encoding as the value.
     */
    private static final String PREFS_NAME = "cookieStore";
    private static final String KEY_SEPARATOR = "|";
    private static final String KEY_SEPARATOR_PATTERN = "\\|";
    private Map<URI, Set<HttpCookie>> cookiesByUri;
    private SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        loadCookiesFromPrefs();
    }

    /**
     * Example: domain "example.com" matches hosts "example.com" and "api.example.com" but not
     * "myexample.com".
     */
    private boolean domainMatches(String domain, String host) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Cookie path "/api" matches request paths "/api" and "/api/v1" but not "/apix", and a cookie
     * path ending in "/" matches any path it prefixes. The first clause catches equal paths, so
     * the substring is never empty.
     */
    private boolean pathMatches(String path, String requestPath) {
        return requestPath.equals(path) ||
                requestPath.startsWith(path) && path.charAt(path.length() - 1) == '/' ||
                requestPath.startsWith(path)
                        && requestPath.substring(path.length()).charAt(0) == '/';
    }

    /**
     * If cookie has domain then use it for storage - uri must match domain
     */
    private static URI withCookieDomain(URI uri, HttpCookie cookie) {
        URI cookieStorageUri = uri;
        if (cookie.getDomain() != null) {
            String cookieUrl = cookie.getDomain();
            if (cookieUrl.charAt(0) == '.') {
                cookieUrl = cookieUrl.substring(1);
            }
            try {
                cookieStorageUri = new URI(uri.getScheme() == null ? "http" : uri.getScheme(),
                        cookieUrl,
                        cookie.getPath() == null ? "/" : cookie.getPath(), null);
            } catch (URISyntaxException e) {
                Log.w(TAG,  e);
            }
        }
        return cookieStorageUri;
    }

    private List<HttpCookie> getCookiesForUri(URI uri) {
        Set<HttpCookie> cookies = new HashSet<HttpCookie>();

        // Every stored URI whose host and path match contributes, so cookies from a parent domain
        // join those of the exact host; the HashSet drops duplicates.
        for (URI storedUri : cookiesByUri.keySet()) {

            if (domainMatches(storedUri.getHost(), uri.getHost())
                    && pathMatches(storedUri.getPath(), uri.getPath())) {
                Set<HttpCookie> storedCookies = cookiesByUri.get(storedUri);
                storedCookies.remove(null);
                cookies.addAll(storedCookies);
            }
        }

        List<HttpCookie> expiredCookies = new ArrayList<HttpCookie>();
        Iterator<HttpCookie> it = cookies.iterator();
        while (it.hasNext()) {
            HttpCookie cookie = it.next();
            // Expired cookies are left out of the result, and their preference entries are
            // removed, keyed by the requested URI.
            if (cookie.hasExpired()) {
                expiredCookies.add(cookie);
                it.remove();
            }
        }

        if (!expiredCookies.isEmpty()) {
            removePersistedCookies(uri, expiredCookies);
        }

        return new ArrayList<HttpCookie>(cookies);
    }

    private void loadCookiesFromPrefs() {
        cookiesByUri = new HashMap<URI, Set<HttpCookie>>();

        Map<String, ?> allPairs = prefs.getAll();

        for (Map.Entry<String, ?> entry : allPairs.entrySet()) {
            // Limit 2 splits only at the first separator. Only the URI part is used, since the
            // cookie itself comes from the stored value.
            String[] uriAndName = entry.getKey().split(KEY_SEPARATOR_PATTERN, 2);

            try {
                URI uri = new URI(uriAndName[0]);
                String value = (String) entry.getValue();
                HttpCookie cookie = new CookieSerializer().decode(value);

                Set<HttpCookie> cookies = this.cookiesByUri.get(uri);
                if (cookies == null) {
                    cookies = new HashSet<HttpCookie>();
                    this.cookiesByUri.put(uri, cookies);
                }

                cookies.add(cookie);

            } catch (URISyntaxException e) {
                // An entry whose key does not parse as a URI is skipped, and the rest still load.
                Log.w(TAG,  e);
            }
        }
    }

    private void clearPrefs() {
        prefs.edit().clear().apply();
    }

    private void removePersistedCookie(URI uri, HttpCookie cookie) {

        SharedPreferences.Editor editor = prefs.edit();

        editor.remove(uri.toString() + KEY_SEPARATOR + cookie.getName());

        editor.apply();
    }

    private void removePersistedCookies(URI uri, List<HttpCookie> cookies) {

        SharedPreferences.Editor editor = prefs.edit();

        for (HttpCookie cookie : cookies) {
            editor.remove(uri.toString() + KEY_SEPARATOR + cookie.getName());
        }

        editor.apply();
    }

    private void persistCookie(URI uri, HttpCookie cookie) {

        SharedPreferences.Editor editor = prefs.edit();

        String cookieString = new CookieSerializer().encode(cookie);

        editor.putString(uri.toString() + KEY_SEPARATOR + cookie.getName(),
                cookieString);

        editor.apply();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        uri = withCookieDomain(uri, cookie);

        Set<HttpCookie> cookies = this.cookiesByUri.get(uri);
        if (cookies == null) {
            cookies = new HashSet<HttpCookie>();
            this.cookiesByUri.put(uri, cookies);
        } else {
            // HashSet.add keeps an existing equal element, and HttpCookie equality covers name,
            // domain and path. The old cookie is therefore removed first so the new value and
            // expiry replace it.
            cookies.remove(cookie);
        }

        cookies.add(cookie);

        // A cookie with the same name under the same storage URI overwrites the previous
        // preference entry.
        persistCookie(uri, cookie);
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return this.getCookiesForUri(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        // Runs the matching lookup for each stored URI, so a cookie under a parent domain can
        // appear once per matching URI in the list.
        List<HttpCookie> cookies = new ArrayList<HttpCookie>();

        for (URI uri : this.cookiesByUri.keySet()) {
            cookies.addAll(this.getCookiesForUri(uri));
        }

        return cookies;

    }

    @Override
    public synchronized List<URI> getURIs() {
        return new ArrayList<URI>(this.cookiesByUri.keySet());
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {

        // Uses the URI as given, without withCookieDomain, so it finds only cookies stored under
        // exactly that URI.
        Set<HttpCookie> cookies = this.cookiesByUri.get(uri);

        boolean didRemove = cookies != null ? cookies.remove(cookie) : false;
        if (didRemove) {
            removePersistedCookie(uri, cookie);
        }
        return didRemove;

    }

    @Override
    public synchronized boolean removeAll() {
        this.cookiesByUri.clear();
        clearPrefs();
        return true;
    }
}
