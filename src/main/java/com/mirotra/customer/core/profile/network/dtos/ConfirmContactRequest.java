/*
 * Request body for Profile/ConfirmContact, pairing a contact value and its type with the
 * confirmation code entered for it; Gson writes the fields under the shown names.
 */
package com.mirotra.customer.core.profile.network.dtos;

import com.google.gson.annotations.SerializedName;

public class ConfirmContactRequest {
    @SerializedName("contact")
    String contact;
    @SerializedName("code")
    String code;
    @SerializedName("type")
    Contact.ContactType type;

    public ConfirmContactRequest(String contact, String code, Contact.ContactType type) {
        this.contact = contact;
        this.code = code;
        this.type = type;
    }
}
