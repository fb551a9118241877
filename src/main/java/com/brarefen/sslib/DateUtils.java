/*
 * Converts time spans between seconds and larger units, reads and writes second-precision ISO
 * timestamps in UTC, and turns a past date into a short relative label. The xxxOf methods take
 * seconds and divide down to the larger unit. The xxxToSeconds methods take whole units and
 * multiply up in long before converting to double. formatRelative compares a date's age against
 * those thresholds, largest first.
 */
package com.brarefen.sslib;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Takes seconds. Each larger unit divides once more and delegates down, so daysOf(172800) =
     * 172800/24/60/60 = 2.0.
     */
    static public double secondsOf(double value) {
        return value;
    }

    static public double minutesOf(double value) {
        return secondsOf(value / 60.0);
    }

    static public double hoursOf(double value) {
        return minutesOf(value / 60.0);
    }

    static public double daysOf(double value) {
        return hoursOf(value / 24.0);
    }

    static public double asDouble(long value) {
        return (double) value;
    }

    static public double secondsSince(Date from) {
        if (from == null) return 0.0;
        // A date in the future gives a negative result.
        return millisToSeconds(new Date().getTime() - from.getTime());
    }

    static public double millisToSeconds(long value) {
        return ((double) value / 1000.0);
    }

    /**
     * The multiplication happens in long, so weeksToSeconds(1) = 1*7*24*60*60 = 604800.0.
     * Extremely large counts overflow before the conversion to double.
     */
    static public double minutesToSeconds(long value) {
        return asDouble(value * 60);
    }

    static public double hoursToSeconds(long value) {
        return minutesToSeconds(value * 60);
    }

    static public double daysToSeconds(long value) {
        return hoursToSeconds(value * 24);
    }

    static public double weeksToSeconds(long value) {
        return daysToSeconds(value * 7);
    }

    static public Date parseIsoDate(String date) {
        if (date == null) return null;
        // A new formatter is made on each call because SimpleDateFormat instances hold mutable
        // state. The pattern has no fraction or zone, and text that fails to parse returns null.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return fmt.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    static public String formatIsoDate(Date date) {
        if (date == null) return null;
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        df.setTimeZone(tz);
        return df.format(date);
    }

    static public String formatRelative(Date date) {
        // A null or future date yields an interval of 0 or less and falls through to the "now"
        // label.
        double interval = DateUtils.secondsSince(date);
        if (interval >= weeksToSeconds(1)) {
            if (Locale.getDefault().getLanguage().equals("ja")) {
                Calendar cal = new GregorianCalendar();
                cal.setTime(date);

                int yearOfDate = cal.get(Calendar.YEAR);

                cal.setTime(new Date());
                String dateFormat;
                // Dates in the current year omit the year; both dates are read in the default time
                // zone.
                if (yearOfDate == cal.get(Calendar.YEAR)) {
                    dateFormat = "M月d日";
                } else {
                    dateFormat = "y年M月d日";
                }

                DateFormat df = new SimpleDateFormat(dateFormat);
                df.setTimeZone(cal.getTimeZone());

                return df.format(date);
            } else {
                return DateFormat.getDateInstance().format(date);
            }
        } else if (interval >= daysToSeconds(1)) {
            // Values are truncated: 90000 seconds is 1.04 days and shows as 1.
            return BaseApplication.getInstance().getAppContext().getString(ResourceIds.AlertStrings.n_days_ago_short, (int) daysOf(interval));
        } else if (interval >= hoursToSeconds(1)) {
            return BaseApplication.getInstance().getAppContext().getString(ResourceIds.AlertStrings.n_hours_ago_short, (int) hoursOf(interval));
        } else if (interval >= minutesToSeconds(1)) {
            return BaseApplication.getInstance().getAppContext().getString(ResourceIds.AlertStrings.n_mins_ago_short, (int) minutesOf(interval));
        } else {
            return TextUtil.resourceString(ResourceIds.AlertStrings.now_short);
        }
    }

    static public Date epoch() {
        // Parsed as UTC, so this is the Date whose time value is 0.
        return parseIsoDate("1970-01-01T00:00:00");
    }

}
