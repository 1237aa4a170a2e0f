// Stand-in for the hCaptcha Android SDK (com.github.hcaptcha:hcaptcha-android-sdk), which no registry serves here.
package com.hcaptcha.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.CheckBox;

import com.hcaptcha.sdk.tasks.Task;

import java.util.UUID;

/**
 * The hCaptcha client of a screen. There is no hCaptcha service here: the challenge for a site key
 * is a dialog with an "I am human" checkbox. Ticking it answers a token made for that site key (the
 * key, a dot and a random id; the backend stand-in takes each one once), and closing the dialog
 * fails.
 */
public class HCaptcha extends Task<HCaptchaTokenResponse> {

    private final Context context;

    private HCaptcha(Context context) {
        this.context = context;
    }

    public static HCaptcha getClient(Context context) {
        return new HCaptcha(context);
    }

    /**
     * Shows the challenge for the site key; the listeners hear the token or the failure.
     */
    public HCaptcha verifyWithHCaptcha(String siteKey) {
        CheckBox human = new CheckBox(context);
        human.setText("I am human");
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("hCaptcha")
                .setView(human)
                .setOnCancelListener(d -> setException(new HCaptchaException("Challenge closed")))
                .create();
        human.setOnCheckedChangeListener((box, checked) -> {
            dialog.dismiss();
            setResult(new HCaptchaTokenResponse(siteKey + "." + UUID.randomUUID()));
        });
        dialog.show();
        return this;
    }
}
