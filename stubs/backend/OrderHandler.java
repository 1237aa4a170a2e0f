package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.ApiError.Code;

/**
 * Stand-in for the app's backend: OrderApi (orders upserted by the client's orderId with their
 * totals computed on every change, free items, checkout, cancel, repeat, points, payment
 * properties, preferred order type) and the review questions and reviews. TryPay, SavePayment and
 * CancelPayment are in {@link PaymentGateway}.
 *
 * Totals: each item's price is its menu price after the store's running campaign, plus its
 * modifiers (a modifier's firstFreeQuantity and its group's groupFreeQuantity units cost
 * nothing), times its quantity (or its weight when weightable). Then a promo code (percent or
 * amount) and the user's personal promo come off the goods; delivery is charged by the zone that
 * holds the delivery address (free from the zone's minimumSumForFreeDelivery, refused when the
 * subtotal before discounts is below its minimumSumForDelivery); dine-in pays the store's
 * service fee, card and online payment its surcharge; taxes are each item's taxPercent,
 * included in the price when priceIncludesTax; points spent (one point one currency unit) are
 * capped by the balance and each item's pointsQuota percent; tips are added. Placed orders keep
 * the totals of their checkout.
 */
final class OrderHandler {

    /** The three response shapes: OrderResponse (sync), dtos/Order (order info), OrderDto (history, repeat). */
    enum View { RESPONSE, INFO, DTO }

    static final int DRAFT = 0, NEW = 1, ON_HOLD = 2, CANCELED = 10;
    static final int DELIVERY = 4, DINE_IN = 1;
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    private final State s;

    OrderHandler(State s) {
        this.s = s;
    }

    void routes(Map<String, Backend.Route> r) {
        r.put("orders/createorupdate", this::createOrUpdate);
        r.put("orders/getsyncresponse", q -> view(s, owned(s, q, q.q("orderId")), View.RESPONSE));
        r.put("orders/getorder", q -> view(s, owned(s, q, q.q("orderId")), View.INFO));
        r.put("orders/getavailablefreeitems", this::freeItems);
        r.put("orders/checkout", this::checkout);
        r.put("orders/cancelorder", this::cancel);
        r.put("orders/repeatorder", this::repeat);
        r.put("orders/applypoints", this::applyPoints);
        r.put("orders/updatepaymentproperties", this::paymentProperties);
        r.put("orders/getpreferedordersettings", this::preferredType);
        r.put("reviews/getquestions", this::questions);
        r.put("reviews/addreview", this::addReview);
    }

    /** The order if the caller may see it: a signed-in owner, or anyone for a guest order (which a signed-in caller then owns). */
    static JsonObject owned(State s, Backend.Req r, String orderId) {
        JsonObject o = s.order(orderId);
        String owner = Json.str(o, "_customerId");
        if (owner != null && (r.user == null || !owner.equals(Json.str(r.user, "customerId")))) {
            throw new ApiError(Code.ORDER_NOT_FOUND, "Order not found: " + orderId);
        }
        if (owner == null && r.user != null) o.addProperty("_customerId", Json.str(r.user, "customerId"));
        return o;
    }

    private JsonElement createOrUpdate(Backend.Req r) {
        JsonObject b = r.body;
        String id = Json.str(b, "orderId");
        if (id == null) throw new ApiError(Code.ORDER_NOT_FOUND, "orderId is required");
        JsonObject store = s.store(Json.str(b, "storeId"));
        JsonObject o = s.orders.containsKey(id) ? owned(s, r, id) : null;
        if (o != null && PaymentGateway.open(s, id) != null) throw new ApiError(Code.ORDER_PAYMENT_INPROCESS, "A payment of this order is in process");
        if (o != null && Json.integer(o, "orderStatus", 0) != DRAFT) throw new ApiError(Code.INVALID_ORDER_STATUS, "Only a draft can change");
        if (o == null) {
            o = Json.obj("orderId", id, "dateCreated", s.now(), "orderStatus", DRAFT, "paymentStatus", 1, "paymentType", 0,
                    "number", null, "tips", BigDecimal.ZERO, "pointsSpent", 0, "orderStatusHistory", new JsonArray(),
                    "orderReview", null, "_customerId", r.user == null ? null : Json.str(r.user, "customerId"));
            s.orders.put(id, o);
        }
        Integer type = Json.integer(b, "orderType");
        type = type != null ? type : defaultType(store);
        if (type == DELIVERY) store = deliveryStore(s, store, r.user, Json.str(b, "deliveryAddressId"));
        o.addProperty("_storeId", Json.str(store, "id"));
        o.addProperty("orderType", type);
        for (String k : new String[]{"note", "deliveryTime", "deliveryAddressId", "tableId", "partySize", "changeFrom", "vendingDeviceId", "orderDateTo"}) {
            o.add(k, b.has(k) ? b.get(k) : JsonNull.INSTANCE);
        }
        Integer payBy = Json.integer(b, "wantPayBy");
        o.add("wantPayBy", Json.el(payBy));
        if (payBy != null) o.addProperty("paymentType", payBy);
        o.add("_items", Json.a(b, "orderItems").deepCopy());
        o.add("_free", Json.a(b, "selectedFreeOrderItems").deepCopy());
        o.add("_codes", Json.a(b, "promoCodes").deepCopy());
        o.addProperty("modified", Json.iso(s.now()));
        Calc c = compute(o, r.user);
        if (!c.rejectedCodes.isEmpty()) {
            throw new ApiError(Code.PROMO_CODE_INVALID, "Promo code not valid here: " + String.join(", ", c.rejectedCodes))
                    .withData(view(s, o, View.RESPONSE));
        }
        return view(s, o, View.RESPONSE);
    }

    /**
     * With the tenant's flag 0x40 a delivery order goes to the tenant's store that delivers to its
     * address (the order's own store when it does); the app sees the store change in the answer.
     */
    static JsonObject deliveryStore(State s, JsonObject store, JsonObject user, String addressId) {
        if ((Json.integer(s.tenantOf(store), "bitSettings", 0) & 0x40) == 0 || addressId == null) return store;
        if (State.supports(store, DELIVERY) && deliveryZone(s, store, user, addressId) != null) return store;
        for (JsonObject other : s.stores.values()) {
            if (Json.str(other, "_tenantId").equals(Json.str(store, "_tenantId")) && State.supports(other, DELIVERY)
                    && deliveryZone(s, other, user, addressId) != null) return other;
        }
        return store;
    }

    static int defaultType(JsonObject store) {
        for (JsonObject t : Json.objs(store, "serviceTypes")) {
            if (Json.bool(t, "enabled")) return Json.integer(t, "orderType", 3);
        }
        return 3;
    }

    // ---- totals

    /** What a computation found besides the totals it wrote onto the order. */
    static final class Calc {
        final List<JsonObject> stockExtras = new ArrayList<>();
        final List<String> problems = new ArrayList<>(), missing = new ArrayList<>(), rejectedCodes = new ArrayList<>(), usedCodes = new ArrayList<>();
        /** Seed items and modifiers (by identity) with the units the order takes, and how to find them again: {item[, modifier]}. */
        final Map<JsonObject, BigDecimal> stockUse = new IdentityHashMap<>();
        final Map<JsonObject, JsonObject> stockRef = new IdentityHashMap<>();
        String deliveryProblem;
        int giftsAllowed;
    }

    Calc compute(JsonObject o, JsonObject user) {
        return compute(s, o, user);
    }

    static Calc compute(State s, JsonObject o, JsonObject user) {
        Calc c = new Calc();
        JsonObject store = s.store(Json.str(o, "_storeId")), tenant = s.tenantOf(store);
        Instant at = Json.time(o, "_pricedAt") != null ? Json.time(o, "_pricedAt") : s.now();
        Map<String, JsonObject> menu = s.menuItems(store);
        BigDecimal defaultTax = Json.dec(store, "_taxPercent", BigDecimal.ZERO);
        boolean taxIncluded = !Json.has(store, "priceIncludesTax") || Json.bool(store, "priceIncludesTax");
        JsonArray items = new JsonArray(), unavailable = new JsonArray();
        BigDecimal sub = BigDecimal.ZERO, itemDiscounts = BigDecimal.ZERO, pointsBase = BigDecimal.ZERO;
        Map<BigDecimal, BigDecimal> taxable = new HashMap<>();
        for (JsonObject req : Json.objs(o, "_items")) {
            JsonObject m = menu.get(Json.str(req, "menuItemId"));
            if (m == null || (Json.time(m, "_availableFrom") != null && at.isBefore(Json.time(m, "_availableFrom")))) {
                unavailable.add(Json.obj("menuItemId", Json.str(req, "menuItemId"), "name", m == null ? null : Json.str(m, "name"),
                        "quantity", 0, "image", null, "weight", Json.dec(req, "weight"), "commonModifiers", Json.a(req, "commonModifiers"),
                        "relatedModifiers", Json.a(req, "relatedModifiers"), "errorCode", Code.MENU_ITEM_NOT_FOUND.code));
                c.missing.add(Json.str(req, "menuItemId"));
                continue;
            }
            boolean weighed = Json.bool(m, "weightable");
            int qty = Math.max(1, Json.integer(req, "quantity", 1));
            BigDecimal factor = weighed ? Json.dec(req, "weight", BigDecimal.ONE) : BigDecimal.valueOf(qty);
            BigDecimal list = Json.dec(m, "price", BigDecimal.ZERO), promo = StoresHandler.promoPrice(s, store, m, at);
            BigDecimal base = promo == null ? list : promo;
            JsonArray common = modifiers(c, req, m, "commonModifiers", "modifierId", weighed ? BigDecimal.ONE : BigDecimal.valueOf(qty));
            JsonArray related = modifiers(c, req, m, "relatedModifiers", "relatedModifierId", weighed ? BigDecimal.ONE : BigDecimal.valueOf(qty));
            BigDecimal mods = BigDecimal.ZERO;
            for (JsonObject x : Json.objs(common)) mods = mods.add(Json.dec(x, "price"));
            for (JsonObject x : Json.objs(related)) mods = mods.add(Json.dec(x, "price"));
            BigDecimal unit = base.add(mods), total = weighed ? base.multiply(factor).add(mods) : unit.multiply(factor);
            sub = sub.add(total);
            itemDiscounts = itemDiscounts.add(list.subtract(base).multiply(factor));
            BigDecimal tax = Json.dec(m, "_taxPercent", defaultTax);
            taxable.merge(tax, total, BigDecimal::add);
            pointsBase = pointsBase.add(total.multiply(Json.dec(m, "pointsQuota", Json.dec(tenant, "_pointsMaxPercent", BigDecimal.ZERO))).divide(HUNDRED, 2, RoundingMode.DOWN));
            c.stockUse.merge(m, factor, BigDecimal::add);
            c.stockRef.put(m, Json.obj("item", Json.str(m, "menuItemId")));
            items.add(Json.obj("orderItemId", Json.str(req, "orderItemId"), "menuItemId", Json.str(m, "menuItemId"), "name", Json.str(m, "name"),
                    "categoryName", Json.str(m, "_categoryName"), "description", Json.str(m, "description"), "image", Json.pub(m.get("image")),
                    "quantity", qty, "qty", qty, "weight", Json.dec(req, "weight"), "uom", Json.pub(m.get("uom")), "note", Json.str(req, "note"),
                    "basePrice", Json.money(list), "price", Json.money(unit), "totalPrice", Json.money(total), "localPrice", Json.money(unit), "localTotalPrice", Json.money(total),
                    "currency", Json.integer(tenant, "currency"), "isModifiersAvailable", !common.isEmpty() || !related.isEmpty(),
                    "commonModifiers", common, "relatedModifiers", related, "commonModifiersInfo", common, "relatedModifiersInfo", related));
        }
        BigDecimal goods = sub;
        // gifts: promos whose receipt threshold the goods reach
        List<JsonObject> gifts = new ArrayList<>();
        for (JsonObject p : s.promos.values()) {
            JsonObject g = Json.o(p, "_gift");
            if (g != null && StoresHandler.appliesTo(p, store) && StoresHandler.active(p, at) && sub.compareTo(Json.dec(g, "minOrderSum", BigDecimal.ZERO)) >= 0) {
                gifts.add(p);
                c.giftsAllowed += Json.integer(g, "maxItems", 1);
            }
        }
        JsonArray free = new JsonArray(), service = new JsonArray();
        int giftCount = 0;
        for (JsonObject f : Json.objs(o, "_free")) {
            String itemId = Json.str(f, "freeMenuItemId");
            JsonObject promo = null;
            for (JsonObject p : gifts) if (Json.strs(Json.a(Json.o(p, "_gift"), "menuItemIds")).contains(itemId)) promo = p;
            int q = Math.max(1, Json.integer(f, "quantity", 1));
            if (promo == null || !menu.containsKey(itemId) || giftCount + q > c.giftsAllowed) {
                c.problems.add("Gift not available: " + itemId);
                continue;
            }
            giftCount += q;
            c.stockUse.merge(menu.get(itemId), BigDecimal.valueOf(q), BigDecimal::add);
            c.stockRef.put(menu.get(itemId), Json.obj("item", itemId));
            // Listed once, as a selected gift: the app counts a zero-price promo service line as one more gift.
            free.add(Json.obj("orderItemId", Json.str(f, "orderItemId"), "promoId", Json.str(promo, "couponId"), "freeMenuItemId", itemId,
                    "name", Json.str(menu.get(itemId), "name"), "quantity", q, "unitsOfMeasure", Json.pub(menu.get(itemId).get("uom")),
                    "weight", Json.dec(f, "weight"), "relatedModifiers", Json.a(f, "relatedModifiers"), "commonModifiers", Json.a(f, "commonModifiers")));
        }
        // stock
        for (Map.Entry<JsonObject, BigDecimal> e : c.stockUse.entrySet()) {
            BigDecimal left = Json.dec(e.getKey(), "_stock");
            if (left == null || left.compareTo(e.getValue()) >= 0) continue;
            JsonObject ref = c.stockRef.get(e.getKey());
            String menuItemId = Json.str(ref, "item"), modifierId = Json.str(ref, "modifier");
            for (JsonObject req : Json.objs(o, "_items")) {
                if (!menuItemId.equals(Json.str(req, "menuItemId")) || (modifierId != null && !usesModifier(req, modifierId))) continue;
                c.stockExtras.add(modifierId == null
                        ? Json.obj("extrasType", 1, "orderItemId", Json.str(req, "orderItemId"), "originalMenuItemId", menuItemId, "availableValue", left)
                        : Json.obj("extrasType", 2, "orderItemId", Json.str(req, "orderItemId"), "originalModifierId", modifierId, "availableValue", left));
            }
            if (modifierId == null) unavailable.add(Json.obj("menuItemId", menuItemId, "name", Json.str(e.getKey(), "name"), "quantity", left,
                    "image", Json.pub(e.getKey().get("image")), "weight", null, "commonModifiers", new JsonArray(),
                    "relatedModifiers", new JsonArray(), "errorCode", Code.INVENTORY_ITEM_ENDED.code));
        }
        // promo codes, personal promos
        BigDecimal codeDiscount = BigDecimal.ZERO;
        JsonArray applied = new JsonArray();
        for (String code : Json.strs(Json.a(o, "_codes"))) {
            JsonObject pc = promoCode(s, code);
            String why = pc == null ? "unknown" : codeProblem(s, pc, store, user, goods, at);
            if (why != null || !c.usedCodes.isEmpty()) {
                c.rejectedCodes.add(code);
                continue;
            }
            c.usedCodes.add(Json.str(pc, "code"));
            applied.add(Json.obj("promoCode", Json.str(pc, "code")));
            codeDiscount = codeDiscount.add(Json.has(pc, "percent")
                    ? goods.multiply(Json.dec(pc, "percent")).divide(HUNDRED, 2, RoundingMode.HALF_UP)
                    : Json.dec(pc, "amount", BigDecimal.ZERO).min(goods));
        }
        o.add("_codes", Json.arr(c.usedCodes));
        BigDecimal personal = BigDecimal.ZERO;
        if (user != null) {
            for (String pid : Json.strs(Json.a(user, "_personalPromos"))) {
                JsonObject p = s.promos.get(pid);
                if (p != null && StoresHandler.appliesTo(p, store) && StoresHandler.active(p, at)
                        && goods.compareTo(Json.dec(p, "receiptTermTotalCost", BigDecimal.ZERO)) >= 0 && Json.has(p, "awardValue")) {
                    personal = personal.add(goods.multiply(Json.dec(p, "awardValue")).divide(HUNDRED, 2, RoundingMode.HALF_UP));
                }
            }
        }
        goods = goods.subtract(codeDiscount).subtract(personal).max(BigDecimal.ZERO);
        BigDecimal ratio = sub.signum() == 0 ? BigDecimal.ONE : goods.divide(sub, 6, RoundingMode.HALF_UP);
        // delivery
        BigDecimal delivery = BigDecimal.ZERO, freeDeliveryFrom = null;
        boolean cannot = !c.problems.isEmpty() || !c.missing.isEmpty() || !c.stockExtras.isEmpty();
        String warning = null;
        if (Json.integer(o, "orderType", 0) == DELIVERY) {
            JsonObject zone = deliveryZone(s, store, user, Json.str(o, "deliveryAddressId"));
            if (zone == null) {
                c.deliveryProblem = "The delivery address is missing or outside the delivery area";
            } else {
                BigDecimal min = Json.dec(zone, "minimumSumForDelivery", BigDecimal.ZERO), freeFrom = Json.dec(zone, "minimumSumForFreeDelivery");
                delivery = freeFrom != null && goods.compareTo(freeFrom) >= 0 ? BigDecimal.ZERO : Json.dec(zone, "deliveryPrice", BigDecimal.ZERO);
                // The app shows it as "Free delivery for orders from %s": the zone's threshold, not what is missing.
                if (freeFrom != null && delivery.signum() > 0) freeDeliveryFrom = freeFrom;
                // Measured as the app does (OrderVo.isMinimumDeliveryMet): the subtotal before discounts.
                if (sub.compareTo(min) < 0) c.deliveryProblem = "The minimum order for delivery is " + Json.money(min);
                service.add(Json.obj("itemId", Json.str(zone, "deliveryZoneId"), "name", "Delivery: " + Json.str(zone, "name"), "amount", delivery, "type", 1));
            }
            // The app tells these from the zone itself; the flag is for what the store can't take, and checkout refuses them.
            if (c.deliveryProblem != null) warning = c.deliveryProblem;
        }
        // fees, taxes
        BigDecimal serviceFee = Json.integer(o, "orderType", 0) == DINE_IN
                ? goods.multiply(Json.dec(store, "_serviceFeePercent", BigDecimal.ZERO)).divide(HUNDRED, 2, RoundingMode.HALF_UP) : BigDecimal.ZERO;
        int pay = Json.integer(o, "paymentType", 0);
        BigDecimal surcharge = pay == 2 || pay == 4
                ? goods.multiply(Json.dec(store, "_cardSurchargePercent", BigDecimal.ZERO)).divide(HUNDRED, 2, RoundingMode.HALF_UP) : BigDecimal.ZERO;
        BigDecimal taxes = BigDecimal.ZERO;
        for (Map.Entry<BigDecimal, BigDecimal> e : taxable.entrySet()) {
            BigDecimal amount = e.getValue().multiply(ratio);
            taxes = taxes.add(taxIncluded ? amount.multiply(e.getKey()).divide(HUNDRED.add(e.getKey()), 2, RoundingMode.HALF_UP)
                    : amount.multiply(e.getKey()).divide(HUNDRED, 2, RoundingMode.HALF_UP));
        }
        // points
        int balance = user == null ? 0 : s.points(user, Json.str(tenant, "tenantId"));
        int cap = user == null ? 0 : Math.min(balance, pointsBase.multiply(ratio).setScale(0, RoundingMode.DOWN).intValue());
        int spent = Math.min(Json.integer(o, "pointsSpent", 0), cap);
        BigDecimal tips = Json.dec(o, "tips", BigDecimal.ZERO);
        BigDecimal amount = goods.add(delivery).add(serviceFee).add(surcharge).add(taxIncluded ? BigDecimal.ZERO : taxes)
                .add(tips).subtract(BigDecimal.valueOf(spent)).max(BigDecimal.ZERO);
        int earned = user == null ? 0 : goods.subtract(BigDecimal.valueOf(spent)).max(BigDecimal.ZERO)
                .multiply(Json.dec(tenant, "_pointsEarnPercent", BigDecimal.ZERO)).divide(HUNDRED, 0, RoundingMode.DOWN).intValue();
        // expected time
        int active = activeOrders(s, store), prep = prepMinutes(s, store, Json.integer(o, "orderType", 0));
        Instant wanted = Json.time(o, "deliveryTime"), ready = s.now().plusSeconds(60L * prep);
        if (warning == null && active * 2 >= Json.integer(store, "_maxActiveOrders", 10)) warning = "The store is busy: expect a longer wait";
        o.add("orderItems", items);
        o.add("unavailableOrderItems", unavailable);
        o.add("selectedFreeOrderItems", free);
        o.add("selectedGifts", free);
        o.addProperty("selectedGiftsCount", giftCount);
        o.addProperty("maxFreeOrderItems", c.giftsAllowed);
        o.addProperty("maxGiftsQty", c.giftsAllowed);
        o.add("serviceItems", service);
        o.add("promoCodes", applied);
        o.addProperty("canUsePromoCode", applied.size() == 0 && hasCodes(s, tenant));
        o.add("subTotalWithoutDelivery", Json.el(Json.money(sub)));
        // The app shows subTotal less the taxes where prices exclude them: there subTotal holds the added taxes.
        o.add("subTotal", Json.el(Json.money(sub.add(delivery).add(taxIncluded ? BigDecimal.ZERO : taxes))));
        o.add("totalDiscounts", Json.el(Json.money(itemDiscounts.add(codeDiscount).add(personal))));
        o.add("totalTaxes", Json.el(Json.money(taxes)));
        o.add("serviceFee", Json.el(Json.money(serviceFee)));
        o.add("surcharge", Json.el(Json.money(surcharge)));
        o.add("tips", Json.el(Json.money(tips)));
        o.addProperty("pointsSpent", spent);
        o.addProperty("maxPointsUsableForOrder", cap);
        o.addProperty("pointsEarned", earned);
        o.add("amount", Json.el(Json.money(amount)));
        o.add("freeDeliveryNotificationAmount", Json.el(freeDeliveryFrom == null ? null : Json.money(freeDeliveryFrom)));
        o.addProperty("orderCannotBeProcessed", cannot);
        o.add("expectedTime", Json.el(wanted != null && wanted.isAfter(ready) ? wanted : ready));
        o.addProperty("expectedIntervalInMinutes", Json.integer(o, "orderType", 0) == DELIVERY ? 15 : 5);
        o.add("expectedWarningMessage", Json.el(warning));
        return c;
    }

    /** Minutes until an order placed now is ready (delivered): the store's preparation, 5 more per active order, 30 for delivery. */
    static int prepMinutes(State s, JsonObject store, int orderType) {
        return Json.integer(store, "_prepMinutes", 15) + 5 * activeOrders(s, store) + (orderType == DELIVERY ? 30 : 0);
    }

    /** The modifiers of one unit of an order item, priced: free units first per modifier, then per group; limits checked; times units taken from stock. */
    private static JsonArray modifiers(Calc c, JsonObject req, JsonObject item, String key, String idKey, BigDecimal times) {
        JsonArray out = new JsonArray();
        Map<String, Integer> groupFree = new HashMap<>(), groupCount = new HashMap<>();
        for (JsonObject sel : Json.objs(req, key)) {
            String id = Json.str(sel, "modifierId");
            JsonObject m = modifier(item, id);
            if (m == null) {
                c.problems.add("Unknown modifier " + id);
                continue;
            }
            JsonObject group = group(item, id);
            String gid = group != null ? Json.str(group, "modifierGroupId") : Json.str(m, "groupId");
            JsonObject limits = group != null ? group : m;
            int q = Json.has(sel, "quantity") ? Json.integer(sel, "quantity", 1) : Json.integer(sel, "qty", 1);
            int max = Json.integer(m, "maxNumberSelections", Json.integer(m, "maxQuantity", Integer.MAX_VALUE));
            if (q > max) c.problems.add("Too many of " + Json.str(m, "name"));
            int free = Math.min(q, Json.integer(m, "firstFreeQuantity", 0));
            int left = groupFree.computeIfAbsent(gid, g -> Json.integer(limits, "groupFreeQuantity", 0));
            int fromGroup = Math.min(left, q - free);
            groupFree.put(gid, left - fromGroup);
            groupCount.merge(gid, q, Integer::sum);
            BigDecimal price = Json.dec(m, "price", BigDecimal.ZERO).multiply(BigDecimal.valueOf(q - free - fromGroup));
            c.stockUse.merge(m, BigDecimal.valueOf(q).multiply(times), BigDecimal::add);
            c.stockRef.put(m, Json.obj("item", Json.str(item, "menuItemId"), "modifier", id));
            out.add(Json.obj("modifierId", id, "quantity", q, "qty", q, "weight", Json.dec(sel, "weight"), "name", Json.str(m, "name"), "price", Json.money(price)));
        }
        for (JsonObject g : Json.objs(item, "modifierGroups")) {
            if (!key.equals("commonModifiers")) break;
            int n = groupCount.getOrDefault(Json.str(g, "modifierGroupId"), 0);
            if (n < Json.integer(g, "groupMinQuantity", 0) || n > Json.integer(g, "groupMaxQuantity", Integer.MAX_VALUE)) {
                c.problems.add("Choose " + Json.integer(g, "groupMinQuantity", 0) + ".." + Json.str(g, "groupMaxQuantity") + " of " + Json.str(g, "name"));
            }
        }
        return out;
    }

    /** The seed's modifier with this id in the item's groups or related modifiers (nested ones too). */
    static JsonObject modifier(JsonObject item, String id) {
        for (JsonObject g : Json.objs(item, "modifierGroups")) {
            JsonObject m = findModifier(Json.a(g, "children"), id);
            if (m != null) return m;
        }
        return findModifier(Json.a(item, "relatedModifiers"), id);
    }

    private static JsonObject findModifier(JsonArray list, String id) {
        for (JsonObject m : Json.objs(list)) {
            if (id != null && (id.equals(Json.str(m, "modifierId")) || id.equals(Json.str(m, "relatedModifierId")))) return m;
            JsonObject nested = findModifier(Json.a(m, "children"), id);
            if (nested != null) return nested;
        }
        return null;
    }

    private static JsonObject group(JsonObject item, String id) {
        for (JsonObject g : Json.objs(item, "modifierGroups")) {
            if (findModifier(Json.a(g, "children"), id) != null) return g;
        }
        return null;
    }

    private static boolean usesModifier(JsonObject req, String modifierId) {
        for (String k : new String[]{"commonModifiers", "relatedModifiers"}) {
            if (State.find(Json.objs(req, k), "modifierId", modifierId) != null) return true;
        }
        return false;
    }

    /** The zone holding the user's address; a store without zones delivers everywhere at its own price. */
    private static JsonObject deliveryZone(State s, JsonObject store, JsonObject user, String addressId) {
        JsonObject address = user == null ? null : (JsonObject) State.find(Json.objs(user, "addresses"), "customerAddressId", addressId);
        if (address == null || !Json.has(address, "latitude")) return null;
        if (Json.a(store, "deliveryZones").size() == 0) {
            return Json.obj("deliveryZoneId", "world", "name", Json.str(store, "name"), "deliveryPrice", Json.dec(store, "deliveryPrice"),
                    "minimumSumForDelivery", Json.dec(store, "minimumSumForDelivery"), "minimumSumForFreeDelivery", Json.dec(store, "minimumSumForFreeDelivery"));
        }
        return State.zoneAt(store, Json.dbl(address, "latitude"), Json.dbl(address, "longitude"));
    }

    static JsonObject promoCode(State s, String code) {
        for (JsonObject pc : Json.objs(s.seed, "promoCodes")) {
            if (Json.str(pc, "code").equalsIgnoreCase(code == null ? "" : code.trim())) return pc;
        }
        return null;
    }

    private static String codeProblem(State s, JsonObject pc, JsonObject store, JsonObject user, BigDecimal goods, Instant at) {
        if (!Json.str(pc, "_tenantId").equals(Json.str(store, "_tenantId")) || !StoresHandler.active(pc, at)) return "not valid here";
        if (goods.compareTo(Json.dec(pc, "minOrderSum", BigDecimal.ZERO)) < 0) return "order too small";
        if (Json.bool(pc, "singleUse") && (user == null || Json.strs(Json.a(user, "_usedCodes")).contains(Json.str(pc, "code")))) return "used";
        return null;
    }

    private static boolean hasCodes(State s, JsonObject tenant) {
        for (JsonObject pc : Json.objs(s.seed, "promoCodes")) {
            if (Json.str(tenant, "tenantId").equals(Json.str(pc, "_tenantId")) && StoresHandler.active(pc, s.now())) return true;
        }
        return false;
    }

    static int activeOrders(State s, JsonObject store) {
        int n = 0;
        for (JsonObject o : s.orders.values()) {
            int st = Json.integer(o, "orderStatus", 0);
            if (Json.str(store, "id").equals(Json.str(o, "_storeId")) && st >= NEW && st <= 8 && st != 6) n++;
        }
        return n;
    }

    // ---- views

    /** The order in one of the app's three shapes; a draft is re-priced first. */
    static JsonObject view(State s, JsonObject o, View view) {
        JsonObject user = s.users.get(Json.str(o, "_customerId"));
        if (Json.integer(o, "orderStatus", 0) == DRAFT) compute(s, o, user);
        JsonObject out = Json.pubObj(o);
        JsonObject store = s.store(Json.str(o, "_storeId"));
        out.add("store", StoresHandler.details(s, store, user));
        out.addProperty("storeId", Json.str(store, "id"));
        JsonObject address = user == null ? null : (JsonObject) State.find(Json.objs(user, "addresses"), "customerAddressId", Json.str(o, "deliveryAddressId"));
        if (view == View.INFO) {
            out.add("deliveryAddress", address == null ? null : address.deepCopy());
            JsonElement table = null;
            for (JsonObject plan : Json.objs(store, "floorPlans")) {
                if (table == null) table = State.find(Json.objs(plan, "tables"), "tableId", Json.str(o, "tableId"));
            }
            out.add("table", table == null ? null : table.deepCopy());
        } else if (view == View.DTO) {
            out.add("deliveryAddress", Json.el(address == null ? null : Json.str(address, "fullAddress")));
            out.add("paymentInstrument", null);
            out.addProperty("storeChanged", false);
        }
        return out;
    }

    // ---- lifecycle

    private JsonElement freeItems(Backend.Req r) {
        JsonObject o = owned(s, r, r.q("orderId"));
        JsonObject store = s.store(r.q("storeId") != null ? r.q("storeId") : Json.str(o, "_storeId"));
        compute(o, r.user);
        Map<String, JsonObject> menu = s.menuItems(store);
        JsonArray out = new JsonArray();
        for (JsonObject p : s.promos.values()) {
            JsonObject g = Json.o(p, "_gift");
            if (g == null || !StoresHandler.appliesTo(p, store) || !StoresHandler.active(p, s.now())
                    || Json.dec(o, "subTotalWithoutDelivery", BigDecimal.ZERO).compareTo(Json.dec(g, "minOrderSum", BigDecimal.ZERO)) < 0) continue;
            JsonArray items = new JsonArray();
            int selected = 0;
            for (String id : Json.strs(Json.a(g, "menuItemIds"))) {
                if (!menu.containsKey(id)) continue;
                JsonObject item = Json.pubObj(menu.get(id));
                int n = 0;
                for (JsonObject f : Json.objs(o, "selectedFreeOrderItems")) {
                    if (Json.str(p, "couponId").equals(Json.str(f, "promoId")) && id.equals(Json.str(f, "freeMenuItemId"))) n += Json.integer(f, "quantity", 1);
                }
                item.addProperty("quantity", n);
                BigDecimal stock = Json.dec(menu.get(id), "_stock");
                if (stock != null) item.addProperty("maxItemsQuantity", stock.intValue());
                items.add(item);
                selected += n;
            }
            out.add(Json.obj("promoId", Json.str(p, "couponId"), "maxItemsQuantity", Json.integer(g, "maxItems", 1),
                    "selectedItemsQty", selected, "promoName", Json.str(p, "name"), "menuItems", items));
        }
        return Json.obj("results", out, "count", out.size());
    }

    private JsonElement checkout(Backend.Req r) {
        JsonObject o = owned(s, r, r.q("orderId"));
        if (r.user != null) State.requireVerified(r);
        if (PaymentGateway.open(s, Json.str(o, "orderId")) != null) throw new ApiError(Code.ORDER_PAYMENT_INPROCESS, "A payment of this order is in process");
        if (Json.integer(o, "orderStatus", 0) != DRAFT) throw new ApiError(Code.INVALID_ORDER_STATUS, "The order is placed already");
        JsonObject store = s.store(Json.str(o, "_storeId"));
        Calc c = compute(o, r.user);
        int type = Json.integer(o, "orderType", 0);
        Instant at = Json.time(o, "deliveryTime") != null ? Json.time(o, "deliveryTime") : s.now();
        if (Json.a(o, "_items").size() == 0 && Json.a(o, "_free").size() == 0) throw new ApiError(Code.ORDER_EMPTY, "The order has no items");
        if (Json.bool(store, "prohibitOrderCreation") || !State.supports(store, type) || !State.isOpen(store, at, type)) {
            throw new ApiError(Code.STORE_CLOSED, "The store does not take this order at that time");
        }
        if (activeOrders(s, store) >= Json.integer(store, "_maxActiveOrders", 10)) throw new ApiError(Code.STORE_IS_BUSY, "The store is busy; try later");
        if (!c.stockExtras.isEmpty()) {
            throw new ApiError(Code.INVENTORY_ITEM_ENDED, "Some items ran out", c.stockExtras).withData(view(s, o, View.INFO));
        }
        if (!c.missing.isEmpty()) throw new ApiError(Code.MENU_ITEM_NOT_FOUND, "Not on the menu: " + String.join(", ", c.missing));
        if (!c.problems.isEmpty()) throw new ApiError(Code.MODIFIERS_INVALID, String.join("; ", c.problems));
        if (c.deliveryProblem != null) throw new ApiError(Code.DELIVERY_ADDRESS_INVALID, c.deliveryProblem);
        place(s, o, r.user, c);
        return view(s, o, View.INFO);
    }

    /** Places a draft (at checkout, or once its online payment is paid): stock and points taken, a number, status NEW. */
    static void place(State s, JsonObject o, JsonObject user, Calc c) {
        JsonObject store = s.store(Json.str(o, "_storeId"));
        String tenantId = Json.str(store, "_tenantId");
        c.stockUse.forEach((item, n) -> {
            if (Json.has(item, "_stock")) item.add("_stock", Json.el(Json.dec(item, "_stock").subtract(n).stripTrailingZeros()));
        });
        JsonArray used = new JsonArray();
        c.stockUse.forEach((item, n) -> {
            if (Json.has(item, "_stock")) used.add(Json.obj("ref", c.stockRef.get(item), "n", n));
        });
        o.add("_stockUsed", used);
        s.menuUpdated.put(Json.str(store, "id"), s.now());
        if (user != null) {
            s.addPoints(user, tenantId, Json.integer(o, "pointsEarned", 0) - Json.integer(o, "pointsSpent", 0));
            if (!Json.has(user, "_usedCodes")) user.add("_usedCodes", new JsonArray());
            c.usedCodes.forEach(code -> user.getAsJsonArray("_usedCodes").add(code));
        }
        o.addProperty("number", (long) s.orderNumbers.merge(Json.str(store, "id"), 1, Integer::sum));
        o.addProperty("_pricedAt", Json.iso(s.now()));
        status(s, o, NEW, null);
        s.message(user, 6, "Order " + Json.str(o, "number"), "Your order " + Json.str(o, "number") + " at " + Json.str(store, "name")
                + " is accepted; expected at " + Json.str(o, "expectedTime"), null);
    }

    static void status(State s, JsonObject o, int status, String reason) {
        o.addProperty("orderStatus", status);
        o.getAsJsonArray("orderStatusHistory").add(Json.obj("orderStatus", status, "payStatus", Json.integer(o, "paymentStatus"),
                "reason", reason, "created", s.now()));
        o.addProperty("modified", Json.iso(s.now()));
    }

    /** A draft is deleted; a placed order not yet confirmed nor paid is canceled, its stock and points given back. */
    private JsonElement cancel(Backend.Req r) {
        JsonObject o = owned(s, r, r.q("orderId"));
        int st = Json.integer(o, "orderStatus", 0);
        if (st == DRAFT) {
            s.orders.remove(Json.str(o, "orderId"));
            return null;
        }
        if ((st != NEW && st != ON_HOLD) || Json.integer(o, "paymentStatus", 1) == 2) {
            throw new ApiError(Code.INVALID_ORDER_STATUS, "The order can no longer be canceled");
        }
        JsonObject store = s.store(Json.str(o, "_storeId"));
        Map<String, JsonObject> menu = s.menuItems(store);
        for (JsonObject rec : Json.objs(o, "_stockUsed")) {
            JsonObject ref = Json.o(rec, "ref"), item = menu.get(Json.str(ref, "item"));
            if (item != null && Json.has(ref, "modifier")) item = modifier(item, Json.str(ref, "modifier"));
            if (item != null && Json.has(item, "_stock")) item.add("_stock", Json.el(Json.dec(item, "_stock").add(Json.dec(rec, "n")).stripTrailingZeros()));
        }
        s.menuUpdated.put(Json.str(store, "id"), s.now());
        JsonObject user = s.users.get(Json.str(o, "_customerId"));
        if (user != null) s.addPoints(user, Json.str(store, "_tenantId"), Json.integer(o, "pointsSpent", 0) - Json.integer(o, "pointsEarned", 0));
        PaymentGateway.cancelOpen(s, Json.str(o, "orderId"));
        status(s, o, CANCELED, "Canceled by the customer");
        return null;
    }

    /** A new draft under the client's newOrderId with the items of an earlier order; items gone from the menu are left out. */
    private JsonElement repeat(Backend.Req r) {
        JsonObject src = owned(s, r, Json.str(r.body, "orderId"));
        String id = Json.str(r.body, "newOrderId");
        if (id == null || s.orders.containsKey(id)) throw new ApiError(Code.INVALID_ORDER_STATUS, "newOrderId must be a new id");
        Map<String, JsonObject> menu = s.menuItems(s.store(Json.str(src, "_storeId")));
        JsonArray items = new JsonArray();
        for (JsonObject it : Json.objs(src, "_items")) {
            if (!menu.containsKey(Json.str(it, "menuItemId"))) continue;
            JsonObject copy = it.deepCopy();
            copy.addProperty("orderItemId", UUID.randomUUID().toString());
            items.add(copy);
        }
        JsonObject o = Json.obj("orderId", id, "dateCreated", s.now(), "modified", s.now(), "orderStatus", DRAFT, "paymentStatus", 1,
                "paymentType", Json.integer(src, "paymentType", 0), "number", null, "tips", BigDecimal.ZERO, "pointsSpent", 0,
                "orderStatusHistory", new JsonArray(), "orderReview", null, "_customerId", Json.str(src, "_customerId"),
                "_storeId", Json.str(src, "_storeId"), "orderType", Json.integer(src, "orderType"), "note", Json.str(src, "note"),
                "deliveryTime", null, "deliveryAddressId", Json.str(src, "deliveryAddressId"), "tableId", Json.str(src, "tableId"),
                "partySize", Json.integer(src, "partySize"), "changeFrom", null, "vendingDeviceId", null, "orderDateTo", null,
                "wantPayBy", Json.integer(src, "wantPayBy"), "_items", items, "_free", new JsonArray(), "_codes", new JsonArray());
        s.orders.put(id, o);
        return view(s, o, View.DTO);
    }

    private JsonElement applyPoints(Backend.Req r) {
        r.user();
        JsonObject o = owned(s, r, r.q("orderId"));
        if (Json.integer(o, "orderStatus", 0) != DRAFT) throw new ApiError(Code.INVALID_ORDER_STATUS, "Points go on a draft only");
        int points = r.q("points") == null ? 0 : Integer.parseInt(r.q("points"));
        compute(o, r.user);
        if (points < 0 || points > Json.integer(o, "maxPointsUsableForOrder", 0)) {
            throw new ApiError(Code.POINTS_LIMIT_EXCEEDED, "At most " + Json.str(o, "maxPointsUsableForOrder") + " points can go on this order");
        }
        o.addProperty("pointsSpent", points);
        compute(o, r.user);
        return view(s, o, View.RESPONSE);
    }

    /** Sets the payment type and tip of a draft or an unpaid placed order and re-prices it. Body: {orderId, paymentType, amount, tip}. */
    private JsonElement paymentProperties(Backend.Req r) {
        JsonObject o = owned(s, r, Json.str(r.body, "orderId"));
        int st = Json.integer(o, "orderStatus", 0);
        if (st == CANCELED || st > 10 || Json.integer(o, "paymentStatus", 1) == 2) throw new ApiError(Code.INVALID_ORDER_STATUS, "The order is closed or paid");
        if (Json.has(r.body, "paymentType")) o.addProperty("paymentType", Json.integer(r.body, "paymentType"));
        BigDecimal tip = Json.dec(r.body, Json.has(r.body, "tip") ? "tip" : Json.has(r.body, "tips") ? "tips" : "tipAmount");
        if (tip != null) o.add("tips", Json.el(tip.max(BigDecimal.ZERO)));
        compute(o, s.users.get(Json.str(o, "_customerId")));
        return view(s, o, View.INFO);
    }

    /** data = {type}: the type of the user's last order at the store, else the store's first enabled type. */
    private JsonElement preferredType(Backend.Req r) {
        JsonObject store = s.store(r.q("storeId"));
        Integer type = null;
        if (r.user != null) {
            for (JsonObject o : s.orders.values()) {
                if (Json.str(store, "id").equals(Json.str(o, "_storeId")) && Json.str(r.user, "customerId").equals(Json.str(o, "_customerId"))
                        && Json.integer(o, "orderStatus", 0) != DRAFT) type = Json.integer(o, "orderType");
            }
        }
        return Json.obj("type", type != null && State.supports(store, type) ? type : defaultType(store));
    }

    private JsonElement questions(Backend.Req r) {
        JsonObject store = s.store(r.q("storeId"));
        JsonArray out = new JsonArray();
        for (JsonObject q : Json.objs(store, "_questions")) {
            List<String> types = Json.strs(Json.a(q, "orderTypes"));
            if (r.q("orderType") == null || types.isEmpty() || types.contains(r.q("orderType"))) {
                out.add(Json.obj("questionId", Json.str(q, "questionId"), "text", Json.str(q, "text"), "vote", null));
            }
        }
        return Json.obj("results", out);
    }

    /**
     * Keeps the review on the order and adds it to the store's reviews, which set its rating; the
     * vote is stars of five, a store review's rating the fraction of full marks (4 stars, 0.8).
     */
    private JsonElement addReview(Backend.Req r) {
        JsonObject u = r.user();
        JsonObject o = owned(s, r, Json.str(r.body, "orderId"));
        int st = Json.integer(o, "orderStatus", 0);
        if (st == DRAFT || st == CANCELED || st == 12) throw new ApiError(Code.INVALID_ORDER_STATUS, "Only a placed order can be reviewed");
        if (Json.has(o, "orderReview")) throw new ApiError(Code.ORDER_ALREADY_REVIEWED, "The order has a review already");
        o.add("orderReview", r.body.deepCopy());
        JsonObject store = s.store(Json.str(o, "_storeId"));
        if (!Json.has(store, "_reviews")) store.add("_reviews", new JsonArray());
        store.getAsJsonArray("_reviews").add(Json.obj("reviewId", s.newId(), "title", "Order " + Json.str(o, "number"),
                "description", Json.str(r.body, "comment"), "rating", Json.integer(r.body, "vote", 0) / 5.0,
                "user", Json.obj("name", Json.str(u, "firstName")), "created", s.now()));
        return null;
    }
}
