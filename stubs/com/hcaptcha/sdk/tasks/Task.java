// Stand-in for the hCaptcha Android SDK (com.github.hcaptcha:hcaptcha-android-sdk), which no registry serves here.
package com.hcaptcha.sdk.tasks;

import com.hcaptcha.sdk.HCaptchaException;

import java.util.ArrayList;
import java.util.List;

/**
 * A result to come: the listeners added hear it, or the exception, once it is set.
 */
public abstract class Task<R> {

    private final List<OnSuccessListener<R>> onSuccessListeners = new ArrayList<>();
    private final List<OnFailureListener> onFailureListeners = new ArrayList<>();

    public Task<R> addOnSuccessListener(OnSuccessListener<R> listener) {
        onSuccessListeners.add(listener);
        return this;
    }

    public Task<R> addOnFailureListener(OnFailureListener listener) {
        onFailureListeners.add(listener);
        return this;
    }

    /**
     * The result isn't kept, so listeners added afterwards never hear it, unlike the SDK's Task,
     * which calls them too.
     */
    protected void setResult(R result) {
        for (OnSuccessListener<R> listener : new ArrayList<>(onSuccessListeners)) {
            listener.onSuccess(result);
        }
    }

    protected void setException(HCaptchaException exception) {
        for (OnFailureListener listener : new ArrayList<>(onFailureListeners)) {
            listener.onFailure(exception);
        }
    }
}
