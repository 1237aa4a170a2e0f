/*
 * Gathers stateless static helpers that turn the app's numbers, dates, week schedules, addresses
 * and coordinates into display text, and some of that text back into values. Prices pass through
 * toJavaCurrency and formatDecimal, which round half up and drop the decimals only when the amount
 * is whole. Dates use a fresh SimpleDateFormat on each call, in UTC, the device's zone or a given
 * zone. Week schedules travel as DateRangeFilter objects whose dates encode seconds into a week;
 * toWeeklyRanges, mergeRanges and groupByWeekday reshape them in that order, then
 * formatWorkingHours prints them. Several methods read the Application instance, so they need the
 * app to be running.
 */
package com.mirotra.customer.core.common.helpers;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.common.models.Currency2;
import com.mirotra.customer.core.common.network.MeasureUnit;
import com.mirotra.customer.core.order.network.dtos.ModifierSelection;
import com.mirotra.customer.core.order.network.dtos.OrderDto.OrderType;
import com.mirotra.customer.core.order.network.dtos.OrderItem2;
import com.mirotra.customer.core.order.network.dtos.OrderItemPriceDto;
import com.mirotra.customer.core.order.network.dtos.OrderModifierDto;
import com.mirotra.customer.core.promo.network.dto.PersonalPromo;
import com.mirotra.customer.core.store.network.dtos.DateRangeFilter;
import com.mirotra.customer.core.store.network.dtos.Store;
import com.mirotra.customer.core.store.network.dtos.StoreAddress;
import com.yandex.mapkit.search.Address;
import com.yumasoft.ypos.tashkent.customer.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import award.AwardType;
import model.PromoItem;
import schedule.DaySchedule;

/**
 * Static formatters and parsers for what the screens show: prices in the store's currency, weights
 * and quantities, dates and times (device, store or UTC time zone), addresses, phone numbers, week
 * schedules and Google's encoded polylines.
 */
public final class FormatHelper {

    /**
     * The gram-to-kilogram divisor used by formatQuantity.
     */
    public static final BigDecimal THOUSAND = BigDecimal.valueOf(1000);

    /**
     * Divisor that turns a percent into a fraction in applyPercent.
     */
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);
    /**
     * Fallback number of decimals when java.util.Currency does not know the currency or reports a
     * negative count, which it does for codes with no fixed minor unit.
     */
    private static final int DEFAULT_FRACTION_DIGITS = 2;
    /**
     * 86400 and 604800 seconds, the lengths used to cut and wrap the week ranges.
     */
    private static final long DAY_SECONDS = TimeUnit.DAYS.toSeconds(1);
    private static final long WEEK_SECONDS = TimeUnit.DAYS.toSeconds(7);
    /**
     * Used for ISO text and for birthdays, so their values do not shift with the device's time
     * zone.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    /**
     * The birthday pickers keep only day and month; the year is set to 1904, a leap year.
     */
    private static final int NO_YEAR = 1904;
    /**
     * parseIsoDate tries these in this order. DateFormat.parse(String) may accept a prefix of the
     * text, so the shorter patterns come last; otherwise a full timestamp would lose its time
     * part. The first pattern is also the output form of formatIsoDate.
     */
    private static final String[] ISO_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm",
            "yyyy-MM-dd"
    };

    private FormatHelper() {
    }

    // ---- prices and amounts

    /**
     * The amount with the currency's number of decimals (none when it is whole) and, when asked,
     * the currency's symbol after it, e.g. "12,500 UZS". A null amount reads as zero.
     */
    public static String formatPrice(Number amount, Currency2 currency, boolean withSymbol) {
        java.util.Currency javaCurrency = toJavaCurrency(currency);
        // With a currency of two default fraction digits, 12.5 becomes "12.50" and 12 stays "12".
        // A code java.util.Currency does not know gives null here and the fallback of two digits.
        int digits = javaCurrency != null && javaCurrency.getDefaultFractionDigits() >= 0
                ? javaCurrency.getDefaultFractionDigits() : DEFAULT_FRACTION_DIGITS;
        String number = formatDecimal(toBigDecimal(amount), digits);
        if (!withSymbol || currency == null) {
            return number;
        }
        // The symbol comes from the device locale, so the same currency may print as a sign on one
        // device and as its code on another; the Currency2 name is the fallback.
        String symbol = javaCurrency != null ? javaCurrency.getSymbol(Locale.getDefault()) : currency.name();
        return number + " " + symbol;
    }

    public static String formatPrice(BigDecimal amount) {
        // No currency here: at most two decimals and no symbol, and null reads as 0 and prints
        // "0".
        return formatPriceNoSymbol(amount);
    }

    public static String formatPriceNoSymbol(BigDecimal amount) {
        return formatDecimal(toBigDecimal(amount), DEFAULT_FRACTION_DIGITS);
    }

    /**
     * Modifier prices follow the same rounding and symbol rules as item prices.
     */
    public static String formatModifierPrice(BigDecimal amount, Currency2 currency, boolean withSymbol) {
        return formatPrice(amount, currency, withSymbol);
    }

    public static String formatMoney(BigDecimal amount, Currency2 currency, boolean withSymbol) {
        return formatPrice(amount, currency, withSymbol);
    }

    /**
     * The amount in the currency of the store's tenant, with its symbol.
     */
    public static String formatStorePrice(BigDecimal amount, Store store) {
        // A missing store or tenant gives a null currency, so formatPrice returns the bare number
        // with at most two decimals.
        Currency2 currency = store != null && store.tenant != null ? store.tenant.currency : null;
        return formatPrice(amount, currency, true);
    }

    public static String formatStorePrice(BigDecimal amount, Currency2 currency) {
        return formatPrice(amount, currency, true);
    }

    /**
     * The given percent of the amount, e.g. 10 percent of 50000 is 5000; the scale of the amount
     * is kept.
     */
    public static BigDecimal applyPercent(BigDecimal amount, BigDecimal percent) {
        // A null amount or percent gives zero instead of an exception.
        if (amount == null || percent == null) {
            return BigDecimal.ZERO;
        }
        // The result keeps the amount's scale, never below 0: 19.99 at 15 percent is 299.85 / 100
        // = 2.9985, rounded half up to 3.00; 50000 at 10 gives exactly 5000.
        return amount.multiply(percent).divide(HUNDRED, Math.max(amount.scale(), 0), RoundingMode.HALF_UP);
    }

    public static String formatPercentInt(Integer percent) {
        return (percent != null ? percent : 0) + "%";
    }

    /**
     * Whole numbers when rounded (energy values), else at most one decimal; "" for null.
     */
    public static String formatAmountRounded(BigDecimal amount, boolean rounded) {
        if (amount == null) {
            return "";
        }
        // Example: 12.34 not rounded becomes 12.3 and prints "12.3"; 12.04 becomes 12.0, which
        // formatDecimal treats as whole and prints "12"; rounded, 12.5 prints "13".
        return formatDecimal(amount.setScale(rounded ? 0 : 1, RoundingMode.HALF_UP), rounded ? 0 : 1);
    }

    public static String formatWholeNumber(BigDecimal amount) {
        return formatAmountRounded(amount, true);
    }

    /**
     * The number as written, without grouping or trailing zeros: 1.500 gives "1.5".
     */
    public static String formatPlainDecimal(BigDecimal value) {
        if (value == null) {
            return "";
        }
        // Zero of any scale, such as 0.00, prints "0". toPlainString keeps large numbers out of
        // exponent form: 1000.00 stripped is 1E+3 and prints "1000", always with a dot and no
        // grouping, whatever the locale.
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    /**
     * Null for a null value; else the number without trailing zeros (when stripped), followed by
     * the unit when there is one.
     */
    public static String formatNumberOrNull(BigDecimal value, String unit, boolean stripZeros) {
        if (value == null) {
            return null;
        }
        // Without stripping, the scale stays, so 1.500 prints "1.500"; an empty or null unit
        // leaves the number alone.
        String number = stripZeros ? formatPlainDecimal(value) : value.toPlainString();
        return TextUtils.isEmpty(unit) ? number : number + " " + unit;
    }

    public static String formatMultiplier(Integer quantity) {
        return "x" + (quantity != null ? quantity : 0);
    }

    public static String formatSignedInt(Integer value) {
        // %+d always prints a sign: 3 gives "+3", and null gives "+0".
        return String.format(Locale.getDefault(), "%+d", value != null ? value : 0);
    }

    public static String formatPointsBalance(Integer points, Context context) {
        int value = points != null ? points : 0;
        // The plural form is picked from the value itself, so 1 and 5 may use different wording.
        return context.getResources().getQuantityString(R.plurals.point_with_digit, value, value);
    }

    // ---- weights and quantities

    /**
     * The amount with the unit's abbreviation; grams above a thousand are shown in kilograms, e.g.
     * 250 g, 1.5 kg. A null amount gives "".
     */
    public static String formatQuantity(Context context, BigDecimal amount, MeasureUnit unit) {
        if (amount == null) {
            return "";
        }
        BigDecimal value = amount;
        MeasureUnit shownUnit = unit;
        // compareTo, not equals, so 1000.0 and 1000 compare the same. Exactly 1000 g stays in
        // grams; only amounts above it switch to kilograms.
        if (unit == MeasureUnit.GRM_GRAM && amount.compareTo(THOUSAND) > 0) {
            // Dividing by 1000 always terminates, so divide without a MathContext does not throw
            // here: 1500 gives 1.5 and prints "1.5 kg".
            value = amount.divide(THOUSAND);
            shownUnit = MeasureUnit.KG_KILOGRAM;
        }
        String number = formatPlainDecimal(value);
        // A null unit prints the number alone; otherwise the unit's abbreviationRes string follows
        // after a space.
        return shownUnit == null ? number : number + " " + context.getString(shownUnit.abbreviationRes);
    }

    public static String formatWeight(Context context, BigDecimal weight, MeasureUnit unit) {
        return formatQuantity(context, weight, unit);
    }

    public static String formatMeasure(Context context, BigDecimal measure, MeasureUnit unit) {
        return formatQuantity(context, measure, unit);
    }

    public static String formatMeasuredQuantity(Context context, BigDecimal quantity, MeasureUnit unit) {
        return formatQuantity(context, quantity, unit);
    }

    /**
     * A modifier chip: its name and how many are left, e.g. "Cheese (3 pcs left)".
     */
    public static String formatStockLabel(String name, int quantity, int unitRes) {
        // Strings are read through the Application instance, not a caller's context; a unitRes of
        // 0 leaves the unit blank.
        Context context = Application.getInstance();
        String unit = unitRes != 0 ? context.getString(unitRes) : "";
        return name + " (" + context.getString(R.string.stop_list_quantity, String.valueOf(quantity), unit) + ")";
    }

    /**
     * The modifiers of an order line, e.g. "Cheese, Bacon x2"; "" when it has none.
     */
    public static String formatOrderSummary(OrderItem2 item, Context context) {
        List<String> parts = new ArrayList<>();
        // The Info lists win: when either one is non-null, commonModifiers and relatedModifiers
        // are not read at all, even if the other Info list is null.
        if (item.commonModifiersInfo != null || item.relatedModifiersInfo != null) {
            if (item.commonModifiersInfo != null) {
                for (ModifierSelection modifier : item.commonModifiersInfo) {
                    addModifier(parts, modifier.name, modifier.qty);
                }
            }
            if (item.relatedModifiersInfo != null) {
                for (OrderItemPriceDto modifier : item.relatedModifiersInfo) {
                    addModifier(parts, modifier.name, modifier.qty);
                }
            }
        } else {
            // Common modifiers come before related ones in both branches.
            for (List<OrderModifierDto> modifiers : new List[]{item.commonModifiers, item.relatedModifiers}) {
                if (modifiers != null) {
                    for (OrderModifierDto modifier : modifiers) {
                        addModifier(parts, modifier.name, modifier.quantity);
                    }
                }
            }
        }
        return TextUtils.join(", ", parts);
    }

    private static void addModifier(List<String> parts, String name, Integer quantity) {
        // Modifiers without a name are left out. A quantity of null or 1 adds no multiplier, and 2
        // adds " x2".
        if (TextUtils.isEmpty(name)) {
            return;
        }
        parts.add(quantity != null && quantity > 1 ? name + " " + formatMultiplier(quantity) : name);
    }

    // ---- dates and times

    public static String formatIsoDate(Date date) {
        if (date == null) {
            return null;
        }
        // Always UTC, so the XXX offset is written as Z, which parseIsoDate rewrites before it
        // parses.
        return newFormat(ISO_PATTERNS[0], UTC, Locale.US).format(date);
    }

    /**
     * Reads ISO 8601 dates with or without milliseconds, with Z, an offset or no zone (taken as
     * UTC), or a date alone; null when it does not parse.
     */
    public static Date parseIsoDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String value = text.trim();
        // A trailing Z becomes +00:00, so the patterns with XXX read it as a plain offset.
        if (value.endsWith("Z") || value.endsWith("z")) {
            value = value.substring(0, value.length() - 1) + "+00:00";
        }
        for (String pattern : ISO_PATTERNS) {
            try {
                // Text without an offset is read in UTC, because that is this format's zone.
                // Non-lenient mode rejects out-of-range fields such as month 13 instead of rolling
                // them over.
                SimpleDateFormat format = newFormat(pattern, UTC, Locale.US);
                format.setLenient(false);
                return format.parse(value);
            } catch (ParseException ignored) {
                // the next pattern may match
            }
        }
        return null;
    }

    public static String formatIsoDateString(String isoDate) {
        Date date = parseIsoDate(isoDate);
        // Text that does not parse, and null, is returned as given rather than cleared.
        return date != null ? formatLocalDate(date) : isoDate;
    }

    /**
     * Day and month of a birthday, read in UTC as the pickers set it, e.g. "14 May".
     */
    public static String formatDateNoYear(Date date) {
        if (date == null) {
            return "";
        }
        // Read in UTC, because a date set at the start of a UTC day would show the previous day if
        // it were read locally in a zone west of UTC.
        return newFormat("d MMMM", UTC).format(date);
    }

    public static String formatDate(Date date) {
        return formatDateNoYear(date);
    }

    /**
     * Reads back what formatDate or formatDateNoYear wrote, in UTC; without a year the birthday
     * year 1904 is set when noYear. Null for empty or unreadable text.
     */
    public static Date parseLocalDate(String text, boolean noYear) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // Month names come from the device locale, as formatDateNoYear writes them, so text
            // written under another locale does not read back.
            SimpleDateFormat format = newFormat(noYear ? "d MMMM yyyy" : "d MMMM", UTC);
            // With noYear the birthday year is appended to the text before parsing and then set
            // again on the calendar. Without it the pattern has no year, and SimpleDateFormat
            // supplies its default year.
            Date date = format.parse(noYear ? text.trim() + " " + NO_YEAR : text.trim());
            if (noYear && date != null) {
                Calendar calendar = Calendar.getInstance(UTC);
                calendar.setTime(date);
                calendar.set(Calendar.YEAR, NO_YEAR);
                date = calendar.getTime();
            }
            return date;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The date in the device's time zone, e.g. "May 14, 2024"; with the time when asked.
     */
    public static String formatDateOnly(Date date, boolean withTime) {
        if (date == null) {
            return "";
        }
        return withTime ? formatDateTimeLocalized(date) : formatLocalDate(date);
    }

    public static String formatLocalDate(Date date) {
        if (date == null) {
            return "";
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(date);
    }

    /**
     * A short date such as "Tue, May 14", as the order time pickers show it.
     */
    public static String formatShortDate(Date date) {
        if (date == null) {
            return "";
        }
        // The field order is fixed and only the names are localized; formatShortDateLocalized lets
        // the locale choose the order and uses digits.
        return newFormat("EEE, MMM d", TimeZone.getDefault()).format(date);
    }

    public static String formatShortDateLocalized(Date date) {
        if (date == null) {
            return "";
        }
        return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
    }

    public static String formatShortLocalDate(Date date) {
        return formatShortDateLocalized(date);
    }

    public static String formatDateTimeLocalized(Date date) {
        if (date == null) {
            return "";
        }
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(date);
    }

    public static String formatDateTimeByLocale(Date date) {
        return formatDateTimeLocalized(date);
    }

    public static String formatDateTimeLocal(Date date) {
        return formatDateTimeLocalized(date);
    }

    /**
     * Date and time; with seconds when asked.
     */
    public static String formatDateTime(Date date, boolean withSeconds) {
        if (date == null) {
            return "";
        }
        // Seconds appear only with the MEDIUM time style; SHORT stops at minutes.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, withSeconds ? DateFormat.MEDIUM : DateFormat.SHORT,
                Locale.getDefault()).format(date);
    }

    /**
     * The clock time in the device's time zone, 24-hour or 12-hour as the device is set.
     */
    public static String formatClockTime(Date date) {
        if (date == null) {
            return "";
        }
        // Follows the device's 24-hour setting, read through the Application instance: 13:05
        // prints "13:05" or, in English, "1:05 PM".
        boolean is24Hour = android.text.format.DateFormat.is24HourFormat(Application.getInstance());
        return newFormat(is24Hour ? "HH:mm" : "h:mm a", TimeZone.getDefault()).format(date);
    }

    public static String formatClockTimeLocal(Date date) {
        return formatClockTime(date);
    }

    public static String formatTimeOnly(Date date) {
        return formatClockTime(date);
    }

    /**
     * The span from the time to the given minutes later, e.g. "12:00 – 12:30"; the time alone
     * without minutes.
     */
    public static String formatTimeRange(Date start, Integer minutes) {
        if (start == null) {
            return "";
        }
        // A negative length counts the same as none and gives the start time alone.
        if (minutes == null || minutes <= 0) {
            return formatClockTime(start);
        }
        Date end = new Date(start.getTime() + TimeUnit.MINUTES.toMillis(minutes));
        // Only clock times are shown, so a slot that passes midnight reads "23:45 – 00:15" with no
        // day.
        return formatClockTime(start) + " – " + formatClockTime(end);
    }

    public static String formatTimeSlot(Date start, Integer minutes) {
        return formatTimeRange(start, minutes);
    }

    /**
     * Start and end of a validity period; either may be missing. Null when both are.
     */
    public static String formatDateRange(Date start, Date end, Context context) {
        if (start == null && end == null) {
            return null;
        }
        // With only one bound known, the string resources put an "until" or "from" wording around
        // that one date.
        if (start == null) {
            return context.getString(R.string.until_date, formatLocalDate(end));
        }
        if (end == null) {
            return context.getString(R.string.promo_label_fromDate, formatLocalDate(start));
        }
        return formatLocalDate(start) + " – " + formatLocalDate(end);
    }

    public static boolean isSameDay(Calendar first, Calendar second) {
        if (first == null || second == null) {
            return false;
        }
        // Each calendar's fields are read in its own time zone, so two calendars at the same
        // instant in different zones can be on different days.
        return first.get(Calendar.ERA) == second.get(Calendar.ERA)
                && first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Card expiry written "month/year", e.g. "3/25" or "03/2025"; null when it does not parse.
     */
    public static Date parseCardExpiry(String expiry) {
        if (TextUtils.isEmpty(expiry)) {
            return null;
        }
        try {
            // Non-lenient M/yy: "13/25" fails and gives null. A two-digit year falls in
            // SimpleDateFormat's century window, and a four-digit year is taken as written. The
            // result is the first day of that month at 00:00 UTC.
            SimpleDateFormat format = newFormat("M/yy", UTC, Locale.US);
            format.setLenient(false);
            return format.parse(expiry.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    // ---- time zones

    /**
     * The time zone id of a store's offset in minutes east of UTC: 300 gives "GMT+05:00".
     */
    public static String formatTimeZoneOffset(Integer offsetMinutes) {
        // Example: -330 gives abs 330, that is 5 hours 30 minutes, and "GMT-05:30"; null counts as
        // 0 and gives "GMT+00:00". Locale.US keeps the digits ASCII so that TimeZone.getTimeZone
        // can read the id.
        int minutes = offsetMinutes != null ? offsetMinutes : 0;
        int abs = Math.abs(minutes);
        return String.format(Locale.US, "GMT%s%02d:%02d", minutes < 0 ? "-" : "+", abs / 60, abs % 60);
    }

    public static String toTimeZoneId(Integer offsetMinutes) {
        return formatTimeZoneOffset(offsetMinutes);
    }

    // ---- week schedules

    /**
     * Whether the time falls in one of the week ranges. The ranges hold seconds into a week that
     * starts on Sunday 00:00 (stored as that offset from the epoch plus three days), in the
     * store's own time, so the time is read in the store's time zone. With allServiceTypes every
     * range counts; else the ranges of the service type, or the general ones when it has none.
     * A null time is now (the store list asks whether a store is open now that way).
     */
    public static boolean isOpenAt(Date time, TimeZone timeZone, List<DateRangeFilter> ranges, boolean allServiceTypes,
                                   OrderType serviceType) {
        // No ranges means closed, even with allServiceTypes.
        if (ranges == null || ranges.isEmpty()) {
            return false;
        }
        List<DateRangeFilter> candidates = new ArrayList<>();
        if (allServiceTypes) {
            candidates.addAll(ranges);
        } else {
            for (DateRangeFilter range : ranges) {
                if (serviceType != null && range.serviceType == serviceType) {
                    candidates.add(range);
                }
            }
            // The ranges without a type count only when the service type has no ranges of its own,
            // or when no service type is given.
            if (candidates.isEmpty()) {
                for (DateRangeFilter range : ranges) {
                    if (range.serviceType == null) {
                        candidates.add(range);
                    }
                }
            }
        }
        Calendar calendar = Calendar.getInstance(timeZone != null ? timeZone : TimeZone.getDefault());
        calendar.setTime(time != null ? time : new Date());
        // Seconds into the week from Sunday 00:00 in the store's zone: Monday 10:30:00 is 86400 +
        // 36000 + 1800 = 124200.
        long second = (calendar.get(Calendar.DAY_OF_WEEK) - 1) * DAY_SECONDS
                + calendar.get(Calendar.HOUR_OF_DAY) * 3600L
                + calendar.get(Calendar.MINUTE) * 60L
                + calendar.get(Calendar.SECOND);
        for (DateRangeFilter range : candidates) {
            if (range.startDate == null || range.endDate == null) {
                continue;
            }
            long from = weekSecond(range.startDate);
            long to = weekSecond(range.endDate);
            long length = to - from;
            // A range of a week or longer covers every moment, so it returns open at once and is
            // never wrapped below, which would shrink it.
            if (length >= WEEK_SECONDS) {
                return true;
            }
            long start = Math.floorMod(from, WEEK_SECONDS);
            long end = Math.floorMod(to, WEEK_SECONDS);
            // When the end wraps past the week's end, the test splits around it. Saturday 22:00 to
            // Sunday 02:00 is start 597600 and end 7200, so inside means at or after 597600, or
            // before 7200. The end itself is excluded, and a zero-length range matches nothing.
            boolean inside = start <= end ? second >= start && second < end : second >= start || second < end;
            if (inside) {
                return true;
            }
        }
        return false;
    }

    /**
     * The ranges among the items (other items carry no hours), each with its seconds brought into
     * one week, ends that pass the week's end continued past it.
     */
    public static List<DateRangeFilter> toWeeklyRanges(List<?> items) {
        List<DateRangeFilter> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (Object item : items) {
            // Items of other types are skipped, so a mixed list is accepted.
            if (!(item instanceof DateRangeFilter)) {
                continue;
            }
            DateRangeFilter range = (DateRangeFilter) item;
            if (range.startDate == null || range.endDate == null) {
                continue;
            }
            long from = weekSecond(range.startDate);
            // A reversed range gets length 0, and a longer one is capped at a week. Only the start
            // is wrapped into the week, so the end may pass 604800: Saturday 22:00 to Sunday 02:00
            // gives 597600 + 14400 = 612000.
            long length = Math.max(0, weekSecond(range.endDate) - from);
            long start = Math.floorMod(from, WEEK_SECONDS);
            result.add(newRange(start, start + Math.min(length, WEEK_SECONDS), range.serviceType));
        }
        return result;
    }

    /**
     * Sorted by start, overlapping or touching ranges joined into one.
     */
    public static List<DateRangeFilter> mergeRanges(List<DateRangeFilter> ranges) {
        // Works on a copy, so the caller's list keeps its order, and null gives an empty list.
        // Every range needs both dates, which toWeeklyRanges guarantees.
        List<DateRangeFilter> sorted = new ArrayList<>(ranges != null ? ranges : Collections.emptyList());
        Collections.sort(sorted, (a, b) -> Long.compare(weekSecond(a.startDate), weekSecond(b.startDate)));
        List<DateRangeFilter> result = new ArrayList<>();
        for (DateRangeFilter range : sorted) {
            DateRangeFilter last = result.isEmpty() ? null : result.get(result.size() - 1);
            // Touching counts as overlapping: 09:00–12:00 then 12:00–15:00 become 09:00–15:00,
            // keeping the first range's service type.
            if (last != null && weekSecond(range.startDate) <= weekSecond(last.endDate)) {
                if (weekSecond(range.endDate) > weekSecond(last.endDate)) {
                    // Result holds only ranges made by newRange, so extending last never changes
                    // an input range.
                    last.endDate = range.endDate;
                }
            } else {
                result.add(newRange(weekSecond(range.startDate), weekSecond(range.endDate), range.serviceType));
            }
        }
        return result;
    }

    /**
     * The ranges cut at midnight and listed under their Calendar.DAY_OF_WEEK (1 is Sunday); a
     * range past Saturday midnight goes on from Sunday.
     */
    public static SparseArrayCompat<List<DateRangeFilter>> groupByWeekday(List<DateRangeFilter> ranges) {
        SparseArrayCompat<List<DateRangeFilter>> result = new SparseArrayCompat<>();
        if (ranges == null) {
            return result;
        }
        for (DateRangeFilter range : ranges) {
            long from = weekSecond(range.startDate);
            long to = weekSecond(range.endDate);
            // Each turn cuts off the piece up to the next midnight. Tracing 597600–612000: first
            // dayStart is 518400, giving the piece 597600–604800 on day 7 (Saturday); then
            // dayStart is 604800, day 1 (Sunday), shift 604800, giving the piece 0–7200. An empty
            // or reversed range adds nothing.
            while (from < to) {
                long dayStart = from - Math.floorMod(from, DAY_SECONDS);
                long pieceEnd = Math.min(to, dayStart + DAY_SECONDS);
                int day = (int) (Math.floorMod(dayStart, WEEK_SECONDS) / DAY_SECONDS) + 1;
                List<DateRangeFilter> dayRanges = result.get(day);
                if (dayRanges == null) {
                    dayRanges = new ArrayList<>();
                    result.put(day, dayRanges);
                }
                // shift is the whole number of weeks before the piece's day, so every piece lands
                // within the first week.
                long shift = dayStart - Math.floorMod(dayStart, WEEK_SECONDS);
                dayRanges.add(newRange(from - shift, pieceEnd - shift, range.serviceType));
                from = pieceEnd;
            }
        }
        return result;
    }

    /**
     * The ranges of one day as "09:00 – 22:00, 23:00 – 24:00"; "Closed" without any.
     */
    public static String formatWorkingHours(List<DateRangeFilter> ranges) {
        if (ranges == null || ranges.isEmpty()) {
            // Needs the Application instance for the closed text. Only an empty or null list
            // counts as closed; a list whose ranges all lack dates prints "".
            return Application.getInstance().getString(R.string.store_closed);
        }
        List<String> parts = new ArrayList<>();
        for (DateRangeFilter range : ranges) {
            if (range.startDate != null && range.endDate != null) {
                // Ends use isEnd, so a piece ending at midnight prints 24:00 and not 00:00:
                // 597600–604800 prints "22:00 – 24:00".
                parts.add(formatWeekClock(weekSecond(range.startDate), false) + " – "
                        + formatWeekClock(weekSecond(range.endDate), true));
            }
        }
        return TextUtils.join(", ", parts);
    }

    /**
     * The time intervals of each weekday, as a promotion's time table lists them.
     */
    public static DaySchedule buildWeekSchedule(List<DateRangeFilter> ranges) {
        // Order matters: the ranges are wrapped into one week, merged, and then cut per day, so
        // each day key gets its own pieces. SparseArrayCompat keys iterate in ascending order,
        // starting from Sunday (1).
        SparseArrayCompat<List<DateRangeFilter>> days = groupByWeekday(mergeRanges(toWeeklyRanges(ranges)));
        DaySchedule schedule = new DaySchedule();
        for (int i = 0; i < days.size(); i++) {
            for (DateRangeFilter range : days.valueAt(i)) {
                // Each piece is formatted alone, so a day with two pieces gets two intervals.
                schedule.addInterval(days.keyAt(i), formatWorkingHours(Collections.singletonList(range)));
            }
        }
        return schedule;
    }

    private static long weekSecond(Date date) {
        // Seconds since the epoch less THREE_DAYS_SECONDS, which under the stored encoding puts
        // Sunday 00:00 at 0; milliseconds are truncated.
        return TimeUnit.MILLISECONDS.toSeconds(date.getTime()) - AppConstants.THREE_DAYS_SECONDS;
    }

    private static DateRangeFilter newRange(long fromSecond, long toSecond, OrderType serviceType) {
        DateRangeFilter range = new DateRangeFilter();
        // The inverse of weekSecond: THREE_DAYS_SECONDS is added back so the result reads like a
        // stored range.
        range.startDate = new Date(TimeUnit.SECONDS.toMillis(fromSecond + AppConstants.THREE_DAYS_SECONDS));
        range.endDate = new Date(TimeUnit.SECONDS.toMillis(toSecond + AppConstants.THREE_DAYS_SECONDS));
        range.serviceType = serviceType;
        return range;
    }

    private static String formatWeekClock(long weekSecond, boolean isEnd) {
        // floorMod keeps negative week seconds in 0..86399, and seconds under a minute are
        // dropped: 79230 prints "22:00".
        long daySecond = Math.floorMod(weekSecond, DAY_SECONDS);
        if (isEnd && daySecond == 0) {
            daySecond = DAY_SECONDS;
        }
        return String.format(Locale.getDefault(), "%02d:%02d", daySecond / 3600, daySecond % 3600 / 60);
    }

    // ---- promotions

    /**
     * What the promotion gives: "10% off", "5,000 UZS off", "50 points" or a gift.
     */
    public static String buildAwardTypeName(PersonalPromo promo, Context context) {
        // The promo itself must not be null; only a missing awardType gives "".
        if (promo.awardType == null) {
            return "";
        }
        switch (promo.awardType) {
            case PERCENT_REDUCTION:
                // The value keeps its decimals but drops trailing zeros: 12.50 prints "12.5%".
                return context.getString(R.string.promo_award_discount, formatPlainDecimal(promo.awardValue) + "%");
            case PRICE_REDUCTION:
                return context.getString(R.string.promo_award_discount,
                        formatPrice(promo.awardValue, promo.tenant != null ? promo.tenant.currency : null, true));
            case POINTS:
                // intValue drops any fraction, so 12.9 points shows as 12; null shows as 0.
                int points = promo.awardValue != null ? promo.awardValue.intValue() : 0;
                return context.getResources().getQuantityString(R.plurals.point_with_digit, points, points);
            case FREE_ITEMS:
                return context.getString(R.string.promo_award_gift);
            case FREE_ITEMS_TO_CHOOSE:
                return context.getString(R.string.select_gifts);
            default:
                return "";
        }
    }

    /**
     * The conditions of the promotion: the order total it needs, what is still to buy, and the
     * gifts it gives, one a line.
     */
    public static String buildPromoConditions(PersonalPromo promo, Context context) {
        List<String> lines = new ArrayList<>();
        // The total line appears only for a positive amount; zero or null adds nothing.
        if (promo.receiptTermTotalCost != null && promo.receiptTermTotalCost.signum() > 0) {
            lines.add(context.getString(R.string.promo_condition_total,
                    formatPrice(promo.receiptTermTotalCost, promo.tenant != null ? promo.tenant.currency : null, true)));
        }
        // updateMissing is called before isCompleted and missingItems are read.
        promo.updateMissing();
        // A completed promo shows the gift line and never the still-to-buy list.
        if (promo.isCompleted()) {
            lines.add(context.getString(R.string.promo_label_giftAvailable));
        } else if (promo.missingItems != null && !promo.missingItems.isEmpty()) {
            lines.add(context.getString(R.string.promo_label_needToBuy));
            lines.add(TextUtils.join(", ", promo.missingItems));
        }
        List<PromoItem> gifts = promo.getFreeMenuItems();
        if (gifts != null) {
            List<String> names = new ArrayList<>();
            for (PromoItem gift : gifts) {
                // Gifts without a name are skipped, and the gifts line appears only when at least
                // one name remains.
                if (!TextUtils.isEmpty(gift.name)) {
                    names.add(gift.name);
                }
            }
            if (!names.isEmpty()) {
                lines.add(context.getString(R.string.orderDetails_title_gifts) + ": " + TextUtils.join(", ", names));
            }
        }
        return TextUtils.join("\n", lines);
    }

    // ---- addresses, phones, places

    /**
     * Street and building, city, state and country, the empty parts left out.
     */
    public static String formatStoreAddress(StoreAddress address) {
        if (address == null) {
            return "";
        }
        List<String> parts = new ArrayList<>();
        // Street and building are joined with a space before the comma list, so a building number
        // alone still shows.
        String street = joinNonEmpty(" ", address.street, address.building);
        for (String part : new String[]{street, address.city, address.state, address.country}) {
            if (!TextUtils.isEmpty(part)) {
                parts.add(part);
            }
        }
        return TextUtils.join(", ", parts);
    }

    /**
     * The short form of an address for lists: street and house, else the full address.
     */
    public static String formatAddressTitle(Address2 address) {
        if (address == null) {
            return "";
        }
        String title = joinNonEmpty(" ", address.street, address.houseNumber);
        // Falls back to fullAddress, then to "", when neither street nor house is set.
        return !TextUtils.isEmpty(title) ? title : (address.fullAddress != null ? address.fullAddress : "");
    }

    /**
     * The full delivery address with apartment, entrance, floor, intercom and comment.
     */
    public static String formatProfileAddress(com.mirotra.customer.core.profile.network.dtos.Address2 address) {
        // The profile DTO goes through the common Address2 constructor so that both kinds of
        // address print the same way.
        return address != null ? new Address2(address).getFormattedAddress() : "";
    }

    /**
     * The parts of a map search result (country, province, locality, street, house) as an
     * android.location.Address, for Address2 to build its fields and full address from.
     */
    public static android.location.Address toAddress(List<Address.Component> components) {
        android.location.Address address = new android.location.Address(Locale.getDefault());
        if (components == null) {
            return address;
        }
        for (Address.Component component : components) {
            List<Address.Component.Kind> kinds = component.getKinds();
            if (kinds == null) {
                continue;
            }
            String name = component.getName();
            // The else-if chain takes one kind per component, preferring country, then province,
            // locality, street and house; a later component of the same kind overwrites an earlier
            // one.
            if (kinds.contains(Address.Component.Kind.COUNTRY)) {
                address.setCountryName(name);
            } else if (kinds.contains(Address.Component.Kind.PROVINCE)) {
                address.setAdminArea(name);
            } else if (kinds.contains(Address.Component.Kind.LOCALITY)) {
                address.setLocality(name);
            } else if (kinds.contains(Address.Component.Kind.STREET)) {
                address.setThoroughfare(name);
            } else if (kinds.contains(Address.Component.Kind.HOUSE)) {
                address.setSubThoroughfare(name);
            }
        }
        return address;
    }

    public static String formatCoordinates(double latitude, double longitude) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale, with five
        // decimals.
        return String.format(Locale.US, "%.5f, %.5f", latitude, longitude);
    }

    /**
     * The number in international form, e.g. "+998 90 123 45 67"; as given when it does not
     * parse.
     */
    public static String formatPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        String number = phone.trim();
        try {
            // A + is added when missing, since without a default region the parser accepts only
            // numbers starting with +.
            Phonenumber.PhoneNumber parsed = util.parse(number.startsWith("+") ? number : "+" + number, null);
            return util.format(parsed, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            // On failure the original text comes back, untrimmed.
            return phone;
        }
    }

    /**
     * The first eight characters, as a shortened id is shared; shorter ids whole.
     */
    public static String firstEightChars(String id) {
        // Null and ids of eight characters or fewer come back unchanged.
        if (id == null || id.length() <= 8) {
            return id;
        }
        return id.substring(0, 8);
    }

    /**
     * The logo of the card's scheme, from its name or the first digits of its masked number.
     */
    public static int cardLogoResource(String alias) {
        String value = alias != null ? alias.trim().toLowerCase(Locale.US) : "";
        // The text is lower-cased first, so "VISA" matches. The tests run in this order, so any
        // text starting with 4 gets the Visa logo even if it also names another scheme.
        if (value.contains("visa") || value.startsWith("4")) {
            return R.drawable.ic_card_visa;
        }
        if (value.contains("master") || value.startsWith("5") || value.startsWith("2")) {
            return R.drawable.ic_card_master;
        }
        if (value.contains("amex") || value.contains("american") || value.startsWith("34") || value.startsWith("37")) {
            return R.drawable.ic_card_amex;
        }
        return R.drawable.ic_payment_card;
    }

    public static String formatPaymentStatus(boolean success, String errorMessage, Context context) {
        if (success) {
            return context.getString(R.string.order_success);
        }
        // A blank error message falls back to the generic failure text.
        return !TextUtils.isEmpty(errorMessage) ? errorMessage : context.getString(R.string.payment_failed);
    }

    /**
     * Google's encoded polyline format: each coordinate in 1e-5 degrees, as the difference from
     * the previous point, zig-zag signed and written in 5-bit chunks from '?'.
     */
    public static String encodePolyline(List<LatLng> points) {
        StringBuilder result = new StringBuilder();
        if (points == null) {
            return "";
        }
        // Each coordinate is written as the change from the previous point, starting from 0, so
        // the first point is written in full.
        long lastLatitude = 0;
        long lastLongitude = 0;
        for (LatLng point : points) {
            // Math.round to 1e-5 degrees: 41.31112 becomes 4131112.
            long latitude = Math.round(point.latitude * 1e5);
            long longitude = Math.round(point.longitude * 1e5);
            encodeValue(latitude - lastLatitude, result);
            encodeValue(longitude - lastLongitude, result);
            lastLatitude = latitude;
            lastLongitude = longitude;
        }
        return result.toString();
    }

    private static void encodeValue(long value, StringBuilder result) {
        // Zig-zag signing: a non-negative value doubles, and a negative one becomes ~(v << 1), so
        // -1 gives 1 and 1 gives 2, keeping the sign in the lowest bit.
        long shifted = value < 0 ? ~(value << 1) : value << 1;
        // Writes five bits at a time from the low end; 0x20 marks that another chunk follows, and
        // 63 shifts each chunk into printable characters. 17 becomes 34, written as 'a' (34 & 31 =
        // 2, with 0x20 that is 34, plus 63 is 97) and then '@' (1 + 63).
        while (shifted >= 0x20) {
            result.append((char) ((0x20 | (shifted & 0x1f)) + 63));
            shifted >>= 5;
        }
        result.append((char) (shifted + 63));
    }

    // ---- helpers

    private static String formatDecimal(BigDecimal value, int maxDigits) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        format.setRoundingMode(RoundingMode.HALF_UP);
        format.setGroupingUsed(true);
        // Rounds before deciding whether the value is whole: with 2 digits, 12.004 rounds to 12.00
        // and prints "12", while 12.5 becomes 12.50 and prints "12.50". Grouping and separators
        // come from the device locale.
        BigDecimal rounded = value.setScale(maxDigits, RoundingMode.HALF_UP);
        boolean whole = rounded.stripTrailingZeros().scale() <= 0;
        format.setMaximumFractionDigits(maxDigits);
        format.setMinimumFractionDigits(whole ? 0 : maxDigits);
        return format.format(rounded);
    }

    private static BigDecimal toBigDecimal(Number amount) {
        if (amount == null) {
            return BigDecimal.ZERO;
        }
        if (amount instanceof BigDecimal) {
            return (BigDecimal) amount;
        }
        // Going through toString keeps a Double such as 0.1 as 0.1 instead of its full binary
        // expansion.
        return new BigDecimal(amount.toString());
    }

    private static java.util.Currency toJavaCurrency(Currency2 currency) {
        if (currency == null) {
            return null;
        }
        try {
            // Currency.getInstance throws for a name that is not an ISO 4217 code; that case
            // returns null, so callers fall back to two digits and the name itself.
            return java.util.Currency.getInstance(currency.name());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static SimpleDateFormat newFormat(String pattern, TimeZone timeZone) {
        return newFormat(pattern, timeZone, Locale.getDefault());
    }

    private static SimpleDateFormat newFormat(String pattern, TimeZone timeZone, Locale locale) {
        // A new SimpleDateFormat on each call, so no instance of this non-thread-safe class is
        // shared between callers.
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(timeZone);
        return format;
    }

    private static String joinNonEmpty(String separator, String... parts) {
        List<String> nonEmpty = new ArrayList<>();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                nonEmpty.add(part);
            }
        }
        // Null and empty parts are skipped, so no doubled separators appear; with nothing left the
        // result is "".
        return TextUtils.join(separator, nonEmpty);
    }
}
