/*
 * Wraps the token pair of a login answer and adds a success check over it.
 */
package responses;

import com.mirotra.customer.core.auth.network.dto.AuthTokens;

import api.ApiResponse;

/**
 * Answer of Account/Login and Account/ExternalLogin: the payload is the token pair itself.
 */
public class LoginResponse extends ApiResponse<AuthTokens> {

    /**
     * A login counts only when no error came back and an access token is present.
     */
    public boolean isSuccess() {
        // For example, an empty errors list with data present but accessToken null still returns
        // false.
        return (errors == null || errors.isEmpty()) && data != null && data.accessToken != null;
    }
}
