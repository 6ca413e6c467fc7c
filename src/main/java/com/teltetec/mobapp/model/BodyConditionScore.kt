package com.teltetec.mobapp.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.getDoubleOrNull
import com.teltetec.mobapp.db.getStringOrNull
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.db.putInt
import com.teltetec.mobapp.db.putNullableDouble
import com.teltetec.mobapp.db.putNullableString
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.ContactRecord
import com.teltetec.pigs.sync.entities.NamedItem

/**
 * A body condition score (table body_condition_score, translated in body_condition_score_lang),
 * recorded with backfat measurements at serving, farrowing and weaning.
 */
class BodyConditionScore(val code: String, val description: String, val score: Double?, val color: String?) {

    enum class EntityType {
        /** Entity represents a score */
        Type,
        /** Entity represents a score translation. */
        TypeLang
    }

    companion object ConditionScoreColumns {
        const val TABLE_NAME = "body_condition_score"
        const val LANG_TABLE_NAME = "body_condition_score_lang"

        /**
         * The enabled scores keyed by code, with the description in the app's language where a
         * translation exists.
         */
        fun load(): Map<String, BodyConditionScore> {
            val result = LinkedHashMap<String, BodyConditionScore>()
            val cursor = TelteTecApplication.database.rawQuery(
                "select bcs.code, ifnull(bcsl.description, bcs.description) description, bcs.score, bcs.color" +
                        " from $TABLE_NAME bcs" +
                        " left outer join $LANG_TABLE_NAME bcsl on bcs.code = bcsl.code and bcsl.language_id = ?" +
                        " where bcs.disabled = 0 order by bcs.score",
                arrayOf(TelteTecApplication.instance.languageId)
            )
            while (cursor.moveToNext()) {
                val code = cursor.getStringOrQuestionMark("code")
                result[code] = BodyConditionScore(
                    code,
                    cursor.getStringOrQuestionMark("description"),
                    cursor.getDoubleOrNull("score"),
                    cursor.getStringOrNull("color")
                )
            }
            cursor.close()
            return result
        }

        /**
         * Example: code "3" with description "Ideal" gives "3 - Ideal".
         */
        fun format(score: BodyConditionScore): String {
            return score.code + " - " + score.description
        }

        /**
         * An SQL expression giving the description, in the app's language where a translation
         * exists, of the score whose code is in codeColumn. Callers put it in parentheses.
         */
        fun scoreColumn(codeColumn: String): String {
            return "select ifnull(bcsl.description, bcs.description) from $TABLE_NAME bcs" +
                    " left outer join $LANG_TABLE_NAME bcsl on bcs.code = bcsl.code" +
                    " and bcsl.language_id = '" + TelteTecApplication.instance.languageId + "'" +
                    " where bcs.code = " + codeColumn
        }

        /**
         * Applies incremental synchronization for the body condition scores
         */
        @JvmStatic
        fun applySync(entity: EntityType, application: TelteTecApplication,
                      updateType: ChangeOperation, data: String) {
            val database = TelteTecApplication.database

            when (entity) {
                EntityType.Type -> {
                    when (updateType) {
                        ChangeOperation.UPSERT -> {
                            val score = NamedItem(CsvUtils.CsvReader(data))
                            val vals = ContentValues()
                                .putNullableString("description", score.altName)
                                .putNullableDouble("score", score.weight)
                                .putNullableString("color", score.remark)
                                .putInt("disabled", if (score.isActive) 1 else 0)
                            // Update first and insert only when no row matched the code.
                            if (database.update(TABLE_NAME, vals, "code = ?", arrayOf(score.name)) == 0) {
                                vals.put("code", score.name)
                                database.insertOrThrow(TABLE_NAME, null, vals)
                            }
                        }

                        // Here data is the bare code itself, not a CSV row.
                        ChangeOperation.DELETE -> database.delete(TABLE_NAME, "code = ?", arrayOf(data))

                        // The SQL binds the new code first and the old code second.
                        ChangeOperation.ID_CHANGE -> database.execSQL(
                            "update $TABLE_NAME set code = ? where code = ?",
                            TwoPartKey(data).toReversedArray()
                        )

                        ChangeOperation.TRUNCATE -> database.delete(TABLE_NAME, null, null)

                        else -> {}
                    }
                }
                EntityType.TypeLang -> {
                    when (updateType) {
                        ChangeOperation.UPSERT -> {
                            val typeLang = ContactRecord(CsvUtils.CsvReader(data))
                            val vals = ContentValues()
                                .putNullableString("description", typeLang.address)
                            if (database.update(LANG_TABLE_NAME, vals, "code = ? and language_id = ?",
                                    arrayOf(typeLang.name, typeLang.phone)) == 0) {
                                vals.put("code", typeLang.name)
                                vals.put("language_id", typeLang.phone)
                                database.insertOrThrow(LANG_TABLE_NAME, null, vals)
                            }
                        }

                        ChangeOperation.DELETE -> {
                            val typeLang = ContactRecord(CsvUtils.CsvReader(data))
                            database.delete(LANG_TABLE_NAME, "code = ? and language_id = ?",
                                arrayOf(typeLang.name, typeLang.phone))
                        }

                        ChangeOperation.TRUNCATE -> database.delete(LANG_TABLE_NAME, null, null)

                        else -> {}
                    }
                }
            }
        }
    }
}
