/*
 * Agreement display kinds, read by Gson from the wire strings "1" to "3".
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

public enum LegalAgreementType {

    @SerializedName("1")
    EMPTY,
    @SerializedName("2")
    MESSAGE,
    @SerializedName("3")
    CHECKBOX
}
