// Stand-in for the hCaptcha Android SDK (com.github.hcaptcha:hcaptcha-android-sdk), which no registry serves here.
package com.hcaptcha.sdk;

/**
 * Why a challenge gave no token.
 */
public enum HCaptchaError {
    /** The user closed the challenge (back, or a touch outside it). */
    CHALLENGE_CLOSED("Challenge Closed");

    private final String message;

    HCaptchaError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
