package com.teltetec.mobapp.screen.fragment

import android.content.ContentValues
import androidx.fragment.app.Fragment
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.pigs.sync.CsvUtils

/**
 * The back-fat registration of a sow, gilt or boar (table backfat, one row per hop of the same id).
 */
class BackFatFragment : Fragment() {

    companion object {
        private const val TABLE_NAME = "backfat"

        /**
         * Rows of the sync table "backfat" in the table's column order: id, layer1, layer2, layer3,
         * comment, feedcurve, feeddeviation, teatsleft, teatsright, teatsdefective, bodylength,
         * bodycondition, heat_no_service, heat_no_service_reason_code, body_condition_score_code.
         */
        fun applySync(@Suppress("UNUSED_PARAMETER") app: TelteTecApplication, op: ChangeOperation, body: String) {
            val db = TelteTecApplication.database
            when (op) {
                ChangeOperation.UPSERT -> {
                    val r = CsvUtils.CsvReader(body)
                    val id = r.readLong()
                    val cv = ContentValues()
                    cv.put("layer1", r.readInt())
                    cv.put("layer2", r.readInt())
                    cv.put("layer3", r.readInt())
                    cv.put("comment", r.readString())
                    cv.put("feedcurve", r.readInt())
                    cv.put("feeddeviation", r.readDouble())
                    cv.put("teatsleft", r.readInt())
                    cv.put("teatsright", r.readInt())
                    cv.put("teatsdefective", r.readInt())
                    cv.put("bodylength", r.readInt())
                    cv.put("bodycondition", r.readInt())
                    cv.put("heat_no_service", r.readBooleanOrDefault(false))
                    cv.put("heat_no_service_reason_code", r.readString())
                    cv.put("body_condition_score_code", r.readString())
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
