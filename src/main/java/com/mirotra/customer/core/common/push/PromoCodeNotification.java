/*
 * Builds the promo-code push. It parses the payload into promo order info only at build time,
 * builds the text from the first promo code, including its validity days when present, and opens
 * the main screen's messages page when tapped. A JsonSyntaxException is logged and gives an empty
 * text instead of a failure.
 */
package com.mirotra.customer.core.common.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.promo.network.dto.PromoCode;
import com.mirotra.customer.core.promo.network.dto.PromoOrderInfo;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PromoCodeNotification extends PushNotification {
    private static final String tagPrefix = "promocode";

    public PromoCodeNotification(Map data, Context context) {
        super(data, context);
    }

    @Override
    public NotificationCompat.Builder buildNotification() {
        String payloadS = (String) data.get(payloadKey);
        Logger.debug(payloadS);

        PromoOrderInfo promoOrderInfo = null;
        try {
            promoOrderInfo = JsonUtils.getGson().fromJson(payloadS, PromoOrderInfo.class);
        } catch (JsonSyntaxException err) {
            Logger.debug(payloadS);
            Logger.logException(err);
        }

        // A null result or a null list becomes an empty list, so the emptiness check below needs
        // no null guard.
        List<PromoCode> promoCodes = promoOrderInfo != null && promoOrderInfo.promoCodes != null
                ? promoOrderInfo.promoCodes
                : new ArrayList<>();

        String promoCodeText = "";
        if (!StringUtils.isEmpty(promoCodes)) {
            // Only the first code is shown. Code "SAVE10" with 7 days fills the with-days text; a
            // code without days fills the without-days text; a null code leaves "". With days and
            // an empty code, the first test fails on the empty code and the without-days text gets
            // "".
            if (promoCodes.get(0).daysOfValidity != null && !TextUtils.isEmpty(promoCodes.get(0).promoCode) && promoCodes.get(0).daysOfValidity != null) {
                promoCodeText = String.format(AppUtils.getString(R.string.msg_promo_code_text_with_days), promoCodes.get(0).promoCode, promoCodes.get(0).daysOfValidity);
            } else if (promoCodes.get(0).promoCode != null) {
                promoCodeText = String.format(AppUtils.getString(R.string.msg_promo_code_text_wo_days), promoCodes.get(0).promoCode);
            }
        }

        // Opens the messages drawer item, with CLEAR_TOP closing activities above an existing
        // MainActivity.
        Intent messageIntent = new Intent(context, MainActivity.class);
        messageIntent.putExtra("extra_show_profile", ScreenType.MESSAGES.navDrawerId);
        messageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent;
        // Request code 4, shared with MessageNotification, which opens the same screen (with 3, a
        // points notification shown earlier lent this one its history screen, and the reverse).
        // Android 12 and later need a mutability flag, and older versions use one-shot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            contentIntent = PendingIntent.getActivity(context, 4, messageIntent, PendingIntent.FLAG_MUTABLE);
        else
            contentIntent = PendingIntent.getActivity(context, 4, messageIntent, PendingIntent.FLAG_ONE_SHOT);

        int color = context.getResources().getColor(R.color.push);
        String contentTitle = AppUtils.getString(R.string.msg_promo_code_title);
        String contentText = promoCodeText;

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // No BigTextStyle is set, so long text shows collapsed; the ticker repeats the content
        // text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "chid")
                .setSmallIcon(Application.getAppComponent().getPushIconRes())
                .setColor(color)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setTicker(contentText)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSound(soundUri)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentIntent(contentIntent);

        return builder;
    }

    @Override
    public int getPriority() {
        return NotificationCompat.PRIORITY_DEFAULT;
    }

    @Override
    public String getTag() {
        // All promo-code pushes share one fixed tag.
        return tagPrefix;
    }

}
