/*
 * Applies synced changes to the service_type_lang table, where each row holds a name for one code
 * in one language. Upserts and deletes read a CSV line into a QuadRecord: its first two fields are
 * the code and language id key, and its third is the name. A truncate clears the table, and any
 * other or null operation does nothing.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.QuadRecord

class ServiceTypeLangSync {

    /**
     * These column names serve both the where clauses and the inserted values.
     */
    enum class ServiceTypeLangColumn(var columnName: String) {
        CODE("code"),
        LANGUAGEID("language_id"),
        NAME("name")
    }

    companion object {

        const val TABLE_NAME = "service_type_lang"

        fun applyUpdate(updateType: ChangeOperation?, data: String?) {

            when (updateType) {

                ChangeOperation.UPSERT -> {

                    val dto: QuadRecord

                    dto = QuadRecord(CsvUtils.CsvReader(data))
                    val newValues = ContentValues()
                    // An update writes only the name. The two key columns are added below just for
                    // the insert, so an existing row never has its key rewritten.
                    newValues.put(ServiceTypeLangColumn.NAME.columnName, dto.third)
                    val updateCount =
                        TelteTecApplication.database.update(
                            TABLE_NAME,
                            newValues,
                            ServiceTypeLangColumn.CODE.columnName + " = ? and " + ServiceTypeLangColumn.LANGUAGEID.columnName + " = ?",
                            arrayOf(dto.first, dto.second)
                        )
                    if (updateCount == 0) {
                        newValues.put(ServiceTypeLangColumn.CODE.columnName, dto.first)
                        newValues.put(ServiceTypeLangColumn.LANGUAGEID.columnName, dto.second)
                        TelteTecApplication.database.insertOrThrow(TABLE_NAME, null, newValues)
                    }
                }

                ChangeOperation.DELETE -> {

                    // The third field is parsed but not used, because the row is matched by code
                    // and language id alone.
                    val dto = QuadRecord(CsvUtils.CsvReader(data))
                    TelteTecApplication.database
                        .delete(
                            TABLE_NAME,
                            ServiceTypeLangColumn.CODE.columnName + " = ? and " + ServiceTypeLangColumn.LANGUAGEID.columnName + " = ?",
                            arrayOf(dto.first, dto.second)
                        )
                }

                ChangeOperation.TRUNCATE -> {
                    // A null where clause deletes every row.
                    TelteTecApplication.database.delete(TABLE_NAME, null, arrayOf())
                }

                else -> {
                }
            }
        }
    }
}
