/*
 * Converts between epoch milliseconds and text in several fixed layouts, and checks timestamps
 * against day boundaries. Parsing uses SimpleDateFormat with RegionUtil.systemLocale and yields 0
 * for empty or unparsable input. Formatting builds strings from Calendar fields through the pad
 * helpers, which zero-pad single digits and turn the zero-based month into a one-based one. The
 * today and yesterday checks take their boundaries from startOfDayOffset.
 */
package app.util6

import android.content.Context
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {
    fun parseDefaultDate(date: String?): Long {
        return parseDate(date, "yyyy-MM-dd HH:mm:ss")
    }

    fun parseDate(date: String?, template: String?): Long {
        // Either input empty yields 0 without building a formatter; a parse failure is logged and
        // also yields 0, so callers cannot tell it apart from empty input.
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(template)) {
            return 0L
        }
        val sdf = SimpleDateFormat(template, RegionUtil.systemLocale)
        var dayOrMonth: Date? = null
        try {
            dayOrMonth = sdf.parse(date)
        } catch (e: ParseException) {
            Log.e("err", "catch exception = " + e.message)
        }

        return dayOrMonth?.time ?: 0L
    }

    fun padDay(paramInt: Int): String {
        // Only 1 to 9 get a leading zero: 5 gives "05" and 12 gives "12", while 0 stays "0".
        return if (paramInt <= 0 || paramInt >= 10) paramInt.toString() + "" else "0$paramInt"
    }

    fun padMonth(paramInt: Int): String {
        // Calendar.MONTH is zero-based, so 0 becomes "01" and 11 becomes "12".
        return padDay(paramInt + 1)
    }

    fun padHour(paramInt: Int): String {
        // Unlike padDay, 0 is padded too, so minute 0 gives "00".
        return if (paramInt < 0 || paramInt >= 10) paramInt.toString() + "" else "0$paramInt"
    }

    fun getAge(today: Calendar, birthDate: Calendar): Int {
        val age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR)
        if (birthDate.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR) <= 3
            && birthDate.get(Calendar.MONTH) <= today.get(Calendar.MONTH)
        ) {
            return if (birthDate.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && birthDate.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH)
            ) age - 1 else age
        }
        return age - 1
    }

    fun formatDateTime(milis: Long): String {
        // Uses the default time zone and produces the yyyy-MM-dd HH:mm:ss layout that
        // parseDefaultDate reads back.
        return Calendar.getInstance().apply { timeInMillis = milis }.run { "${get(Calendar.YEAR)}-${padMonth(get(Calendar.MONTH))}-${padDay(get(Calendar.DAY_OF_MONTH))} ${padHour(get(Calendar.HOUR_OF_DAY))}:${padHour(get(Calendar.MINUTE))}:${padHour(get(Calendar.SECOND))}" }
    }

    fun formatDayOfMonth(timeMills: Long): String {
        return Calendar.getInstance().apply { timeInMillis = timeMills }.run { padDay(get(Calendar.DAY_OF_MONTH)) }
    }

    fun formatYearMonth(milis: Long): String {
        // Zero or negative input gives an empty string instead of the epoch month.
        return if (milis > 0) DateFormat.format("yyyyMM", milis).toString() else ""
    }

    fun formatYearMonthChinese(cxt: Context?, YearMonth: String): String {
        // Empty or unparsable input is returned unchanged; otherwise the year and month are
        // rendered with Chinese unit characters.
        if (!TextUtils.isEmpty(YearMonth)) {
            val time = parseYearMonth(cxt, YearMonth)
            if (time > 0) {
                return DateFormat.format("yyyy年MM月", time).toString()
            }
        }
        return YearMonth
    }

    fun parseYearMonth(cxt: Context?, YearMonth: String?): Long {
        if (TextUtils.isEmpty(YearMonth)) {
            return 0L
        }
        val sdf = SimpleDateFormat("yyyyMM", RegionUtil.systemLocale)
        var date: Date? = null
        try {
            date = sdf.parse(YearMonth)
        } catch (e: ParseException) {
            Log.e("err", "catch exception = " + e.message)
        }
        return if (date != null) date.time else 0L
    }

    val dateTimeString: String
        get() = Calendar.getInstance().apply { timeInMillis = currentTimeMillis }
            .run { "${get(Calendar.YEAR)}-${padMonth(get(Calendar.MONTH))}-${padDay(get(Calendar.DAY_OF_MONTH))} ${padHour(get(Calendar.HOUR_OF_DAY))}:${padHour(get(Calendar.MINUTE))}:${padHour(get(Calendar.SECOND))}" }

    /**
     * Same fields as dateTimeString without separators, giving ten digits in yyyyMMddHH order.
     */
    val dateHourString: String
        get() = Calendar.getInstance().apply { timeInMillis = currentTimeMillis }
            .run { "${get(Calendar.YEAR)}${padMonth(get(Calendar.MONTH))}${padDay(get(Calendar.DAY_OF_MONTH))}${padHour(get(Calendar.HOUR_OF_DAY))}" }

    /**
     * Eight digits in yyyyMMdd order.
     */
    val dateString: String
        get() = Calendar.getInstance().apply { timeInMillis = currentTimeMillis }
            .run { "${get(Calendar.YEAR)}${padMonth(get(Calendar.MONTH))}${padDay(get(Calendar.DAY_OF_MONTH))}" }

    val currentTimeMillis: Long
        get() = System.currentTimeMillis()

    fun formatTime(d: Date?): String {
        val format = SimpleDateFormat("HH:mm:ss dd-MM-yyyy", Locale.UK)
        return format.format(d)
    }

    val rfcDate: String
        get() {
            // Day and month names come out in English whatever the device locale, and the zone is
            // the default one.
            val DATE_FORMAT = "E, dd MMMM yyyy HH:mm:ss z"
            val sdf = SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH)
            return sdf.format(Date())
        }

    fun startOfDayOffset(dayIndex: Int): Long {
        val now = Date()
        // Subtracting now modulo one day snaps to midnight UTC, because Date.time counts UTC
        // milliseconds. For example, now = 129600000 (1.5 days) gives 86400000 for dayIndex 0 and
        // 0 for dayIndex 1.
        return (now.time - dayIndex * (24 * 3600 * 1000L)) - now.time % (24 * 3600 * 1000L)
    }


    fun isToday(timestamp: Long): Boolean {
        // Any timestamp from today's start onward counts, future ones included.
        return timestamp >= startOfDayOffset(0)
    }

    fun isYesterday(timestamp: Long): Boolean {
        // True only inside the one-day window just before today's start.
        return !isToday(timestamp) && timestamp >= startOfDayOffset(1)
    }
}
