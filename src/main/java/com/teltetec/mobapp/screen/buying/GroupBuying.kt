package com.teltetec.mobapp.screen.buying

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.pigs.sync.CsvUtils

/**
 * A group purchase: pigs of one quality bought into a location, kept as a pigqualityin row (the
 * purchase history of GroupBuyingHistoryFragment).
 */
class GroupBuying {

    companion object {
        private const val TABLE_NAME = "pigqualityin"

        /**
         * Rows of the sync table "buying_group" in pigqualityin's column order: id, transferin_id,
         * location_id, pigqualitytype_code, pigamount, pigliveweight, price, comment, actordate (ms),
         * age.
         */
        fun applySync(@Suppress("UNUSED_PARAMETER") app: TelteTecApplication, op: ChangeOperation, body: String) {
            val db = TelteTecApplication.database
            when (op) {
                ChangeOperation.UPSERT -> {
                    val r = CsvUtils.CsvReader(body)
                    val id = r.readLong()
                    val cv = ContentValues()
                    cv.put("transferin_id", r.readLong())
                    cv.put("location_id", r.readLong())
                    cv.put("pigqualitytype_code", r.readString())
                    cv.put("pigamount", r.readInt())
                    cv.put("pigliveweight", r.readDouble())
                    cv.put("price", r.readDouble())
                    cv.put("comment", r.readString())
                    cv.put("actordate", formatSqlDateTimeMillis(r.readDate()))
                    cv.put("age", r.readInt())
                    updateOrInsertById(db, TABLE_NAME, id, cv)
                }
                ChangeOperation.DELETE -> db.delete(TABLE_NAME, "id = ?", arrayOf(body))
                ChangeOperation.ID_CHANGE ->
                    db.execSQL("update $TABLE_NAME set id = ? where id = ?", TwoPartKey(body).toReversedArray())
                ChangeOperation.TRUNCATE -> db.delete(TABLE_NAME, null, null)
                else -> {}
            }
        }
    }
}
