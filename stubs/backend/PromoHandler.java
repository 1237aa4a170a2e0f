package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backend.ApiError.Code;

/**
 * Stand-in for the app's backend: PromoApi (personal promos of the user, promos filtered by the
 * store filter language and location, one promo). A promo is PromoDto {couponId, name,
 * description, validFrom, validTo, imageDto} with its tenant and the PersonalPromo fields the app
 * shows: the award (awardType 1 percent off with awardValue, 4 gifts to choose with the order
 * total receiptTermTotalCost), the stores, items and gifts it covers, and for a personal promo
 * with a target the user's progress (relevantSetItemsWithCommonQuantity {qty, boughtQty}); lists
 * answer {results, count}.
 */
final class PromoHandler {

    private final State s;

    PromoHandler(State s) {
        this.s = s;
    }

    void routes(Map<String, Backend.Route> r) {
        r.put("promo/getpersonal", this::personal);
        r.put("promo/getfiltered", this::filtered);
        r.put("promo/get", q -> {
            JsonObject p = s.promos.get(q.q("promoId"));
            if (p == null) throw new ApiError(Code.NOT_FOUND, "No promo " + q.q("promoId"));
            return view(s, p, q.user);
        });
    }

    static JsonObject view(State s, JsonObject promo) {
        return view(s, promo, null);
    }

    static JsonObject view(State s, JsonObject promo, JsonObject user) {
        JsonObject out = Json.pubObj(promo);
        JsonObject gift = Json.o(promo, "_gift");
        if (!Json.has(out, "awardType") && Json.has(promo, "_discountPercent")) {
            out.addProperty("awardType", 1);
            out.add("awardValue", promo.get("_discountPercent"));
        } else if (!Json.has(out, "awardType") && gift != null) {
            out.addProperty("awardType", 4);
            out.add("awardValue", Json.el(Json.integer(gift, "maxItems", 1)));
            out.add("receiptTermTotalCost", Json.el(Json.dec(gift, "minOrderSum")));
        }
        if (user != null && Json.has(promo, "_targetQty")) {
            out.add("relevantSetItemsWithCommonQuantity", Json.obj("qty", Json.integer(promo, "_targetQty"),
                    "boughtQty", Math.min(Json.integer(promo, "_targetQty", 1), bought(s, promo, user))));
        }
        out.add("tenant", StoresHandler.tenantBase(s.tenants.get(Json.str(promo, "_tenantId"))));
        JsonArray stores = new JsonArray(), items = new JsonArray(), categories = new JsonArray(), free = new JsonArray();
        for (JsonObject store : s.stores.values()) {
            if (!StoresHandler.appliesTo(promo, store)) continue;
            stores.add(Json.obj("id", Json.str(store, "id"), "name", Json.str(store, "name")));
            Map<String, JsonObject> menu = s.menuItems(store);
            for (String id : Json.strs(Json.a(promo, "_menuItemIds"))) if (menu.containsKey(id)) items.add(ref(menu.get(id)));
            if (gift != null) for (String id : Json.strs(Json.a(gift, "menuItemIds"))) if (menu.containsKey(id)) free.add(ref(menu.get(id)));
            for (JsonObject it : menu.values()) {
                if (Json.strs(Json.a(promo, "_categoryIds")).contains(Json.str(it, "_category"))) {
                    JsonObject c = Json.obj("id", Json.str(it, "_category"), "name", Json.str(it, "_categoryName"));
                    if (!categories.contains(c)) categories.add(c);
                }
            }
        }
        out.add("relevantStores", stores);
        out.add("relevantMenuItems", items);
        out.add("relevantMenuCategories", categories);
        out.add("relevantFreeMenuItems", free);
        return out;
    }

    private static JsonObject ref(JsonObject item) {
        return Json.obj("id", Json.str(item, "menuItemId"), "name", Json.str(item, "name"));
    }

    private JsonElement personal(Backend.Req r) {
        JsonArray out = new JsonArray();
        for (String id : Json.strs(Json.a(r.user(), "_personalPromos"))) {
            JsonObject p = s.promos.get(id);
            if (p != null && StoresHandler.active(p, s.now())) out.add(view(s, p, r.user));
        }
        return Json.obj("results", out, "count", out.size());
    }

    /** Units the user has bought of the promo's items (or at its stores) in placed orders. */
    static int bought(State s, JsonObject promo, JsonObject user) {
        List<String> items = Json.strs(Json.a(promo, "_menuItemIds"));
        int n = 0;
        for (JsonObject o : s.orders.values()) {
            int st = Json.integer(o, "orderStatus", 0);
            if (!Json.str(user, "customerId").equals(Json.str(o, "_customerId")) || st == 0 || st == 10 || st == 12) continue;
            if (!StoresHandler.appliesTo(promo, s.stores.get(Json.str(o, "_storeId")))) continue;
            for (JsonObject it : Json.objs(o, "orderItems")) {
                if (items.isEmpty() || items.contains(Json.str(it, "menuItemId"))) n += Json.integer(it, "quantity", 1);
            }
        }
        return n;
    }

    /** Running public promos with at least one store that passes the request's filters; sorted by Distance (nearest store) or Created (validFrom). */
    private JsonElement filtered(Backend.Req r) {
        Double lat = Json.dbl(r.body, "latitude"), lon = Json.dbl(r.body, "longitude");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : s.promos.values()) {
            if (Json.bool(p, "_personal") || !StoresHandler.active(p, s.now())) continue;
            for (JsonObject store : s.stores.values()) {
                if (StoresHandler.appliesTo(p, store) && StoresHandler.matches(s, store, r.body, r.user)) {
                    found.add(p);
                    break;
                }
            }
        }
        List<JsonObject> sorts = Json.objs(r.body, "sortFilters");
        if (!sorts.isEmpty()) {
            boolean distance = "distance".equalsIgnoreCase(Json.str(sorts.get(0), "column"));
            Comparator<JsonObject> by = distance
                    ? Comparator.comparing(p -> nearest(p, lat, lon))
                    : Comparator.comparing(p -> String.valueOf(Json.str(p, "validFrom")));
            boolean desc = Json.has(sorts.get(0), "descending") ? Json.bool(sorts.get(0), "descending")
                    : Json.has(sorts.get(0), "ascending") && !Json.bool(sorts.get(0), "ascending");
            found.sort(desc && !distance ? by.reversed() : by);
        }
        JsonArray page = new JsonArray();
        int skip = Json.integer(r.body, "skip", 0), take = Json.integer(r.body, "take", found.size());
        for (int i = skip; i < Math.min(found.size(), skip + take); i++) page.add(view(s, found.get(i), r.user));
        return Json.obj("results", page, "count", found.size());
    }

    private double nearest(JsonObject promo, Double lat, Double lon) {
        double best = Double.MAX_VALUE;
        for (JsonObject store : s.stores.values()) {
            Double d = StoresHandler.distance(store, lat, lon);
            if (StoresHandler.appliesTo(promo, store) && d != null) best = Math.min(best, d);
        }
        return best;
    }
}
