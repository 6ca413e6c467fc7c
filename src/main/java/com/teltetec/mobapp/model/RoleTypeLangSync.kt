/*
 * Applies sync changes to the roletype_lang table, whose rows are keyed by a code and a language
 * id. Each change comes as CSV text that QuadRecord splits into four fields: the code, the
 * language id, the name and the description.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.QuadRecord

object RoleTypeLangSync {

    /**
     * UPSERT and TRUNCATE need non-null data, because data!! throws on null. A null op or any
     * unlisted op changes nothing.
     */
    @JvmStatic
    fun applyRoleTypeLangSync(op: ChangeOperation?, data: String?) {
        val dto: QuadRecord
        when (op) {
            ChangeOperation.UPSERT -> {
                Log.d("roletype_lang up.", data!!)
                dto = QuadRecord(CsvUtils.CsvReader(data))
                ContentValues().apply {
                    put("description", dto.fourth)
                    put("name", dto.third)

                    // The update sets only name and description. When no row has this key, the key
                    // columns are added and the row is inserted.
                    if (TelteTecApplication.database.update("roletype_lang", this, "code = ? and language_id = ?",
                            arrayOf(dto.first, dto.second)) == 0) {
                        put("code", dto.first)
                        put("language_id", dto.second)
                        TelteTecApplication.database.insertOrThrow("roletype_lang", null, this)
                    }
                }
            }
            ChangeOperation.TRUNCATE -> {
                Log.d("SparePartTypeLang trun.", data!!)
                // Clears every language row; the content of data is not used.
                TelteTecApplication.database.delete("roletype_lang", null, arrayOf())
            }
            ChangeOperation.DELETE -> {
                // Only the first two fields, which form the key, are used to pick the row to
                // delete.
                dto = QuadRecord(CsvUtils.CsvReader(data))
                TelteTecApplication.database.delete("roletype_lang", "code = ? and language_id = ?",
                        arrayOf(dto.first, dto.second))
            }
            else -> {}
        }
    }

}
