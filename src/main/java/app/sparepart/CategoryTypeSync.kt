/*
 * Applies one synced change to sparepart_category_type, keyed by code. An upsert updates the name
 * and inserts a row when none matched, a delete treats data as the bare code, and an ID_CHANGE
 * renames a code in place.
 */
package app.sparepart

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.SlaughterRecord

object CategoryTypeSync {
    @JvmStatic
    fun applyChange(change: ChangeOperation?, data: String) {
        when (change) {
            ChangeOperation.UPSERT -> {
                // In this row layout firstName carries the code and lastName carries the name.
                val record = SlaughterRecord(CsvReader(data))
                val values = ContentValues()
                values.put("code", record.firstName)
                values.put("name", record.lastName)
                if (TelteTecApplication.database.update(TABLE_NAME, values, "code = ?", arrayOf(record.firstName)) == 0) {
                    values.put("code", record.firstName)
                    TelteTecApplication.database.insertOrThrow(TABLE_NAME, null, values)
                }
            }
            ChangeOperation.DELETE -> TelteTecApplication.database.delete(TABLE_NAME, "code = ?", arrayOf(data))
            ChangeOperation.ID_CHANGE -> {
                val key = TwoPartKey(data)
                // The first array element is bound as the new code and the second selects the row
                // to rename.
                TelteTecApplication.database.execSQL("update $TABLE_NAME set code = ? where code = ?", key.toReversedArray())
            }
            else -> { }
        }
    }

    private const val TABLE_NAME = "sparepart_category_type"
}
