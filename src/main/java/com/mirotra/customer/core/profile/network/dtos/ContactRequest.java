/*
 * Request body naming one contact and its type, copied from a Contact; it is also the edit input
 * passed to ValueHolder.bind.
 */
package com.mirotra.customer.core.profile.network.dtos;

import com.google.gson.annotations.SerializedName;

public class ContactRequest {
    @SerializedName("contact")
    public String contact;

    @SerializedName("type")
    public Contact.ContactType type;

    @SerializedName("captchaResponse")
    String captchaResponse;

    /**
     * A login contact is shown read-only when it is opened for editing.
     */
    @SerializedName("locked")
    public boolean locked;

    public ContactRequest(Contact contact) {
        this.contact = contact.contactValue;
        this.type = contact.contactType;
        this.captchaResponse = contact.captchaResponse;
        // A null loginUse counts as false, so only an explicit true locks the contact.
        this.locked = Boolean.TRUE.equals(contact.loginUse);
    }
}
