/*
 * Converts java.net cookies to a JSON string and back for storage. Name, value, domain, path, the
 * secure, httpOnly and version flags, and an absolute expiry time are written. decode reverses
 * encode and recomputes the remaining lifetime at read time.
 */
package com.mirotra.customer.core.common.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpCookie;

/**
 * Turns a cookie into the string PersistentCookieStore keeps in its prefs, and back. The expiry
 * is kept as a point in time, so a restored cookie keeps only the lifetime it had left.
 */
public class CookieSerializer {

    public String encode(HttpCookie cookie) {
        JsonObject json = new JsonObject();
        json.addProperty("name", cookie.getName());
        json.addProperty("value", cookie.getValue());
        json.addProperty("domain", cookie.getDomain());
        json.addProperty("path", cookie.getPath());
        json.addProperty("secure", cookie.getSecure());
        json.addProperty("httpOnly", cookie.isHttpOnly());
        json.addProperty("version", cookie.getVersion());
        // A negative max-age is a session cookie, which gets no expiresAt and so keeps
        // HttpCookie's default on decode.
        if (cookie.getMaxAge() >= 0) {
            // Max-age is in seconds, so it is scaled to milliseconds: 3600 written at time T gives
            // T + 3,600,000.
            json.addProperty("expiresAt", System.currentTimeMillis() + cookie.getMaxAge() * 1000);
        }
        return json.toString();
    }

    public HttpCookie decode(String encoded) {
        // The name is required; a missing value becomes "", and the domain and path are set only
        // when the JSON has them.
        JsonObject json = JsonParser.parseString(encoded).getAsJsonObject();
        HttpCookie cookie = new HttpCookie(json.get("name").getAsString(),
                json.has("value") ? json.get("value").getAsString() : "");
        if (json.has("domain")) {
            cookie.setDomain(json.get("domain").getAsString());
        }
        if (json.has("path")) {
            cookie.setPath(json.get("path").getAsString());
        }
        cookie.setSecure(json.get("secure").getAsBoolean());
        cookie.setHttpOnly(json.get("httpOnly").getAsBoolean());
        cookie.setVersion(json.get("version").getAsInt());
        if (json.has("expiresAt")) {
            // Converts back to seconds left: the cookie above, read 1000 s later, gets 2600; once
            // past expiry, Math.max gives 0, which HttpCookie treats as expired.
            cookie.setMaxAge(Math.max(0, (json.get("expiresAt").getAsLong() - System.currentTimeMillis()) / 1000));
        }
        return cookie;
    }
}
