/*
 * Converts between "yyyy-MM-dd HH:mm:ss" strings, millisecond timestamps and Date objects, and
 * checks whether times fall on today in the device's default time zone. The list scanners parse
 * with DATE_TIME_PATTERN and pass each Date to isToday. parseDateTime and findTodayTimestamp
 * report failure as -1, and isTodayMillis treats -1 as no time at all. Formatting funnels through
 * formatWithPattern, and isSameDay relies on toLocalDay.
 */
package app.util2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class DateUtils {
    public static final long MILLIS_PER_DAY = 86400000L;
    public static final int SECONDS_PER_DAY = 86400;
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Stops at the first entry that falls on today. An unparseable entry ends the whole scan with
     * false, even if a later entry would match. A new formatter is built for each entry.
     */
    public static boolean containsToday(List<String> list) {
        try {
            Iterator<String> it = list.iterator();
            while (it.hasNext()) {
                if (isToday(new SimpleDateFormat(DATE_TIME_PATTERN).parse(it.next()))) {
                    return true;
                }
            }
            return false;
        } catch (ParseException unused) {
            return false;
        }
    }

    /**
     * Counts local days from today's midnight, with today itself counted as 1. Example: tomorrow
     * at noon is 1.5 days after midnight, so 1.5 + 1 = 2.5 rounds up to 3; today at exactly
     * midnight gives 1.
     */
    public static int getDaysSinceStartOfToday(Date date) throws ParseException {
        Calendar instance = Calendar.getInstance();
        // This gives local midnight today.
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        long timeInMillis = instance.getTimeInMillis();
        // The same Calendar is reused, so the midnight value must be read before setTime replaces
        // it.
        instance.setTime(date);
        return (int) Math.ceil((double) (((float) (instance.getTimeInMillis() - timeInMillis)) / 8.64E7f + 1.0f));
    }

    public static String formatDateTime(long time) {
        return formatDefaultDateTime(time);
    }

    /**
     * Parsing stops at the first failure and returns the dates already parsed. The result can then
     * be shorter than the input, with no sign of which entry failed.
     */
    public static List<Date> parseDateTimes(List<String> list) {
        ArrayList<Date> arrayList = new ArrayList<>();
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
            Iterator<String> it = list.iterator();
            while (it.hasNext()) {
                arrayList.add(simpleDateFormat.parse(it.next()));
            }
        } catch (ParseException unused) {
        }
        return arrayList;
    }

    public static long parseDateTime(String str) {
        try {
            return new SimpleDateFormat(DATE_TIME_PATTERN).parse(str).getTime();
        } catch (ParseException unused) {
            // -1 marks a parse failure, but it is also the timestamp one millisecond before the
            // epoch.
            return -1;
        }
    }

    /**
     * Returns the time of the first entry that falls on today. Returns -1 both when no entry does
     * and when an entry before a match fails to parse.
     */
    public static long findTodayTimestamp(List<String> list) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
            Iterator<String> it = list.iterator();
            while (it.hasNext()) {
                Date parse = simpleDateFormat.parse(it.next());
                if (isToday(parse)) {
                    return parse.getTime();
                }
            }
            return -1;
        } catch (ParseException unused) {
            return -1;
        }
    }

    public static boolean isSameDay(long time, long otherTime) {
        long diff = time - otherTime;
        // Two times match only if they lie less than a day apart and share the same local day
        // index from toLocalDay. The distance check rejects far-apart values before any time-zone
        // lookup.
        return diff < MILLIS_PER_DAY && diff > -MILLIS_PER_DAY && toLocalDay(time) == toLocalDay(otherTime);
    }

    public static boolean isTodayMillis(long time) {
        // -1 is the failure value of parseDateTime and findTodayTimestamp, so it never counts as
        // today.
        return -1 != time && isToday(new Date(time));
    }

    public static boolean isToday(Date date) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        Calendar instance2 = Calendar.getInstance();
        instance2.setTime(new Date());
        // Compared in the default time zone.
        return instance2.get(Calendar.YEAR) == instance.get(Calendar.YEAR) && instance2.get(Calendar.MONTH) == instance.get(Calendar.MONTH) && instance2.get(Calendar.DAY_OF_MONTH) == instance.get(Calendar.DAY_OF_MONTH);
    }

    public static String formatDefaultDateTime(long date) {
        return formatWithPattern(date, DATE_TIME_PATTERN);
    }

    public static String formatWithPattern(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(timestamp));
    }

    /**
     * Shifts the UTC timestamp by the default zone's offset at that instant, then counts whole
     * days since the epoch. Example: with a +8 h offset, 16:00 UTC moves to local midnight of the
     * next day index. If reading the offset fails, the offset stays 0 and the result is a UTC day.
     */
    public static long toLocalDay(long timestamp) {
        long offset = 0;
        try {
            offset = TimeZone.getDefault().getOffset(timestamp);
        } catch (Throwable ignored) {
        }
        return (timestamp + offset) / MILLIS_PER_DAY;
    }

    public static long getTodayEndMillis() {
        // 86399999 is one millisecond short of 24 hours, so the end stays inside the span that
        // starts at today's local midnight.
        return getTodayStartMillis() + 86399999;
    }

    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }
}
