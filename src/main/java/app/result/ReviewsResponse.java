/*
 * API response whose payload holds one page of Review objects plus a count, each null when absent.
 */
package app.result;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.Review;

import java.util.List;

import api.ApiResponse;

public class ReviewsResponse extends ApiResponse<ReviewsResponse.ReviewsPage> {
    public static class ReviewsPage {
        @SerializedName("results")
        public List<Review> results;

        @SerializedName("count")
        public Integer count;
    }
}
