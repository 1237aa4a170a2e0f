package backend;

import java.util.Map;

/**
 * Stand-in for the app's backend: CustomerAppSettingsApi (menu settings bits and columns, and the
 * captcha site key), read from the seed's "settings".
 */
final class SettingsHandler {

    private final State s;

    SettingsHandler(State s) {
        this.s = s;
    }

    void routes(Map<String, Backend.Route> r) {
        r.put("global/getcustomerappsettings", q -> Json.obj("bitSettings", Json.integer(Json.o(s.seed, "settings"), "bitSettings"),
                "columnsCountInMenu", Json.integer(Json.o(s.seed, "settings"), "columnsCountInMenu")));
        r.put("global/getconfig", q -> Json.obj("hCaptchaApiKey", Json.str(Json.o(s.seed, "settings"), "hCaptchaApiKey")));
    }
}
