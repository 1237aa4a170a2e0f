/*
 * Gson maps the server's names onto title, date, imageUrl and body; only the picture needs a
 * custom reader.
 */
package news;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * One news entry as the news screen shows it: title, publish date, picture and HTML body.
 */
public class NewsItem {
    @SerializedName("name")
    public String title;
    @SerializedName("publishDate")
    public Date date;
    /**
     * The id of the picture, which ImageLoader turns into a sized image URL; the server sends it
     * inside the "image" object.
     */
    @SerializedName("image")
    @JsonAdapter(ImageIdDeserializer.class)
    public String imageUrl;
    @SerializedName("text")
    public String body;

    /**
     * Reads an image object down to its "imageId"; a bare string is taken as the id itself.
     */
    static class ImageIdDeserializer implements JsonDeserializer<String> {
        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Examples: {"imageId":"abc"} gives abc, while {} or {"imageId":null} gives null.
            if (json.isJsonObject()) {
                JsonElement imageId = json.getAsJsonObject().get("imageId");
                return imageId == null || imageId.isJsonNull() ? null : imageId.getAsString();
            }
            // Any value that is not an object is read as text, and JSON null gives null.
            return json.isJsonNull() ? null : json.getAsString();
        }
    }
}
