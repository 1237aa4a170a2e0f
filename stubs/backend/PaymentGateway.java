/*
 * Registers handlers for order payment, payment pages and card binding on one shared State,
 * keeping every payment and every binding request as a JSON record in s.payments under a
 * 16-character id, and saved cards in the user's _bindings array. tryPay checks that the caller
 * owns the order, that the order is payable and has no pending payment, and that any chosen card
 * exists. It then recomputes the order and records a pending payment. That payment is settled at
 * once when markPaid has already set _approved on the order. settle marks the order paid and
 * either places a draft or records the paid status. Binding records from startBinding carry
 * customerId and storeId instead of orderId, and a card links to one through its requestId;
 * confirmBinding confirms that card or, when none was sent, creates a confirmed one, and
 * completeBinding returns the card only once it is confirmed. The form pages only report a stored
 * record's status, and answer 404 for an unknown id.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import backend.ApiError.Code;

/**
 * Stand-in for the app's backend on the billing side: the payment processors' web forms, card
 * binding and mobile payment (Orders/TryPay, SavePayment, CancelPayment and AccountApi's binding
 * paths). It takes no money: every payment and binding stays pending, and its form page says so,
 * until a test's own call ({@link Backend#markPaid}, {@link Backend#confirmBinding}) settles it or
 * the app cancels it (a payment whose form failed stays in process until then).
 * TryPay answers PaymentResponse {formUrl, redirectUrl, returnUrl, paymentId, reference, binding
 * (the card paid with, CardPaymentDetails), requestPayload (the form's fields as a JSON text, which
 * the processors parse)}; SavePayment of a pending payment answers ORDER_PAYMENT_INPROCESS. TryPay
 * takes a placed order or a draft (the app's pay step only saves the draft); a draft is placed once
 * its payment is paid, and while a payment is open the order can't change (the app cancels it). Card
 * binding runs StartBindingCreation (a form request for the store), the processor's confirmation,
 * then CompleteBindingCreation with the same store id.
 */
final class PaymentGateway {

    private final State s;
    private final Backend backend;

    PaymentGateway(State s, Backend backend) {
        this.s = s;
        this.backend = backend;
    }

    void routes(Map<String, Backend.Route> r) {
        r.put("orders/trypay", this::tryPay);
        r.put("orders/savepayment", this::savePayment);
        r.put("orders/cancelpayment", q -> {
            OrderHandler.owned(s, q, q.q("orderId"));
            cancelOpen(s, q.q("orderId"));
            return null;
        });
        r.put("payment/form", q -> page(q, "payment"));
        r.put("payment/binding", q -> page(q, "card binding"));
        r.put("account/getpaymentprocessorbindings", this::bindings);
        r.put("account/startbindingcreation", this::startBinding);
        r.put("account/createpaymentprocessorbinding", this::createBinding);
        r.put("account/completebindingcreation", this::completeBinding);
        r.put("account/deletepaymentprocessorbinding", this::deleteBinding);
    }

    private JsonElement tryPay(Backend.Req r) {
        JsonObject o = OrderHandler.owned(s, r, Json.str(r.body, "orderId"));
        int st = Json.integer(o, "orderStatus", 0);
        if (st >= OrderHandler.CANCELED || Json.integer(o, "paymentStatus", 1) == 2) {
            throw new ApiError(Code.INVALID_ORDER_STATUS, "Only an unpaid order can be paid");
        }
        if (open(s, Json.str(o, "orderId")) != null) throw new ApiError(Code.ORDER_PAYMENT_INPROCESS, "A payment of this order is in process");
        if (st == OrderHandler.DRAFT) {
            // The app pays a draft online (its pay step only saves it); the draft is placed once paid.
            State.requireVerified(r);
        }
        String bindingId = Json.str(r.body, "bindingId");
        if (bindingId != null && State.find(Json.objs(r.user(), "_bindings"), "bindingId", bindingId) == null) {
            throw new ApiError(Code.BINDING_NOT_FOUND, "No such card");
        }
        BigDecimal tip = Json.dec(r.body, "tipAmount");
        if (tip != null && tip.signum() > 0) o.add("tips", Json.el(tip));
        o.addProperty("paymentType", 4);
        OrderHandler.compute(s, o, r.user);
        String id = s.newId().substring(0, 16);
        JsonObject p = Json.obj("paymentId", id, "orderId", Json.str(o, "orderId"), "amount", Json.dec(o, "amount"),
                "status", "pending", "created", s.now(), "bindingId", bindingId);
        s.payments.put(id, p);
        if (o.remove("_approved") != null) settle(s, p);
        String redirect = Json.str(r.body, "redirectUrl");
        JsonElement card = bindingId == null ? null : Json.pub(State.find(Json.objs(r.user, "_bindings"), "bindingId", bindingId));
        return gateway(backend.baseUrl + "/payment/form/" + id, redirect, id, card,
                Json.obj("paymentId", id, "orderId", Json.str(o, "orderId"), "amount", Json.str(o, "amount"),
                        "currency", Json.str(s.tenantOf(s.store(Json.str(o, "_storeId"))), "currency"), "returnUrl", redirect));
    }

    /**
     * PaymentResponse; the form's fields go as a JSON text of strings. The processor returns the
     * browser to the return URL (the app's redirectUrl), which is also the reference that some
     * processors watch for; a failed payment goes to a page under "/paymentFailure/".
     */
    private static JsonObject gateway(String formUrl, String redirect, String id, JsonElement card, JsonObject fields) {
        return Json.obj("formUrl", formUrl, "redirectUrl", redirect, "returnUrl", redirect, "paymentId", id, "reference", redirect,
                "binding", card, "requestPayload", Json.GSON.toJson(fields));
    }

    /** Body {orderId, paymentDetailsId, paymentRedirectUrl}: paid answers {orderId, paymentStatus: 2}; pending is an error. */
    private JsonElement savePayment(Backend.Req r) {
        JsonObject o = OrderHandler.owned(s, r, Json.str(r.body, "orderId"));
        JsonObject p = s.payments.get(String.valueOf(Json.str(r.body, "paymentDetailsId")));
        if (p == null) p = latest(s, Json.str(o, "orderId"));
        if (p == null || Json.str(p, "status").equals("canceled")) throw new ApiError(Code.PAYMENT_NOT_FOUND, "No payment for this order");
        if (Json.str(p, "status").equals("pending")) throw new ApiError(Code.ORDER_PAYMENT_INPROCESS, "The payment is not completed");
        return Json.obj("orderId", Json.str(o, "orderId"), "paymentStatus", Json.integer(o, "paymentStatus"));
    }

    private Backend.Raw page(Backend.Req r, String what) {
        JsonObject p = s.payments.get(r.q("id"));
        String state = p == null ? "unknown" : Json.str(p, "status");
        String html = "<html><head><title>" + what + "</title></head><body><h1>Test " + what + " page</h1><p id=\"status\">"
                + state + "</p><p>" + (p != null && Json.has(p, "amount") ? "Amount " + Json.str(p, "amount") + ". " : "")
                + "This stand-in takes no card data and no money; it stays " + state + ".</p></body></html>";
        return new Backend.Raw(p == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject open(State s, String orderId) {
        for (JsonObject p : s.payments.values()) {
            if (orderId.equals(Json.str(p, "orderId")) && Json.str(p, "status").equals("pending")) return p;
        }
        return null;
    }

    private static JsonObject latest(State s, String orderId) {
        JsonObject last = null;
        for (JsonObject p : s.payments.values()) {
            if (orderId.equals(Json.str(p, "orderId"))) last = p;
        }
        return last;
    }

    static void cancelOpen(State s, String orderId) {
        JsonObject p = open(s, orderId);
        if (p != null) p.addProperty("status", "canceled");
    }

    /** The order's open payment is paid; with none open, its next payment is paid as it starts (a saved card's charge). */
    static boolean markPaid(State s, String orderId) {
        JsonObject p = open(s, orderId), o = s.orders.get(orderId);
        if (o == null) return false;
        if (p == null) o.addProperty("_approved", true);
        else settle(s, p);
        return true;
    }

    private static void settle(State s, JsonObject p) {
        p.addProperty("status", "paid");
        JsonObject o = s.orders.get(Json.str(p, "orderId"));
        o.addProperty("paymentStatus", 2);
        int st = Json.integer(o, "orderStatus", 0);
        if (st == OrderHandler.DRAFT) {
            JsonObject user = s.users.get(Json.str(o, "_customerId"));
            OrderHandler.place(s, o, user, OrderHandler.compute(s, o, user));
        } else {
            OrderHandler.status(s, o, st, "Paid online");
        }
    }

    // ---- card binding

    /** The user's confirmed cards; with a store id in "storeId", those of the store's processor. */
    private JsonElement bindings(Backend.Req r) {
        JsonObject store = s.stores.get(String.valueOf(r.q("storeId")));
        String hash = store == null ? null : String.valueOf(Json.str(store, "paymentProcessorHash"));
        JsonArray cards = new JsonArray();
        for (JsonObject b : Json.objs(r.user(), "_bindings")) {
            if (Json.bool(b, "_confirmed") && (hash == null || hash.equals(Json.str(b, "paymentProcessorHash")))) cards.add(Json.pub(b));
        }
        return Json.obj("cards", cards);
    }

    private JsonElement startBinding(Backend.Req r) {
        r.user();
        s.store(Json.str(r.body, "storeId"));
        String id = s.newId().substring(0, 16);
        s.payments.put(id, Json.obj("paymentId", id, "customerId", Json.str(r.user, "customerId"), "storeId", Json.str(r.body, "storeId"),
                "status", "pending", "created", s.now()));
        String redirect = Json.str(r.body, "redirectUrl");
        return gateway(backend.baseUrl + "/payment/binding/" + id, redirect, id, null, Json.obj("requestId", id, "returnUrl", redirect));
    }

    /** A card sent by the app becomes a pending binding (masked); the processor never confirms it by itself. */
    private JsonElement createBinding(Backend.Req r) {
        JsonObject u = r.user();
        JsonObject store = s.store(Json.str(r.body, "storeId"));
        String pan = String.valueOf(Json.str(r.body, "cardNumber")).replaceAll("[^0-9]", "");
        if (pan.length() < 12) throw new ApiError(Code.BINDING_NOT_FOUND, "The card number is not valid");
        JsonObject b = binding(s, u, Json.str(r.body, "requestId"), store, pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4));
        String first = Json.str(r.body, "firstName"), last = Json.str(r.body, "lastName");
        String holder = ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
        b.addProperty("cardHolderName", holder.isEmpty() ? null : holder);
        return Json.pub(b);
    }

    private static JsonObject binding(State s, JsonObject u, String requestId, JsonObject store, String masked) {
        if (!Json.has(u, "_bindings")) u.add("_bindings", new JsonArray());
        JsonObject b = Json.obj("bindingId", s.newId().substring(0, 16), "maskedPan", masked,
                "processorType", Json.integer(store, "paymentProcessorType"), "paymentProcessorHash", Json.str(store, "paymentProcessorHash"),
                "requestId", requestId, "_confirmed", false);
        u.getAsJsonArray("_bindings").add(b);
        return b;
    }

    /** Body {storeId}: the user's latest StartBindingCreation for that store; its card once the processor confirmed it. */
    private JsonElement completeBinding(Backend.Req r) {
        String customerId = Json.str(r.user(), "customerId"), storeId = Json.str(r.body, "storeId");
        JsonObject request = null;
        for (JsonObject p : s.payments.values()) {
            if (customerId.equals(Json.str(p, "customerId")) && String.valueOf(storeId).equals(Json.str(p, "storeId"))) request = p;
        }
        if (request == null) throw new ApiError(Code.BINDING_NOT_FOUND, "No card binding was started for this store");
        JsonObject b = (JsonObject) State.find(Json.objs(r.user, "_bindings"), "requestId", Json.str(request, "paymentId"));
        if (b == null || !Json.bool(b, "_confirmed")) throw new ApiError(Code.ORDER_PAYMENT_INPROCESS, "The processor has not confirmed the card");
        return Json.pub(b);
    }

    private JsonElement deleteBinding(Backend.Req r) {
        JsonArray list = Json.a(r.user(), "_bindings");
        JsonElement b = State.find(Json.objs(list), "bindingId", Json.str(r.body, "bindingId"));
        if (b == null) throw new ApiError(Code.BINDING_NOT_FOUND, "No such card");
        list.remove(b);
        return null;
    }

    /** The binding of the request is confirmed; a form request with no card sent yet gets a test card. */
    static boolean confirmBinding(State s, String requestId) {
        for (JsonObject u : s.users.values()) {
            JsonObject b = (JsonObject) State.find(Json.objs(u, "_bindings"), "requestId", requestId);
            if (b != null) {
                b.addProperty("_confirmed", true);
                return true;
            }
        }
        JsonObject req = s.payments.get(requestId);
        if (req == null || !Json.has(req, "customerId")) return false;
        JsonObject b = binding(s, s.users.get(Json.str(req, "customerId")), requestId, s.store(Json.str(req, "storeId")), "400000******0002");
        b.addProperty("_confirmed", true);
        req.addProperty("status", "paid");
        return true;
    }
}
