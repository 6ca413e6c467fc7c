/*
 * Reads and writes relocation events in the hop table, along with backfat rows that share a hop
 * row's id. Lookups find the event or backfat value linked to a farrowing or serving event, or
 * list an individual's events after a date. Each row becomes a RelocationEvent through fromCursor.
 * deleteByFarrowingId removes a farrowing's negative-id rows from both tables, and applyUpdate
 * applies sync changes to hop. Each query closes its cursor before returning.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.getLongOrZero
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.db.runQuery
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.LactationRecord
import java.util.Date

class IndividualRelocation {
    enum class Column(var columnName: String) {
        ID("id"),
        SOWID("sow_id"),
        GILTID("gilt_id"),
        BOARID("boar_id"),
        ACTORID("actor_id"),
        TOLOCATIONID("to_location_id"),
        ACTORDATE("actordate"),
        COMMENT("comment"),
        WEIGHT("weight"),
        SERVINGEVENTID("servingevent_id"),
        FARRROWINGID("farrowing_serving_id")
    }

    companion object {
        /**
         * Returns the first hop row for this farrowing, or null if there is none; any further
         * matches are ignored. ?1 is a numbered parameter bound to the single argument.
         */
        fun getByFarrowingId(farrowingId: Long): RelocationEvent? {
            val db = TelteTecApplication.database
            val cursor = db.runQuery(SqlQuery(
                "select * from hop where farrowing_serving_id = ?1",
                arrayOf(farrowingId.toString())
            ))
            var result: RelocationEvent? = null
            if (cursor.moveToFirst()) result = fromCursor(cursor)
            cursor.close()
            return result
        }

        /**
         * Same lookup as getByFarrowingId, keyed by the serving event id instead.
         */
        fun getByServingEventId(servingEventId: Long): RelocationEvent? {
            val db = TelteTecApplication.database
            val cursor = db.runQuery(SqlQuery(
                "select * from hop where servingevent_id = ?1",
                arrayOf(servingEventId.toString())))
            var result: RelocationEvent? = null
            if (cursor.moveToFirst()) result = fromCursor(cursor)
            cursor.close()
            return result
        }

        fun deleteByFarrowingId(farrowingId: Long) {
            // Backfat goes first because its subquery finds ids through hop; deleting hop first
            // would leave those backfat rows with nothing to match. In both tables only ids below
            // zero are removed, so rows with non-negative ids for this farrowing stay.
            TelteTecApplication.database.execSQL("delete from backfat where id < 0 and id in (select id from hop where farrowing_serving_id = ?)",
                arrayOf(farrowingId.toString()))
            TelteTecApplication.database.delete(
                "hop",
                "farrowing_serving_id = ? and id < 0",
                arrayOf(farrowingId.toString())
            )
        }

        /**
         * Reads each column by name, so the cursor must carry the hop columns, as select * does.
         * The comment and weight columns are not read.
         */
        fun fromCursor(cursor: Cursor): RelocationEvent {
            return RelocationEvent(
                cursor.getLongOrZero(Column.ID.columnName),
                cursor.getLongOrZero(Column.SOWID.columnName),
                cursor.getLongOrZero(Column.GILTID.columnName),
                cursor.getLongOrZero(Column.BOARID.columnName),
                cursor.getLongOrZero(Column.TOLOCATIONID.columnName),
                parseSqlDate(cursor.getStringOrQuestionMark(Column.ACTORDATE.columnName)),
                cursor.getLongOrZero(Column.ACTORID.columnName),
                cursor.getLongOrZero(Column.SERVINGEVENTID.columnName),
                cursor.getLongOrZero(Column.FARRROWINGID.columnName)
            )
        }

        /**
         * Backfat joins to hop through a shared id. Takes layer2 from the first match and reports
         * a stored 0 as null, so a caller sees the same result for a zero layer as for no match.
         */
        fun getBackfatLayer2(farrowingId: Long): Short? {
            val db = TelteTecApplication.database
            val cursor = db.runQuery(SqlQuery(
                "select bf.layer2 from backfat bf join hop h on bf.id = h.id where h.farrowing_serving_id = ?",
                arrayOf(farrowingId.toString())))
            var result: Short? = null
            if (cursor.moveToFirst()) {
                result = cursor.getShort(0)
                if (result == 0.toShort()) result = null
            }
            cursor.close()
            return result
        }

        /**
         * Returns the body condition score code of the first backfat row joined to a hop row for
         * this serving event, or null if there is none.
         */
        fun getBodyConditionScore(servingevent_id: Long): String? {
            val db = TelteTecApplication.database
            val cursor = db.runQuery(SqlQuery(
                "select bf.body_condition_score_code from backfat bf join hop h on bf.id = h.id where h.servingevent_id = ?",
                arrayOf(servingevent_id.toString())))
            var result: String? = null
            if (cursor.moveToFirst()) result = cursor.getString(0)
            cursor.close()
            return result
        }

        fun listSince(app: TelteTecApplication, individualId: Long, after: Date): List<RelocationEvent> {
            val list = mutableListOf<RelocationEvent>()
            // ?1 is reused in all three tests, so the individual matches whether it is recorded as
            // sow, gilt or boar. The date test is strict, so an event dated exactly at after is
            // left out.
            val c = TelteTecApplication.database
                .rawQuery(
                    "select * from hop" +
                            " where (sow_id = ?1 or gilt_id = ?1 or boar_id = ?1)" +
                            " and actordate > '" + formatSqlDateTimeMillis(after) + "'",
                    arrayOf(individualId.toString())
                )
            // Starting before the first row, moveToNext visits each row once.
            while (c.moveToNext()) list.add(fromCursor(c))
            c.close()
            return list
        }

        /**
         * Applies one sync change to hop; operations other than the three handled are ignored.
         */
        fun applyUpdate(application: TelteTecApplication, updateType: ChangeOperation, data: String) {
            val db = TelteTecApplication.database
            when (updateType) {
                // The reversed key's first element is written as the new id, and its second
                // selects the row to rename.
                ChangeOperation.ID_CHANGE -> db.execSQL("update hop set id = ? where id = ?", TwoPartKey(data).toReversedArray())
                ChangeOperation.DELETE -> db.delete("hop", "id = ?", arrayOf(data))
                ChangeOperation.UPSERT -> {
                    // Parses the CSV payload and copies its fields onto hop columns. The date is
                    // formatted with formatSqlDateTimeMillis, as in listSince, and reader.seqNo is
                    // passed to updateOrInsertById as the row id.
                    val reader = LactationRecord(CsvUtils.CsvReader(data))
                    val cv = ContentValues()
                    cv.put(Column.SOWID.columnName, reader.damId)
                    cv.put(Column.GILTID.columnName, reader.herdId)
                    cv.put(Column.BOARID.columnName, reader.sireId)
                    cv.put(Column.TOLOCATIONID.columnName, reader.lactationNo)
                    cv.put(Column.ACTORID.columnName, reader.calfId)
                    cv.put(Column.ACTORDATE.columnName, formatSqlDateTimeMillis(reader.servedDate))
                    cv.put(Column.COMMENT.columnName, reader.breedCode)
                    cv.put(Column.SERVINGEVENTID.columnName, reader.weanId)
                    cv.put(Column.WEIGHT.columnName, reader.milkYield)
                    cv.put(Column.FARRROWINGID.columnName, reader.pensId)
                    updateOrInsertById(TelteTecApplication.database, "hop", reader.seqNo, cv)
                }
                else -> {}
            }
        }
    }

    /**
     * Holds one hop row as fromCursor reads it. servingEventId and farrowingId are nullable,
     * although fromCursor passes a value for every field.
     */
    class RelocationEvent(
        var id: Long, var sowId: Long, var giltId: Long, var boarId: Long, var toLocationId: Long,
        var actorDate: Date? = null, var actorId: Long,
        var servingEventId: Long? = null, var farrowingId: Long? = null
    )
}
