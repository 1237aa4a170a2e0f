/*
 * Gson-mapped paged response whose body holds the "results" list as items and the "count" field as
 * total, which getTotal returns.
 */
package app.paging;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import api.ApiResponse;
import news.NewsItem2;

public class OrderPage extends ApiResponse<OrderPage.Body2> {
    public static class Body2 {
        @SerializedName("results")
        public List<NewsItem2> items;

        @SerializedName("count")
        public Integer total;

        public Integer getTotal() {
            return total;
        }
    }
}
