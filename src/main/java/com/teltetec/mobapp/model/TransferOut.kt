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
 * Header of a selling (transfer out): buyer, amounts, shipping and reservation.
 */
class TransferOut {

    companion object {
        const val TABLE_NAME = "transferout"

        /**
         * Row in the column order of the transferout table: id, business_id, transfertype_code,
         * pigamount, pigweight, pigliveweight, price, transfername, transferweightempty,
         * transferweightfull, comment, shippingdate (ms), reservation, actor_id, actordate (ms),
         * deliveredto_id, breedingorder_id, transportedby_id, livesell.
         */
        fun applySync(op: ChangeOperation?, data: String) {
            val db = TelteTecApplication.database
            when (op) {
                ChangeOperation.UPSERT -> {
                    Log.d("TransferOut", "sync row: $data")
                    val reader = CsvUtils.CsvReader(data)
                    val id = reader.readLong()
                    val vals = ContentValues()
                    vals.put("business_id", reader.readLong())
                    vals.put("transfertype_code", reader.readString())
                    vals.put("pigamount", reader.readInt())
                    vals.put("pigweight", reader.readDouble())
                    vals.put("pigliveweight", reader.readDouble())
                    vals.put("price", reader.readDouble())
                    vals.put("transfername", reader.readString())
                    vals.put("transferweightempty", reader.readInt())
                    vals.put("transferweightfull", reader.readInt())
                    vals.put("comment", reader.readString())
                    vals.put("shippingdate", reader.readDate()?.let { formatSqlDateTimeMillis(it) })
                    vals.put("reservation", reader.readBooleanOrDefault(false))
                    vals.put("actor_id", reader.readLong())
                    vals.put("actordate", reader.readDate()?.let { formatSqlDateTimeMillis(it) })
                    vals.put("deliveredto_id", reader.readLong())
                    vals.put("breedingorder_id", reader.readLong())
                    vals.put("transportedby_id", reader.readLong())
                    vals.put("livesell", reader.readBoolean())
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
