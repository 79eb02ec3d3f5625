/*
 * Converts between calendar dates and day-of-year numbers, where 1 means 1 January, using
 * java.time for the arithmetic and logging each step.
 */
package app.card4

import app.util6.Logger
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.Locale

object JulianDateUtils {
  private val logTag = "JulianDateUtils"
  
  /**
   * 获取当前日期是当年的儒略日数
   * @return 当前日期是当年的儒略日数
   */
  fun getCurrentJulianDay(): Int {
    val today = LocalDate.now() // 获取当前日期
    val startOfYear = LocalDate.of(today.year, 1, 1) // 当年的 1 月 1 日
    // Epoch-day difference plus one, so 1 January gives 1 and 3 February gives 33 + 1 = 34.
    val julianDay = today.toEpochDay() - startOfYear.toEpochDay() + 1 // 儒略日数
    Logger.debug(logTag, "当年的朱利安日数: $julianDay")
    return julianDay.toInt()
  }

  /**
   * 将儒略日数转换为指定年份的毫秒值。
   * @param year 年份，例如 2024。
   * @param julianDay 儒略日数 (1 表示 1 月 1 日)。
   * @return 指定年份对应日期的毫秒值。
   */
  fun julianDayToMillis(year: Int, julianDay: Int): Long {
    // LocalDate.ofYearDay throws DateTimeException when julianDay is out of range for the year,
    // such as 366 in a non-leap year.
    Logger.debug(logTag, "julianDay2Date: year:$year, julianDay:$julianDay")
    // 通过年份和儒略日数构建 LocalDate
    val localDate = LocalDate.ofYearDay(year, julianDay)
    Logger.debug(logTag, "julianDay2Date: localDate:${localDate.year}-${localDate.monthValue}-${localDate.dayOfMonth}")
    // 获取本地时区
    val zoneId = ZoneId.systemDefault()
    // 转换为 java.util.Date
    val localDateTime = localDate.atStartOfDay(zoneId)
    // The instant is local midnight in the system default zone, so the same year and day give
    // different millis in different zones.
    val date: Date = Date.from(localDateTime.toInstant())
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
    val formattedDate = sdf.format(date)
    Logger.debug(logTag, "julianDay2Date: format:$formattedDate")
    // 获取毫秒值
    return date.time
  }
}
