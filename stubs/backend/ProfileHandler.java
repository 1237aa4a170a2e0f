package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backend.ApiError.Code;

/**
 * Stand-in for the app's backend: ProfileApi (profile, addresses, contacts with confirmation
 * codes, order history, avatar upload, points, push token). Every path needs a signed-in user.
 * Profile and address answers carry the object itself as data. isDeviceVerified tells whether the
 * session's device has entered a code sent to the user (ConfirmContact or a login by code);
 * history and addresses need it and the login contact confirmed (CONTACT_NOT_VERIFIED).
 */
final class ProfileHandler {

    private final State s;

    ProfileHandler(State s) {
        this.s = s;
    }

    void routes(Map<String, Backend.Route> r) {
        r.put("profile/get", q -> profile(q.user(), q.session));
        r.put("profile/update", this::update);
        r.put("profile/addaddress", this::saveAddress);
        r.put("profile/updateaddress", this::saveAddress);
        r.put("profile/deleteaddress", this::deleteAddress);
        r.put("profile/addcontact", this::addContact);
        r.put("profile/sendconfirmationcode", this::sendCode);
        r.put("profile/confirmcontact", this::confirmContact);
        r.put("profile/changecontactforlogin", this::changeLogin);
        r.put("profile/updatecontact", this::updateContact);
        r.put("profile/deletecontact", this::deleteContact);
        r.put("profile/gethistory", this::history);
        r.put("profile/uploadavatar", this::uploadAvatar);
        r.put("profile/getpoints", this::points);
        r.put("profile/setpushtoken", this::pushToken);
    }

    /** data = Profile {customerId, firstName, lastName, birthDate, sex, addresses, contacts, cardNo, image, isDeviceVerified}. */
    static JsonObject profile(JsonObject user, State.Session session) {
        JsonObject out = Json.pubObj(user);
        out.addProperty("isDeviceVerified", State.deviceVerified(user, session.deviceId));
        return out;
    }

    private JsonElement update(Backend.Req r) {
        JsonObject u = r.user();
        for (String k : new String[]{"firstName", "lastName", "birthDate", "image"}) {
            if (r.body.has(k)) u.add(k, r.body.get(k));
        }
        if (Json.has(r.body, "sex")) u.addProperty("sex", Json.integer(r.body, "sex"));
        return profile(u, r.session);
    }

    /** Upserts by the client's customerAddressId; one address at most is the default. */
    private JsonElement saveAddress(Backend.Req r) {
        JsonObject u = r.user();
        State.requireVerified(r);
        JsonObject a = r.body.deepCopy();
        String id = Json.str(a, "customerAddressId");
        if (id == null) a.addProperty("customerAddressId", id = s.newId());
        JsonArray list = u.getAsJsonArray("addresses");
        JsonObject old = (JsonObject) State.find(Json.objs(list), "customerAddressId", id);
        if (old == null && r.path.toLowerCase().endsWith("updateaddress")) throw new ApiError(Code.ADDRESS_NOT_FOUND, "Address not found: " + id);
        if (old != null) list.remove(old);
        if (Json.bool(a, "isDefault") || list.isEmpty()) {
            Json.objs(list).forEach(x -> x.addProperty("isDefault", false));
            a.addProperty("isDefault", true);
        }
        list.add(a);
        return a;
    }

    private JsonElement deleteAddress(Backend.Req r) {
        JsonArray list = r.user().getAsJsonArray("addresses");
        JsonElement a = State.find(Json.objs(list), "customerAddressId", r.q("addressId"));
        if (a == null) throw new ApiError(Code.ADDRESS_NOT_FOUND, "Address not found: " + r.q("addressId"));
        list.remove(a);
        return null;
    }

    private JsonObject contactOf(Backend.Req r, String key) {
        JsonObject c = s.contact(r.user(), Json.str(r.body, key));
        if (c == null) throw new ApiError(Code.CONTACT_NOT_FOUND, "No such contact: " + Json.str(r.body, key));
        return c;
    }

    /** Adds an unconfirmed contact (type 1 e-mail, 2 phone) and sends it a code. */
    private JsonElement addContact(Backend.Req r) {
        JsonObject u = r.user();
        String value = Json.str(r.body, "contact");
        if (value == null || value.isBlank()) throw new ApiError(Code.CONTACT_NOT_FOUND, "No contact given");
        JsonObject owner = s.userByContact(value);
        if (owner != null && owner != u) throw new ApiError(Code.CONTACT_IN_USE, value + " belongs to another account");
        if (owner == null) AccountHandler.addContact(u, value, Json.integer(r.body, "type", value.contains("@") ? 1 : 2), false);
        s.sendCode(value, "confirm", r);
        return null;
    }

    private JsonElement sendCode(Backend.Req r) {
        s.sendCode(Json.str(contactOf(r, "contact"), "contactValue"), "confirm", r);
        return null;
    }

    private JsonElement confirmContact(Backend.Req r) {
        JsonObject c = contactOf(r, "contact");
        if (!s.useCode(Json.str(c, "contactValue"), Json.str(r.body, "code"), "confirm")) {
            throw new ApiError(Code.INVALID_CONFIRMATION_CODE, "Wrong or expired code");
        }
        c.addProperty("isConfirmed", true);
        State.verifyDevice(r.user, r.session.deviceId);
        return null;
    }

    /** The confirmed contact becomes the one used to sign in, in place of the other of its type. */
    private JsonElement changeLogin(Backend.Req r) {
        JsonObject c = contactOf(r, "contact");
        if (!Json.bool(c, "isConfirmed")) throw new ApiError(Code.CONTACT_NOT_VERIFIED, "Confirm the contact first");
        for (JsonObject x : Json.objs(r.user(), "contacts")) {
            if (Json.integer(x, "contactType", 0) == Json.integer(c, "contactType", 0)) x.addProperty("loginUse", x == c);
        }
        return null;
    }

    private JsonElement updateContact(Backend.Req r) {
        JsonObject c = contactOf(r, "oldContact");
        String value = Json.str(r.body, "newContact");
        if (s.userByContact(value) != null) throw new ApiError(Code.CONTACT_IN_USE, value + " is in use");
        c.addProperty("contactValue", value);
        c.addProperty("isConfirmed", false);
        s.sendCode(value, "confirm", r);
        return null;
    }

    private JsonElement deleteContact(Backend.Req r) {
        JsonObject c = contactOf(r, "contact");
        if (Json.bool(c, "loginUse")) throw new ApiError(Code.CONTACT_IN_USE, "The sign-in contact cannot be deleted");
        r.user().getAsJsonArray("contacts").remove(c);
        return profile(r.user(), r.session);
    }

    /** data = [OrderDto], the user's placed orders, newest first, from offset, count of them. */
    private JsonElement history(Backend.Req r) {
        State.requireVerified(r);
        String id = Json.str(r.user(), "customerId");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : s.orders.values()) {
            if (id.equals(Json.str(o, "_customerId")) && Json.integer(o, "orderStatus", 0) != 0) mine.add(o);
        }
        mine.sort(Comparator.comparing((JsonObject o) -> Json.str(o, "dateCreated")).reversed());
        int from = r.q("offset") == null ? 0 : Integer.parseInt(r.q("offset"));
        int count = r.q("count") == null ? mine.size() : Integer.parseInt(r.q("count"));
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(mine.size(), from + count); i++) out.add(OrderHandler.view(s, mine.get(i), OrderHandler.View.DTO));
        return out;
    }

    /** Keeps the image part's bytes; they are served back at image/{W}x{H}/{imageId}.jpg. data = {imageId}. */
    private JsonElement uploadAvatar(Backend.Req r) {
        JsonObject u = r.user();
        String id = "img-" + s.newId().substring(0, 12);
        s.images.put(id, part(r.raw, r.contentType));
        u.add("image", Json.obj("imageId", id));
        return Json.obj("imageId", id);
    }

    /** The body of the first part of a multipart request. */
    private static byte[] part(byte[] raw, String contentType) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int b = contentType.indexOf("boundary=");
        if (b < 0) return raw;
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return start < 4 || end < 0 ? raw : text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The app passes a store id as "tenantId"; either resolves to the tenant. data = {value: points}. */
    private JsonElement points(Backend.Req r) {
        String id = r.q("tenantId");
        String tenantId = s.stores.containsKey(id) ? Json.str(s.stores.get(id), "_tenantId") : id;
        return Json.obj("value", s.points(r.user(), tenantId));
    }

    private JsonElement pushToken(Backend.Req r) {
        r.user().add("_push", Json.obj("type", Json.integer(r.body, "type"), "pushToken", Json.str(r.body, "pushToken"),
                "deviceId", r.session.deviceId));
        return null;
    }
}
