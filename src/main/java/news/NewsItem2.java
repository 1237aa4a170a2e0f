/*
 * Adds the server's id to NewsItem; getId returns it unchanged, or null when the id was absent.
 */
package news;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.Identifiable;

/**
 * One row of the news list: the news entry with the id the list diffs by and opens it with.
 */
public class NewsItem2 extends NewsItem implements Identifiable {
    @SerializedName("id")
    public String id;

    @Override
    public String getId() {
        return id;
    }
}
