package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend: the in-memory state, loaded from seed.json (tenants, stores with
 * menus and stock, users, promos, news, places), with the lookups, sessions, one-time codes,
 * geography and opening-hours rules that the handlers share. Keys starting with "_" are the
 * server's own and never sent.
 */
final class State {

    static final Duration ACCESS_LIFETIME = Duration.ofHours(1);
    static final Duration REFRESH_LIFETIME = Duration.ofDays(30);
    static final Duration CODE_LIFETIME = Duration.ofMinutes(10);
    /** Attempts (codes sent, wrong passwords) allowed in CODE_LIFETIME per contact and per client address before a captcha is needed. */
    static final int CODES_PER_WINDOW = 5, ATTEMPTS_PER_ADDRESS = 30, WRONG_CODES = 5;
    /** Week seconds count from Sunday 00:00: the epoch (a Thursday) plus three days. */
    static final long WEEK_START = 259200, WEEK = 604800;

    final JsonObject seed;
    final Map<String, JsonObject> tenants = new LinkedHashMap<>();
    final Map<String, JsonObject> stores = new LinkedHashMap<>();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> promos = new LinkedHashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, JsonObject> payments = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, List<Instant>> codeRequests = new HashMap<>();
    final Set<String> usedCaptchas = new HashSet<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, Instant> doorsOpenUntil = new HashMap<>();
    final Map<String, Instant> menuUpdated = new HashMap<>();
    final Map<String, Integer> orderNumbers = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** A signed-in device: its access and refresh tokens and their expiry. */
    static final class Session {
        String customerId, deviceId, access, refresh;
        Instant accessExpires, refreshExpires;
    }

    /** A one-time code sent to a contact by SMS or e-mail, for one purpose. */
    static final class Code {
        String contact, code, purpose;
        Instant expires;
        int wrong;
    }

    State(Path seedFile) throws IOException {
        seed = Json.parse(Files.readString(seedFile, StandardCharsets.UTF_8));
        Json.objs(seed, "tenants").forEach(t -> tenants.put(Json.str(t, "tenantId"), t));
        Json.objs(seed, "stores").forEach(s -> stores.put(Json.str(s, "id"), s));
        Json.objs(seed, "users").forEach(u -> users.put(Json.str(u, "customerId"), u));
        Json.objs(seed, "promos").forEach(p -> promos.put(Json.str(p, "couponId"), p));
        Instant start = Instant.now();
        stores.keySet().forEach(id -> menuUpdated.put(id, start));
    }

    Instant now() {
        return Instant.now();
    }

    String newId() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    // ---- lookups

    JsonObject store(String id) {
        JsonObject s = id == null ? null : stores.get(id);
        if (s == null) throw new ApiError(ApiError.Code.STORE_NOT_FOUND, "Store not found: " + id);
        return s;
    }

    JsonObject tenantOf(JsonObject store) {
        return tenants.get(Json.str(store, "_tenantId"));
    }

    JsonObject order(String id) {
        JsonObject o = id == null ? null : orders.get(id);
        if (o == null) throw new ApiError(ApiError.Code.ORDER_NOT_FOUND, "Order not found: " + id);
        return o;
    }

    /** The menu items of a store by id, walking nested categories; each gets "_category". */
    Map<String, JsonObject> menuItems(JsonObject store) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject c : Json.objs(store, "_menu")) collectItems(c, out);
        return out;
    }

    private void collectItems(JsonObject category, Map<String, JsonObject> out) {
        for (JsonObject item : Json.objs(category, "menuItems")) {
            item.addProperty("_category", Json.str(category, "id"));
            item.addProperty("_categoryName", Json.str(category, "name"));
            out.put(Json.str(item, "menuItemId"), item);
        }
        for (JsonObject sub : Json.objs(category, "menuCategories")) collectItems(sub, out);
    }

    /** The ids of a category and its sub-categories. */
    List<String> categoryTree(JsonObject store, String categoryId) {
        List<String> out = new ArrayList<>();
        collectCategories(Json.a(store, "_menu"), categoryId, false, out);
        return out;
    }

    private void collectCategories(JsonArray cats, String id, boolean inside, List<String> out) {
        for (JsonObject c : Json.objs(cats)) {
            boolean in = inside || id.equals(Json.str(c, "id"));
            if (in) out.add(Json.str(c, "id"));
            collectCategories(Json.a(c, "menuCategories"), id, in, out);
        }
    }

    // ---- users, contacts, sessions, codes

    static String norm(String contact) {
        if (contact == null) return "";
        contact = contact.trim();
        return contact.contains("@") ? contact.toLowerCase() : contact.replaceAll("[^0-9]", "");
    }

    JsonObject userByContact(String contact) {
        String n = norm(contact);
        if (n.isEmpty()) return null;
        for (JsonObject u : users.values()) {
            for (JsonObject c : Json.objs(u, "contacts")) {
                if (n.equals(norm(Json.str(c, "contactValue")))) return u;
            }
        }
        return null;
    }

    JsonObject contact(JsonObject user, String value) {
        String n = norm(value);
        for (JsonObject c : Json.objs(user, "contacts")) {
            if (n.equals(norm(Json.str(c, "contactValue")))) return c;
        }
        return null;
    }

    static boolean registrationComplete(JsonObject user) {
        return Json.has(user, "firstName") && !Json.str(user, "firstName").isBlank();
    }

    /** The contact the user signs in with (the first one for login), as the app's profile picks it. */
    static JsonObject loginContact(JsonObject user) {
        for (JsonObject c : Json.objs(user, "contacts")) {
            if (Json.bool(c, "loginUse")) return c;
        }
        return null;
    }

    /** A device is verified once a code sent to one of the user's contacts was entered on it. */
    static void verifyDevice(JsonObject user, String deviceId) {
        if (!Json.has(user, "_verifiedDevices")) user.add("_verifiedDevices", new JsonArray());
        if (deviceId != null && !deviceVerified(user, deviceId)) user.getAsJsonArray("_verifiedDevices").add(deviceId);
    }

    static boolean deviceVerified(JsonObject user, String deviceId) {
        return deviceId != null && Json.strs(Json.a(user, "_verifiedDevices")).contains(deviceId);
    }

    /** Orders, history and addresses need the login contact confirmed and the device verified. */
    static void requireVerified(Backend.Req r) {
        JsonObject c = loginContact(r.user());
        if (c == null || !Json.bool(c, "isConfirmed") || !deviceVerified(r.user, r.session.deviceId)) {
            throw new ApiError(ApiError.Code.CONTACT_NOT_VERIFIED, "Confirm your contact on this device with a code first");
        }
    }

    Session openSession(JsonObject user, String deviceId) {
        Session s = new Session();
        s.customerId = Json.str(user, "customerId");
        s.deviceId = deviceId;
        s.access = newId();
        s.refresh = newId();
        s.accessExpires = now().plus(ACCESS_LIFETIME);
        s.refreshExpires = now().plus(REFRESH_LIFETIME);
        sessions.put(s.access, s);
        return s;
    }

    Session sessionByRefresh(String refresh) {
        for (Session s : sessions.values()) {
            if (s.refresh.equals(refresh)) return s;
        }
        return null;
    }

    void closeSessions(String customerId, String deviceId) {
        sessions.values().removeIf(s -> s.customerId.equals(customerId)
                && (deviceId == null || deviceId.equals(s.deviceId)));
    }

    static JsonObject tokens(Session s) {
        return Json.obj("access_token", s.access, "tokenExpired", s.accessExpires,
                "refresh_token", s.refresh, "refreshTokenExpired", s.refreshExpires);
    }

    /** Makes and "sends" a code; no SMS or e-mail leaves the machine: tests read it from Backend.lastCode. */
    Code sendCode(String contact, String purpose, Backend.Req r) {
        attempt(contact, r, Json.str(r.body, "captchaResponse"));
        Code c = new Code();
        c.contact = contact;
        c.code = digits(4);
        c.purpose = purpose;
        c.expires = now().plus(CODE_LIFETIME);
        codes.put(norm(contact), c);
        return c;
    }

    /** Checks the attempt by {@link #guard}, then counts it. */
    void attempt(String contact, Backend.Req r, String captcha) {
        guard(contact, r, captcha);
        count(contact, r);
    }

    /** Counts an attempt on the contact and on the client's address. */
    void count(String contact, Backend.Req r) {
        window(norm(contact)).add(now());
        window("address " + r.ip).add(now());
    }

    /**
     * Past the attempts allowed for the contact (or the client's address) a request needs a
     * captcha answer; each answer counts once (a replayed one is not valid), and only one made for
     * the site key of the seed's settings (hCaptcha's stand-in makes it the key, a dot and an id).
     */
    void guard(String contact, Backend.Req r, String captcha) {
        boolean contactOver = window(norm(contact)).size() >= CODES_PER_WINDOW;
        if (!contactOver && window("address " + r.ip).size() < ATTEMPTS_PER_ADDRESS) return;
        if (captcha == null || captcha.isBlank()) {
            throw contactOver ? new ApiError(ApiError.Code.EXTERNAL_ACCOUNT_TOO_MANY_ATTEMPTS_FOR_PHONE, "Too many attempts for this contact; solve the captcha")
                    : new ApiError(ApiError.Code.EXTERNAL_ACCOUNT_TOO_MANY_ATTEMPTS_IP, "Too many attempts from this address; solve the captcha");
        }
        // An answer passes here if it starts with the seed's site key and a dot and has not been
        // used before; no call goes to hCaptcha. A real hCaptcha answer is an opaque token that
        // the server sends, with its secret key, to hCaptcha's verification service, and only that
        // reply decides whether it is valid.
        String siteKey = Json.str(Json.o(seed, "settings"), "hCaptchaApiKey");
        if (!captcha.startsWith(siteKey + ".") || !usedCaptchas.add(captcha)) throw new ApiError(ApiError.Code.ACCOUNT_CAPTCHA_NOT_VALID, "The captcha answer is not valid");
    }

    /** Whether the next attempt on the contact from this client needs a captcha. */
    boolean captchaNeeded(String contact, Backend.Req r) {
        return window(norm(contact)).size() >= CODES_PER_WINDOW || window("address " + r.ip).size() >= ATTEMPTS_PER_ADDRESS;
    }

    private List<Instant> window(String key) {
        List<Instant> recent = codeRequests.computeIfAbsent(key, k -> new ArrayList<>());
        recent.removeIf(t -> t.isBefore(now().minus(CODE_LIFETIME)));
        return recent;
    }

    /**
     * True and the code is used up when it matches the last one sent to the contact; a code sent
     * for a password reset serves only that ("reset"), any other proves the contact for a login or
     * a confirmation. After WRONG_CODES wrong tries the code is void.
     */
    boolean useCode(String contact, String code, String purpose) {
        Code c = codes.get(norm(contact));
        if (c == null || code == null || !c.code.equals(code.trim()) || c.expires.isBefore(now())
                || purpose.equals("reset") != c.purpose.equals("reset")) {
            if (c != null && ++c.wrong >= WRONG_CODES) codes.remove(norm(contact));
            return false;
        }
        codes.remove(norm(contact));
        return true;
    }

    int points(JsonObject user, String tenantId) {
        JsonObject p = Json.o(user, "_points");
        return p == null ? 0 : Json.integer(p, tenantId, 0);
    }

    void addPoints(JsonObject user, String tenantId, int delta) {
        if (!Json.has(user, "_points")) user.add("_points", new JsonObject());
        user.getAsJsonObject("_points").addProperty(tenantId, points(user, tenantId) + delta);
    }

    void message(JsonObject user, int type, String subject, String text, JsonArray promoCodes) {
        if (user == null) return;
        if (!Json.has(user, "_messages")) user.add("_messages", new JsonArray());
        user.getAsJsonArray("_messages").add(Json.obj("id", newId(), "type", type, "created", now(),
                "sent", now(), "sendAt", now(), "text", text, "subject", subject,
                "promoCodes", promoCodes == null ? new JsonArray() : promoCodes, "_tenantId",
                tenants.keySet().iterator().next()));
    }

    // ---- geography

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** Ray casting over a ring of [lat, lon] points. */
    static boolean inside(double lat, double lon, List<double[]> ring) {
        boolean in = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            double[] a = ring.get(i), b = ring.get(j);
            if ((a[1] > lon) != (b[1] > lon) && lat < (b[0] - a[0]) * (lon - a[1]) / (b[1] - a[1]) + a[0]) in = !in;
        }
        return in;
    }

    static List<double[]> ring(JsonArray coordinates) {
        List<double[]> out = new ArrayList<>();
        for (JsonObject p : Json.objs(coordinates)) out.add(new double[]{Json.dbl(p, "latitude"), Json.dbl(p, "longitude")});
        return out;
    }

    /** Google's encoded polyline format. */
    static List<double[]> decodePolyline(String s) {
        List<double[]> out = new ArrayList<>();
        int i = 0, lat = 0, lon = 0;
        while (i < s.length()) {
            int[] v = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0, result = 0, b;
                do {
                    b = s.charAt(i++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20 && i < s.length());
                v[k] = (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            }
            lat += v[0];
            lon += v[1];
            out.add(new double[]{lat / 1e5, lon / 1e5});
        }
        return out;
    }

    static String encodePolyline(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long pLat = 0, pLon = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lon = Math.round(p[1] * 1e5);
            encode(lat - pLat, sb);
            encode(lon - pLon, sb);
            pLat = lat;
            pLon = lon;
        }
        return sb.toString();
    }

    private static void encode(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    /** The first delivery zone of the store whose polygon holds the point, or null. */
    static JsonObject zoneAt(JsonObject store, double lat, double lon) {
        for (JsonObject zone : Json.objs(store, "deliveryZones")) {
            for (JsonObject polygon : Json.objs(zone, "polygons")) {
                if (inside(lat, lon, ring(Json.a(polygon, "coordinates")))) return zone;
            }
        }
        return null;
    }

    // ---- opening hours

    /**
     * Whether the store is open at t for the service type (null: any). Hours are
     * {secondsInWeekFrom, secondsInWeekTo[, serviceType]} in store-local time, timeZone being the
     * store's offset from UTC in minutes; "openHoursByServiceType" entries of the type replace the
     * general "openHours" for that type.
     */
    static boolean isOpen(JsonObject store, Instant t, Integer serviceType) {
        long local = t.getEpochSecond() + 60L * Json.integer(store, "timeZone", 0);
        long sec = Math.floorMod(local - WEEK_START, WEEK);
        List<JsonObject> hours = new ArrayList<>();
        for (JsonObject h : Json.objs(store, "openHoursByServiceType")) {
            if (serviceType != null && serviceType.equals(Json.integer(h, "serviceType"))) hours.add(h);
        }
        if (hours.isEmpty()) hours.addAll(Json.objs(store, "openHours"));
        for (JsonObject h : hours) {
            long from = Json.integer(h, "secondsInWeekFrom", 0), to = Json.integer(h, "secondsInWeekTo", 0);
            if (from <= to ? sec >= from && sec < to : sec >= from || sec < to) return true;
        }
        return false;
    }

    static boolean supports(JsonObject store, int orderType) {
        for (JsonObject t : Json.objs(store, "serviceTypes")) {
            if (Json.bool(t, "enabled") && Integer.valueOf(orderType).equals(Json.integer(t, "orderType"))) return true;
        }
        return false;
    }

    static JsonElement find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (value != null && value.equals(Json.str(o, key))) return o;
        }
        return null;
    }
}
