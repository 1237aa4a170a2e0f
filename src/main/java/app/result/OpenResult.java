/*
 * API response reporting a device id and whether that device is open.
 */
package app.result;

import com.google.gson.annotations.SerializedName;

import api.ApiResponse;

public class OpenResult extends ApiResponse<OpenResult.DeviceStatePayload> {
    public static class DeviceStatePayload {
        @SerializedName("deviceId")
        public String deviceId;

        /**
         * A missing "open" key leaves this primitive at false.
         */
        @SerializedName("open")
        public boolean open;
    }
}
