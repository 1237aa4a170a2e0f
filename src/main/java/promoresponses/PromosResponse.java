/*
 * Gson maps the envelope's payload onto PromosPage: results fills items and count fills
 * totalCount.
 */
package promoresponses;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.promo.network.dto.FilteredPromo;

import java.util.List;

import api.ApiResponse;

/**
 * One page of the filtered promos: the page's items and, when the server counts them, the total.
 */
public class PromosResponse extends ApiResponse<PromosResponse.PromosPage> {
    public static class PromosPage {
        @SerializedName("results")
        public List<FilteredPromo> items;

        /**
         * The type is boxed, so a page without a count leaves this null rather than zero.
         */
        @SerializedName("count")
        public Integer totalCount;
    }
}
