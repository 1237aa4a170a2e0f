/*
 * API response whose payload holds a Store list under "results", plus a label field.
 */
package app.result;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.Store;

import java.util.List;

import api.ApiResponse;

public class StoresResponse extends ApiResponse<StoresResponse.StoreListPayload> {
    public static class StoreListPayload {
        @SerializedName("results")
        public List<Store> results;
    }

    public String label = "test";
}
