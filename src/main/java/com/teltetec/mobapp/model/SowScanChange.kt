/*
 * Applies one synced change to the local sowscan table. An upsert parses a CSV row into a Visit
 * and writes its fields as column values. A delete removes the row whose id equals data, and an id
 * change rewrites a row's id.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.Visit

class SowScanChange(val localId: Int?, val remoteId: String?, val payload: String?) {
    companion object {
        @Suppress("ComplexMethod")
        fun apply(con: TelteTecApplication, change: ChangeOperation?, data: String) {
            val db = TelteTecApplication.database
            // A null change, or any operation other than the three handled below, leaves the table
            // untouched.
            when(change) {
                ChangeOperation.UPSERT -> {
                    // The whole data string is read through CsvUtils.CsvReader as a single Visit
                    // record.
                    val obj = Visit(CsvUtils.CsvReader(data))
                    val operationCv = ContentValues()
                    operationCv.put("serving_id", obj.veterinarianId)
                    operationCv.put("pregnancy", obj.isPaid)
                    operationCv.put("illnesstype_code", obj.reason)
                    operationCv.put("actor_id", obj.cost)
                    operationCv.put("actordate", formatSqlDateTimeMillis(obj.visitDate))
                    operationCv.put("comment", obj.diagnosis)
                    operationCv.put("location_id", obj.pigId)
                    // Passes obj.visitId as the row key together with the seven column values.
                    updateOrInsertById(db, "sowscan", obj.visitId, operationCv)
                }
                ChangeOperation.DELETE -> {
                    db.delete("sowscan", "id = ?", arrayOf(data))
                }
                ChangeOperation.ID_CHANGE -> {
                    // The first bound value becomes the new id and the second selects the row by
                    // its current id, so their order is the order toReversedArray returns from
                    // TwoPartKey(data).
                    db.execSQL("update sowscan set id = ? where id = ?",
                        TwoPartKey(data).toReversedArray())
                }
                else -> {
                    // do nothing
                }
            }
        }
    }
}
