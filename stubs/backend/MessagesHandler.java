package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: MessagesApi. The user's messages (seeded, and those the server
 * sends, such as an accepted order) filtered by the conditions on Type and TenantId (all must
 * hold), sorted by Created and paged: {results: [MessageDto], count}.
 */
final class MessagesHandler {

    private final State s;

    MessagesHandler(State s) {
        this.s = s;
    }

    void routes(Map<String, Backend.Route> r) {
        r.put("events/getfiltered", this::filtered);
    }

    private JsonElement filtered(Backend.Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : Json.objs(r.user(), "_messages")) {
            boolean ok = true;
            for (JsonObject c : Json.objs(r.body, "filters")) {
                String column = String.valueOf(Json.str(c, "column")).toLowerCase();
                String field = Json.str(m, column.equals("tenantid") ? "_tenantId" : column);
                List<String> values = c.get("value") != null && c.get("value").isJsonArray() ? Json.strs(c.getAsJsonArray("value")) : List.of(String.valueOf(Json.str(c, "value")));
                ok &= field != null && values.contains(field);
            }
            if (ok) found.add(m);
        }
        List<JsonObject> sorts = Json.objs(r.body, "sortFilters");
        boolean desc = !sorts.isEmpty() && (Json.bool(sorts.get(0), "descending") || (Json.has(sorts.get(0), "ascending") && !Json.bool(sorts.get(0), "ascending")));
        Comparator<JsonObject> by = Comparator.comparing(m -> String.valueOf(Json.str(m, "created")));
        found.sort(desc ? by.reversed() : by);
        JsonArray page = new JsonArray();
        int skip = Json.integer(r.body, "skip", 0), take = Json.integer(r.body, "take", found.size());
        for (int i = skip; i < Math.min(found.size(), skip + take); i++) page.add(Json.pub(found.get(i)));
        return Json.obj("results", page, "count", found.size());
    }
}
