/*
 * Holds one static Gson configured with the date, string, error-extras and floor-plan adapters
 * plus a week-period factory. It exposes that Gson through parse and serialize helpers, and
 * through getGson for callers that use it directly.
 */
package com.mirotra.customer.core.common.network.misc;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.errors.ErrorExtras;
import com.mirotra.customer.core.common.serialization.WeekPeriodGsonFactory;

import java.lang.reflect.Type;
import java.util.Date;

import adapters.StringTypeAdapter;

public class JsonUtils {

  /**
   * A built Gson is thread-safe, so this one instance serves every caller and every adapter
   * registered here applies everywhere.
   */
  private static Gson gson = new GsonBuilder()
          .registerTypeAdapter(Date.class, new JsonDateAdapter())
          .registerTypeAdapter(String.class, new StringTypeAdapter())
          .registerTypeAdapter(ErrorExtras.class, new ErrorExtrasDeserializer())
          .registerTypeAdapterFactory(new WeekPeriodGsonFactory())
          .registerTypeAdapterFactory(new JsonFloorPlanAdapter())
          .create();

  public static <T> T fromJson(String json, Class<T> type) {
    return gson.fromJson(json, type);
  }

  public static <T> T fromJson(String json, Type type) {
    return gson.fromJson(json, type);
  }

  /**
   * Catches any exception from parsing, logs it and returns null, so a null result can mean either
   * bad input or JSON that parsed to null.
   */
  public static <T> T fromJsonSafe(String json, Class<T> type) {
    try {
      return fromJson(json, type);
    } catch (Exception e) {
      Logger.logException(e);
    }

    return null;
  }

  public static String toJson(Object object) {
    return gson.toJson(object);
  }

  public static String toJson(Object object, Type type) {
    return gson.toJson(object, type);
  }

  public static Gson getGson() {
    return gson;
  }
}
