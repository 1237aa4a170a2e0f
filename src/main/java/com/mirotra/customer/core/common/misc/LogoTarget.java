package com.mirotra.customer.core.common.misc;

import android.view.View;

import com.squareup.picasso.Callback;

import java.lang.ref.WeakReference;

/**
 * Picasso callback that hides the view once the image loads and shows it again when loading
 * fails.
 */
public class LogoTarget implements Callback {
    /**
     * Weak, so a pending image load does not keep the view alive; both callbacks do nothing once
     * it has been collected.
     */
    private final WeakReference<View> hide;

    public LogoTarget(View hide) {
        this.hide = new WeakReference<>(hide);
    }

    @Override
    public void onSuccess() {
        View hide = this.hide.get();
        if (hide == null) return;
        hide.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        View hide = this.hide.get();
        if (hide == null) return;
        hide.setVisibility(View.VISIBLE);
    }
}
