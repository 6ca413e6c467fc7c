/*
 * Applies synced changes to the transferindividualin table through top-level functions. An upsert
 * payload is a CSV line read into an ExtendedRecord; its fields are copied into columns and
 * written through updateOrInsertById under the record's seq. A delete payload is the bare row id,
 * and an id change payload is a key pair whose new id is bound before the old one.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.ExtendedRecord

private val TABLE_NAME = "transferindividualin"

fun getTableName() = TABLE_NAME

/**
 * Any change kind other than the three handled falls to the empty branch and does nothing.
 */
fun applyUpdate(updateType: ChangeOperation, data: String) {
    when (updateType) {
        ChangeOperation.UPSERT -> {
            val ei = ExtendedRecord(CsvUtils.CsvReader(data))

            val cv = ContentValues()
            cv.put("transferin_id", ei.herd)
            cv.put("sow_id", ei.motherId)
            cv.put("boar_id", ei.fatherId)
            cv.put("gilt_id", ei.calfId)
            cv.put("pigweight", ei.weightA)
            cv.put("pigliveWeight", ei.weightB)
            cv.put("price", ei.weightC)
            cv.put("leanpercent", ei.weightD)
            cv.put("comment", ei.category)
            cv.put("dead", ei.isActive)
            cv.put("location_id", ei.batchId)
            cv.put("importline", ei.remarks)
            // The recorded date is stored as SQL date-time text through formatSqlDateTimeMillis.
            cv.put("withdrawal", formatSqlDateTimeMillis(ei.recordedOn))

            updateOrInsertById(TelteTecApplication.database, TABLE_NAME, ei.seq, cv)
        }
        ChangeOperation.DELETE -> TelteTecApplication.database.delete(
                TABLE_NAME,
                "id = ?",
                arrayOf(data)
        )
        ChangeOperation.ID_CHANGE ->
            TelteTecApplication.database.execSQL("update ${TABLE_NAME} set id = ? where id = ?", TwoPartKey(data).toReversedArray())
        else -> {
        }
    }
}
