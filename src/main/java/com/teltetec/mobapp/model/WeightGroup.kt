/*
 * Keeps the local weightgroup table in line with sync commands. sync takes a change operation and
 * a data string, then deletes a row by id, renumbers a row from a two-part key, or upserts a row
 * parsed from a CSV measurement record.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.Measurement
import java.util.Date

class WeightGroup(
    var id: Long,
    var locationId: Long?,
    var comment: String?,
    var amount: Int,
    var weight: Double?,
    var actorId: Long?,
    var actorDate: Date?,
    var name: String?
) {

    companion object {
        const val TABLE_NAME="weightgroup"

        @JvmStatic fun sync(op: ChangeOperation?, data: String) {
            // Every incoming row is logged at debug level before it is applied.
            Log.d("WeightGroup", "sync row: $data")
            when(op) {
                ChangeOperation.DELETE -> TelteTecApplication.database.delete("weightgroup", "id = ?", arrayOf(data))
                // The key's two parts are bound in reversed order to the set and where
                // placeholders.
                ChangeOperation.ID_CHANGE -> TelteTecApplication.database.execSQL("update weightgroup set id = ? where id = ?",
                    TwoPartKey(data).toReversedArray())
                ChangeOperation.UPSERT -> {
                    val row = Measurement(CsvUtils.CsvReader(data))
                    val cv = ContentValues().apply {
                        put("location_id", row.sessionId)
                        put("amount", row.count)
                        put("weight", row.weight)
                        put("actor_id", row.animalId)
                        put("actordate", formatSqlDateTimeMillis(row.measuredAt))
                        put("comment", row.operator)
                        put("name", row.note)
                    }
                    TelteTecApplication.database.run {
                        // Updates the row keyed by recordNumber, and inserts it with that id only
                        // when no existing row matched.
                        if (update("weightgroup", cv, "id = ?", arrayOf(row.recordNumber.toString())) == 0) {
                            cv.put("id", row.recordNumber)
                            insertOrThrow("weightgroup", null, cv)
                        }
                    }
                }
                else -> {}
            }
        }

    }
}
