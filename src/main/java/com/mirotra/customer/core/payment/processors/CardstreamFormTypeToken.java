/*
 * Gson type token for Map<String, String>, used to read a form payload as name/value string pairs.
 */
package com.mirotra.customer.core.payment.processors;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class CardstreamFormTypeToken extends TypeToken<Map<String, String>> {
    final CardstreamPaymentProcessor processor;

    CardstreamFormTypeToken(CardstreamPaymentProcessor cardstreamPaymentProcessor) {
        this.processor = cardstreamPaymentProcessor;
    }
}
