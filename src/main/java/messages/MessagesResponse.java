/*
 * Gson-mapped payload of a message-list response: the API envelope's data carries the messages
 * under "results" and their total under "count".
 */
package messages;

import api.ApiResponse;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.messages.network.dto.MessageDto;

import java.util.List;

public class MessagesResponse extends ApiResponse<MessagesResponse.MessagesData> {

    public static class MessagesData {
        @SerializedName("results")
        public List<MessageDto> items;

        @SerializedName("count")
        public Integer totalCount;
    }
}
