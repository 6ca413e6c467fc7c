/*
 * Keeps the herdconfig table, one row per farm number with a slaughterpigs flag, in step with sync
 * changes and reports the slaughter farm. applyUpdate deletes a row by farm number, or upserts one
 * by updating first and inserting only when nothing matched. getSlaughterFarmNumber reads back a
 * flagged farm.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.db.runQuery
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.TagRecord

class HerdConfig {

    enum class HerdConfigColumn(var dbName : String) {
        FARMNUMBER("farmnumber"),
        SLAUGHTERPIGS("slaughterpigs")
    }

    companion object {


        private const val TABLE_NAME = "herdconfig"

        fun applyUpdate(updateType: ChangeOperation, data: String) {
            when(updateType) {
                ChangeOperation.DELETE -> {
                    // A split limit of 1 returns the whole string as one element, so data is the
                    // farm number even if it contains commas.
                    val delArr = data.split(",".toRegex(),1).toTypedArray()
                    TelteTecApplication.database.delete(TABLE_NAME, "${HerdConfigColumn.FARMNUMBER.dbName} = ?", delArr)
                }
                ChangeOperation.UPSERT -> {
                    val record = TagRecord(CsvReader(data))
                    val herdRec = ContentValues().apply {
                        // Only the flag is set before the update, so a matched row keeps its farm
                        // number unchanged.
                        put(HerdConfigColumn.SLAUGHTERPIGS.dbName, record.isActive)
                    }
                    val db = TelteTecApplication.database
                    // update returns the number of changed rows. Zero means no row has this farm
                    // number, so the farm number is added and a new row is inserted, and
                    // insertOrThrow raises an error if that insert fails.
                    if (db.update(TABLE_NAME, herdRec, "${HerdConfigColumn.FARMNUMBER.dbName} = ?", arrayOf(record.name)) == 0) {
                        herdRec.put(HerdConfigColumn.FARMNUMBER.dbName, record.name)
                        TelteTecApplication.database.insertOrThrow(TABLE_NAME, null, herdRec)
                    }

                }
                else -> {
                }
            }
        }

        /**
         * Returns the farm number of one row whose slaughterpigs is 1, or an empty string when no
         * farm is flagged.
         */
        fun getSlaughterFarmNumber(): String {
            val cur = TelteTecApplication.database.runQuery(
                SqlQuery(
                    "select ${HerdConfigColumn.FARMNUMBER.dbName} from $TABLE_NAME where ${HerdConfigColumn.SLAUGHTERPIGS.dbName} = 1 order by ${HerdConfigColumn.SLAUGHTERPIGS.dbName} desc limit 1",
                    arrayOf()
                ))
            var res = ""
            if (cur.moveToFirst()) {
                res = cur.getStringOrQuestionMark(HerdConfigColumn.FARMNUMBER.dbName)
            }
            cur.close()
            return res
        }
    }
}
