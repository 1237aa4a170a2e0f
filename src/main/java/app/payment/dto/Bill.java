/*
 * Gson-mapped bill that carries only its tip entries, read from the JSON key tipsValue.
 */
package app.payment.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.network.dtos.TipRequest;

import java.util.List;

public class Bill {

    @SerializedName("tipsValue")
    public List<TipRequest> tips;
}
