/*
 * Gson-mapped loyalty state: a points balance held as a double and a flag for showing the profile
 * QR.
 */
package com.mirotra.customer.core.homescreen.network.dto;

import com.google.gson.annotations.SerializedName;

public class LoyaltyInfo {
    @SerializedName("showProfileQr")
    public boolean showProfileQr;
    @SerializedName("points")
    public double points;



}
