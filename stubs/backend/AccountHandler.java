/*
 * Answers the account paths by putting one handler per lower-case path into the route table. Each
 * handler reads the JSON body of a Backend.Req and changes the users, sessions and orders held in
 * the shared State. Failures are thrown as ApiError with a code, not returned. Login, external
 * registration and reset confirmation call State.guard before any secret is checked, and only a
 * failed login is counted against the contact and address. Refresh drops the old access session
 * before it opens a new one for the same customer, keeping the old device unless the body names
 * one.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import backend.ApiError.Code;

/**
 * Stand-in for the app's backend: AccountApi's sign-in paths (customer info, one-time codes,
 * login with access and refresh tokens, refresh, registration, external login, password reset,
 * logout, account removal). The card-binding paths of AccountApi are in {@link PaymentGateway}.
 * A login password is the account's password or the last one-time code sent to the contact; a
 * code also confirms the contact and verifies the device, a password does neither (the app signs
 * in with the password right after Account/Register and verifies the contact afterwards). Codes
 * sent and wrong passwords are limited per contact and per client address, past which a captcha
 * answer is needed ({@link State#guard}).
 */
final class AccountHandler {

    private final State s;

    AccountHandler(State s) {
        this.s = s;
    }

    void routes(Map<String, Backend.Route> r) {
        r.put("account/getcustomerinfo", this::customerInfo);
        r.put("account/sendpasswordbysms", this::sendPassword);
        r.put("account/login", this::login);
        r.put("account/refreshtoken", this::refresh);
        r.put("account/register", this::register);
        r.put("account/externallogin", this::externalLogin);
        r.put("account/externalregister", this::externalRegister);
        r.put("account/forgotpassword", this::forgotPassword);
        r.put("account/confirmforgotpassword", this::confirmForgotPassword);
        r.put("account/logout", this::logout);
        r.put("account/removeaccount", this::removeAccount);
    }

    /** data = RegistrationFormResponse {isExisting, isRegistrationComplete, fields:[{type, isRequired, value}], showCaptcha}. */
    private JsonElement customerInfo(Backend.Req r) {
        String value = Json.str(r.body, "value");
        JsonObject u = s.userByContact(value);
        boolean complete = u != null && State.registrationComplete(u);
        boolean phone = value != null && !value.contains("@");
        JsonArray fields = new JsonArray();
        if (!complete) {
            fields.add(field(phone ? 1 : 4, true, value));
            fields.add(field(2, true, u == null ? null : Json.str(u, "firstName")));
            fields.add(field(3, false, u == null ? null : Json.str(u, "lastName")));
            fields.add(field(phone ? 4 : 1, false, null));
            fields.add(field(6, false, null));
            fields.add(field(8, false, null));
            fields.add(field(9, true, null));
        }
        return Json.obj("isExisting", u != null, "isRegistrationComplete", complete, "fields", fields, "showCaptcha", s.captchaNeeded(value, r));
    }

    private static JsonObject field(int type, boolean required, String value) {
        return Json.obj("type", type, "isRequired", required, "value", value);
    }

    private JsonElement sendPassword(Backend.Req r) {
        String value = Json.str(r.body, "value");
        if (s.userByContact(value) == null) throw new ApiError(Code.ACCOUNT_NOT_FOUND, "No account for " + value);
        s.sendCode(value, "login", r);
        return null;
    }

    /** data = AuthTokens {access_token, tokenExpired, refresh_token, refreshTokenExpired}. */
    private JsonElement login(Backend.Req r) {
        String contact = Json.has(r.body, "phoneNumber") ? Json.str(r.body, "phoneNumber") : Json.str(r.body, "email");
        String password = Json.str(r.body, "password");
        JsonObject u = s.userByContact(contact);
        if (u == null) throw new ApiError(Code.ACCOUNT_NOT_FOUND, "No account for " + contact);
        s.guard(contact, r, Json.str(r.body, "captchaResponse"));
        boolean byPassword = password != null && password.equals(Json.str(u, "_password"));
        if (!byPassword && !s.useCode(contact, password, "login")) {
            s.count(contact, r);
            throw new ApiError(Code.LOGIN_FAILED, "Wrong password or code");
        }
        if (!byPassword) {
            s.contact(u, contact).addProperty("isConfirmed", true);
            State.verifyDevice(u, Json.str(r.body, "deviceId"));
        }
        return State.tokens(s.openSession(u, Json.str(r.body, "deviceId")));
    }

    private JsonElement refresh(Backend.Req r) {
        State.Session old = s.sessionByRefresh(String.valueOf(Json.str(r.body, "refreshToken")));
        if (old == null || old.refreshExpires.isBefore(s.now()) || !s.users.containsKey(old.customerId)) {
            throw new ApiError(Code.INVALID_REFRESH_TOKEN, "Refresh token invalid or expired");
        }
        s.sessions.remove(old.access);
        String device = Json.has(r.body, "deviceId") ? Json.str(r.body, "deviceId") : old.deviceId;
        return State.tokens(s.openSession(s.users.get(old.customerId), device));
    }

    /**
     * Creates the account, or completes one whose registration is not complete; the login contact
     * is homePhone, else email. data = {customerId, isRegistrationComplete, confirmationCodeSent}.
     */
    private JsonElement register(Backend.Req r) {
        String phone = Json.str(r.body, "homePhone"), email = Json.str(r.body, "email");
        String login = phone != null && !phone.isBlank() ? phone : email;
        if (login == null || login.isBlank()) throw new ApiError(Code.ACCOUNT_NOT_FOUND, "A phone or e-mail is needed");
        JsonObject u = s.userByContact(login);
        if (u != null && State.registrationComplete(u)) throw new ApiError(Code.ACCOUNT_ALREADY_EXISTS, login + " is registered already");
        if (u == null) u = newUser();
        for (String k : new String[]{"firstName", "lastName", "birthDate"}) {
            if (Json.has(r.body, k)) u.add(k, r.body.get(k));
        }
        if (Json.has(r.body, "sex")) u.addProperty("sex", Json.integer(r.body, "sex"));
        if (Json.has(r.body, "imageId")) u.add("image", Json.obj("imageId", Json.str(r.body, "imageId")));
        if (Json.has(r.body, "password")) u.addProperty("_password", Json.str(r.body, "password"));
        if (phone != null && !phone.isBlank() && s.contact(u, phone) == null) addContact(u, phone, 2, login.equals(phone));
        if (email != null && !email.isBlank() && s.contact(u, email) == null) addContact(u, email, 1, login.equals(email));
        boolean send = Json.bool(r.body, "sendConfirmationCode");
        if (send) s.sendCode(login, "confirm", r);
        return Json.obj("customerId", Json.str(u, "customerId"), "isRegistrationComplete", State.registrationComplete(u),
                "confirmationCodeSent", send);
    }

    private JsonObject newUser() {
        String id = "c-" + s.newId().substring(0, 10);
        JsonObject u = Json.obj("customerId", id, "firstName", null, "lastName", null, "birthDate", null, "sex", 0,
                "addresses", new JsonArray(), "contacts", new JsonArray(), "cardNo", s.digits(12), "image", null,
                "_verifiedDevices", new JsonArray(), "_favorites", new JsonArray(), "_points", new JsonObject());
        s.users.put(id, u);
        return u;
    }

    static void addContact(JsonObject u, String value, int type, boolean login) {
        u.getAsJsonArray("contacts").add(Json.obj("contactValue", value, "contactType", type, "loginUse", login,
                "captchaResponse", null, "isConfirmed", false));
    }

    /** No outside provider is asked: the verify token is the identity it stands for, linked by ExternalRegister. */
    private JsonElement externalLogin(Backend.Req r) {
        String key = Json.integer(r.body, "externalProvider", 1) + ":" + Json.str(r.body, "verifyToken");
        for (JsonObject u : s.users.values()) {
            if (Json.strs(Json.a(u, "_external")).contains(key)) return State.tokens(s.openSession(u, Json.str(r.body, "deviceId")));
        }
        throw new ApiError(Code.ACCOUNT_NOT_FOUND, "No account is linked to this sign-in");
    }

    private JsonElement externalRegister(Backend.Req r) {
        String phone = Json.str(r.body, "phoneNumber");
        String key = Json.integer(r.body, "externalProvider", 1) + ":" + Json.str(r.body, "verifyToken");
        s.guard(phone, r, Json.str(r.body, "CaptchaResponse"));
        JsonObject u = s.userByContact(phone);
        if (u == null) {
            u = newUser();
            if (phone != null) addContact(u, phone, 2, true);
        }
        if (!Json.has(u, "_external")) u.add("_external", new JsonArray());
        u.getAsJsonArray("_external").add(key);
        return Json.obj("customerId", Json.str(u, "customerId"), "isRegistrationComplete", State.registrationComplete(u),
                "confirmationCodeSent", false);
    }

    private JsonElement forgotPassword(Backend.Req r) {
        String value = Json.str(r.body, "value");
        if (s.userByContact(value) == null) throw new ApiError(Code.ACCOUNT_NOT_FOUND, "No account for " + value);
        s.sendCode(value, "reset", r);
        return null;
    }

    private JsonElement confirmForgotPassword(Backend.Req r) {
        String contact = Json.str(r.body, "contact");
        JsonObject u = s.userByContact(contact);
        if (u == null) throw new ApiError(Code.ACCOUNT_NOT_FOUND, "No account for " + contact);
        s.guard(contact, r, Json.str(r.body, "captchaResponse"));
        if (!s.useCode(contact, Json.str(r.body, "confirmationCode"), "reset")) {
            throw new ApiError(Code.INVALID_CONFIRMATION_CODE, "Wrong or expired code");
        }
        u.addProperty("_password", Json.str(r.body, "newPassword"));
        s.contact(u, contact).addProperty("isConfirmed", true);
        s.closeSessions(Json.str(u, "customerId"), null);
        return null;
    }

    /** Ends the sessions of the device in the query (the presented session when none is named). */
    private JsonElement logout(Backend.Req r) {
        if (r.session != null) {
            String device = r.q("deviceId");
            if (device == null) s.sessions.remove(r.session.access);
            else s.closeSessions(r.session.customerId, device);
        }
        return Json.obj("deviceId", r.q("deviceId"), "loggedOut", true);
    }

    /** Removes the account, its sessions and its draft orders; placed orders stay with the stores. */
    private JsonElement removeAccount(Backend.Req r) {
        JsonObject u = r.user();
        String id = Json.str(u, "customerId");
        s.closeSessions(id, null);
        s.users.remove(id);
        s.orders.values().removeIf(o -> id.equals(Json.str(o, "_customerId")) && Json.integer(o, "orderStatus", 0) == 0);
        return null;
    }
}
