package com.teltetec.mobapp.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.pigs.sync.CsvUtils

/**
 * Quality class of pigs sold in a group selling. toString joins code and name, e.g. "A - Prime".
 */
class PigQualityType(val code: String, val name: String?, val description: String?) {

    override fun toString(): String {
        return "$code - $name"
    }

    companion object {
        const val TABLE_NAME = "pigquality_type"

        /**
         * Code, name and description, the texts in the current language when
         * pigquality_type_lang has them. Has no where clause, so callers can append one.
         */
        fun selectQuery() = SqlQuery(
            "select pq.code, " +
                    "ifnull(pql.name, pq.name) name, " +
                    "ifnull(pql.description, pq.description) description " +
                    "from $TABLE_NAME pq " +
                    "left outer join ${PigQualityTypeLang.TABLE_NAME} pql on pq.code = pql.code and pql.language_id = ? ",
            arrayOf(TelteTecApplication.instance.languageId)
        )

        /**
         * Null when no type has this code.
         */
        fun fromCode(code: String?): PigQualityType? {
            if (code == null) return null
            val query = selectQuery()
            var result: PigQualityType? = null
            val cursor = TelteTecApplication.database.rawQuery(query.sql + "where pq.code = ?",
                arrayOf(*query.args!!, code))
            if (cursor.moveToFirst()) {
                result = PigQualityType(cursor.getString(0), cursor.getString(1), cursor.getString(2))
            }
            cursor.close()
            return result
        }

        /**
         * Row: code, name, description. Deletes carry the bare code.
         */
        fun applySync(op: ChangeOperation?, data: String) {
            val db = TelteTecApplication.database
            when (op) {
                ChangeOperation.UPSERT -> {
                    val reader = CsvUtils.CsvReader(data)
                    val code = reader.readString()
                    val cv = ContentValues()
                    cv.put("name", reader.readString())
                    cv.put("description", reader.readString())
                    // Update first and insert only when no row matched.
                    if (db.update(TABLE_NAME, cv, "code = ?", arrayOf(code)) == 0) {
                        cv.put("code", code)
                        db.insertOrThrow(TABLE_NAME, null, cv)
                    }
                }
                ChangeOperation.DELETE -> db.delete(TABLE_NAME, "code = ?", arrayOf(data))
                ChangeOperation.ID_CHANGE -> db.execSQL(
                    "update $TABLE_NAME set code = ? where code = ?",
                    TwoPartKey(data).toReversedArray()
                )
                ChangeOperation.TRUNCATE -> db.delete(TABLE_NAME, null, null)
                else -> {}
            }
        }
    }
}
