/*
 * Body for Profile/UpdateContact: the old value identifies the contact being replaced, while the
 * new value and its type come from the given Contact.
 */
package com.mirotra.customer.core.profile.network.dtos;

import com.google.gson.annotations.SerializedName;

public class UpdateContactRequest {
    @SerializedName("oldContact")
    String oldContact;
    @SerializedName("newContact")
    String newContact;
    @SerializedName("type")
    Contact.ContactType type;
    @SerializedName("captchaResponse")
    String captchaResponse;

    public UpdateContactRequest(String oldContactVal, Contact newContact, String captchaResponse) {
        this.oldContact = oldContactVal;
        this.newContact = newContact.contactValue;
        this.type = newContact.contactType;
        this.captchaResponse = captchaResponse;
    }
}
