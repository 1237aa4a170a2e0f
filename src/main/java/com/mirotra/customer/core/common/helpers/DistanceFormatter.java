/*
 * Converts between kilometers, meters and miles, and turns a distance in meters into a short
 * display string, using metric units for every default locale except Locale.US. Both formatters
 * raise small values to a floor of 10 units and cap large ones at +999. When no Context is given,
 * they fall back to fixed unit labels.
 */
package com.mirotra.customer.core.common.helpers;

import android.content.Context;

import androidx.annotation.Nullable;

import com.yumasoft.ypos.tashkent.customer.R;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Objects;

/**
* Helper class to format distance.
*/
public class DistanceFormatter {

    /**
     * Keeps at most one decimal and drops a trailing zero: 5.0 prints as 5 and 1.234 as 1.2.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("#.#");

    public static boolean isMetric() {
        // Only an exact match with Locale.US selects imperial; en_GB or any other locale gives
        // metric.
        return !Objects.equals(Locale.getDefault(), Locale.US);
    }

    /**
     * Converts kilometers to meters.
     */
    public static float kmToMeters(Float kilometers) {
        return kilometers == null || kilometers == 0f ? 0 : 1000 * kilometers;
    }

    /**
     * Converts meters to miles.
     */
    public static float metersToMiles(Float meters) {
        // 1609.344 meters make one international mile.
        return meters == null || meters == 0f ? 0 : meters / 1609.344f;
    }

    /**
     * Converts miles to meters.
     */
    public static float milesToMeters(Float miles) {
        return miles == null || miles == 0f ? 0 : miles * 1609.344f;
    }

    /**
     * Formats distance in accordance with distance unit for language.
     *
     * @param distanceM value in meters
     */
    public static String formatDistance(Float distanceM, Context context) {
        return isMetric() ? formatMetric(distanceM, context) : formatImperial(metersToMiles(distanceM), context);
    }

    /**
     * Formats distance in metric system.
     *
     * @param distanceM value in meters
     */
    public static String formatMetric(@Nullable Float distanceM, @Nullable Context context) {
        float value = distanceM == null ? 0 : distanceM;

        String kms = String.format(" %s", context != null ? context.getString(R.string.kilometers) : "km");
        String meters = String.format(" %s", context != null ? context.getString(R.string.meters) : "m");

        // Anything under 10 m, including null and negative input, shows as 10 m.
        if (value < 10) {
            return "10" + meters;
        }

        if (value < 1000) {
            int distanceBeforePoint = Math.round(value);
            return distanceBeforePoint + meters;
        }

        // Meters become kilometers with one decimal here, so 1234 gives 1.2 km; from 999000 upward
        // the cap applies.
        if (value < 999000) {
            return decimalFormat.format(value / 1000) + kms;
        }

        return "+999" + kms;
    }

    /**
     * Formats distance in imperial system.
     *
     * @param distanceMIles value in miles
     */
    public static String formatImperial(@Nullable Float distanceMIles, @Nullable Context context) {
        Float value = distanceMIles == null ? 0 : distanceMIles;

        String miles = String.format(" %s", context != null ? context.getString(R.string.miles) : "mi");
        String ft = String.format(" %s", context != null ? context.getString(R.string.feet) : "ft");

        // Tiny distances print as 10 ft. Below one mile the value is shown in feet at 5280 feet
        // per mile, so 0.5 gives 2640 ft.
        if (value < 0.001) {
            return "10" + ft;
        }

        if (value < 1) {
            long feet = Math.round(value * 5280.0);
            return feet + ft;
        }

        if (value < 999) {
            return decimalFormat.format(value) + miles;
        }

        return "+999" + miles;
    }
}
