/*
 * Provides local-time date arithmetic, formatting and week calculations, built on
 * java.util.Calendar with Joda-Time for year checks and day differences. Week logic reads two
 * cached settings, the first day of the week and the minimum days in week 1; both are stored
 * zero-based and shifted up by one when handed to Calendar. computeWeekInfo turns a date into a
 * WeekDate under those settings, and getWeekInfo, getWeekNumber, isSameWeek, compareWeekGap and
 * isSameDayOfYear compare its results. startOfWeekFor and endOfWeekFor bound a week, and
 * weeksBetween and startOfWeekAdjusted build on them.
 */
package com.teltetec.mobapp

import com.teltetec.mobapp.db.getMobileHistoryHours
import com.teltetec.mobapp.db.MILLIS_PER_DAY
import com.teltetec.mobapp.model.Settings2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate

/**
 * Helper methods for manipulating dates. Includes logic for weekly calculations that respect
 * user preferences on first day of week and minimum days in first week settings.
 */
object DateUtils {

    /**
     * SimpleDateFormat patterns for formatDate; HOUR_PATTERN prints the hour of day without a
     * leading zero.
     */
    const val DATE_PATTERN = "dd.MM."
    const val DATE_YEAR_PATTERN = "dd.MM.yy"
    const val TIME_PATTERN = "HH:mm"
    const val HOUR_PATTERN = "H"

    /**
     * Year is the week-based year from computeWeekInfo, so it can differ from the calendar year of
     * dayOfYear near New Year; dayOfWeek runs 1 to 7 counted from the configured first day.
     */
    class WeekDate(@JvmField val year: Int, @JvmField val week: Int, val dayOfWeek: Int, val dayOfYear: Int
    ) {
        override fun toString(): String {
            // Pads the week to two digits, so week 5, day 3 prints as "-W05-3" after the year.
            return year.toString() + "-W" + (if (week < 10) "0" else "") + week + "-" + dayOfWeek
        }
    }

    /**
     * Read from the cached settings on each access; the default 0 becomes a Calendar minimum of 1
     * day in the first week.
     */
    private val minDaysInFirstWeek: Int
        get() = Settings2.getCachedInt("week_1st", 0)

    /**
     * Zero-based day with 0 for Sunday, so the default 1 means weeks start on Monday once Calendar
     * adds one.
     */
    private val firstDayOfWeek: Int
        get() = Settings2.getCachedInt("week_starting_day", 1)

    /**
     * Uses the default time zone, so the result is local midnight of 1 January 1970 and equals
     * epoch millisecond 0 only in UTC.
     */
    @JvmStatic
    fun getEpoch(): Date {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, 1970)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.MONTH, 0)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.time
    }

    @JvmStatic
    fun isInCurrentYear(date: Date?): Boolean {
        // Both sides go through Joda LocalDate in the default zone, so only the calendar year is
        // compared.
        return LocalDate.fromDateFields(date).year().get() == LocalDate.fromDateFields(Date()).year().get()
    }

    /**
     * Returns false when either date is null; otherwise compares every local field from year down
     * to minute.
     */
    fun isSameMinute(date1: Date?, date2: Date?): Boolean {
        return if (date1 != null && date2 != null) {
            val cal1 = truncateSeconds(date1)
            val cal2 = truncateSeconds(date2)
            (cal1[Calendar.YEAR] == cal2[Calendar.YEAR] && cal1[Calendar.MONTH] == cal2[Calendar.MONTH] && cal1[Calendar.DATE] == cal2[Calendar.DATE] && cal1[Calendar.HOUR_OF_DAY] == cal2[Calendar.HOUR_OF_DAY] && cal1[Calendar.MINUTE] == cal2[Calendar.MINUTE])
        } else false
    }

    private fun truncateSeconds(date: Date): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar
    }

    @JvmStatic
    fun isToday(date: Date?): Boolean {
        // Null yields false through isSameDay.
        return isSameDay(date, Date())
    }

    /**
     * Only the year is changed, so month, day and time of day are taken from the current moment.
     */
    @get:JvmStatic
    val maxDate: Date
        get() {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, 9999)
            return calendar.time
        }

    @get:JvmStatic
    val currentWeekEnd: Date
        get() = endOfWeekFor(Date(), firstDayOfWeek, minDaysInFirstWeek)

    @get:JvmStatic
    val currentWeekStart: Date
        get() = startOfWeekFor(Date(), firstDayOfWeek, minDaysInFirstWeek)

    @JvmStatic
    fun getWeekInfo(d: Date): WeekDate {
        return computeWeekInfo(d, Settings2.getCachedInt("week_starting_day", 1), Settings2.getCachedInt("week_1st", 0))
    }

    @JvmStatic
    fun getWeekNumber(date: Date?): Int {
        // Returns -1 for a null date so callers can tell it apart from a real week number.
        return date?.let { getWeekInfo(it).week } ?: -1
    }

    /**
     * Returns local midnight on the first day of the given week; the cleared calendar keeps other
     * fields from leaking in, and the +1 shifts convert the zero-based settings to Calendar
     * constants.
     */
    @JvmStatic
    fun dateFromWeek(year: Int, week: Int, firstDayOfWeek: Int, minDaysInFirstWeek: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.firstDayOfWeek = firstDayOfWeek + 1
        calendar.minimalDaysInFirstWeek = minDaysInFirstWeek + 1
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        calendar[Calendar.YEAR] = year
        calendar[Calendar.WEEK_OF_YEAR] = week
        calendar[Calendar.DAY_OF_WEEK] = firstDayOfWeek + 1
        return calendar.time
    }

    @JvmStatic
    fun weeksBetween(date1: Date?, date2: Date?): Int {
        // Returns 0 unless date2 is strictly later; integer division floors partial weeks, so week
        // starts 13 days apart give 1.
        return if (date1 != null && date2 != null && date2.after(date1)) {
            daysBetween(startOfWeekFor(date1), startOfWeekFor(date2)) / 7
        } else 0
    }

    @JvmStatic
    fun startOfDay(day: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = day
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time
    }

    /**
     * Same truncation as startOfDay, but returns the Calendar so callers can read its fields
     * directly.
     */
    @JvmStatic
    fun startOfDayCalendar(date: Date): Calendar {
        val day = Calendar.getInstance()
        day.time = date
        day[Calendar.HOUR_OF_DAY] = 0
        day[Calendar.MINUTE] = 0
        day[Calendar.SECOND] = 0
        day[Calendar.MILLISECOND] = 0
        return day
    }

    /**
     * Local midnight on 1 January of the current year.
     */
    @JvmStatic
    fun startOfYear(): Date {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar[Calendar.MONTH] = 0
        calendar[Calendar.DATE] = 1
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time
    }

    @JvmStatic
    fun isSameWeek(date1: Date?, date2: Date?, application: TelteTecApplication?): Boolean {
        if (date1 == null || date2 == null) return false
        val weekInfo1 = getWeekInfo(date1)
        val weekInfo2 = getWeekInfo(date2)
        // Compares the week-based year as well, so week 1 in late December matches week 1 of the
        // following January.
        return weekInfo1.week == weekInfo2.week && weekInfo1.year == weekInfo2.year
    }

    // Returns null if a date is missing, 0 for the same week or a gap within the allowed weeks,
    // otherwise 1 when date1 lies in a later week and -1 when it lies in an earlier one.
    @JvmStatic
    fun compareWeekGap(date1: Date?, date2: Date?, thisWeekGap: Short?, lastWeekGap: Short?): Int? {
        if (date1 == null || date2 == null) return null
        val weekInfo1 = getWeekInfo(date1)
        val weekInfo2 = getWeekInfo(date2)

        if (weekInfo1.week == weekInfo2.week && weekInfo1.year == weekInfo2.year) {
            return 0
        } else if (weekInfo1.year > weekInfo2.year || (weekInfo1.year == weekInfo2.year && weekInfo1.week > weekInfo2.week)) {
            // Example: with lastWeekGap 2, a date1 ten days after date2 in a later week gives 10 >
            // 14 false, so 0; a null gap makes any later week return 1.
            return if (lastWeekGap == null || daysBetween(date2, date1) > lastWeekGap * 7) {
                1
            } else {
                0
            }
        }
        // Reached when date1 lies in an earlier week; daysBetween(date1, date2) is then positive
        // and is checked against thisWeekGap weeks.
        return if (thisWeekGap == null || daysBetween(date1, date2) > thisWeekGap * 7) {
            -1
        } else {
            0
        }
    }

    /**
     * Moves the date back to local midnight on the first day of the week that contains it, where
     * weeks begin on startDay.
     */
    @JvmOverloads
    fun startOfWeekFor(date: Date, startDay: Int = firstDayOfWeek, minDays: Int = minDaysInFirstWeek): Date {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.firstDayOfWeek = startDay + 1
        calendar.minimalDaysInFirstWeek = minDays + 1
        calendar.time = date
        calendar[Calendar.DAY_OF_WEEK] = startDay + 1
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time
    }

    /**
     * Sets DAY_OF_WEEK to startDay + 7; with a Monday start that is 8, which the lenient calendar
     * resolves to the Sunday that closes the week, then sets 23:59:59.999.
     */
    @JvmOverloads
    fun endOfWeekFor(date: Date, startDay: Int = firstDayOfWeek, minDays: Int = minDaysInFirstWeek): Date {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.firstDayOfWeek = startDay + 1
        calendar.minimalDaysInFirstWeek = minDays + 1
        calendar.time = date
        calendar[Calendar.DAY_OF_WEEK] = startDay + 7
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 999
        return calendar.time
    }

    /**
     * Local midnight at the start of 31 January of the current year, not the last moment of that
     * day.
     */
    fun endOfJanuary(): Date {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar[Calendar.MONTH] = 0
        calendar[Calendar.DATE] = 31
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time
    }

    /**
     * Month is zero-based as in Calendar, so 0 is January; out-of-range values roll over because
     * the calendar is lenient.
     */
    @JvmStatic
    fun dateOf(year: Int, month: Int, date: Int): Date {
        val day = Calendar.getInstance()
        day[Calendar.YEAR] = year
        day[Calendar.MONTH] = month
        day[Calendar.DATE] = date
        day[Calendar.HOUR_OF_DAY] = 0
        day[Calendar.MINUTE] = 0
        day[Calendar.SECOND] = 0
        day[Calendar.MILLISECOND] = 0
        return day.time
    }

    @JvmStatic
    fun computeWeekInfo(d: Date, firstDayOfWeek: Int, minDaysInFirstWeek: Int): WeekDate {
        val dayOfWeekAdjusted: Int
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = firstDayOfWeek + 1
        calendar.minimalDaysInFirstWeek = minDaysInFirstWeek + 1
        calendar.time = d
        var year = calendar[Calendar.YEAR]
        val week = calendar[Calendar.WEEK_OF_YEAR]
        // Maps Calendar's Sunday=1 numbering to a position in the configured week: with
        // firstDayOfWeek 1, Monday (2) gives (2-1+6)%7+1 = 1 and Sunday (1) gives 7.
        dayOfWeekAdjusted = (calendar[Calendar.DAY_OF_WEEK] - firstDayOfWeek + 6
                ) % 7 + 1
        val dayOfYear = calendar[Calendar.DAY_OF_YEAR]
        // Week 1 at the end of the year belongs to the next year, a high week early in the year to the previous one
        if (week == 1 && calendar[Calendar.DAY_OF_YEAR] > 300) {
            year++
        } else if (week > 50 && calendar[Calendar.DAY_OF_YEAR] < 300) {
            year--
        }
        return WeekDate(year, week, dayOfWeekAdjusted, dayOfYear)
    }

    @JvmStatic
    fun daysBetween(startDate: Date, endDate: Date): Int {
        val day1 = DateUtils.startOfDayCalendar(startDate)
        val day2 = DateUtils.startOfDayCalendar(endDate)
        return Days.daysBetween(DateTime(day1.timeInMillis),
            DateTime(day2.timeInMillis)
        ).days
    }

    @JvmStatic
    fun isSameDayOfYear(date1: Date?, date2: Date?): Boolean {
        if (date1 == null || date2 == null) return false
        val weekInfo1 = getWeekInfo(date1)
        val weekInfo2 = getWeekInfo(date2)
        return weekInfo1.dayOfYear == weekInfo2.dayOfYear && weekInfo1.year == weekInfo2.year
    }

    @JvmStatic
    fun isSameDay(date1: Date?, date2: Date?): Boolean {
        if (date1 == null || date2 == null) return false
        val day1 = DateUtils.startOfDayCalendar(date1)
        val day2 = DateUtils.startOfDayCalendar(date2)
        return day1[Calendar.YEAR] == day2[Calendar.YEAR]
                && day1[Calendar.MONTH] == day2[Calendar.MONTH]
                && day1[Calendar.DATE] == day2[Calendar.DATE]
    }

    @JvmStatic
    fun minusDays(date: Date, daysPast: Int): Date {
        return Date(date.time - daysPast * 24L * 60 * 60 * 1000L)
    }

    @JvmStatic
    fun minusHours(date: Date, hoursPast: Int): Date {
        return Date(date.time - (hoursPast * 60L * 60L * 1000L))
    }

    @JvmStatic
    fun minusMinutes(date: Date, minutesPast: Int): Date {
        return Date(date.time - minutesPast * 60L * 1000L)
    }

    @JvmStatic
    fun plusDays(date: Date, numDays: Int): Date {
        val time = date.time
        return Date(time + numDays * 24L * 60 * 60 * 1000L)
    }

    fun plusHours(date: Date, numHours: Int): Date {
        val time = date.time
        return Date(time + numHours * 60L * 60L * 1000L)
    }

    @JvmStatic
    fun formatDate(date: Date?, pattern: String?): String {
        // Returns an empty string for a null date or pattern; a fresh formatter per call keeps
        // SimpleDateFormat instances unshared.
        return if (date == null || pattern == null) "" else {
            SimpleDateFormat(pattern, Locale.getDefault()).format(date)
        }
    }

    /**
     * Field is a Calendar constant such as Calendar.HOUR_OF_DAY, read in the default time zone.
     */
    fun getCalendarField(date: Date, field: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar[field]
    }

    @JvmStatic
    fun hoursBetween(a: Date, b: Date): Int {
        // Integer division truncates toward zero, so 90 minutes gives 1 and a b earlier than a
        // gives a negative count.
        return ((b.time - a.time) / 60L / 60L / 1000L).toInt()
    }

    fun previousDay(date: Date): Date {
        // Subtracts MILLIS_PER_DAY from the shared db constants rather than moving back a calendar
        // day.
        return Date(date.time - MILLIS_PER_DAY)
    }

    // Positive history hours go back that many hours, zero means start of day, negative means start of week
    @JvmStatic
    fun startOfWeekAdjusted(date: Date): Date {
        // For example, a value of 24 returns the date minus 24 hours; the week branch uses the
        // current cached week settings.
        val hoursAccurate = getMobileHistoryHours()
        return if (hoursAccurate > 0) {
            minusHours(date, hoursAccurate)
        } else {
            if (hoursAccurate == 0) startOfDay(date)
            else startOfWeekFor(date, firstDayOfWeek, minDaysInFirstWeek)
        }
    }

    @JvmStatic
    fun endOfDay(day: Date, millisec: Int = 999): Date {
        val calendar = Calendar.getInstance()
        calendar.time = day
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = millisec
        return calendar.time
    }


    fun spin() {
        spin()
    }

    fun isWholeHour(time: Date?): Boolean {
        // Tests the epoch millisecond value, so a whole hour here is one in UTC and lines up with
        // local whole hours only for zones offset by whole hours.
        return time != null && time.time % (1000 * 60 * 60) == 0L
    }
}
