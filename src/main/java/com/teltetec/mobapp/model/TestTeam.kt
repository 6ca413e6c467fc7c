/*
 * Models a test period for one location, kept in the testteam table with a start, an optional end
 * and a repeat count, and linked to gilt rows through testteam_id. The companion applies synced
 * changes (upsert from a CSV DatedEvent, delete by id, and an id change that also re-points gilt
 * rows) and answers which test is running. A test counts as running when its start is before now
 * and it has no end. findCurrentByLocation picks the latest such test, and countActiveGilts and
 * closeOpenTest build on it. Instances count their gilt results, check whether they started today
 * and render themselves as a CSV line.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.DateUtils
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.DatedEvent
import com.teltetec.pigs.sync.entities.ParticipationStatus
import java.util.Date

class TestTeam (var id:Long = 0, var locationId: Long = 0
                , var startDate: Date? = null ,var endDate: Date? = null
                , var repeat: Int? = null) {

    /**
     * Builds a team without a repeat count, leaving repeat null.
     */
    constructor(id: Long, locationId: Long, startDate: Date?, endDate: Date?) : this(id, locationId, startDate, endDate, null)

    companion object {
        const val TABLE_NAME = "testteam"

        @JvmStatic
        fun applyUpdate(updateType: ChangeOperation,  data: String) {
            when (updateType) {
                ChangeOperation.UPSERT -> {
                    val dev = DatedEvent(CsvUtils.CsvReader(data))
                    val cv = ContentValues()

                    cv.put("location_id", dev.toId)
                    cv.put("teststart", formatSqlDateTimeMillis(dev.startDate))
                    cv.put("testend", formatSqlDateTimeMillis(dev.endDate))
                    cv.put("repeat", dev.count)

                    // The row is updated by fromId, and inserted with that id only when no row
                    // matched. toId supplies the location and count supplies the repeat value.
                    if (TelteTecApplication.database.update(TestTeam.TABLE_NAME, cv, "id = ?", arrayOf(dev.fromId.toString())) == 0)
                    {
                        cv.put("id", dev.fromId)
                        TelteTecApplication.database.insertOrThrow(TestTeam.TABLE_NAME, null, cv)
                    }
                }
                ChangeOperation.DELETE -> TelteTecApplication.database.delete(TestTeam.TABLE_NAME,
                        "id = ?", arrayOf(data))

                ChangeOperation.ID_CHANGE -> {
                    TelteTecApplication.database.execSQL("update ${TestTeam.TABLE_NAME} set id = ? where id = ?", TwoPartKey(data).toReversedArray())
                    // Gilt rows are moved to the new id too, so their testteam_id still points at
                    // this team after the rename. Both statements bind the new id, then the old
                    // id.
                    TelteTecApplication.database.execSQL("update gilt set testteam_id = ? where testteam_id = ?"
                            , TwoPartKey(data).toReversedArray())
                }
                else -> {
                    Log.w("TestTeam", "Unknown updateType! updateType=$updateType.")
                }
            }
        }

        // Reads columns by position, so it assumes select * returns id, location_id, teststart,
        // testend and repeat in the order of the constructor's parameters.
        private fun fromCursor(cursor: Cursor): TestTeam {
            return TestTeam (cursor.getLong(0),cursor.getLong(1),parseSqlDate(cursor.getString(2)),
                    parseSqlDate(cursor.getString(3)), cursor.getInt(4))
        }

        fun findById(id:Long): TestTeam? {
            TelteTecApplication.database.rawQuery("select * from testteam where id = ?",
                    arrayOf(id.toString())).use {
                return if (it.moveToFirst()) fromCursor(it) else null
            }
        }

        fun findCurrentByLocation(locationId:Long?): TestTeam? {
            // Among this location's tests that started before now and have no end, the one with
            // the newest start is returned.
            TelteTecApplication.database.rawQuery(
                    "select * from testteam where location_id = ? and testend is null and teststart is not null and teststart < ? order by teststart desc limit 1",
                    arrayOf(locationId.toString(), formatSqlDateTimeMillis(Date()))).use {
                return if (it.moveToFirst()) fromCursor(it) else null
            }
        }

        fun countActiveGilts(locationId:Long): Int {
            // When no test is current the count is 0. Otherwise it counts that test's gilt rows
            // whose result is left or fillerLeft, compared by enum ordinal.
            findCurrentByLocation(locationId)?.let{

                val cursor = TelteTecApplication.database.rawQuery("select id from gilt g where testteam_id = ? and testresult in(?,?)",
                        arrayOf(it.id.toString(), ParticipationStatus.left.ordinal.toString(),
                                ParticipationStatus.fillerLeft.ordinal.toString()))
                val count = cursor.count
                cursor.close()
                return count
            }
            return 0
        }

        fun getRepeatByLocation(locationId: Long): Int {
            // Takes the repeat of the latest-started test at the location, whether or not it has
            // ended, and returns 0 when the location has no test.
            val cursor = TelteTecApplication.database.rawQuery("select repeat from testteam where location_id = ? order by teststart desc limit 1",
                    arrayOf(locationId.toString()))
            var returnval =  0
            if (cursor.moveToFirst()) {
                returnval = cursor.getInt(0)
            }
            cursor.close()
            return returnval
        }

        fun getRepeatsByLocation(): MutableMap<Long, Int> {
            val returnVal: MutableMap<Long, Int> = HashMap()
            // Rows come oldest start first, and later rows overwrite earlier keys, so each
            // location keeps its latest test's repeat. For example, an earlier test with repeat 1
            // and a later one with 2 leave 2.
            val cursor = TelteTecApplication.database.rawQuery("select l.id, t.repeat from testteam t " +
                    "left join location l on t.location_id = l.id order by t.teststart asc", null)
            while (cursor.moveToNext()) {
                returnVal[cursor.getLong(0)] = cursor.getInt(1)
            }
            cursor.close()
            return returnVal
        }

        fun getActiveTests(): MutableMap<Long, TestTeam> {
            val returnVal: MutableMap<Long, TestTeam> = HashMap()
            val cursor = TelteTecApplication.database.rawQuery(
                    "select * from testteam where testend is null and teststart is not null and teststart < ? order by teststart asc",
                    arrayOf(formatSqlDateTimeMillis(Date())))
            while (cursor.moveToNext()) {
                // Column 1 is location_id, so the map is keyed by location. Ordering by ascending
                // start lets the latest running test win for each location.
                val id = cursor.getLong(1)
                returnVal[id] = fromCursor(cursor)
            }
            cursor.close()
            return returnVal
        }

        fun hasActiveTest(locationId: Long): Boolean {
            // A null teststart makes the < comparison null in SQL, so such rows do not match here
            // either.
            val cursor = TelteTecApplication.database.rawQuery(
                    "select id from testteam where location_id = ? and testend is null and teststart < ?",
                    arrayOf(locationId.toString(), formatSqlDateTimeMillis(Date())))
            val found = cursor.moveToFirst()
            cursor.close()
            return found
        }

        fun closeOpenTest(locationId: Long?) {
            // Only the test that findCurrentByLocation returns gets its testend set to now; older
            // tests are left as they are.
            val teamId = findCurrentByLocation(locationId)?.id
            val cv = ContentValues()
            cv.put("testend", formatSqlDateTimeMillis(Date()))

            TelteTecApplication.database.update(TABLE_NAME,
                    cv,
                    "id = ?", arrayOf(teamId.toString()))
        }
    }

    fun countLeftResults(): Int {
        // Counts only gilt rows whose result is left, matched by ordinal. countActiveGilts also
        // counts fillerLeft.
        val cursor = TelteTecApplication.database.rawQuery("select id from gilt where testteam_id = ? and testresult = ?",
                arrayOf(id.toString(), ParticipationStatus.left.ordinal.toString()))
        val nLeft = cursor.count
        cursor.close()
        return nLeft
    }

    /**
     * True only when startDate falls strictly between the start and end of the current day. A null
     * start, or one exactly at either boundary, gives false.
     */
    fun isActive(): Boolean {
        val today = Date()
        if (startDate != null) {
            return (startDate!!.before(DateUtils.endOfDay(today)) && startDate!!.after(DateUtils.startOfDay(today)))
        } else {
            return false
        }
    }

    /**
     * Writes id, location, start, end and repeat as one comma-separated line through the CsvUtils
     * formatters.
     */
    override fun toString() = CsvUtils.formatLong(id) + ',' +
            CsvUtils.formatLong(locationId) + ',' +
            CsvUtils.formatDate(startDate) + ',' +
            CsvUtils.formatDate(endDate) + ',' +
            CsvUtils.formatInteger(repeat)


}
