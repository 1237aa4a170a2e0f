package responses;

import com.mirotra.customer.core.auth.network.dto.AuthTokens;

import api.ApiResponse;

/**
 * Answer of Account/RefreshToken: the payload is the new token pair itself.
 */
public class TokenResponse extends ApiResponse<AuthTokens> {
}
