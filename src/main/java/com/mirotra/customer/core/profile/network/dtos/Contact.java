/*
 * Gson model of one profile contact, with an enum that links each contact type to its label, icon
 * and profile field kind.
 */
package com.mirotra.customer.core.profile.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.profile.utils.ProfileFieldType;
import com.yumasoft.ypos.tashkent.customer.R;

public class Contact {
    @SerializedName("contactValue")
    public String contactValue;
    @SerializedName("loginUse")
    public Boolean loginUse;
    /**
     * Defaults to EMAIL, and isConfirmed to false, so objects built in code have a type and status
     * before anything is set.
     */
    @SerializedName("contactType")
    public ContactType contactType = ContactType.EMAIL;
    @SerializedName("captchaResponse")
    public String captchaResponse;
    @SerializedName("isConfirmed")
    public Boolean isConfirmed = false;

    /**
     * Gson reads and writes the constants as the strings in their annotations; declaration order
     * sets compareTo order, which Profile uses to list EMAIL before PHONE.
     */
    public enum ContactType {
        @SerializedName("1")
        EMAIL(R.string.contact_type_email, R.drawable.ic_email, ProfileFieldType.EMAIL),
        @SerializedName("2")
        PHONE(R.string.contact_type_phone, R.drawable.ic_phone, ProfileFieldType.PHONE);

        public final int typeNameRes;
        public final int iconRes;
        public final ProfileFieldType infoType;

        ContactType(int typeNameRes, int iconRes, ProfileFieldType infoType) {
            this.typeNameRes = typeNameRes;
            this.iconRes = iconRes;
            this.infoType = infoType;
        }
    }
}
