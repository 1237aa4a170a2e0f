// Stand-in for the hCaptcha Android SDK (com.github.hcaptcha:hcaptcha-android-sdk), which no registry serves here.
package com.hcaptcha.sdk.tasks;

import com.hcaptcha.sdk.HCaptchaException;

/**
 * Hears why a task failed.
 */
public interface OnFailureListener {
    void onFailure(HCaptchaException exception);
}
