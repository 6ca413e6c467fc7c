/*
 * Models a worklist definition read from a database row, passes it between Android components as a
 * Parcel, and expands its schedule into day-by-day ranges. fromCursor builds an instance from a
 * row, reading optional flags from a JSON settings column and deriving currentWLRange from
 * wl_start and event_grouping_span. loadDateRanges then fills the shared mutable dateRanges list
 * through a recursive SQLite query, and indexOfCurrentRange, indexOfDateRange and isActiveNow
 * search that list. writeToParcel and WLDefinitionCreator.createFromParcel must keep the same
 * field order and the same null-flag convention.
 */
package com.teltetec.mobapp.model

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.db.formatDate
import com.teltetec.mobapp.db.getDate
import com.teltetec.mobapp.db.getIntOrMinusOne
import com.teltetec.mobapp.db.getIntOrNull
import com.teltetec.mobapp.db.getLongOrZero
import com.teltetec.mobapp.db.getDateOrNull
import com.teltetec.mobapp.db.getLongOrNull
import com.teltetec.mobapp.db.getStringOrNull
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.db.traceSql
import com.teltetec.pigs.sync.entities.SyncState
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

/**
 * fromCursor leaves dateRanges empty, so isActiveNow returns false and both index lookups return
 * -1 until loadDateRanges has run on the instance.
 */
data class WLDefinition(
    val id: Long = 0L,
    val definitionName: String,
    val locationId: Long? = null,
    val prescriptionId: Long? = null,
    val multiPrescriptionId: Long? = null,
    val eventType: WorklistEventType,
    val activeFrom: Date,
    val activeTo: Date? = null,
    val animalType: String,
    val breed: String? = null,
    val durationGrouping: String? = null,
    val daysAfterEvent: Int,
    val worklistDuration: Int? = null,
    val eventShowAhead: Int? = null,
    val useCode: Int? = null,
    val parity: Int? = null,
    val goal: WorklistGoal,
    val goalTolerance: Int? = null,
    val daysBetween: Int? = null,
    val comment: String? = null,
    var dateRanges: MutableList<DateRange> = mutableListOf(),
    var currentWLRange: DateRange? = null,
    var wlColumns: Set<WLColumn> = HashSet(),
    val excludeNonPregnantSows: Boolean = false,
    val includeAllEmptySows: Boolean = false,
    val farrowState: SyncState = SyncState.finished
) : Parcelable {

    /**
     * Fields are written in a fixed order that createFromParcel reads back one for one. Each
     * nullable Long or Int is preceded by a flag int, 0 for null or 1 followed by the value, so
     * the reader knows whether a value follows.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(definitionName)

        if (locationId == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeLong(locationId)
        }

        if (prescriptionId == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeLong(prescriptionId)
        }

        if (multiPrescriptionId == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeLong(multiPrescriptionId)
        }

        // Enums are written by constant name, and the reader restores them with valueOf, which
        // throws if the name is not a constant of that enum.
        out.writeString(eventType.name)
        // activeTo may be null, and writeSerializable accepts null; the reader casts the result
        // back to Date?.
        out.writeSerializable(activeFrom)
        out.writeSerializable(activeTo)
        out.writeString(animalType)
        out.writeString(breed)
        out.writeString(durationGrouping)
        out.writeInt(daysAfterEvent)

        if (worklistDuration == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(worklistDuration)
        }

        if (eventShowAhead == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(eventShowAhead)
        }

        if (useCode == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(useCode)
        }

        if (parity == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(parity)
        }

        out.writeString(goal.name)

        if (goalTolerance == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(goalTolerance)
        }

        if (daysBetween == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(daysBetween)
        }

        out.writeString(comment)

        // A count comes first so the reader knows how many DateRange entries to pull through
        // DateRange.CREATOR, each in its own parcel layout.
        out.writeInt(dateRanges.size)
        dateRanges.forEach {
            it.writeToParcel(out, flags)
        }

        // Same flag convention as the nullable numbers: 0 means no range follows, 1 means a
        // DateRange is written next.
        if (currentWLRange == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            currentWLRange!!.writeToParcel(out, flags)
        }

        // Columns go out as a count followed by constant names, and the reader collects them into
        // a LinkedHashSet in this iteration order.
        out.writeInt(wlColumns.size)
        wlColumns.forEach {
            out.writeString(it.name)
        }

        // Booleans are stored as 1 or 0, and the reader treats any nonzero int as true.
        out.writeInt(if (excludeNonPregnantSows) 1 else 0)
        out.writeInt(if (includeAllEmptySows) 1 else 0)
        out.writeString(farrowState.name)
    }

    /**
     * Only the exact strings SOW and GILT are matched, so any other value, including different
     * casing, falls through to boar.
     */
    fun getAnimalCategory(): PigKind = if (animalType == "SOW") {
        PigKind.sow
    } else {
        if (animalType == "GILT") {
            PigKind.gilt
        } else {
            PigKind.boar
        }
    }

    /**
     * Returns true if at least one argument is in wlColumns, and false when called with no
     * arguments.
     */
    fun hasAnyWlColumn(vararg wlColumn: WLColumn): Boolean {
        return wlColumn.any { wlColumns.contains(it) }
    }

    /**
     * Compares only the start day of currentWLRange with each range's start, ignoring end times,
     * and returns the first match through a non-local return out of forEachIndexed. The result
     * stays -1 when currentWLRange is null or no start matches.
     */
    fun indexOfCurrentRange(): Int {
        var result = -1
        currentWLRange?.let {
            dateRanges.forEachIndexed { idx, range ->
                if (DateUtils.isSameDay(it.start, range.start)) {
                    return idx
                }
            }
        }
        return result
    }

    /**
     * A range matches when dateFrom falls strictly between its start and end, or on the same
     * calendar day as its start. For example, a range from day 1 00:00 to day 7 23:59:59 matches
     * any dateFrom on day 1 through day 7. The first match in list order wins.
     */
    fun indexOfDateRange(dateFrom: Date): Int {
        var result = -1
        dateRanges.forEachIndexed { idx, it ->
            if ((it.start.before(dateFrom) && it.end.after(dateFrom)) ||
                DateUtils.isSameDay(it.start, dateFrom)
            )
                return idx
        }
        return result
    }


    fun isGilt(): Boolean = "GILT" == animalType

    /**
     * Both ends are inclusive. An empty list yields false.
     */
    fun isActiveNow(): Boolean {
        val now = Date()
        return dateRanges.any { it.start <= now && it.end >= now }
    }

    fun isBoar(): Boolean = "BOAR" == animalType

    fun isSow(): Boolean = "SOW" == animalType

    /**
     * Clears and refills dateRanges in place and returns this for chaining. ?1 is the first start,
     * ?2 the step in days between starts (worklistDuration plus daysBetween, defaulting to 1 and
     * 0), and ?3 the range length. With duration 7 and daysBetween 3, ranges start on day 0, 10,
     * 20 and so on, and each covers its start day through start plus 6.
     */
    fun loadDateRanges(): WLDefinition {
        dateRanges.clear()
        Log.d("WLDefinition", "Loading date ranges for definition $definitionName")
        val args = arrayOf(
            activeFrom.formatDate(), (((worklistDuration ?: 1) + (daysBetween ?: 0))).toString(),
            (worklistDuration ?: 1).toString()
        )
        // Builds consecutive ranges starting at activeFrom until 30 days from now
        val sqlStatement = "WITH RECURSIVE " +
                "  cnt(x) AS ( " +
                "  SELECT datetime(julianday(?1)) " +
                "  UNION ALL " +
                "  SELECT datetime(julianday(x), '+' || ?2 || ' days') as start FROM cnt " +
                "  WHERE  start  < datetime(julianday('now')+30 ) " +
                "  ) " +
                "  SELECT   " +
                " x as date_from, " +
                " strftime('%Y-%m-%d 23:59:59',datetime(x, '+' || max((?3-1), 0) || ' days')) as date_to " +
                " from cnt " +
                " order by date_from asc "

        traceSql("WL loadDateRanges : l", sqlStatement, args)
        val l = TelteTecApplication.database.rawQuery(
            sqlStatement, args
        )

        // Each row is widened to the start of its first day and the end of its last day by
        // DateUtils, so comparisons against these ranges cover whole days.
        while (l.moveToNext()) {
            val dateTo: Date
            val dateF: Date
            dateF = DateUtils.startOfDay(l.getDate("date_from"))
            dateTo = DateUtils.endOfDay(l.getDate("date_to"))

            // Every generated range carries the definition's id.
            val range = DateRange(
                id, dateF, dateTo,
            )
            dateRanges.add(range)
        }
        // The cursor is closed only after all rows are consumed, and this happens before the
        // method returns.
        l.close()
        return this
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WLDefinition> = WLDefinitionCreator()
        /**
         * Returns null when wl_start is null. Otherwise the end is wl_start plus span minus one,
         * capped at the day before activeTo. Example: wl_start on day 10 with span 7 gives day 16;
         * an activeTo on day 14 caps it at day 13, which then runs to the end of that day.
         */
        private fun currentDateRange(cursor: Cursor, activeTo: Date?): DateRange? {
            // end is wl_start + (event_grouping_span - 1), capped at the day before activeTo
            val start = cursor.getDateOrNull("wl_start")
            // !== against null behaves like != here, since null has a single identity.
            if (start !== null) {
                val plusDaysEnd = DateUtils.plusDays(
                    start,
                    cursor.getIntOrMinusOne("event_grouping_span") - 1
                )
                val dateF = DateUtils.startOfDay(start)
                var dateTo: Date = plusDaysEnd
                if (activeTo !== null) {
                    val dayBeforeEnd = DateUtils.minusDays(activeTo, 1)
                    dateTo = if (dayBeforeEnd < plusDaysEnd) dayBeforeEnd else plusDaysEnd
                }
                val dateT = DateUtils.endOfDay(dateTo)
                // The range id comes from the row's id column.
                val range = DateRange(
                    cursor.getLongOrZero("id"),
                    dateF,
                    dateT
                )
                Log.d(
                    "WLDefinition",
                    "Current date range for ${cursor.getStringOrQuestionMark("definition_name")} is $range"
                )
                return range
            }
            return null
        }

        /**
         * A missing key, a settings value that is not valid JSON, or a value that getBoolean
         * rejects all give false.
         */
        private fun readSettingBoolean(cursor: Cursor, settingName: String): Boolean {
            var result = false
            try {
                val json = JSONObject(cursor.getStringOrQuestionMark("settings"))
                if (json.has(settingName)) {
                    result = json.getBoolean(settingName)
                }
            } catch (ex: Exception) {
                result = false
            }
            return result
        }

        /**
         * Only the exact string S maps to started. A missing key, any other value, or a JSON parse
         * failure leaves the state as finished.
         */
        private fun readFarrowState(cursor: Cursor, settingName: String): SyncState {
            var result = SyncState.finished
            try {
                val json = JSONObject(cursor.getStringOrQuestionMark("settings"))
                if (json.has(settingName)) {
                    result = if ("S" == json.getString(settingName)) {
                        SyncState.started
                    } else {
                        SyncState.finished
                    }
                }
            } catch (ex: Exception) {
                result = SyncState.finished
            }
            return result
        }

        /**
         * Codes that findByCode does not recognise are dropped without notice, and repeated codes
         * collapse into one set entry.
         */
        private fun parseVisibleColumns(columns: JSONArray): MutableSet<WLColumn> {
            val result = HashSet<WLColumn>()
            for (i in 0 until columns.length()) {
                val col = columns.get(i).toString()
                val wlColumn = WLColumn.findByCode(col)
                if (wlColumn != null) {
                    result.add(wlColumn)
                }
            }
            return result
        }

        /**
         * visible_columns is parsed outside any try block, so invalid JSON there throws out of
         * this method. The settings-based flags, by contrast, fall back to defaults on a parse
         * failure. dateRanges is left empty for loadDateRanges to fill.
         */
        fun fromCursor(c: Cursor): WLDefinition {
            // activeTo is read once and used both as the field value and as the cap for
            // currentWLRange.
            val activeTo = c.getDateOrNull("active_to")

            return WLDefinition(
                id = c.getLongOrZero("id"),
                definitionName = c.getStringOrQuestionMark("definition_name"),
                locationId = c.getLongOrNull("location_id"),
                prescriptionId = c.getLongOrNull("prescription_id"),
                multiPrescriptionId = c.getLongOrNull("multiprescription_id"),
                eventType = WorklistEventType.fromCode(c.getStringOrQuestionMark("event_type")),
                activeFrom = c.getDate("active_from"),
                activeTo = activeTo,
                animalType = c.getStringOrQuestionMark("animal_type"),
                breed = c.getStringOrNull("breed"),
                durationGrouping = c.getStringOrQuestionMark("duration_grouping"),
                daysAfterEvent = c.getIntOrMinusOne("event_grouping_from"),
                worklistDuration = c.getIntOrMinusOne("event_grouping_span"),
                eventShowAhead = c.getIntOrMinusOne("event_show_ahead"),
                useCode = c.getIntOrNull("usecode"),
                parity = c.getIntOrNull("parity"),
                goal = WorklistGoal.fromCode(c.getStringOrQuestionMark("goal")),
                goalTolerance = c.getIntOrMinusOne("goal_tolerance"),
                daysBetween = c.getIntOrNull("days_between"),
                comment = c.getStringOrNull("comment"),
                dateRanges = mutableListOf(),
                currentWLRange = currentDateRange(c, activeTo),
                wlColumns = parseVisibleColumns(JSONArray(c.getStringOrQuestionMark("visible_columns"))),
                excludeNonPregnantSows = readSettingBoolean(
                    c,
                    "excludeNonpregSows"
                ),
                includeAllEmptySows = readSettingBoolean(
                    c,
                    "includeAllEmptySows"
                ),
                farrowState = readFarrowState(c, "farrowingState")

            )
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so the two methods must change
     * together.
     */
    class WLDefinitionCreator : Parcelable.Creator<WLDefinition> {
        override fun createFromParcel(parcel: Parcel): WLDefinition {
            val id = parcel.readLong()
            val definitionName = parcel.readString()!!

            // One temporary is reused for every nullable Long, each read guarded by its flag int.
            var nonNullableLong: Long?

            val elCnt = parcel.readInt()
            nonNullableLong = if (elCnt == 0) {
                null
            } else {
                parcel.readLong()
            }
            val locationId = nonNullableLong

            nonNullableLong = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            }
            val prescriptionId = nonNullableLong

            nonNullableLong = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            }
            val multiPrescriptionId = nonNullableLong

            // valueOf throws for a name that is not a WorklistEventType constant, so a parcel with
            // an unknown name cannot be rebuilt.
            val eventType = WorklistEventType.valueOf(parcel.readString()!!)

            // The first date is cast to non-null Date, because writeToParcel always writes
            // activeFrom.
            val dateFrom = parcel.readSerializable() as Date

            var dateTo: Date?
            dateTo = parcel.readSerializable() as Date?

            val animalType = parcel.readString()!!
            // readString returns null for strings written as null, which these two optional fields
            // allow.
            val breed: String? = parcel.readString()
            val durationGrouping: String? = parcel.readString()
            val daysAfterEvent = parcel.readInt()

            // Same flag-then-value pattern as the Long fields, applied here to the nullable Int
            // fields.
            var nonNullableInt: Int?

            nonNullableInt = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            val worklistDuration = nonNullableInt

            nonNullableInt = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            val eventShowAhead = nonNullableInt

            nonNullableInt = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            val useCode = nonNullableInt

            nonNullableInt = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            val parity = nonNullableInt

            val goal = WorklistGoal.valueOf(parcel.readString()!!)

            nonNullableInt = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            val goalTolerance = nonNullableInt

            nonNullableInt = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            val daysBetween = nonNullableInt

            val comment = parcel.readString()

            // The count doubles as the initial capacity of the list.
            val ranges = parcel.readInt()
            val dateRanges = ArrayList<DateRange>(ranges)

            for (i in 0 until ranges) {
                dateRanges.add(DateRange.CREATOR.createFromParcel(parcel))
            }

            var currentWLRange: DateRange?
            currentWLRange = if (parcel.readInt() == 0) {
                null
            } else {
                DateRange.CREATOR.createFromParcel(parcel)
            }

            val columnsCnt = parcel.readInt()
            // LinkedHashSet keeps the order in which the names were written.
            val wlColumns: MutableSet<WLColumn> = LinkedHashSet(columnsCnt)
            for (i in 0 until columnsCnt) {
                wlColumns.add(WLColumn.valueOf(parcel.readString()!!))
            }

            val excludeNonPregnantSows = parcel.readInt() != 0
            val includeAllEmptySows = parcel.readInt() != 0
            // farrowState is always written by name, so valueOf recovers it, and throws on any
            // name that is not a SyncState constant.
            val farrowState = SyncState.valueOf(parcel.readString()!!)

            // Positional arguments follow the constructor's parameter order, so reordering
            // constructor parameters would silently swap same-typed values here.
            return WLDefinition(
                id,
                definitionName,
                locationId,
                prescriptionId,
                multiPrescriptionId,
                eventType,
                dateFrom,
                dateTo,
                animalType,
                breed,
                durationGrouping,
                daysAfterEvent,
                worklistDuration,
                eventShowAhead,
                useCode,
                parity,
                goal,
                goalTolerance,
                daysBetween,
                comment,
                dateRanges,
                currentWLRange,
                wlColumns,
                excludeNonPregnantSows,
                includeAllEmptySows,
                farrowState = farrowState
            )
        }

        /**
         * Returns an array of nulls for the Parcelable framework to fill.
         */
        override fun newArray(size: Int): Array<WLDefinition?> {
            return arrayOfNulls(size)
        }
    }
}
