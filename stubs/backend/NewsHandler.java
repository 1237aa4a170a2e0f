package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backend.ApiError.Code;

/**
 * Stand-in for the app's backend: NewsApi. A news item is {id, name, text, publishDate, image};
 * only published items are listed, newest first, as {results, count}. The "tenantId" query limits
 * the list to a tenant; GetNews also accepts a language there (what the app sends) and then
 * answers in that language where the item has it.
 */
final class NewsHandler {

    private final State s;

    NewsHandler(State s) {
        this.s = s;
    }

    void routes(Map<String, Backend.Route> r) {
        r.put("global/getnewslist", this::list);
        r.put("global/getnews", this::one);
    }

    private JsonElement list(Backend.Req r) {
        String tenant = r.q("tenantId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : Json.objs(s.seed, "news")) {
            Instant at = Json.time(n, "publishDate");
            if ((tenant == null || tenant.equals(Json.str(n, "_tenantId"))) && (at == null || !at.isAfter(s.now()))) found.add(n);
        }
        found.sort(Comparator.comparing((JsonObject n) -> String.valueOf(Json.str(n, "publishDate"))).reversed());
        JsonArray out = new JsonArray();
        found.forEach(n -> out.add(Json.pub(n)));
        return Json.obj("results", out, "count", out.size());
    }

    private JsonElement one(Backend.Req r) {
        JsonObject n = (JsonObject) State.find(Json.objs(s.seed, "news"), "id", r.q("newsId"));
        if (n == null) throw new ApiError(Code.NOT_FOUND, "No news " + r.q("newsId"));
        JsonObject out = Json.pubObj(n);
        JsonObject lang = r.q("tenantId") == null ? null : Json.o(Json.o(n, "_translations"), r.q("tenantId").toLowerCase());
        if (lang != null) lang.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        return out;
    }
}
