/*
 * Request body for account registration. The constructor fills it from its ten arguments,
 * converting the gender to an integer and adding the device language.
 */
package com.mirotra.customer.core.auth.network.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RegisterRequest {

    @SerializedName("email")
    public String email;
    @SerializedName("password")
    public String password;
    @SerializedName("homePhone")
    public String homePhone;
    @SerializedName("firstName")
    public String firstName;
    @SerializedName("lastName")
    public String lastName;
    @SerializedName("birthDate")
    public Date birthDate;
    @SerializedName("imageId")
    public String imageId;
    @SerializedName("sex")
    public int sex;
    @SerializedName("languages")
    public List<ValueHolder> languages;
    @SerializedName("sendConfirmationCode")
    public boolean sendConfirmationCode;
    @SerializedName("captchaResponse")
    String captchaResponse;

    public RegisterRequest(String email, String password, String homePhone, String firstName, String lastName,
                           Date birthDate, String avatarId, Gender gender, boolean sendConfirmationCode, String captchaResponse) {
        this.email = email;
        this.password = password;
        this.homePhone = homePhone;
        this.firstName = firstName;
        this.lastName = lastName;
        this.birthDate = birthDate;
        this.imageId = avatarId;
        // Gender is stored as its server integer, so MALE becomes -1; a null gender throws
        // NullPointerException here.
        this.sex = gender.getGender();
        // The languages list always holds exactly one entry: the default locale's language code
        // wrapped in a ValueHolder. It serializes as an array of objects with a value key, such as
        // [{"value":"en"}].
        this.languages = new ArrayList<>();
        this.languages.add(new ValueHolder<String>(Locale.getDefault().getLanguage()));
        this.sendConfirmationCode = sendConfirmationCode;
        this.captchaResponse = captchaResponse;
    }
}
