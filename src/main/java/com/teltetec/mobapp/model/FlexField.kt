/*
 * Stores sync records for custom fields and their per-language names, and reads back an id-to-name
 * map in the app's current language. applyUpdate writes the base flexfield row, applyLangUpdate
 * writes one flexfield_lang row per id and language, and getFlexFieldNames joins the two, so a
 * translated name shows up only once both kinds of record have been applied. Only UPSERT records
 * are handled; deletes and other operations leave both tables unchanged.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.putInt
import com.teltetec.mobapp.db.putNullableString
import com.teltetec.mobapp.db.putString
import com.teltetec.mobapp.db.updateOrInsert
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.Litter
import com.teltetec.pigs.sync.entities.Tally

class FlexField {
    companion object {
        const val FLEXFIELD_TABLE = "flexfield"
        const val FLEXFIELD_LANG_TABLE = "flexfield_lang"

        fun getFlexFieldNames(app: TelteTecApplication): Map<Int, String> {
            val results = HashMap<Int, String>()
            // For "en" the base name is read directly and flexfield_lang is not consulted, so
            // English rows in that table are never used here.
            val isEnglish = "en" == app.languageId
            // Non-English names fall back to the default name when no translation exists
            val query = if (isEnglish) {
                "select id, name from $FLEXFIELD_TABLE"
            } else {
                "select ff.id, coalesce(ffl.name,ff.name) from $FLEXFIELD_TABLE ff "+
                        "outer left join $FLEXFIELD_LANG_TABLE ffl on ff.id = ffl.id and ffl.lang_id = ?"
            }
            // The English query has no placeholder, so its bind arguments are null; the other
            // query binds the language to ffl.lang_id.
            val cursor = TelteTecApplication.database.rawQuery(
                query,
                if (isEnglish){
                    null
                } else {
                    arrayOf(app.languageId)
                }
            )
            while (cursor.moveToNext()) {
                val id = cursor.getInt(0)
                val name = cursor.getString(1)
                // A later row with the same id replaces an earlier one in the map.
                results.put(id, name)
            }
            cursor.close()
            return results
        }

        fun applyUpdate(app: TelteTecApplication, updateType: ChangeOperation, data: String) {
            when (updateType) {
                ChangeOperation.UPSERT -> {
                    // The record is read through the Litter layout: count is the field id,
                    // isActive the mandatory flag, notes the pattern and code the hint.
                    val flexField = Litter(CsvReader(data))
                    updateOrInsert(
                        TelteTecApplication.database,
                        FLEXFIELD_TABLE,
                        flexField.count,
                        ContentValues()
                            .putInt("id", flexField.count)
                            .putString("name", flexField.name)
                            .putInt("mandatory", if (flexField.isActive) 1 else 0)
                            .putNullableString("pattern", flexField.notes)
                            .putNullableString("hint", flexField.code)
                    )
                }
                else -> {}
            }
        }

        /**
         * Only UPSERT is applied. The row is keyed by count, the flex field id that
         * getFlexFieldNames joins on, and code, the language, so each language keeps its own row.
         */
        fun applyLangUpdate(app: TelteTecApplication, updateType: ChangeOperation, data: String) {
            when (updateType) {
                ChangeOperation.UPSERT -> {
                    val flexFieldLang = Tally(CsvReader(data))
                    // id and lang_id are already part of values, so the same set serves both the
                    // update and the fallback insert without extra puts.
                    val values = ContentValues()
                        .putInt("id", flexFieldLang.count)
                        .putString("lang_id", flexFieldLang.code)
                        .putString("name", flexFieldLang.name)
                        .putNullableString("hint", flexFieldLang.note)
                    if (TelteTecApplication.database.update(FLEXFIELD_LANG_TABLE, values, "id = ? and lang_id = ?",
                            arrayOf(flexFieldLang.count.toString(), flexFieldLang.code)) == 0)
                        TelteTecApplication.database.insertOrThrow(FLEXFIELD_LANG_TABLE, null, values)
                }
                else -> {}
            }
        }

    }
}
