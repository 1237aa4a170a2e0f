// Stand-in for the hCaptcha Android SDK (com.github.hcaptcha:hcaptcha-android-sdk), which no registry serves here.
package com.hcaptcha.sdk;

/**
 * A challenge that gave no token; its message says why.
 */
public class HCaptchaException extends Exception {

    /**
     * Only a message is kept here, whereas the SDK's exception also carries an HCaptchaError.
     */
    public HCaptchaException(String message) {
        super(message);
    }
}
