/*
 * Keeps the pigquality_type_lang table in step with sync changes, with rows keyed by code and
 * language id. applyChange parses each CSV record into a NameRecord2 and maps its fields by
 * position to the table's columns. DELETE removes one translation, TRUNCATE empties the table, and
 * UPSERT updates name and description or inserts a new row when none matched.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.NameRecord2

/**
 * Translated names of pig quality types.
 */
class PigQualityTypeLang {
    /**
     * Column names used to build the SQL in applyChange.
     */
    enum class Column(var columnName: String) {
        CODE("code"),
        LANGUAGEID("language_id"),
        NAME("name"),
        DESCRIPTION("description");

    }

    companion object {
        const val TABLE_NAME = "pigquality_type_lang"

        fun applyChange(operation: ChangeOperation?, data: String?) {
            when(operation) {
                ChangeOperation.DELETE -> {
                    val dto = NameRecord2(CsvUtils.CsvReader(data))
                    TelteTecApplication.database.delete(
                        TABLE_NAME, "${Column.CODE.columnName} = ? and ${Column.LANGUAGEID.columnName} = ?",
                        arrayOf(dto.tattoo, dto.earTag))
                }
                // Removes every row; data is only logged, and must not be null or the !! throws.
                ChangeOperation.TRUNCATE -> {
                    Log.d("PQT.Lang trun.", data!!)
                    TelteTecApplication.database.delete(
                        TABLE_NAME, null, arrayOf())
                }
                // A null data string throws at the !! before anything is written.
                ChangeOperation.UPSERT -> {
                    Log.d("PQ.type lan.UP.", data!!)
                    val dto = NameRecord2(CsvUtils.CsvReader(data))
                    val cValues = ContentValues()
                    cValues.put(Column.NAME.columnName, dto.registry)
                    cValues.put(Column.DESCRIPTION.columnName, dto.herdNumber)

                    val app = TelteTecApplication
                    if (app.database.update(
                            TABLE_NAME,
                            cValues,
                            "${Column.CODE.columnName} = ? and ${Column.LANGUAGEID.columnName} = ?",
                            arrayOf(dto.tattoo, dto.earTag)) == 0) {
                        // The key columns are added only for the insert, because the update
                        // already matched on them.
                        cValues.put(Column.CODE.columnName, dto.tattoo)
                        cValues.put(Column.LANGUAGEID.columnName, dto.earTag)
                        app.database.insertOrThrow(
                            TABLE_NAME, null, cValues
                        )
                    }
                }
                else -> {}
            }
        }
    }
}
