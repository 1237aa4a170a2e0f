/*
 * Holds the captcha API key, read by Gson from the hCaptchaApiKey JSON field.
 */
package app.floorplan;

import com.google.gson.annotations.SerializedName;

public final class CaptchaConfig {
    public static final int keyLength = 8;

    @SerializedName("hCaptchaApiKey")
    public String apiKey;
}
