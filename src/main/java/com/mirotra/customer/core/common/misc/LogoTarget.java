package com.mirotra.customer.core.common.misc;

import android.view.View;

import app.imagecache.ImageLoadListener;

import java.lang.ref.WeakReference;

/**
 * Hides the view once the image loads and shows it again when loading fails.
 */
public class LogoTarget implements ImageLoadListener {
    /**
     * Weak, so a pending image load does not keep the view alive; both callbacks do nothing once
     * it has been collected.
     */
    private final WeakReference<View> hide;

    public LogoTarget(View hide) {
        this.hide = new WeakReference<>(hide);
    }

    @Override
    public void onLoaded() {
        View hide = this.hide.get();
        if (hide == null) return;
        hide.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        View hide = this.hide.get();
        if (hide == null) return;
        hide.setVisibility(View.VISIBLE);
    }
}
