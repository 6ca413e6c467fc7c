/*
 * Applies synced changes to sparepart_type_lang, the table of per-language part names. UPSERT and
 * DELETE parse a CSV row, and TRUNCATE clears the table. UPSERT tries an update first and inserts
 * only when no row matched.
 */
package app.sparepart

import android.content.ContentValues
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.CodeNameRecord

object SparePartTypeLangSync {

    @JvmStatic
    fun applySync(operation: ChangeOperation?, data: String?) {

        when(operation) {
            ChangeOperation.UPSERT -> {
                // data!! throws on a null payload for UPSERT. The same holds for TRUNCATE, whose
                // payload is used only for this log line.
                Log.d("sparepart_type_lang up.", data!!)
                val dto = CodeNameRecord(CsvReader(data))

                val cv = ContentValues()
                cv.put("name", dto.description)

                // A row is keyed by the code and language_id pair, so each language keeps its own
                // name. CodeNameRecord reads the row's code, language_id, name as code, name,
                // description.
                val args = arrayOfNulls<String>(2)
                args[0] = dto.code
                args[1] = dto.name

                val db = TelteTecApplication.database
                // When zero rows are updated, the key columns are added to the same ContentValues
                // so the insert writes the full row.
                if ( 0 == db.update("sparepart_type_lang", cv, "code = ? and language_id = ?", args) ) {
                    cv.put("code", dto.code)
                    cv.put("language_id", dto.name)
                    TelteTecApplication.database.insertOrThrow("sparepart_type_lang", null, cv)
                }
            }
            ChangeOperation.DELETE -> {
                // Deletes only the single row for this code and language pair.
                val dto = CodeNameRecord(CsvReader(data))
                val selectionArgs = arrayOfNulls<String>(2)
                selectionArgs[0] = dto.code
                selectionArgs[1] = dto.name
                TelteTecApplication.database.delete("sparepart_type_lang", "code = ? and language_id = ?", selectionArgs)
            }
            ChangeOperation.TRUNCATE -> {
                Log.d("SparePartTypeLang trun.", data!!)
                // A null where clause makes delete remove every row in the table.
                TelteTecApplication.database.delete("sparepart_type_lang", null, arrayOf())
            }
            else -> {}
        }
    }
}
