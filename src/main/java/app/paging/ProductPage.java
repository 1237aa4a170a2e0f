/*
 * Paged response whose nested Body2 maps the JSON "results" array to a list of NewsItem.
 */
package app.paging;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import api.ApiResponse;
import news.NewsItem;

public class ProductPage extends ApiResponse<NewsItem> {
    public static class Body2 {
        @SerializedName(value = "results")
        public List<NewsItem> items;
    }
}
