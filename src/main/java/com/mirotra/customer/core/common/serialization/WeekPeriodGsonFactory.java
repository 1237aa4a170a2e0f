/*
 * Converts DateRangeFilter JSON between numeric secondsInWeekFrom/secondsInWeekTo fields and ISO
 * date strings under startDate/endDate, rewriting the JSON object in place. convertSecondsToDates
 * adds AppConstants.THREE_DAYS_SECONDS before building each date, and convertDatesToSeconds
 * subtracts the same offset, so the two directions cancel.
 */
package com.mirotra.customer.core.common.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.network.misc.CustomizedTypeAdapterFactory;
import com.mirotra.customer.core.store.network.dtos.DateRangeFilter;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class WeekPeriodGsonFactory extends CustomizedTypeAdapterFactory<DateRangeFilter> {

    public WeekPeriodGsonFactory() {
        super(DateRangeFilter.class);
    }

    @Override
    protected void convertSecondsToDates(JsonElement object) {
        // A JSON null or absent element is left alone; anything else must be an object that holds
        // both seconds fields.
        if (object == null || object.isJsonNull()) {
            return;
        }

        final JsonObject jsonObject = object.getAsJsonObject();
        final long startDateInSecondsWeek = jsonObject.get("secondsInWeekFrom").getAsLong();
        // Seconds plus the offset become milliseconds for the Date, which FormatHelper renders as
        // an ISO string; the raw key is then removed so only startDate remains.
        jsonObject.add("startDate", new JsonPrimitive(FormatHelper.formatIsoDate(new Date(TimeUnit.SECONDS.toMillis(startDateInSecondsWeek + AppConstants.THREE_DAYS_SECONDS)))));
        jsonObject.remove("secondsInWeekFrom");

        final long endDateInSecondsWeek = jsonObject.get("secondsInWeekTo").getAsLong();
        jsonObject.add("endDate", new JsonPrimitive(FormatHelper.formatIsoDate(new Date(TimeUnit.SECONDS.toMillis(endDateInSecondsWeek + AppConstants.THREE_DAYS_SECONDS)))));
        jsonObject.remove("secondsInWeekTo");
    }

    @Override
    protected void convertDatesToSeconds(DateRangeFilter value, JsonElement resultElement) {
        if (value == null) {
            return;
        }

        resultElement.getAsJsonObject().remove("startDate");
        resultElement.getAsJsonObject().remove("endDate");
        // Milliseconds are truncated to whole seconds before the offset is subtracted, so a
        // startDate 1500 ms after the epoch gives 1 minus the offset and the sub-second part is
        // lost on a round trip.
        resultElement.getAsJsonObject().add("secondsInWeekFrom", new JsonPrimitive((TimeUnit.MILLISECONDS.toSeconds(value.startDate.getTime()) - AppConstants.THREE_DAYS_SECONDS)));
        resultElement.getAsJsonObject().add("secondsInWeekTo", new JsonPrimitive((TimeUnit.MILLISECONDS.toSeconds(value.endDate.getTime()) - AppConstants.THREE_DAYS_SECONDS)));
    }

}
