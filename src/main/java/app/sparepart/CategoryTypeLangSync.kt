/*
 * Applies one synced change to sparepart_category_type_lang, whose rows are keyed by code together
 * with language_id. An upsert first updates the name of a matching row and inserts a full row only
 * when none matched. A delete removes the keyed row, a truncate empties the table, and any other
 * operation does nothing.
 */
package app.sparepart

import android.content.ContentValues
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.CodeNameRecord

object CategoryTypeLangSync {
    @JvmStatic
    fun applyChange(change: ChangeOperation?, data: String?) {
        when (change) {
            ChangeOperation.UPSERT -> {
                Log.d("sparepart_cat.type lang", data!!)
                val record = CodeNameRecord(CsvReader(data))
                val values = ContentValues()
                // Only the name is updated. Code and language_id are added below only when a new
                // row must be inserted. CodeNameRecord reads the row's code, language_id, name as
                // code, name, description.
                values.put("name", record.description)
                // update returns the count of changed rows, so 0 means no row has this code and
                // language pair yet, and only then does the insert below run.
                if (TelteTecApplication.database.update("sparepart_category_type_lang", values, "code = ? and language_id = ?", arrayOf(record.code, record.name)) == 0) {
                    values.put("code", record.code)
                    values.put("language_id", record.name)
                    TelteTecApplication.database.insertOrThrow("sparepart_category_type_lang", null, values)
                }
            }
            ChangeOperation.DELETE -> {
                // A delete parses the same CSV row as an upsert to get both parts of the key.
                val record = CodeNameRecord(CsvReader(data))
                TelteTecApplication.database.delete("sparepart_category_type_lang", "code = ? and language_id = ?", arrayOf(record.code, record.name))
            }
            ChangeOperation.TRUNCATE -> {
                Log.d("SparePartTypeLang trun.", data!!)
                TelteTecApplication.database.delete("sparepart_category_type_lang", null, arrayOf())
            }

            else -> Unit
        }
    }
}
