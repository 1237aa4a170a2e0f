/*
 * Gson maps the envelope's payload onto Registration through the serialized names.
 */
package responses;

import com.google.gson.annotations.SerializedName;

import api.ApiResponse;

/**
 * Answer of Account/Register and Account/ExternalRegister: the payload names the customer and
 * tells whether the registration is complete and a confirmation code went out.
 */
public class AuthResponse extends ApiResponse<AuthResponse.Registration> {
    public static class Registration {
        @SerializedName("customerId")
        public String customerId;

        /**
         * These are primitive booleans, so a key missing from the JSON reads as false, not null,
         * and an absent flag cannot be told apart from false.
         */
        @SerializedName("isRegistrationComplete")
        public boolean isRegistrationComplete;

        @SerializedName("confirmationCodeSent")
        public boolean confirmationCodeSent;
    }
}
