/*
 * Describes one field of a server-driven registration form: its type, whether it is required, and
 * a value.
 */
package com.mirotra.customer.core.auth.network.dto;

import com.google.gson.annotations.SerializedName;
import com.yumasoft.ypos.tashkent.customer.R;

public class RegistrationField {
    @SerializedName("type")
    public FieldType type;
    @SerializedName("isRequired")
    public boolean isRequired;
    @SerializedName("value")
    public String value;

    public enum FieldType {
        /**
         * Gson reads the type from its numeric string name, so "3" maps to LAST_NAME, and any
         * other number leaves type null. id repeats that number for use in code, and hintRes names
         * the hint string resource.
         */
        @SerializedName("1") PHONE(1, R.string.homephone_hint),
        @SerializedName("2") FIRST_NAME(2, R.string.first_name_hint),
        @SerializedName("3") LAST_NAME(3, R.string.last_name_hint),
        @SerializedName("4") EMAIL(4, R.string.email_hint),
        @SerializedName("5") PASSWORD(5, R.string.password_hint),
        @SerializedName("6") BIRTHDAY(6, R.string.birthday_hint),
        @SerializedName("7") AVATAR(7, R.string.avatar_hint),
        @SerializedName("8") GENDER(8, R.string.gender_hint),
        @SerializedName("9") CONF_CODE(9, R.string.confirmation_code),
        ;

        public final int id;
        public final int hintRes;

        FieldType(int id, int hintRes) {
            this.id = id;
            this.hintRes = hintRes;
        }
    }
}
