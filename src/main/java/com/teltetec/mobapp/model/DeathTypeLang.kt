/*
 * Applies synced changes to the deathtype_lang table, where each row holds a description keyed by
 * a code and a language id. Incoming data is a CSV line read into a ParentTags object whose
 * sireTag, damTag and litterTag carry the code, language id and description.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.ParentTags

class DeathTypeLang {
    enum class DeathTypeLangColumn(var value: String) {
        CODE("code"),
        LANGUAGEID("language_id"),
        DESCRIPTION("description");


    }
    companion object {
        const val TABLE_NAME = "deathtype_lang"

        /**
         * ID_CHANGE, null and any other unlisted operation leave the table unchanged.
         */
        fun applyUpdate(updateType: ChangeOperation?, data: String?) {
            when (updateType) {
                ChangeOperation.ID_CHANGE -> {}
                ChangeOperation.DELETE -> {
                    // Deletes only the row matching both code (sireTag) and language id (damTag).
                    // If no row matches, nothing is deleted.
                    val dto = ParentTags(CsvUtils.CsvReader(data))
                    TelteTecApplication.database.delete(
                        TABLE_NAME,
                        "${DeathTypeLangColumn.CODE.value} = ? and " + DeathTypeLangColumn.LANGUAGEID.value + " = ?",
                        arrayOf(dto.sireTag, dto.damTag),
                    )
                }
                ChangeOperation.UPSERT -> {

                    val dto = ParentTags(CsvUtils.CsvReader(data))
                        val values = ContentValues().apply {
                            put(DeathTypeLangColumn.DESCRIPTION.value, dto.litterTag)
                        }

                        val db: SQLiteDatabase = TelteTecApplication.database
                        // The update runs first. For example, an existing row for code A and
                        // language 2 gets the new litterTag as its description, so rowsUpdated is
                        // 1 and no insert follows.
                        val rowsUpdated = db.update(
                            TABLE_NAME,
                            values,
                            "${DeathTypeLangColumn.CODE.value} = ? and " + DeathTypeLangColumn.LANGUAGEID.value + " = ?",
                            arrayOf(dto.sireTag, dto.damTag),
                        )
                        // When no row matched, the key columns are added to the same values and
                        // inserted. insertOrThrow throws instead of returning -1 if the insert
                        // fails.
                        if (rowsUpdated == 0) {
                            values.put(DeathTypeLangColumn.CODE.value, dto.sireTag)
                            values.put(DeathTypeLangColumn.LANGUAGEID.value, dto.damTag)
                            TelteTecApplication.database.insertOrThrow(TABLE_NAME, null, values)
                        }
                    }
                ChangeOperation.TRUNCATE -> {
                    // A null where clause deletes every row in the table.
                    TelteTecApplication.database.delete(
                        TABLE_NAME, null, arrayOf()
                    )
                }
                else -> {

                }
            }
        }
    }
}
