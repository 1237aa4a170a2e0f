package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's backend: a small HTTP server on the loopback that answers the app's
 * Retrofit interfaces from in-memory state loaded from stubs/backend/seed.json (or the file named
 * by the system property "backend.seed"). Routes are "Controller/Action", matched without case on
 * the last two path segments, so any base path (such as "/api/") works; images are served under
 * ".../image/{W}x{H}/{imageId}.jpg". Every answer is {"data", "errors", "meta": {"serverTime"}};
 * business errors come with HTTP 200, an invalid or expired access token with HTTP 401.
 *
 * Start: {@code backend.Backend [port]} (else the "backend.port" property, else 8080); in a test:
 * {@link #start(int)}, {@link #stop()}.
 * The static methods below the routes are a test's own hooks: codes sent to a contact, marking a
 * payment paid or a card binding confirmed, an order's payments, expiring access tokens.
 */
public final class Backend {

    /** One endpoint: returns the data (a JsonElement) or a {@link Raw} answer. */
    interface Route {
        Object handle(Req r);
    }

    /** An answer that is not the JSON envelope (images, payment pages, Google's geocode JSON). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** The request as the handlers read it. */
    static final class Req {
        String method, path, contentType, ip;
        final Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] raw = new byte[0];
        JsonObject user;
        State.Session session;

        String q(String k) {
            String v = query.get(k);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        JsonObject user() {
            if (user == null) throw new ApiError(ApiError.Code.USER_NOT_LOGGED_IN, "Sign in first");
            return user;
        }
    }

    private static final Pattern IMAGE = Pattern.compile("/image/(\\d+)x(\\d+)/([^/]*?)(\\.jpg)?$", Pattern.CASE_INSENSITIVE);
    private static Backend running;

    final State state;
    final Map<String, Route> routes = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, byte[]> placeholders = new LinkedHashMap<>();
    String baseUrl;

    private Backend(int port) throws IOException {
        state = new State(Path.of(System.getProperty("backend.seed", "stubs/backend/seed.json")));
        new AccountHandler(state).routes(routes);
        new ProfileHandler(state).routes(routes);
        new StoresHandler(state).routes(routes);
        new OrderHandler(state).routes(routes);
        new PaymentGateway(state, this).routes(routes);
        new PromoHandler(state).routes(routes);
        new NewsHandler(state).routes(routes);
        new MessagesHandler(state).routes(routes);
        new HomeScreenHandler(state).routes(routes);
        new SettingsHandler(state).routes(routes);
        new GeocodeHandler(state).routes(routes);
        // The legal documents the app shows (its "legal.url" setting names their base, e.g. http://127.0.0.1:port/legal/).
        for (String doc : new String[] {"privacy", "terms", "tenant-policy", "purchase-terms", "eula"}) {
            routes.put("legal/" + doc, r -> new Raw(200, "text/html; charset=utf-8",
                    ("<p>The <b>" + doc + "</b> document of the stand-in's tenant.</p>").getBytes(StandardCharsets.UTF_8)));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        int port = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "8080")));
        System.out.println("Backend stand-in: -Dapi.url=http://127.0.0.1:" + port + "/api/ -Dimage.url=http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    /** Starts a fresh server (state re-read from the seed) on the port, 0 for any free one; returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        running = new Backend(port);
        return running.server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    /** The value for the "api.url" property: http://127.0.0.1:port/api/ */
    public static String apiUrl() {
        return running.baseUrl + "/api/";
    }

    /** The value for the "image.url" property: http://127.0.0.1:port */
    public static String imageUrl() {
        return running.baseUrl;
    }

    /** The last one-time code sent to the contact (phone or e-mail) and not yet used, or null. */
    public static String lastCode(String contact) {
        synchronized (running.state) {
            State.Code c = running.state.codes.get(State.norm(contact));
            return c == null ? null : c.code;
        }
    }

    /** The test's own call that a payment went through: the order's open payment is marked paid, else its next one as it starts. */
    public static boolean markPaid(String orderId) {
        synchronized (running.state) {
            return PaymentGateway.markPaid(running.state, orderId);
        }
    }

    /** The order's payments, oldest first, as their status (pending, paid, canceled) and the card charged, if any. */
    public static List<String> payments(String orderId) {
        synchronized (running.state) {
            List<String> out = new ArrayList<>();
            for (JsonObject p : running.state.payments.values()) {
                String card = Json.str(p, "bindingId");
                if (orderId.equals(Json.str(p, "orderId"))) out.add(Json.str(p, "status") + (card == null ? "" : " " + card));
            }
            return out;
        }
    }

    /** The test's own call that the processor accepted the card of a binding request. */
    public static boolean confirmBinding(String requestId) {
        synchronized (running.state) {
            return PaymentGateway.confirmBinding(running.state, requestId);
        }
    }

    /** The test's own call that the store moved a placed order on (e.g. 11 closed), as its staff would. */
    public static boolean setOrderStatus(String orderId, int status) {
        synchronized (running.state) {
            JsonObject o = running.state.orders.get(orderId);
            if (o != null) OrderHandler.status(running.state, o, status, null);
            return o != null;
        }
    }

    /** The push token the app registered for the contact's account (Profile/SetPushToken), or null. */
    public static String pushToken(String contact) {
        synchronized (running.state) {
            JsonObject u = running.state.userByContact(contact);
            return u == null || !u.has("_push") ? null : Json.str(u.getAsJsonObject("_push"), "pushToken");
        }
    }

    /** Lets every access token expire now, so that the next call with one gets HTTP 401. */
    public static void expireSessions() {
        synchronized (running.state) {
            running.state.sessions.values().forEach(s -> s.accessExpires = Instant.EPOCH);
        }
    }

    /** The contact's password changed on another device: every session of the account ends, so its refresh is refused. */
    public static void changePassword(String contact, String password) {
        synchronized (running.state) {
            JsonObject u = running.state.userByContact(contact);
            u.addProperty("_password", password);
            running.state.closeSessions(Json.str(u, "customerId"), null);
        }
    }

    // ---- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        Raw answer;
        try {
            answer = dispatch(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = json(500, null, new ApiError(ApiError.Code.UNEXPECTED_ERROR, String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", answer.type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(answer.status, head || answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(answer.body);
        }
    }

    private Raw dispatch(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
        parseForm(ex.getRequestURI().getRawQuery(), r.query);
        r.raw = ex.getRequestBody().readAllBytes();
        String text = new String(r.raw, StandardCharsets.UTF_8);
        if (r.contentType.startsWith("application/x-www-form-urlencoded")) {
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(text, form);
            form.forEach(r.body::addProperty);
        } else if (!r.contentType.startsWith("multipart/") && text.trim().startsWith("{")) {
            r.body = Json.parse(text);
        }
        Matcher image = IMAGE.matcher(r.path);
        if (image.find()) return image(image);
        String[] seg = r.path.replaceAll("/+$", "").split("/");
        String key = seg.length >= 2 ? (seg[seg.length - 2] + "/" + seg[seg.length - 1]).toLowerCase() : "";
        if (seg.length >= 3 && seg[seg.length - 3].equalsIgnoreCase("payment")) {
            r.query.put("id", seg[seg.length - 1]);
            key = "payment/" + seg[seg.length - 2].toLowerCase();
        }
        Route route = routes.get(key);
        if (route == null) return json(404, null, new ApiError(ApiError.Code.NOT_FOUND, "No such endpoint: " + r.path));
        synchronized (state) {
            String version = ex.getRequestHeaders().getFirst("YPOS-ServerVersion");
            if (version != null && below(version, Json.str(Json.o(state.seed, "settings"), "_minAppVersion"))) {
                return json(200, null, new ApiError(ApiError.Code.APP_VERSION_NOT_SUPPORTED, "App version " + version + " is no longer supported"));
            }
            String token = token(ex);
            if (token != null) {
                State.Session s = state.sessions.get(token);
                if (s != null && s.accessExpires.isAfter(state.now()) && state.users.containsKey(s.customerId)) {
                    r.session = s;
                    r.user = state.users.get(s.customerId);
                } else if (!key.startsWith("account/")) {
                    return json(401, null, new ApiError(ApiError.Code.USER_NOT_LOGGED_IN, "Access token invalid or expired"));
                }
            }
            try {
                Object out = route.handle(r);
                return out instanceof Raw ? (Raw) out : json(200, (JsonElement) out, null);
            } catch (ApiError e) {
                return json(200, e.data, e);
            }
        }
    }

    /** Whether the dotted version (the app's "YPOS-ServerVersion" header) is below the minimum, part by part; no minimum, no. */
    private static boolean below(String version, String min) {
        if (min == null) return false;
        String[] v = version.split("\\."), m = min.split("\\.");
        for (int i = 0; i < Math.max(v.length, m.length); i++) {
            int a = i < v.length ? number(v[i]) : 0, b = i < m.length ? number(m[i]) : 0;
            if (a != b) return a < b;
        }
        return false;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** The access token from "Authorization: Bearer ..." (what the app's interceptor sends) or a raw "Auth" header. */
    private static String token(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String t = auth != null ? auth.replaceFirst("(?i)^Bearer\\s*", "") : ex.getRequestHeaders().getFirst("Auth");
        return t == null || t.isBlank() || t.equals("null") ? null : t.trim();
    }

    private Raw json(int status, JsonElement data, ApiError error) {
        JsonObject env = Json.obj("data", data, "errors", error == null ? new com.google.gson.JsonArray() : error.errors,
                "meta", Json.obj("serverTime", state.now()));
        return new Raw(status, "application/json; charset=utf-8", Json.GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    // ---- images

    /** An uploaded image as sent, else a plain grey-toned PNG of the asked size (at most 2048 a side). */
    private Raw image(Matcher m) {
        String id = m.group(3);
        synchronized (state) {
            byte[] uploaded = state.images.get(id);
            if (uploaded != null) return new Raw(200, "image/jpeg", uploaded);
        }
        int w = Math.min(2048, Math.max(1, Integer.parseInt(m.group(1))));
        int h = Math.min(2048, Math.max(1, Integer.parseInt(m.group(2))));
        int shade = 160 + Math.floorMod(id.hashCode(), 64);
        synchronized (placeholders) {
            byte[] png = placeholders.computeIfAbsent(w + "x" + h + "/" + shade, k -> png(w, h, shade));
            return new Raw(200, "image/png", png);
        }
    }

    static byte[] png(int w, int h, int shade) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                byte[] row = new byte[1 + 3 * w];
                for (int i = 1; i < row.length; i++) row[i] = (byte) shade;
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
