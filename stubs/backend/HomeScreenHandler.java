package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Stand-in for the app's backend: HomeScreenApi. The containers of the seed's "homeScreen" layout,
 * each filled from the state or left out when it has nothing: 1 points, 2 promos, 3 personal
 * promos with progress, 4 nearest store and how many are open, 5 news, 6 new items, 7 popular
 * items, 8 menu categories (a grid of 3, 6, 8 or 12 tiles), 9 main store, 10 loyalty card QR,
 * 11 scan QR. The app sends the longitude as "regionId" and the latitude as "storeId"; a store id
 * or region id there is read as such. data = {containers: [{containerType, content}], total}.
 */
final class HomeScreenHandler {

    private final State s;

    HomeScreenHandler(State s) {
        this.s = s;
    }

    void routes(Map<String, Backend.Route> r) {
        r.put("global/gethomescreencontent", this::content);
    }

    private JsonElement content(Backend.Req r) {
        JsonObject tenant = s.tenants.values().iterator().next(), user = r.user;
        Double lat = number(r.q("storeId")), lon = number(r.q("regionId"));
        JsonObject main = s.stores.get(r.q("storeId"));
        if (main == null) main = lat != null && lon != null ? nearest(tenant, lat, lon) : s.stores.get(Json.str(tenant, "mainStoreId"));
        JsonArray containers = new JsonArray();
        for (String type : Json.strs(Json.a(s.seed, "homeScreen"))) {
            JsonElement c = container(Integer.parseInt(type), tenant, main, user);
            if (c != null) containers.add(Json.obj("containerType", Integer.parseInt(type), "content", c));
        }
        return Json.obj("containers", containers, "total", containers.size());
    }

    private JsonElement container(int type, JsonObject tenant, JsonObject main, JsonObject user) {
        String tenantId = Json.str(tenant, "tenantId");
        switch (type) {
            case 1:
                return user == null ? null : Json.obj("showProfileQr", true, "points", s.points(user, tenantId));
            case 2: {
                JsonArray out = new JsonArray();
                for (JsonObject p : s.promos.values()) {
                    if (tenantId.equals(Json.str(p, "_tenantId")) && !Json.bool(p, "_personal") && StoresHandler.active(p, s.now())) {
                        out.add(Json.obj("itemId", Json.str(p, "couponId"), "name", Json.str(p, "name"), "image", Json.pub(p.get("imageDto"))));
                    }
                }
                return out.size() == 0 ? null : out;
            }
            case 3: {
                if (user == null) return null;
                JsonArray out = new JsonArray();
                for (String id : Json.strs(Json.a(user, "_personalPromos"))) {
                    JsonObject p = s.promos.get(id);
                    if (p == null || !StoresHandler.active(p, s.now())) continue;
                    double target = Json.integer(p, "_targetQty", 1), bought = Math.min(target, PromoHandler.bought(s, p, user));
                    out.add(Json.obj("couponId", id, "name", Json.str(p, "name"), "description", Json.str(p, "description"),
                            "image", Json.pub(p.get("imageDto")), "relevantSetItemsWithCommonQuantity", Json.obj("boughtQty", bought, "qty", target),
                            "relevantSetCategories", new JsonArray(), "boughQtyPromo", bought, "qtyPromo", target, "boughQty", bought, "qty", target));
                }
                return out.size() == 0 ? null : out;
            }
            case 4: {
                if (main == null) return null;
                int open = 0;
                for (JsonObject st : s.stores.values()) if (tenantId.equals(Json.str(st, "_tenantId")) && State.isOpen(st, s.now(), null)) open++;
                return Json.obj("image", Json.pub(main.get("image")), "latitude", StoresHandler.lat(main), "longitude", StoresHandler.lon(main), "openedStores", open);
            }
            case 5: {
                JsonArray out = new JsonArray();
                for (JsonObject n : Json.objs(s.seed, "news")) {
                    if (tenantId.equals(Json.str(n, "_tenantId")) && !Json.time(n, "publishDate").isAfter(s.now())) {
                        out.add(Json.obj("id", Json.str(n, "id"), "name", Json.str(n, "name"), "publishDate", Json.str(n, "publishDate"), "image", Json.pub(n.get("image"))));
                    }
                }
                return out.size() == 0 ? null : out;
            }
            case 6: case 7:
                if (main == null) return null;
                for (JsonObject item : s.menuItems(main).values()) {
                    if ((Json.integer(item, "menuBitSettings", 0) & (type == 6 ? 1 : 2)) != 0) return Json.obj("imageId", Json.str(Json.o(item, "image"), "imageId"));
                }
                return null;
            case 8: {
                if (main == null) return null;
                JsonArray items = new JsonArray();
                for (JsonObject c : Json.objs(main, "_menu")) items.add(Json.obj("itemId", Json.str(c, "id"), "image", Json.pub(c.get("image")), "name", Json.str(c, "name")));
                // The app lays the tiles out as a grid of 3, 6, 8 or 12: the smallest that holds them.
                int grid = items.size() <= 3 ? 3 : items.size() <= 6 ? 6 : items.size() <= 8 ? 8 : 12;
                return Json.obj("itemsPerRow", grid, "items", items);
            }
            case 9:
                return main == null ? null : Json.obj("imageId", Json.str(Json.o(main, "image"), "imageId"));
            case 10:
                // size: 2 the full card, 1 a small code beside the points (the app reads no other).
                return user == null ? null : Json.obj("cardNo", Json.str(user, "cardNo"), "size", 2);
            case 11:
                for (JsonObject st : s.stores.values()) if (Json.bool(st, "scanButtonEnabled")) return new JsonObject();
                return null;
            default:
                return null;
        }
    }

    private JsonObject nearest(JsonObject tenant, double lat, double lon) {
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonObject st : s.stores.values()) {
            Double d = StoresHandler.distance(st, lat, lon);
            if (d != null && d < bestD && Json.str(tenant, "tenantId").equals(Json.str(st, "_tenantId"))) {
                best = st;
                bestD = d;
            }
        }
        return best;
    }

    private static Double number(String v) {
        try {
            return v == null ? null : new BigDecimal(v).doubleValue();
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
