/*
 * A Gson shape: ApiResponse supplies the envelope, and Data holds the promo list under "results".
 */
package freeitems;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.network.dtos.PromoSelection;

import java.util.List;

import api.ApiResponse;

/**
 * Answer of Orders/GetAvailableFreeItems: the promos whose gifts the order may take, paged.
 */
public class FreeItemsResponse extends ApiResponse<FreeItemsResponse.Data> {

    public static class Data {
        /**
         * Stays null when the key is absent.
         */
        @SerializedName("results")
        public List<PromoSelection> items;
    }
}
