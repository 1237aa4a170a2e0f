/*
 * Gson adapter factory that claims exactly one class and wraps Gson's normal adapter for it, going
 * through a JsonElement tree so that subclasses can rewrite the JSON. Writing builds the tree from
 * the delegate, lets convertDatesToSeconds edit it, then writes it out. Reading parses the tree,
 * lets convertSecondsToDates edit it, converts it with the delegate, then calls onDeserialized.
 */
package com.mirotra.customer.core.common.network.misc;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Wraps Gson's own adapter of one class with hooks on the JSON tree: before it is read, after a
 * value is written, and on the object once read.
 */
public abstract class CustomizedTypeAdapterFactory<C> implements TypeAdapterFactory {
  private final Class<C> customizedClass;

  public CustomizedTypeAdapterFactory(Class<C> customizedClass) {
    this.customizedClass = customizedClass;
  }

  @Override
  @SuppressWarnings("unchecked")
  public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    // Only an exact raw-type match is claimed; subclasses of the class and every other type get
    // null, which makes Gson try its remaining factories.
    return type.getRawType() == customizedClass
            ? (TypeAdapter<T>) customizeMyClassAdapter(gson, (TypeToken<C>) type)
            : null;
  }

  private TypeAdapter<C> customizeMyClassAdapter(Gson gson, TypeToken<C> type) {
    // getDelegateAdapter skips this factory, so the delegate is Gson's next adapter and not this
    // wrapper, which would recurse without end.
    final TypeAdapter<C> delegate = gson.getDelegateAdapter(this, type);
    final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
    return new TypeAdapter<C>() {
      @Override
      public void write(JsonWriter out, C value) throws IOException {
        JsonElement tree = delegate.toJsonTree(value);
        convertDatesToSeconds(value, tree);
        elementAdapter.write(out, tree);
      }

      @Override
      public C read(JsonReader in) throws IOException {
        JsonElement tree = elementAdapter.read(in);
        convertSecondsToDates(tree);
        C value = delegate.fromJsonTree(tree);
        onDeserialized(value);
        return value;
      }
    };
  }

  /**
   * Changes the JSON written for a value, in place.
   */
  protected void convertDatesToSeconds(C value, JsonElement resultElement) {
  }

  /**
   * Changes the JSON read, in place, before it becomes an object.
   */
  protected void convertSecondsToDates(JsonElement deserialized) {
  }

  /**
   * Adjusts the object just read.
   */
  protected void onDeserialized(C value) {
  }
}
