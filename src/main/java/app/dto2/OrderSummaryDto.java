/*
 * Gson-mapped order summary with id, number and amount, all boxed so absent keys stay null.
 */
package app.dto2;

import com.google.gson.annotations.SerializedName;

public class OrderSummaryDto {

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("orderNumber")
    public Integer orderNumber;

    @SerializedName("amount")
    public Float amount;
}
