/*
 * Applies one synced change row to the illnesstype_lang table. The CSV is parsed into a TagRecord2
 * whose earTag and penCode fields act as the code and language id key, while groupCode and notes
 * supply type and description. Upserts try an update first and insert only when no row matched.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.TagRecord2

class IllnessTypeLang {
    companion object {
        const val languageTable = "illnesstype_lang"

        /**
         * The csv argument is parsed only for DELETE and UPSERT.
         */
        fun applyChange(operation: ChangeOperation?, csv: String?) {
            when (operation) {
                ChangeOperation.DELETE -> {
                    val rec = TagRecord2(CsvReader(csv))
                    TelteTecApplication.database.delete(languageTable, "${IllnessTypeLangColumn.CODE.columnName} = ? and ${IllnessTypeLangColumn.LANGUAGEID.columnName} = ?", arrayOf(rec.earTag, rec.penCode))
                }
                ChangeOperation.UPSERT -> {
                    val rec = TagRecord2(CsvReader(csv))
                    val cv = ContentValues().apply {
                        put(IllnessTypeLangColumn.TYPE.columnName, rec.groupCode)
                        put(IllnessTypeLangColumn.DESCRIPTION.columnName, rec.notes)
                    }

                    val db = TelteTecApplication.database

                    // update returns the count of changed rows, so 0 means the code and language
                    // pair is new; only then are the key columns added to cv.
                    if (db.update(languageTable, cv, "${IllnessTypeLangColumn.CODE.columnName} = ? and ${IllnessTypeLangColumn.LANGUAGEID.columnName} = ?", arrayOf(rec.earTag, rec.penCode)) == 0) {
                        cv.put(IllnessTypeLangColumn.CODE.columnName, rec.earTag)
                        cv.put(IllnessTypeLangColumn.LANGUAGEID.columnName, rec.penCode)
                        // insertOrThrow throws on failure instead of returning -1.
                        db.insertOrThrow(languageTable, null, cv)
                    }
                }
                // A null where clause deletes every row.
                ChangeOperation.TRUNCATE ->
                    TelteTecApplication.database.delete(languageTable, null, arrayOf())

                else -> {
                    // ID_CHANGE and a missing operation need no work here
                }
            }
        }
    }

    /**
     * columnName holds the SQL column names used above.
     */
    enum class IllnessTypeLangColumn(var columnName: String) {
        CODE("code"),
        LANGUAGEID("language_id"),
        TYPE("type"),
        DESCRIPTION("description"),
    }
}
