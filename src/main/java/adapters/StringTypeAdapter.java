/*
 * A Gson adapter for String fields: reading peeks at the next token and picks how to turn it into
 * text, while writing passes the value through unchanged.
 */
package adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a string field leniently: numbers and booleans the server sends in its place become their
 * text, null stays null.
 */
public class StringTypeAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        // JsonWriter writes a null String as JSON null, so null round-trips.
        out.value(value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            // The null token must still be consumed, or the reader would stay on it.
            in.nextNull();
            return null;
        }
        if (token == JsonToken.BOOLEAN) {
            return Boolean.toString(in.nextBoolean());
        }
        // Strings and numbers both come through nextString, which gives a number's text (42
        // becomes "42"); an object or an array here makes it throw.
        return in.nextString();
    }
}
