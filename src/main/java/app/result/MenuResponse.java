/*
 * API response whose payload, StoreSearchPayload, holds a list of MenuCategory entries under the
 * JSON key "results".
 */
package app.result;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.MenuCategory;

import java.util.List;

import api.ApiResponse;

public class MenuResponse extends ApiResponse<MenuResponse.StoreSearchPayload> {
    public static class StoreSearchPayload {
        @SerializedName("results")
        public List<MenuCategory> results;
    }
}
