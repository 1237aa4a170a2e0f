// Stand-in for the hCaptcha Android SDK (com.github.hcaptcha:hcaptcha-android-sdk), which no registry serves here.
package com.hcaptcha.sdk;

/**
 * The answer of a passed challenge: the token the app sends to its server.
 */
public class HCaptchaTokenResponse {

    private final String tokenResult;

    HCaptchaTokenResponse(String tokenResult) {
        this.tokenResult = tokenResult;
    }

    public String getTokenResult() {
        return tokenResult;
    }
}
