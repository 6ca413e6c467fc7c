/*
 * Holds a weekly time window of one day of the week with a start hour and an end hour. Windows are
 * stored as text: `toString` writes "day|start|end", `serialize` joins windows with ";", and
 * `parse` reads that text back into a list. `containsDate` tests whether a moment's weekday and
 * time of day fall strictly inside a window.
 */
package com.teltetec.mobapp.model

import java.util.Calendar
import java.util.Date

class WeekHours(var dayOfWeek: Int,
                var startHour: Int,
                var endHour: Int) {

    companion object {

        /**
         * Parses value from format 1|0|24;2|30|32
         */
        fun parse(weekHoursList: String): List<WeekHours> {
            val list = ArrayList<WeekHours>()
            if (!weekHoursList.isBlank()) {
                for (setting in weekHoursList.split(";")) {
                    // Each entry must have at least three integer parts and any further parts are
                    // ignored. `toInt` throws on a part that is not a number, and fewer than three
                    // parts fail at the indexing. For example, "1|0|24;2|30|32" gives windows
                    // (1,0,24) and (2,30,32).
                    val wh = setting.split("|").map { it.toInt() }

                    list.add(WeekHours(wh[0], wh[1], wh[2]))
                }
            }
            return list
        }

        /**
         * Serializes weekly hours to text.
         */
        fun serialize(list: List<WeekHours>?): String {
            // Uses `toString` for each entry, so the output can be read back by `parse`. A null
            // list gives an empty string.
            return list?.joinToString(";", transform = { "$it" }) ?: ""
        }
    }

    /**
     * Checks that date falls into the hours.
     */
    fun containsDate(date: Date): Boolean {
        val d = Calendar.getInstance()
        d.time = date
        // All three calendars start from the current time, with only the weekday and time fields
        // replaced. This way only weekday and time of day are compared, whatever week `date` falls
        // in.
        val c = Calendar.getInstance()
        c[Calendar.DAY_OF_WEEK] = d[Calendar.DAY_OF_WEEK]
        c[Calendar.HOUR_OF_DAY] = d[Calendar.HOUR_OF_DAY]
        c[Calendar.MINUTE] = d.get(Calendar.MINUTE)
        c[Calendar.SECOND] = d.get(Calendar.SECOND)
        c[Calendar.MILLISECOND] = d.get(Calendar.MILLISECOND)
        val start = Calendar.getInstance()
        start[Calendar.DAY_OF_WEEK] = dayOfWeek
        start[Calendar.HOUR_OF_DAY] = startHour
        start[Calendar.MINUTE] = 0
        start[Calendar.SECOND] = 0
        start[Calendar.MILLISECOND] = 0
        val end = Calendar.getInstance()
        end[Calendar.DAY_OF_WEEK] = dayOfWeek
        // An end hour of 24 means the end of the day, 23:59:59.999.
        if (endHour == 24) {
            end[Calendar.HOUR_OF_DAY] = 23
            end[Calendar.MINUTE] = 59
            end[Calendar.SECOND] = 59
            end[Calendar.MILLISECOND] = 999
        } else {
            end[Calendar.HOUR_OF_DAY] = endHour
            end[Calendar.MINUTE] = 0
            end[Calendar.SECOND] = 0
            end[Calendar.MILLISECOND] = 0
        }
        // Both comparisons are strict, so the exact start is outside the window. For example, with
        // `dayOfWeek = Calendar.MONDAY` and hours 8 to 17, Monday 08:00:00.000 is not contained
        // and 08:00:00.001 is.
        return c.after(start) && c.before(end)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other == null || WeekHours::class.java != other.javaClass) {
            return false
        }
        val weekHours = other as WeekHours
        // Two windows are equal when day, start hour and end hour all match.
        return weekHours.dayOfWeek == dayOfWeek && weekHours.startHour == startHour && weekHours.endHour == endHour
    }

    override fun toString(): String {
        // This is the text format that `parse` reads and that `serialize` joins.
        return "$dayOfWeek|$startHour|$endHour"
    }
}
