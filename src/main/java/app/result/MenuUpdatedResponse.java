/*
 * API response whose payload carries one Date read from the JSON key "value".
 */
package app.result;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import api.ApiResponse;

public class MenuUpdatedResponse extends ApiResponse<MenuUpdatedResponse.DateValuePayload> {
    public static class DateValuePayload {
        @SerializedName("value")
        public Date value;
    }
}
