/*
 * Gson maps the payload onto HomeScreenData through the serialized names.
 */
package responses;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.homescreen.network.dto.ContainerItem;

import java.util.List;

import api.ApiResponse;

/**
 * The home screen's content: its containers in display order and how many there are.
 */
public class HomeScreenResponse extends ApiResponse<HomeScreenResponse.HomeScreenData> {
    public static class HomeScreenData {
        @SerializedName("containers")
        public List<ContainerItem> containers;

        /**
         * This is a primitive int, so a missing total reads as 0. It is read from its own key and
         * not derived from the size of containers.
         */
        @SerializedName("total")
        public int total;
    }
}
