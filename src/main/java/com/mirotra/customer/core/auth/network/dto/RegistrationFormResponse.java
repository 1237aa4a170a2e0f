/*
 * Server answer describing the registration form: flags for an existing or completed registration,
 * whether to show a captcha, and the list of fields.
 */
package com.mirotra.customer.core.auth.network.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegistrationFormResponse {
    @SerializedName("isExisting")
    public boolean isExisting;

    @SerializedName("isRegistrationComplete")
    public boolean isRegistrationComplete;

    @SerializedName("fields")
    public List<RegistrationField> fields;

    @SerializedName("showCaptcha")
    public boolean showCaptcha;
}
