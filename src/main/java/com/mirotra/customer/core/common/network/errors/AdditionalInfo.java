/*
 * Data holder filled only by Gson, with one public field and no behaviour.
 */
package com.mirotra.customer.core.common.network.errors;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.profile.network.dtos.Contact;

/**
 * Extra data of a validation error: the kind of contact field the message is about.
 */
public class AdditionalInfo {

    /**
     * Stays null when the JSON has no "type" key.
     */
    @SerializedName( "type" )
    public Contact.ContactType type;
}
