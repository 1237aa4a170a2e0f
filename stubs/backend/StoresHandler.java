/*
 * Registers one handler per backend path on the route map, and every handler reads or changes the
 * shared State passed to the constructor. Store views start from details(), which adds tenant,
 * favourite flag, rating and running campaigns; the list view then drops the DETAIL_KEYS fields.
 * Filtered lists run matches() on each store, then sort, then take the skip/take page, so count is
 * always the number of matches before paging. Menu prices go through promoPrice() and stock
 * through stopList(). The vending door keeps an expiry instant per device in doorsOpenUntil, and
 * the door-state route compares it with s.now().
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.ApiError.Code;

/**
 * Stand-in for the app's backend: StoresApi (store details, the filter language of GetFiltered,
 * favourites, menus with promo prices and stock, menu freshness, reservations, reviews, tenant,
 * tenant delivery zones) and the vending door.
 *
 * Filter wire form: filters = [{column, value, operator, conjunction}] with operator EQUALS,
 * WHERE_IN, CONTAINS or EXISTS and conjunction AND or OR (names, or their numbers 0..3 and 0..1);
 * a condition's conjunction joins it to the next one, and OR binds first, so
 * "Name CONTAINS x OR, Street CONTAINS x AND, TenantAlias EQUALS a" reads (Name or Street) and
 * TenantAlias. sortFilters = [{column, descending}] ("ascending" is read too), by Distance,
 * Created, Name or Rating. Lists answer {results, count}.
 */
final class StoresHandler {

    private static final Set<String> DETAIL_KEYS = Set.of("floorPlans", "deliveryZones", "promotionalCampaigns",
            "relatedImages", "tipSetting", "reservationIntervalInSeconds", "paymentProcessorHash");
    static final Duration DOOR_OPEN = Duration.ofSeconds(20);

    private final State s;

    StoresHandler(State s) {
        this.s = s;
    }

    void routes(Map<String, Backend.Route> r) {
        r.put("stores/get", q -> details(s, s.store(q.q("storeId")), q.user));
        r.put("stores/getfiltered", this::filtered);
        r.put("stores/addtofavorite", q -> favorite(q, true));
        r.put("stores/removefromfavorite", q -> favorite(q, false));
        r.put("stores/getmenu2", this::menu);
        r.put("stores/getmenuupdated", q -> Json.obj("value", s.menuUpdated.get(Json.str(s.store(q.q("storeId")), "id"))));
        r.put("stores/getreservations", this::reservations);
        r.put("stores/getreviews", this::reviews);
        r.put("stores/gettenant", this::tenant);
        r.put("stores/gettenantdeliveryzones", this::tenantZones);
        r.put("vending/openrefrigerator", this::openDoor);
        r.put("vending/refrigeratordoorstate", q -> Json.obj("deviceId", q.q("deviceId"),
                "open", s.doorsOpenUntil.getOrDefault(q.q("deviceId"), Instant.EPOCH).isAfter(s.now())));
    }

    // ---- store views

    static JsonObject tenantBase(JsonObject tenant) {
        JsonObject t = new JsonObject();
        for (String k : new String[]{"tenantId", "name", "alias", "confirmationPhrase", "description", "currency", "image", "bitSettings", "country"}) {
            t.add(k, Json.pub(tenant.get(k)));
        }
        return t;
    }

    /** The store with its tenant, the user's favourite flag, the rating from its reviews, its running campaigns. */
    static JsonObject details(State s, JsonObject store, JsonObject user) {
        JsonObject out = Json.pubObj(store);
        JsonObject tenant = s.tenantOf(store);
        out.add("tenant", tenantBase(tenant));
        out.addProperty("isFavorite", user != null && Json.strs(Json.a(user, "_favorites")).contains(Json.str(store, "id")));
        List<JsonObject> reviews = Json.objs(store, "_reviews");
        double sum = 0;
        for (JsonObject rv : reviews) sum += Json.dbl(rv, "rating");
        out.addProperty("rating", reviews.isEmpty() ? 0.0 : Math.round(sum / reviews.size() * 100) / 100.0);
        JsonArray campaigns = new JsonArray();
        for (JsonObject p : s.promos.values()) {
            if (appliesTo(p, store) && active(p, s.now()) && !Json.bool(p, "_personal")) campaigns.add(PromoHandler.view(s, p));
        }
        out.add("promotionalCampaigns", campaigns);
        out.addProperty("tenantPoints", user == null ? 0 : s.points(user, Json.str(tenant, "tenantId")));
        return out;
    }

    private static JsonObject listView(State s, JsonObject store, JsonObject user) {
        JsonObject out = details(s, store, user);
        DETAIL_KEYS.forEach(out::remove);
        return out;
    }

    // ---- filter language

    private JsonElement filtered(Backend.Req r) {
        Double lat = Json.dbl(r.body, "latitude"), lon = Json.dbl(r.body, "longitude");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject store : s.stores.values()) {
            if (matches(s, store, r.body, r.user)) found.add(store);
        }
        sort(found, Json.objs(r.body, "sortFilters"), lat, lon);
        JsonArray results = new JsonArray();
        int skip = Json.integer(r.body, "skip", 0), take = Json.integer(r.body, "take", found.size());
        for (int i = skip; i < Math.min(found.size(), skip + take); i++) {
            JsonObject v = listView(s, found.get(i), r.user);
            Double d = distance(found.get(i), lat, lon);
            if (d != null) v.addProperty("distance", Math.round(d));
            results.add(v);
        }
        return Json.obj("results", results, "count", found.size());
    }

    /** The request's location limit (latitude, longitude, maxDistance in metres), region and filters, for one store. */
    static boolean matches(State s, JsonObject store, JsonObject request, JsonObject user) {
        Double lat = Json.dbl(request, "latitude"), lon = Json.dbl(request, "longitude");
        BigDecimal max = Json.dec(request, "maxDistance");
        Double d = distance(store, lat, lon);
        if (d != null && max != null && d > max.doubleValue()) return false;
        String region = Json.str(request, "regionId");
        if (region != null && !region.isBlank() && regionKnown(s, region) && !region.equals(Json.str(store, "_regionId"))) return false;
        boolean all = true, group = false;
        List<JsonObject> conditions = Json.objs(request, "filters");
        for (int i = 0; i < conditions.size(); i++) {
            JsonObject c = conditions.get(i);
            group |= condition(s, store, c, user, lat, lon);
            if (!isOr(c) || i == conditions.size() - 1) {
                all &= group;
                group = false;
            }
        }
        return all;
    }

    private static boolean regionKnown(State s, String regionId) {
        for (JsonObject t : s.tenants.values()) {
            if (State.find(Json.objs(t, "regions"), "regionId", regionId) != null) return true;
        }
        return false;
    }

    private static boolean isOr(JsonObject c) {
        String v = Json.str(c, "conjunction");
        return v != null && (v.equalsIgnoreCase("OR") || v.equals("1"));
    }

    private static String operator(JsonObject c) {
        String v = String.valueOf(Json.str(c, "operator")).toUpperCase().replaceAll("[^A-Z0-9]", "");
        switch (v) {
            case "1": return "WHEREIN";
            case "2": return "CONTAINS";
            case "3": return "EXISTS";
            case "0": return "EQUALS";
            default: return v;
        }
    }

    private static List<String> values(JsonObject c) {
        JsonElement v = c.get("value");
        if (v == null || v.isJsonNull()) return new ArrayList<>();
        if (v.isJsonArray()) return Json.strs(v.getAsJsonArray());
        return List.of(v.getAsString().split("\\s*,\\s*"));
    }

    private static boolean condition(State s, JsonObject store, JsonObject c, JsonObject user, Double lat, Double lon) {
        String column = String.valueOf(Json.str(c, "column")).toLowerCase(), op = operator(c);
        List<String> values = values(c);
        String first = values.isEmpty() ? null : values.get(0);
        switch (column) {
            case "distance": {
                Double d = distance(store, lat, lon);
                return d == null || first == null || d <= Double.parseDouble(first);
            }
            case "polyline":
                return first == null || has(store) && State.inside(lat(store), lon(store), State.decodePolyline(Json.str(c, "value")));
            case "openingdate": {
                Instant t = Json.time(first);
                return State.isOpen(store, t == null ? s.now() : t, null);
            }
            case "favorite": {
                boolean fav = user != null && Json.strs(Json.a(user, "_favorites")).contains(Json.str(store, "id"));
                return first == null || first.equals("1") || first.equalsIgnoreCase("true") ? fav : !fav;
            }
            case "servicetype":
                for (String v : values) {
                    if (State.supports(store, new BigDecimal(v).intValue())) return true;
                }
                return false;
            default:
                String field = field(s, store, column);
                if (op.equals("EXISTS")) return field != null && !field.isEmpty();
                for (String v : values) {
                    if (op.equals("CONTAINS") ? Json.contains(field, v) : same(field, v)) return true;
                }
                return false;
        }
    }

    private static boolean same(String a, String b) {
        if (a == null || b == null) return false;
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
        } catch (NumberFormatException e) {
            return a.equalsIgnoreCase(b);
        }
    }

    private static String field(State s, JsonObject store, String column) {
        JsonObject tenant = s.tenantOf(store), address = Json.o(store, "address");
        switch (column) {
            case "storeid": return Json.str(store, "id");
            case "businesstype": return Json.str(store, "type");
            case "tenantid": return Json.str(tenant, "tenantId");
            case "tenantalias": return Json.str(tenant, "alias");
            case "currency": return Json.str(tenant, "currency");
            case "country": case "city": case "street": return Json.str(address, column);
            case "zipcode": return Json.str(address, "zipCode");
            case "partnerid": return Json.str(store, "_partnerId");
            case "regionid": return Json.str(store, "_regionId");
            case "isdeliveryroundtheclock": return String.valueOf(roundTheClock(store));
            default:
                for (String k : store.keySet()) {
                    if (k.equalsIgnoreCase(column)) return Json.str(store, k);
                }
                return null;
        }
    }

    private static boolean roundTheClock(JsonObject store) {
        if (!State.supports(store, 4)) return false;
        List<JsonObject> hours = new ArrayList<>(Json.objs(store, "openHours"));
        hours.addAll(Json.objs(store, "openHoursByServiceType"));
        for (JsonObject h : hours) {
            if (Json.integer(h, "secondsInWeekTo", 0) - Json.integer(h, "secondsInWeekFrom", 0) >= State.WEEK - 60) return true;
        }
        return false;
    }

    private static void sort(List<JsonObject> stores, List<JsonObject> orders, Double lat, Double lon) {
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i);
            boolean desc = Json.has(o, "descending") ? Json.bool(o, "descending") : Json.has(o, "ascending") && !Json.bool(o, "ascending");
            Comparator<JsonObject> by;
            switch (String.valueOf(Json.str(o, "column")).toLowerCase()) {
                case "distance": by = Comparator.comparing(x -> distance(x, lat, lon) == null ? 0 : distance(x, lat, lon)); break;
                case "name": by = Comparator.comparing(x -> String.valueOf(Json.str(x, "name"))); break;
                case "rating": by = Comparator.comparing(x -> Json.dec(x, "rating", BigDecimal.ZERO)); break;
                default: by = Comparator.comparing(x -> String.valueOf(Json.str(x, "_created")));
            }
            stores.sort(desc ? by.reversed() : by);
        }
    }

    private static boolean has(JsonObject store) {
        JsonObject a = Json.o(store, "address");
        return Json.has(a, "latitude") && Json.has(a, "longitude");
    }

    static double lat(JsonObject store) {
        return Json.dbl(Json.o(store, "address"), "latitude");
    }

    static double lon(JsonObject store) {
        return Json.dbl(Json.o(store, "address"), "longitude");
    }

    static Double distance(JsonObject store, Double lat, Double lon) {
        return lat == null || lon == null || !has(store) ? null : State.distance(lat, lon, lat(store), lon(store));
    }

    // ---- favourites, menu

    private JsonElement favorite(Backend.Req r, boolean add) {
        JsonObject u = r.user();
        if (!Json.has(u, "_favorites")) u.add("_favorites", new JsonArray());
        JsonArray favs = u.getAsJsonArray("_favorites");
        for (String id : Json.strs(Json.a(r.body, "storeIds"))) {
            s.store(id);
            favs.remove(new com.google.gson.JsonPrimitive(id));
            if (add) favs.add(id);
        }
        JsonArray results = new JsonArray();
        for (String id : Json.strs(favs)) results.add(listView(s, s.stores.get(id), u));
        return Json.obj("results", results, "count", results.size());
    }

    static boolean active(JsonObject promo, Instant t) {
        Instant from = Json.time(promo, "validFrom"), to = Json.time(promo, "validTo");
        return (from == null || !t.isBefore(from)) && (to == null || !t.isAfter(to));
    }

    static boolean appliesTo(JsonObject promo, JsonObject store) {
        List<String> ids = Json.strs(Json.a(promo, "_storeIds"));
        return ids.isEmpty() ? Json.str(store, "_tenantId").equals(Json.str(promo, "_tenantId")) : ids.contains(Json.str(store, "id"));
    }

    /** The item's price after the best running campaign of its store at t (percent off its item or category), or null. */
    static BigDecimal promoPrice(State s, JsonObject store, JsonObject item, Instant t) {
        BigDecimal price = Json.dec(item, "price", BigDecimal.ZERO), best = null;
        for (JsonObject p : s.promos.values()) {
            BigDecimal pct = Json.dec(p, "_discountPercent");
            if (pct == null || Json.bool(p, "_personal") || !appliesTo(p, store) || !active(p, t)) continue;
            boolean hit = Json.strs(Json.a(p, "_menuItemIds")).contains(Json.str(item, "menuItemId"));
            for (String cat : Json.strs(Json.a(p, "_categoryIds"))) hit |= s.categoryTree(store, cat).contains(Json.str(item, "_category"));
            if (!hit) continue;
            BigDecimal v = price.multiply(BigDecimal.valueOf(100).subtract(pct)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            if (best == null || v.compareTo(best) < 0) best = v;
        }
        return best;
    }

    /** Menu at targetDateTime (now if absent): items not yet on sale are left out; prices after campaigns; stock as stopListInfo. */
    private JsonElement menu(Backend.Req r) {
        JsonObject store = s.store(r.q("storeId"));
        Instant t = r.q("targetDateTime") == null ? s.now() : Json.time(r.q("targetDateTime"));
        s.menuItems(store);
        JsonArray cats = new JsonArray();
        for (JsonObject c : Json.objs(store, "_menu")) cats.add(category(store, c, t == null ? s.now() : t));
        return Json.obj("results", cats);
    }

    private JsonObject category(JsonObject store, JsonObject c, Instant t) {
        JsonObject out = Json.pubObj(c);
        JsonArray items = new JsonArray(), subs = new JsonArray();
        for (JsonObject item : Json.objs(c, "menuItems")) {
            Instant from = Json.time(item, "_availableFrom");
            if (from != null && t.isBefore(from)) continue;
            JsonObject v = Json.pubObj(item);
            BigDecimal promo = promoPrice(s, store, item, t);
            v.add("priceWithPromo", Json.el(promo == null ? Json.dec(item, "price") : promo));
            v.addProperty("categoryId", Json.str(c, "id"));
            v.addProperty("categoryName", Json.str(c, "name"));
            v.addProperty("currency", Json.integer(s.tenantOf(store), "currency"));
            v.add("stopListInfo", stopList(item));
            for (JsonObject g : Json.objs(v, "modifierGroups")) stopLists(Json.a(g, "children"), item, "modifierId");
            stopLists(Json.a(v, "relatedModifiers"), item, "relatedModifierId");
            items.add(v);
        }
        for (JsonObject sub : Json.objs(c, "menuCategories")) subs.add(category(store, sub, t));
        out.add("menuItems", items);
        out.add("menuCategories", subs);
        return out;
    }

    /** StopListInfoDto reads whole numbers: units left (weighed stock rounded down) and the tax percent. */
    private static JsonObject stopList(JsonObject stocked) {
        return Json.has(stocked, "_stock") ? Json.obj("quantity", Json.dec(stocked, "_stock").intValue(),
                "taxPercent", Json.dec(stocked, "_taxPercent", BigDecimal.ZERO).setScale(0, RoundingMode.HALF_UP).intValue()) : null;
    }

    /** Public modifier copies get the stock of the seed's modifier with the same id. */
    private static void stopLists(JsonArray publicModifiers, JsonObject item, String idKey) {
        for (JsonObject m : Json.objs(publicModifiers)) {
            JsonObject seedModifier = OrderHandler.modifier(item, Json.str(m, idKey));
            m.add("stopListInfo", seedModifier == null ? null : stopList(seedModifier));
            stopLists(Json.a(m, "children"), item, idKey);
        }
    }

    // ---- reservations, reviews, tenant, zones, vending

    /** Tables held by placed orders of the store whose time overlaps [dateFrom, dateTo]. */
    private JsonElement reservations(Backend.Req r) {
        JsonObject store = s.store(Json.str(r.body, "storeId"));
        Instant from = Json.time(r.body, "dateFrom"), to = Json.time(r.body, "dateTo");
        String planId = Json.str(r.body, "planId");
        long interval = Json.integer(store, "reservationIntervalInSeconds", 14400);
        JsonArray out = new JsonArray();
        for (JsonObject o : s.orders.values()) {
            int status = Json.integer(o, "orderStatus", 0);
            String table = Json.str(o, "tableId");
            if (table == null || !Json.str(store, "id").equals(Json.str(o, "_storeId")) || status == 0 || status >= 10) continue;
            String plan = planOf(store, table);
            Instant start = Json.time(o, "deliveryTime") != null ? Json.time(o, "deliveryTime") : Json.time(o, "dateCreated");
            Instant end = start.plusSeconds(interval);
            if ((planId != null && !planId.equals(plan)) || (to != null && !start.isBefore(to)) || (from != null && !end.isAfter(from))) continue;
            out.add(Json.obj("orderId", Json.str(o, "orderId"), "tableIds", List.of(table), "planId", plan, "dateFrom", start, "dateTo", end));
        }
        return Json.obj("storeId", Json.str(store, "id"), "reservations", out);
    }

    static String planOf(JsonObject store, String tableId) {
        for (JsonObject plan : Json.objs(store, "floorPlans")) {
            if (State.find(Json.objs(plan, "tables"), "tableId", tableId) != null) return Json.str(plan, "planId");
        }
        return null;
    }

    private JsonElement reviews(Backend.Req r) {
        JsonObject store = s.store(r.q("storeId"));
        List<JsonObject> list = new ArrayList<>(Json.objs(store, "_reviews"));
        List<JsonObject> sorts = Json.objs(r.body, "sortFilters");
        boolean desc = sorts.isEmpty() || Json.bool(sorts.get(0), "descending") || (Json.has(sorts.get(0), "ascending") && !Json.bool(sorts.get(0), "ascending"));
        Comparator<JsonObject> byDate = Comparator.comparing(x -> String.valueOf(Json.str(x, "created")));
        list.sort(desc ? byDate.reversed() : byDate);
        int skip = Json.integer(r.body, "skip", 0), take = Json.integer(r.body, "take", 20);
        JsonArray page = new JsonArray();
        for (int i = skip; i < Math.min(list.size(), skip + take); i++) page.add(Json.pub(list.get(i)));
        return Json.obj("results", page, "count", list.size());
    }

    /** data = StoreDetails2 (tenant with domain, regions, map keys, legal agreement types, captcha key, main store). */
    private JsonElement tenant(Backend.Req r) {
        for (JsonObject t : s.tenants.values()) {
            if (String.valueOf(Json.str(t, "alias")).equalsIgnoreCase(r.q("alias")) || String.valueOf(Json.str(t, "domain")).equalsIgnoreCase(r.q("alias"))) {
                return Json.pub(t);
            }
        }
        throw new ApiError(Code.STORE_NOT_FOUND, "No tenant " + r.q("alias"));
    }

    /**
     * Delivery zones of the tenant's stores that deliver (in the region, and open for delivery at
     * orderTime when given): {deliveryZoneId, polygons: [encoded polyline], prices: [{name,
     * deliveryPrice, minimumSumForDelivery, minimumSumForFreeDelivery, deliveryTime (minutes, as
     * the order's expected time counts them)}], color}.
     */
    private JsonElement tenantZones(Backend.Req r) {
        String tenantId = Json.str(r.body, "tenantId"), region = Json.str(r.body, "regionId");
        Instant at = Json.time(r.body, "orderTime");
        JsonArray out = new JsonArray();
        for (JsonObject store : s.stores.values()) {
            if ((tenantId != null && !tenantId.equals(Json.str(store, "_tenantId"))) || !State.supports(store, 4)
                    || (region != null && !region.equals(Json.str(store, "_regionId"))) || (at != null && !State.isOpen(store, at, 4))) continue;
            for (JsonObject z : Json.objs(store, "deliveryZones")) {
                JsonArray polygons = new JsonArray();
                for (JsonObject p : Json.objs(z, "polygons")) polygons.add(State.encodePolyline(State.ring(Json.a(p, "coordinates"))));
                out.add(Json.obj("deliveryZoneId", Json.str(z, "deliveryZoneId"), "polygons", polygons,
                        "prices", List.of(Json.obj("name", Json.str(z, "name"), "deliveryPrice", Json.dec(z, "deliveryPrice"),
                                "minimumSumForDelivery", Json.dec(z, "minimumSumForDelivery"),
                                "minimumSumForFreeDelivery", Json.dec(z, "minimumSumForFreeDelivery"),
                                "deliveryTime", OrderHandler.prepMinutes(s, store, OrderHandler.DELIVERY))),
                        "color", Json.integer(z, "color")));
            }
        }
        return Json.obj("results", out, "count", out.size());
    }

    /**
     * Opens the door of a store's vending device for the signed-in user, who must have a card of
     * the store's processor (what is taken is charged to it). The app sends the id of the draft it
     * creates for the device at the same moment, so that order may not exist yet; when it does it
     * must be the user's and open. The door closes by itself after DOOR_OPEN.
     */
    private JsonElement openDoor(Backend.Req r) {
        JsonObject u = r.user();
        String deviceId = Json.str(r.body, "deviceId");
        JsonObject store = null;
        for (JsonObject st : s.stores.values()) {
            if (State.find(Json.objs(st, "_devices"), "deviceId", deviceId) != null) store = st;
        }
        if (store == null) throw new ApiError(Code.NOT_FOUND, "No vending device " + deviceId);
        boolean card = !Json.has(store, "paymentProcessorHash");
        for (JsonObject b : Json.objs(u, "_bindings")) {
            card |= Json.bool(b, "_confirmed") && Json.str(store, "paymentProcessorHash").equals(Json.str(b, "paymentProcessorHash"));
        }
        if (!card) throw new ApiError(Code.BINDING_NOT_FOUND, "Add a card to use this device");
        JsonObject o = s.orders.get(String.valueOf(Json.str(r.body, "orderId")));
        if (o != null) {
            OrderHandler.owned(s, r, Json.str(o, "orderId"));
            if (Json.integer(o, "orderStatus", 0) >= OrderHandler.CANCELED) throw new ApiError(Code.INVALID_ORDER_STATUS, "The order is closed");
            o.addProperty("vendingDeviceId", deviceId);
        }
        s.doorsOpenUntil.put(deviceId, s.now().plus(DOOR_OPEN));
        return null;
    }
}
