/*
 * Names the grouptransfer table's columns and applies sync operations to it: an upsert from a
 * CSV-parsed HerdRecord, a delete by id, or an id change. Each operation writes straight to the
 * application database and reads nothing back.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.HerdRecord

class GroupTransfer {

    /**
     * These column names serve as ContentValues keys and in where clauses; ID is the key for all
     * three sync operations.
     */
    enum class GroupTransferColumn(var columnName: String) {
        ID("id"),
        FROMLOCATIONID("from_location_id"),
        TOLOCATIONID("to_location_id"),
        AMOUNT("amount"),
        WEIGHT("weight"),
        ACTORID("actor_id"),
        ACTORDATE("actordate"),
        COMMENT("comment"),
        TRANSFERNAME("transfername"),
        TRANSFERLOCID("transfer_loc_id"),
        AGE("age")
    }

    companion object {

        const val TABLE_NAME = "grouptransfer"

        fun applySync(op: ChangeOperation?, data: String) {
            when (op) {
                ChangeOperation.UPSERT -> {
                    // Every column except ID is set from the parsed record before the update, so
                    // an existing row has all of them overwritten; the date is formatted by
                    // formatSqlDateTimeMillis.
                    val r = HerdRecord(CsvUtils.CsvReader(data))

                    val cv = ContentValues()
                    cv.put(GroupTransferColumn.FROMLOCATIONID.columnName, r.pigCount)
                    cv.put(GroupTransferColumn.TOLOCATIONID.columnName, r.penId)
                    cv.put(GroupTransferColumn.AMOUNT.columnName, r.count)
                    cv.put(GroupTransferColumn.WEIGHT.columnName, r.rate)
                    cv.put(GroupTransferColumn.ACTORID.columnName, r.totalWeight)
                    cv.put(GroupTransferColumn.ACTORDATE.columnName, formatSqlDateTimeMillis(r.date))
                    cv.put(GroupTransferColumn.TRANSFERNAME.columnName, r.note)
                    cv.put(GroupTransferColumn.TRANSFERLOCID.columnName, r.farmId)
                    cv.put(GroupTransferColumn.AGE.columnName, r.rank)
                    cv.put(GroupTransferColumn.COMMENT.columnName, r.label)

                    val db = TelteTecApplication.database

                    // An update keyed on herdId comes first; a count of zero means no such row
                    // exists, so the id is added to the values and the row is inserted, with
                    // insertOrThrow raising SQLException on failure.
                    val count = db.update(TABLE_NAME, cv,
                            GroupTransferColumn.ID.columnName + " = ?",
                            Array(1) { r.herdId.toString() }
                    )

                    if (count == 0) {
                        cv.put(GroupTransferColumn.ID.columnName, r.herdId)
                        TelteTecApplication.database.insertOrThrow(TABLE_NAME, null, cv)
                    }
                }
                ChangeOperation.DELETE -> {
                    val db = TelteTecApplication.database
                    // Deletes by the raw data string as the id; an unknown id deletes nothing and
                    // raises no error.
                    db.delete(TABLE_NAME,
                            GroupTransferColumn.ID.columnName + " = ?",
                            Array(1) { data })
                }
                ChangeOperation.ID_CHANGE -> {
                    val key = TwoPartKey(data)
                    val db = TelteTecApplication.database
                    // toReversedArray must put the new id first and the old id second to match the
                    // set and where placeholders.
                    db.execSQL("update " + TABLE_NAME
                            + " set " + GroupTransferColumn.ID.columnName
                            + " = ? where " + GroupTransferColumn.ID.columnName + " = ?",
                            key.toReversedArray()
                    )
                }
                else -> {}
            }
        }
    }
}
