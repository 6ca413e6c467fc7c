/*
 * Holds one snapshot of a valve's feed, group and sow settings, loads it from a database cursor
 * and turns the differences from an older snapshot into column updates. The feed fields are
 * compared and written for every valve. Which of the group or sow fields are used depends on the
 * owning NordaLio's valveType. Incoming sync rows go through handleSyncRow, which upserts the
 * valve data row keyed by station id and data type, then upserts the station row. Comparison
 * treats a value that becomes null as unchanged, so these updates can set or replace columns but
 * never clear them.
 */
package app.nordalio

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.parseDateStrict
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.FeedingRecord
import com.teltetec.pigs.sync.entities.GroupType
import com.teltetec.pigs.sync.entities.SyncStatus
import java.util.Date
import kotlin.jvm.JvmStatic

class ValveData {

    var sickDays: Int? = null
    var weightTotal: Double? = null
    var pigsWeight: Double? = null
    var feedDays: Int? = null
    var sickDeviation: Double? = null
    var energyPerDay: Double? = null
    var resetDate: Date? = null
    var eatingPercentage: Double? = null
    var pigAmount: Int? = null
    var rationPerDose: Double? = null
    var deviation: Int? = null
    var createDate: Date? = null
    var energyTotal: Double? = null
    var pigletAmount: Int? = null
    var pigletWeight: Double? = null
    var sowsAmount: Int? = null
    var penDays: Int? = null
    var cycleDays: Int? = null
    var feedPlan: Int? = null
    var feedCurve: Int? = null
    /**
     * Row id; it stays 0 with the short constructor, as does requestId.
     */
    var dataId: Long = 0
    /**
     * Read from cursor column 3 as a SyncStatus ordinal; together with the station id it
     * identifies one data row.
     */
    var dataType: SyncStatus? = null
    var requestId: Long = 0

    /**
     * Owner whose valveType decides which group or sow fields hasChanges and putChanges look at.
     */
    private var valve: NordaLio

    /**
     * Leaves every data field null, so checking any fuller snapshot against this one reports each
     * of its non-null values as a change.
     */
    constructor(valve: NordaLio) {
        this.valve = valve
    }

    /**
     * Parameters follow the cursor column order read by createFromCursor, so adding a column means
     * changing both in step.
     */
    constructor(valve: NordaLio, dataId: Long, requestId: Long, createDate: Date?, dataType: SyncStatus?, deviation: Int?, sickDeviation: Double?, sickDays: Int?,
                feedCurve: Int?, feedPlan: Int?, energyPerDay: Double?, penDays: Int?, feedDays: Int?, energyTotal: Double?, weightTotal: Double?,
                resetDate: Date?, pigAmount: Int?, pigsWeight: Double?, rationPerDose: Double?, eatingPercentage: Double?, sowsAmount: Int?, cycleDays: Int?, pigletAmount: Int?, pigletWeight: Double?) {
        this.valve = valve
        this.dataId = dataId
        this.createDate = createDate
        this.dataType = dataType
        this.deviation = deviation
        this.sickDeviation = sickDeviation
        this.sickDays = sickDays
        this.feedCurve = feedCurve
        this.feedPlan = feedPlan
        this.energyPerDay = energyPerDay
        this.penDays = penDays
        this.feedDays = feedDays
        this.energyTotal = energyTotal
        this.weightTotal = weightTotal
        this.requestId = requestId
        this.resetDate = resetDate

        this.pigAmount = pigAmount
        this.pigsWeight = pigsWeight
        this.rationPerDose = rationPerDose
        this.eatingPercentage = eatingPercentage

        this.sowsAmount = sowsAmount
        this.cycleDays = cycleDays
        this.pigletAmount = pigletAmount
        this.pigletWeight = pigletWeight
    }

    /**
     * The receiver is the old state and data the new one, matching the argument order of
     * isChanged.
     */
    private fun countChangedFeedFields(data: ValveData): Int {
        var count = 0
        if (isChanged(deviation, data.deviation)) count++
        if (isChanged(sickDeviation, data.sickDeviation)) count++
        if (isChanged(sickDays, data.sickDays)) count++
        if (isChanged(feedCurve, data.feedCurve)) count++
        if (isChanged(feedPlan, data.feedPlan)) count++
        if (isChanged(energyPerDay, data.energyPerDay)) count++
        if (isChanged(penDays, data.penDays)) count++
        if (isChanged(feedDays, data.feedDays)) count++
        if (isChanged(energyTotal, data.energyTotal)) count++
        if (isChanged(weightTotal, data.weightTotal)) count++
        return count
    }

    /**
     * hasChanges uses these for every valve type other than sow.
     */
    private fun countChangedGroupFields(data: ValveData): Int {
        var count = 0
        if (isChanged(pigAmount, data.pigAmount)) count++
        if (isChanged(pigsWeight, data.pigsWeight)) count++
        if (isChanged(rationPerDose, data.rationPerDose)) count++
        if (isChanged(eatingPercentage, data.eatingPercentage)) count++
        return count
    }

    /**
     * Compared only when the valve type is sow.
     */
    private fun countChangedSowFields(data: ValveData): Int {
        var count = 0
        if (isChanged(sowsAmount, data.sowsAmount)) count++
        if (isChanged(cycleDays, data.cycleDays)) count++
        if (isChanged(pigletAmount, data.pigletAmount)) count++
        if (isChanged(pigletWeight, data.pigletWeight)) count++
        return count
    }

    /**
     * A change needs a non-null new value that differs by equals, so clearing a field never
     * counts: null to 3 is true, 5 to null is false, 5 to 5 is false.
     */
    fun isChanged(oldValue: Any?, newValue: Any?) =
            oldValue == null && newValue != null ||
                    oldValue != null && newValue != null && oldValue != newValue

    /**
     * Stops at the first group with a change. Here the receiver is the stored state and newData
     * the candidate, the reverse of putChanges.
     */
    fun hasChanges(newData: ValveData): Boolean {
        if (countChangedFeedFields(newData) > 0) return true
        // Sow valves compare the sow fields; every other valve type falls through to the group
        // fields.
        if (valve.valveType == GroupType.sow) {
            if (countChangedSowFields(newData) > 0) return true
        } else {
            if (countChangedGroupFields(newData) > 0) return true
        }
        return false
    }

    /**
     * Called on the new snapshot with the old one as the argument. A column is put only when
     * isChanged holds, so each value put is non-null and differs from the old one. Unchanged
     * columns stay out of cv and keep their stored values in an update.
     */
    fun putChanges(oldData: ValveData, cv: ContentValues, app: TelteTecApplication?) {
        if (isChanged(oldData.deviation, deviation)) {
            cv.put(COL_DEVIATION, deviation)
        }
        if (isChanged(oldData.sickDeviation, sickDeviation)) {
            cv.put(COL_SICKDEVIATION, sickDeviation)
        }
        if (isChanged(oldData.sickDays, sickDays)) {
            cv.put(COL_SICKDAYS, sickDays)
        }
        // feed information
        if (isChanged(oldData.feedCurve, feedCurve)) {
            cv.put(COL_FEEDCURVE, feedCurve)
        }
        if (isChanged(oldData.feedPlan, feedPlan)) {
            cv.put(COL_FEEDPLAN, feedPlan)
        }
        if (isChanged(oldData.energyPerDay, energyPerDay)) {
            cv.put(COL_ENERGYPERDAY, energyPerDay)
        }
        if (isChanged(oldData.penDays, penDays)) {
            cv.put(COL_PENDAYS, penDays)
        }
        if (isChanged(oldData.feedDays, feedDays)) {
            cv.put(COL_FEEDDAYS, feedDays)
        }
        if (isChanged(oldData.energyTotal, energyTotal)) {
            cv.put(COL_ENERGYTOTAL, energyTotal)
        }
        if (isChanged(oldData.weightTotal, weightTotal)) {
            // Weights are converted to storage units here and back with UiUtils.toDisplayWeightOrNull
            // when read, at cursor indexes 13, 16 and 22.
            cv.put(COL_WEIGHTTOTAL, UiUtils.fromDisplayWeightOrNull(weightTotal))
        }
        // group information
        if (valve.valveType == GroupType.group) {
            if (isChanged(oldData.pigAmount, pigAmount)) {
                cv.put(COL_PIGAMOUNT, pigAmount)
            }
            if (isChanged(oldData.pigsWeight, pigsWeight)) {
                cv.put(COL_PIGSWEIGHT, UiUtils.fromDisplayWeightOrNull(pigsWeight))
            }
            if (isChanged(oldData.rationPerDose, rationPerDose)) {
                cv.put(COL_RATIONPERDOSE, rationPerDose)
            }
            if (isChanged(oldData.eatingPercentage, eatingPercentage)) {
                cv.put(COL_EATINGPERCENTAGE, eatingPercentage)
            }
        }
        // sow information
        if (valve.valveType == GroupType.sow) {
            if (isChanged(oldData.sowsAmount, sowsAmount)) {
                cv.put(COL_SOWSAMOUNT, sowsAmount)
            }
            if (isChanged(oldData.cycleDays, cycleDays)) {
                cv.put(COL_CYCLEDAYS, cycleDays)
            }
            if (isChanged(oldData.pigletAmount, pigletAmount)) {
                cv.put(COL_PIGLETAMOUNT, pigletAmount)
            }
            if (isChanged(oldData.pigletWeight, pigletWeight)) {
                cv.put(COL_PIGLETWEIGHT, UiUtils.fromDisplayWeightOrNull(pigletWeight))
            }
        }
        // Written whenever penDays, feedDays, energyTotal and weightTotal are all present and
        // zero, whether or not resetDate itself changed. For example, 0, 0, 0.0, 0.0 writes it,
        // while a null feedDays or a penDays of 3 does not.
        if (isEmptyValues(penDays, feedDays, energyTotal, weightTotal)) {
            cv.put(COL_RESETDATE, formatSqlDateTimeMillis(resetDate))
        }
    }

    /**
     * False when either side is null, so two snapshots without a data type never match.
     */
    fun isSameDataType(dataType: SyncStatus?): Boolean {
        return this.dataType != null && dataType != null && this.dataType == dataType
    }

    companion object {

        private const val LOG_TAG = "SkioldData"
        private const val LOG_TABLE_SKIOLD = "skiold_data"
        private const val LOG_TABLE_STATION = "feed_station"

        /**
         * Column names used by putChanges and the upsert keys; handleSyncRow also writes several
         * of the same columns by literal name.
         */
        private const val COL_ID = "id"
        private const val COL_FEED_STATION_ID = "feed_station_id"
        private const val COL_DEVIATION = "deviation"
        private const val COL_SICKDEVIATION = "sickdeviation"
        private const val COL_SICKDAYS = "sickdays"
        private const val COL_FEEDCURVE = "feedcurve"
        private const val COL_FEEDPLAN = "feedplan"
        private const val COL_ENERGYPERDAY = "energyperday"
        private const val COL_PENDAYS = "pendays"
        private const val COL_FEEDDAYS = "feeddays"
        private const val COL_ENERGYTOTAL = "energytotal"
        private const val COL_WEIGHTTOTAL = "weighttotal"
        private const val COL_RESETDATE = "resetdate"
        private const val COL_PIGAMOUNT = "pigamount"
        private const val COL_PIGSWEIGHT = "pigsweight"
        private const val COL_EATINGPERCENTAGE = "eatingpercentage"
        private const val COL_RATIONPERDOSE = "rationperdose"
        private const val COL_SOWSAMOUNT = "sowsamount"
        private const val COL_CYCLEDAYS = "cycledays"
        private const val COL_PIGLETAMOUNT = "pigletamount"
        private const val COL_PIGLETWEIGHT = "pigletweight"

        /**
         * Reads strictly by position: 0 id, 1 request id, 2 create date and 3 data type ordinal,
         * then the constructor's remaining parameters in order up to pigletWeight at 22. Columns 0
         * and 1 are read as Int before widening. Column 3 must hold a valid SyncStatus ordinal or
         * the array lookup throws. Column 2 is parsed without the null check the other columns
         * get.
         */
        @JvmStatic
        fun createFromCursor(valve: NordaLio, c: Cursor, app: TelteTecApplication?): ValveData {
            return ValveData(valve,
                    c.getInt(0).toLong(),
                    c.getInt(1).toLong(),
                    parseDateStrict(c.getString(2)),
                    SyncStatus.values()[c.getInt(3)],
                    readInteger(c, 4),
                    readDouble(c, 5),
                    readInteger(c, 6),
                    readInteger(c, 7),
                    readInteger(c, 8),
                    readDouble(c, 9),
                    readInteger(c, 10),
                    readInteger(c, 11),
                    readDouble(c, 12),
                    UiUtils.toDisplayWeightOrNull(readDouble(c, 13)),
                    readDate(c, 14),
                    readInteger(c, 15),
                    UiUtils.toDisplayWeightOrNull(readDouble(c, 16)),
                    readDouble(c, 17),
                    readDouble(c, 18),
                    readInteger(c, 19),
                    readInteger(c, 20),
                    readInteger(c, 21),
                    UiUtils.toDisplayWeightOrNull(readDouble(c, 22)))
        }

        /**
         * Nullable readers: a SQL NULL gives null instead of whatever getString, getDouble or
         * getInt would return.
         */
        private fun readDate(data: Cursor, index: Int): Date? {
            return if (data.isNull(index)) null else parseDateStrict(data.getString(index))
        }

        private fun readDouble(data: Cursor, index: Int): Double? {
            return if (data.isNull(index)) null else data.getDouble(index)
        }

        private fun readInteger(data: Cursor, index: Int): Int? {
            return if (data.isNull(index)) null else data.getInt(index)
        }

        /**
         * Parses data as a CSV line into a FeedingRecord before the operation is checked. UPSERT
         * writes the valve data row and then the station row. DELETE uses data itself as the
         * station id, and any other or null type does nothing.
         */
        @JvmStatic
        fun handleSyncRow(application: TelteTecApplication, type: ChangeOperation?, data: String) {
            Log.d("processSyncDataRow", "$LOG_TAG:$data")

            val db = TelteTecApplication.database

            val dto = FeedingRecord(CsvUtils.CsvReader(data))

            when (type) {
                ChangeOperation.UPSERT -> {
                    Log.d(LOG_TAG, "station id:" + dto.getSowId() + ", data type:" + dto.getPhase() + " - " + dto.getPhase().name)
                    Log.d(LOG_TAG, "upsert, dto:" + dto)

                    val cv = ContentValues()
                    cv.put("createdate", formatSqlDateTimeMillis(dto.timestamp))
                    cv.put("request_id", dto.getSowCount())
                    cv.put("datatype", dto.getPhase().ordinal)
                    cv.put("deviation", dto.deviation)
                    cv.put("sickdeviation", dto.energyPerDay)
                    cv.put("sickdays", dto.penDays)
                    cv.put("feedcurve", if (dto.sickDays != null) dto.sickDays else dto.cycleNumber)
                    cv.put("feedplan", dto.feedPlan)
                    cv.put("energyperday", dto.energyTotal)
                    cv.put("pendays", dto.pigsAmount)
                    cv.put("feeddays", dto.pigsWeight)
                    cv.put("energytotal", dto.rationPerDose)
                    cv.put("weighttotal", dto.weightTotal)
                    cv.put("resetdate", formatSqlDateTimeMillis(dto.getSowDate()))

                    // Each set of columns is filled only for the matching record type; with a null
                    // groupType neither set is written.
                    if (dto.groupType == GroupType.group) {
                        cv.put("pigamount", dto.resetDay)
                        cv.put("rationperdose", dto.feedCurve)
                        cv.put("eatingpercentage", dto.sickDeviation)
                        cv.put("pigsweight", dto.eatenPercent)
                    }

                    if (dto.groupType == GroupType.sow) {
                        cv.put("sowsamount", dto.feedDays)
                        cv.put("cycledays", dto.sowCount)
                        cv.put("pigletamount", dto.resetDay)
                        cv.put("pigletweight", dto.eatenPercent)
                    }
                    // A data row is keyed by station id plus data type ordinal, so one station can
                    // hold one row per data type.
                    val whereClause = "$COL_FEED_STATION_ID = ? and datatype = ?"
                    val whereArgs = arrayOf(dto.getSowId().toString(), dto.getPhase().ordinal.toString())

                    // Update first; only when no row matched are the key columns added and a row
                    // inserted, and insertOrThrow raises a SQLException if that insert fails.
                    var countUpdated = db.update(LOG_TABLE_SKIOLD, cv, whereClause, whereArgs)
                    if (countUpdated == 0) {
                        cv.put(COL_FEED_STATION_ID, dto.getSowId())
                        cv.put("datatype", dto.getPhase().ordinal)
                        val row = db.insertOrThrow(LOG_TABLE_SKIOLD, null, cv)
                        Log.d(LOG_TAG, "inserted new data row: $row")
                    }
                    // The same ContentValues is reused for the station table, so the data columns
                    // must be cleared first.
                    cv.clear()

                    // Insert or update station table
                    cv.put("updatedate", formatSqlDateTimeMillis(Date()))
                    cv.put("feedsystem_id", dto.farmId)
                    cv.put("name", dto.label)
                    // Without a group type the column is left out, so an update keeps the stored
                    // valve type and an insert leaves it unset.
                    if (dto.groupType != null) {
                        cv.put("valvetype", dto.groupType.ordinal)
                    }

                    // Stations are keyed by the same id that data rows store as feed_station_id.
                    countUpdated = db.update(LOG_TABLE_STATION, cv, "$COL_ID = ?", arrayOf(dto.getSowId().toString()))
                    if (countUpdated == 0) {
                        cv.put(COL_ID, dto.getSowId())
                        val row = db.insertOrThrow(LOG_TABLE_STATION, null, cv)
                        Log.d(LOG_TAG, "inserted new station: $row")
                    }
                }
                ChangeOperation.DELETE -> {
                    Log.d("skiold valve delete", data)
                    // Removes every data row for that station across all data types; the station
                    // row stays.
                    db.delete(LOG_TABLE_SKIOLD, "$COL_FEED_STATION_ID = ?", arrayOf(data))
                }
                else -> {
                }
            }
        }

        private fun isZeroInteger(value: Int?) = value != null && value == 0

        private fun isZeroDouble(value: Double?) = value != null && value == 0.0

        // true only when every value is present and zero
        private fun isEmptyValues(vararg values: Any?): Boolean {
            for (v in values) {
                if (v == null) return false;
                // Values that are neither Int nor Double are not checked and count as empty.
                if (v is Int && isZeroInteger(v) == false) return false;
                if (v is Double && isZeroDouble(v) == false) return false;
            }
            return true
        }

        /**
         * Looks up the stored valve type ordinal for the record's station. Returns null when no
         * station row exists; an out-of-range ordinal throws.
         */
        private fun readValveType(db: SQLiteDatabase, dto: FeedingRecord): GroupType? {
            val cursor = db.rawQuery("select valvetype from $LOG_TABLE_STATION where $COL_ID = ?", arrayOf(dto.getSowId().toString()))
            var valveType: GroupType? = null
            if (cursor.moveToFirst()) {
                valveType = GroupType.values()[cursor.getInt(0)]
            }
            cursor.close()
            return valveType
        }
    }
}
