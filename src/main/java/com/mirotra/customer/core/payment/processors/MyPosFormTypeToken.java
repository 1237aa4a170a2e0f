/*
 * Gson type token for Map<String, String>, used to read the form payload as name/value pairs.
 */
package com.mirotra.customer.core.payment.processors;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class MyPosFormTypeToken extends TypeToken<Map<String, String>> {
    final MyPosPaymentProcessor processor;

    MyPosFormTypeToken(MyPosPaymentProcessor myPosPaymentProcessor) {
        this.processor = myPosPaymentProcessor;
    }
}
