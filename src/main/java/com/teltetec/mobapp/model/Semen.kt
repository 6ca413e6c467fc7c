package com.teltetec.mobapp.model

import android.content.ContentValues
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.pigs.sync.CsvUtils

/**
 * Semen collected from a boar and portioned into doses of a semen batch.
 */
class Semen(
    var id: Long,
    var boarId: Long?,
    var boarNumber: String?,
    var breed: String?,
    var batchNumber: String?,
    var doseCount: Int?
) {
    val boar: Boar?
        get() = boarId?.let { Boar.findById(it) }

    companion object {
        private const val TABLE_NAME = "semen"

        /**
         * Row in the column order of the semen table: id, boar_id, colorimeter_id, semenbatch_id,
         * amountrawsemen, colorright, smellright, spermmoving, motilitypercent, motilitypercent1-3,
         * colorimeterreading, portionnumber, diluentamount, tubesize, comment, actorid, actordate
         * (ms), animalnumber, breed.
         */
        fun applySync(application: TelteTecApplication, op: ChangeOperation?, data: String) {
            val db = TelteTecApplication.database
            when (op) {
                ChangeOperation.UPSERT -> {
                    Log.d("Semen", "sync row: $data")
                    val reader = CsvUtils.CsvReader(data)
                    val id = reader.readLong()
                    val vals = ContentValues()
                    vals.put("boar_id", reader.readLong())
                    vals.put("colorimeter_id", reader.readLong())
                    vals.put("semenbatch_id", reader.readLong())
                    vals.put("amountrawsemen", reader.readInt())
                    vals.put("colorright", reader.readBooleanOrDefault(false))
                    vals.put("smellright", reader.readBooleanOrDefault(false))
                    vals.put("spermmoving", reader.readBooleanOrDefault(false))
                    vals.put("motilitypercent", reader.readInt())
                    vals.put("motilitypercent1", reader.readInt())
                    vals.put("motilitypercent2", reader.readInt())
                    vals.put("motilitypercent3", reader.readInt())
                    vals.put("colorimeterreading", reader.readDouble())
                    vals.put("portionnumber", reader.readInt())
                    vals.put("diluentamount", reader.readInt())
                    vals.put("tubesize", reader.readInt())
                    vals.put("comment", reader.readString())
                    vals.put("actorid", reader.readLong())
                    vals.put("actordate", reader.readDate()?.let { formatSqlDateTimeMillis(it) })
                    vals.put("animalnumber", reader.readString())
                    vals.put("breed", reader.readString())
                    updateOrInsertById(db, TABLE_NAME, id, vals)
                }
                ChangeOperation.DELETE -> {
                    db.delete(TABLE_NAME, "id = ?", arrayOf(data))
                }
                ChangeOperation.ID_CHANGE -> {
                    db.execSQL("update $TABLE_NAME set id = ? where id = ?", TwoPartKey(data).toReversedArray())
                }
                else -> {}
            }
        }
    }
}
