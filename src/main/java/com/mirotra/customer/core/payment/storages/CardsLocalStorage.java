/*
 * Stores the account's payment instruments as one JSON map from a type string to a list, kept in a
 * single account preference. Every public method reloads and reparses the whole map through
 * loadAll, changes the list for one type, and writes the whole map back through saveAll, so
 * nothing is cached between calls. Before each write, markSelected decides which instrument in the
 * changed list carries isDefault. When no account exists, reads give empty results and writes are
 * only logged.
 */
package com.mirotra.customer.core.payment.storages;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.auth.PosAccountNotExistsException;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.payment.models.PaymentInstrument;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardsLocalStorage {

    private static final String TAG = "CardsLocalStorage";

    /**
     * Gson needs the full generic type at runtime, which an anonymous TypeToken subclass captures,
     * because a class literal loses the type arguments through erasure.
     */
    private static final Type MAP_TYPE = new TypeToken<Map<String, List<PaymentInstrument>>>() {
    }.getType();

    /**
     * Sets isDefault in place so one instrument is chosen. A non-empty selectedCardId wins and
     * clears every other entry. With no id, the first entry already marked default is kept and any
     * later defaults are cleared. Example, no id, list [a(false), b(true), c(true)]: a leaves
     * hasSelected false, b sets it true, and c is then cleared, so only b stays default. A null or
     * empty list is left untouched.
     */
    private void markSelected(List<PaymentInstrument> instruments, String selectedCardId) {

        if (instruments == null || instruments.isEmpty()) {
            return;
        }

        boolean hasSelected = !TextUtils.isEmpty(selectedCardId);

        for (PaymentInstrument i : instruments) {
            // String.equals(null) is false, so when no id is given this branch never matches and
            // only the else branch decides.
            if (i.getId().equals(selectedCardId)) {
                i.isDefault = true;
            } else {
                if (hasSelected) {
                    i.isDefault = false;
                }

                if (!hasSelected && i.isDefault) {
                    hasSelected = true;
                }
            }
        }

        // If nothing was chosen or already marked default, the first entry becomes default, so a
        // non-empty list read back always offers a default.
        if (!hasSelected) {
            instruments.get(0).isDefault = true;
        }
    }

    /**
     * Returns a fresh map on each call. A missing account, an empty preference or unparsable JSON
     * all give an empty map, so callers can use the result without a null check.
     */
    private Map<String, List<PaymentInstrument>> loadAll() {
        String serializedCards = null;
        try {
            serializedCards = AuthHelper.getAccountPreference("modern_payment_instruments");
        } catch (PosAccountNotExistsException e) {
            Logger.infoWithTag(TAG, "No account");
        }

        if (TextUtils.isEmpty(serializedCards)) {
            return new HashMap<>();
        } else {
            Map<String, List<PaymentInstrument>> paymentInstruments;
            try {
                paymentInstruments = JsonUtils.getGson().fromJson(serializedCards, MAP_TYPE);
            } catch (JsonSyntaxException e) {
                Logger.logException(e);
                // The corrupt stored value is erased so later loads do not hit the same parse
                // error again.
                saveAll(null);
                paymentInstruments = new HashMap<>();
            }
            return paymentInstruments;
        }
    }

    /**
     * A null or empty map is written as a null preference, which clears the stored value instead
     * of storing an empty JSON object.
     */
    private void saveAll(Map<String, List<PaymentInstrument>> cards) {
        String json = null;
        if (cards != null && !cards.isEmpty()) {
            try {
                json = JsonUtils.getGson().toJson(cards);
            } catch (JsonSyntaxException e) {
                Logger.logException(e);
                return;
            }
        }

        try {
            if (TextUtils.isEmpty(json)) {
                AuthHelper.setAccountPreference("modern_payment_instruments", null);
            } else {
                AuthHelper.setAccountPreference("modern_payment_instruments", json);
            }
        } catch (PosAccountNotExistsException e) {
            Logger.logException(e);
        }
    }

    public void removeInstrument(String cardId, String type) {

        if (TextUtils.isEmpty(cardId) || TextUtils.isEmpty(type)) {
            return;
        }

        Map<String, List<PaymentInstrument>> all = loadAll();
        List<PaymentInstrument> typedCards = all.get(type);

        if (typedCards == null || typedCards.isEmpty()) {
            return;
        }

        List<PaymentInstrument> filtered = new ArrayList<>();
        for (PaymentInstrument card : typedCards) {
            if (!card.getId().equals(cardId)) {
                filtered.add(card);
            }
        }

        // If the removed card was the default, no entry is marked any more, so passing null lets
        // markSelected promote the first remaining card.
        markSelected(filtered, null);

        // A type with no cards left is dropped from the map, so its key disappears from the stored
        // JSON.
        if (filtered.isEmpty()) {
            all.remove(type);
        } else {
            all.put(type, filtered);
        }

        saveAll(all);
    }

    /**
     * Returns the first entry marked default, or the first entry if none is marked, or null for an
     * empty type or an unknown type.
     */
    public PaymentInstrument getSelectedInstrument(String type) {

        if (TextUtils.isEmpty(type)) {
            return null;
        }

        List<PaymentInstrument> items = getInstruments(type);

        if (items.isEmpty()) {
            return null;
        }

        for (PaymentInstrument c : items) {
            if (c.isDefault) {
                return c;
            }
        }
        return items.get(0);
    }

    public PaymentInstrument findInstrument(String type, String id) {

        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id)) {
            return null;
        }

        List<PaymentInstrument> items = getInstruments(type);

        for (PaymentInstrument c : items) {
            if (id.equals(c.getId())) {
                return c;
            }
        }

        return null;
    }

    /**
     * The map is reparsed on every call, so the returned list and its instruments are detached
     * copies. Changing them persists nothing until they are passed to saveInstrument or
     * replaceInstruments.
     */
    public List<PaymentInstrument> getInstruments(String type) {

        if (TextUtils.isEmpty(type)) {
            return new ArrayList<>();
        }

        List<PaymentInstrument> typedCards = loadAll().get(type);

        return typedCards != null ? typedCards : new ArrayList<>();
    }

    public void setSelected(String instrumentId, String type) {

        if (TextUtils.isEmpty(instrumentId) || TextUtils.isEmpty(type)) {
            return;
        }

        Map<String, List<PaymentInstrument>> all = loadAll();
        // For a type with no list, markSelected returns at once and the map is saved unchanged.
        markSelected(all.get(type), instrumentId);
        saveAll(all);
    }

    /**
     * Inserts or updates by id. A matching entry is replaced at its own position. Otherwise the
     * instrument is appended, or it starts a new list for that type.
     */
    public void saveInstrument(PaymentInstrument paymentInstrument, String type) {

        if (paymentInstrument == null || TextUtils.isEmpty(type)) {
            return;
        }

        Logger.infoWithTag(TAG, "persistInstrument " + paymentInstrument);

        Map<String, List<PaymentInstrument>> all = loadAll();

        List<PaymentInstrument> typedCards = all.get(type);
        if (typedCards != null && !typedCards.isEmpty()) {
            List<PaymentInstrument> updated = new ArrayList<>();
            boolean updating = false;
            for (PaymentInstrument c : typedCards) {
                if (c.getId().equals(paymentInstrument.getId())) {
                    updated.add(paymentInstrument);
                    updating = true;
                } else {
                    updated.add(c);
                }
            }

            if (!updating) {
                updated.add(paymentInstrument);
            }

            all.put(type, updated);
            typedCards = updated;
        } else {
            typedCards = new ArrayList<>();
            typedCards.add(paymentInstrument);
            all.put(type, typedCards);
        }

        // Only an incoming instrument flagged default takes over the selection. Example: saving
        // c(false) into [a(true), b(false)] gives [a, b, c] with a still default. Saving c(true)
        // clears a and b.
        String defaultCardId = paymentInstrument.isDefault ? paymentInstrument.getId() : null;
        markSelected(typedCards, defaultCardId);

        saveAll(all);
    }

    public void replaceInstruments(List<PaymentInstrument> instruments, String type) {

        if (TextUtils.isEmpty(type)) {
            return;
        }

        Map<String, List<PaymentInstrument>> all = loadAll();
        // The caller's own list is stored and then marked, so markSelected's isDefault changes
        // also show on the caller's objects.
        all.put(type, instruments);
        markSelected(instruments, null);
        saveAll(all);
    }
}
