/*
 * Gson-mapped modifier reference. The constructor sets only the name, so modifierId stays null on
 * objects built in code.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

public class ModifierRef {

    @SerializedName("modifierId")
    public String modifierId;

    @SerializedName("name")
    public String name;

    public ModifierRef(String name) {
        this.name = name;
    }
}
