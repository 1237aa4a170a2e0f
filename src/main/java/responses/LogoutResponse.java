/*
 * Gson maps the payload onto Logout through the serialized names.
 */
package responses;

import com.google.gson.annotations.SerializedName;

import api.ApiResponse;

/**
 * Answer of Account/Logout: the payload names the device whose session was ended.
 */
public class LogoutResponse extends ApiResponse<LogoutResponse.Logout> {
    public static class Logout {
        @SerializedName("deviceId")
        public String deviceId;

        /**
         * This is a primitive boolean, so a missing loggedOut key reads as false.
         */
        @SerializedName("loggedOut")
        public boolean loggedOut;
    }
}
