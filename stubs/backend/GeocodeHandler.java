package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, here for Google's reverse geocoding call
 * (maps/api/geocode/json?latlng=lat,lng): the seed's places within two kilometres of the point,
 * nearest first, in Google's own JSON (no envelope):
 * {results: [{address_components, formatted_address, geometry: {location: {lat, lng}}}], status}.
 */
final class GeocodeHandler {

    private static final double RANGE = 2000;
    private final State s;

    GeocodeHandler(State s) {
        this.s = s;
    }

    void routes(Map<String, Backend.Route> r) {
        r.put("geocode/json", this::reverse);
    }

    private Backend.Raw reverse(Backend.Req r) {
        // Reads only "latlng" and ignores "key" and every other parameter, whereas Google's
        // service answers REQUEST_DENIED without a valid key. A missing latlng gives ZERO_RESULTS
        // here, where Google answers INVALID_REQUEST.
        String[] ll = String.valueOf(r.q("latlng")).split(",");
        JsonArray results = new JsonArray();
        if (ll.length == 2) {
            double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject p : Json.objs(s.seed, "places")) {
                if (State.distance(lat, lng, Json.dbl(p, "lat"), Json.dbl(p, "lng")) <= RANGE) near.add(p);
            }
            near.sort(Comparator.comparing(p -> State.distance(lat, lng, Json.dbl(p, "lat"), Json.dbl(p, "lng"))));
            for (JsonObject p : near) {
                results.add(Json.obj("address_components", Json.a(p, "components"), "formatted_address", Json.str(p, "address"),
                        "geometry", Json.obj("location", Json.obj("lat", Json.dbl(p, "lat"), "lng", Json.dbl(p, "lng"))),
                        "types", List.of("street_address")));
            }
        }
        JsonObject out = Json.obj("results", results, "status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        return new Backend.Raw(200, "application/json; charset=utf-8", Json.GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }
}
