/*
 * Applies one synced change to the local stocktaking table: an upsert from a parsed DatedRecord, a
 * delete by the id given in data, or a rewrite of a row's id. Null and any other operation are
 * ignored.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.DatedRecord

object StocktakingChange {
    @JvmStatic
    fun apply(change: ChangeOperation?, data: String) {
        when(change) {
            ChangeOperation.UPSERT -> {
                val obj = DatedRecord(CsvUtils.CsvReader(data))
                val operationCv = ContentValues()
                operationCv.put("stocktakingday_id", obj.batchId)
                operationCv.put("actordate", formatSqlDateTimeMillis(obj.eventDate))
                operationCv.put("actor_id", obj.ownerId)
                operationCv.put("location_id", obj.quantity)
                operationCv.put("inhabitanttype", obj.comment)
                operationCv.put("pigsamount", obj.score)
                operationCv.put("weight", obj.rating)
                // The update targets the row whose id equals obj.sequence; for sequence 42 with no
                // such row, it changes 0 rows and the insert below runs.
                val rows = TelteTecApplication.database.update("stocktaking",
                    operationCv, "id = ?", arrayOf("${obj.sequence}"))
                if(rows == 0) {
                    // The id is added only for the insert, so an update never rewrites the key;
                    // insertOrThrow throws instead of returning -1 if the insert fails.
                    operationCv.put("id", obj.sequence)
                    TelteTecApplication.database.insertOrThrow("stocktaking", null,
                        operationCv)
                }
            }
            ChangeOperation.DELETE -> {
                TelteTecApplication.database.delete("stocktaking", "id = ?", arrayOf(data))
            }
            ChangeOperation.ID_CHANGE -> {
                // The first bound value is the new id and the second matches the current id, in
                // the order toReversedArray returns them.
                TelteTecApplication.database.execSQL("update stocktaking set id = ? where id = ?",
                    TwoPartKey(data).toReversedArray())
            }
            else -> {
                // do nothing
            }
        }
    }
}
