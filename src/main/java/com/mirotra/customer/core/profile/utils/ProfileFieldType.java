/*
 * Maps each editable contact kind to its label and value layout, and builds the matching
 * ValueHolder for an inflated view of that layout; Contact.ContactType reaches these through its
 * infoType.
 */
package com.mirotra.customer.core.profile.utils;

import android.view.View;

import com.yumasoft.ypos.tashkent.customer.R;

public enum ProfileFieldType {
    PHONE(R.string.phone, R.layout.profile_ui_phone_value) {
        @Override
        public ValueHolder getValueHolder(View view) {
            return new PhoneValueHolder(view);
        }
    },

    EMAIL(R.string.email, R.layout.profile_ui_email_value) {
        @Override
        public ValueHolder getValueHolder(View view) {
            return new EmailValueHolder(view);
        }
    };

    public final int nameRes;
    public final int layoutRes;

    ProfileFieldType(int name, int layout) {
        nameRes = name;
        layoutRes = layout;
    }

    public abstract ValueHolder getValueHolder(View view);
}
