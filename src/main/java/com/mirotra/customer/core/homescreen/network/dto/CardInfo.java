/*
 * Gson-mapped card record with a card number string and an integer size.
 */
package com.mirotra.customer.core.homescreen.network.dto;

import com.google.gson.annotations.SerializedName;

public class CardInfo {
    @SerializedName("cardNo")
    public String cardNo;
    @SerializedName("size")
    public int size;
}
