/*
 * Copies the four token fields from an AuthTokens at construction. The copy is shallow, so the
 * Date objects are shared with the source.
 */
package token;

import com.mirotra.customer.core.auth.network.dto.AuthTokens;

import java.util.Date;

/**
 * The token pair AuthHelper stores on the account, taken from the tokens a login or refresh
 * returned.
 */
public class AuthToken {
    public final String accessToken;
    public final Date accessTokenExpired;
    public final String refreshToken;
    public final Date refreshTokenExpired;

    /**
     * tokenExpiry maps to accessTokenExpired. A null tokens argument throws NullPointerException.
     */
    public AuthToken(AuthTokens tokens) {
        this.accessToken = tokens.accessToken;
        this.accessTokenExpired = tokens.tokenExpiry;
        this.refreshToken = tokens.refreshToken;
        this.refreshTokenExpired = tokens.refreshTokenExpiry;
    }
}
