// Stand-in for the hCaptcha Android SDK (com.github.hcaptcha:hcaptcha-android-sdk), which no registry serves here.
package com.hcaptcha.sdk.tasks;

/**
 * Hears the result of a task that succeeded.
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
