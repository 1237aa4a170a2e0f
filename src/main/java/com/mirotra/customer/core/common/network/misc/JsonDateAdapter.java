/*
 * Converts java.util.Date to and from a JSON string through FormatHelper's ISO parse and format
 * helpers, for use on the shared Gson instance.
 */
package com.mirotra.customer.core.common.network.misc;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mirotra.customer.core.common.helpers.FormatHelper;

import java.lang.reflect.Type;
import java.util.Date;

public class JsonDateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date>
{
    @Override
    public synchronized Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        String strDate = json.getAsString();
        return FormatHelper.parseIsoDate(strDate);
    }


    @Override
    public synchronized JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context)
    {
        String strDate = FormatHelper.formatIsoDate(src);
        return new JsonPrimitive(strDate);
    }
}
