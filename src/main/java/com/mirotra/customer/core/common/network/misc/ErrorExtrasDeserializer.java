/*
 * Turns an error's extras JSON into a concrete ErrorExtras subtype picked by its numeric
 * "extrasType" field. The same JSON is then passed back to Gson's context for the chosen DTO
 * class.
 */
package com.mirotra.customer.core.common.network.misc;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mirotra.customer.core.common.network.errors.ErrorExtras;
import com.mirotra.customer.core.order.network.dtos.UnavailableModifierDto;
import com.mirotra.customer.core.order.network.dtos.UnavailableOrderItemDto;

import java.lang.reflect.Type;

public class ErrorExtrasDeserializer implements JsonDeserializer<ErrorExtras> {

    private static final String JSON_KEY_EXTRAS_TYPE = "extrasType";


    @Override
    public ErrorExtras deserialize(final JsonElement json, final Type typeOfT,
            final JsonDeserializationContext context)
            throws JsonParseException {

        // The input must be a JSON object, because getAsJsonObject throws for arrays and
        // primitives. An object without the "extrasType" key yields null rather than an error.
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement extrasTypeObj = jsonObject.get(JSON_KEY_EXTRAS_TYPE);
        if (extrasTypeObj == null)
            return null;

        int extrasTypeInt = extrasTypeObj.getAsInt();
        ErrorExtras.ExtrasType extrasType = ErrorExtras.ExtrasType.fromRawValue(extrasTypeInt);

        // Only the two inventory types map to a class, and any other value falls through to null.
        // JsonUtils registers this deserializer for ErrorExtras exactly, not for its type
        // hierarchy, so deserializing as the concrete class does not call back into it.
        if (extrasType == ErrorExtras.ExtrasType.INVENTORY_ORDER_ITEM) {
            return context.deserialize(json, UnavailableOrderItemDto.class);
        } if (extrasType == ErrorExtras.ExtrasType.INVENTORY_ORDER_MODIFIER) {
            return context.deserialize(json, UnavailableModifierDto.class);
        }

        return null;
    }

}
