/*
 * Reads enabled death types from the deathtype table, with descriptions localized for the app's
 * language, and applies sync changes to that table. loadAll runs the SQL from selectQuery and
 * turns each row into a DeathType through fromCursor. findByCode and mapByCode each call loadAll,
 * so every lookup queries the database again. applyUpdate is the write path.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.db.runQuery
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.OwnerRecord

class DeathType(val code: String, val description: String) {
    /**
     * DISABLED is used only for filtering and for writes; it is never read into a DeathType.
     */
    enum class Column(var columnName: String) {
        CODE("code"),
        DESCRIPTION("description"),
        DISABLED("disabled")
    }

    /**
     * Code "7" with description "Other" renders as "7 - Other".
     */
    override fun toString(): String {
        return "$code - $description"
    }

    companion object {
        const val TABLE = "deathtype"
        /**
         * The description column read here is the alias of the ifnull expression in selectQuery,
         * so it holds the localized text when there is one.
         */
        private fun fromCursor(cursor: Cursor) = DeathType(
            cursor.getStringOrQuestionMark(Column.CODE.columnName),
            cursor.getStringOrQuestionMark(Column.DESCRIPTION.columnName)
        )
        /**
         * Returns null for a null code or when nothing matches. selectQuery filters out disabled
         * rows, so a disabled code is never found here.
         */
        fun findByCode(deathTypeCode: String?): DeathType? {
            if (deathTypeCode == null) return null
            var deathType: DeathType? = null
            for (dt in loadAll()) {
                if (dt.code == deathTypeCode) {
                    deathType = dt
                    break
                }
            }
            return deathType
        }

        fun loadAll(): ArrayList<DeathType> {
            val items = arrayListOf<DeathType>()
            val cursor = TelteTecApplication.database.runQuery(SqlQuery(selectQuery().sql, selectQuery().args))
            if (cursor.moveToFirst()) while (!cursor.isAfterLast) {
                items.add(fromCursor(cursor))
                cursor.moveToNext()
            }
            cursor.close()
            return items
        }

        fun mapByCode(): Map<String, DeathType> {
            val result = mutableMapOf<String, DeathType>()
            for (deathType in loadAll()) result[deathType.code] = deathType
            return result
        }

        /**
         * The left outer join keeps death types that have no translation in the bound language,
         * and ifnull then falls back to dt.description. Rows are sorted by the first selected
         * column, which is the code.
         */
        fun selectQuery() = SqlQuery(
            "select " + "dt." + Column.CODE.columnName + ", "
                    + "ifnull(dtl." + DeathTypeLang.DeathTypeLangColumn.DESCRIPTION.value + ", dt." + Column.DESCRIPTION.columnName + ") " + Column.DESCRIPTION.columnName + " "
                    + "from " + DeathType.TABLE + " dt "
                    + "left outer join deathtype_lang dtl on dt." + DeathType.Column.CODE.columnName + " = dtl." + DeathTypeLang.DeathTypeLangColumn.CODE.value + " and dtl." + DeathTypeLang.DeathTypeLangColumn.LANGUAGEID.value + " = ? "
                    + "where dt." + DeathType.Column.DISABLED.columnName + " = 0 "
                    + "order by 1",
            arrayOf(TelteTecApplication.instance.languageId)
        )

        /**
         * A null updateType, or any operation other than the three handled, is ignored.
         */
        fun applyUpdate(updateType: ChangeOperation?, data: String) {
            when (updateType) {
                // The first array element becomes the new code, and the second selects the row
                // that holds the old code.
                ChangeOperation.ID_CHANGE -> TelteTecApplication.database.execSQL(
                    "update " + DeathType.TABLE + " set " + Column.CODE.columnName + " = ? where " + Column.CODE.columnName + " = ?",
                    TwoPartKey(data).toReversedArray()
                )
                ChangeOperation.DELETE -> TelteTecApplication.database.delete(
                    DeathType.TABLE,
                    "${Column.CODE.columnName} = ?",
                    arrayOf(data)
                )
                // Updates by the record's name first. Only if no row matched is the code added to
                // the values and a row inserted, and insertOrThrow throws if that insert fails.
                ChangeOperation.UPSERT -> {
                    val reader = OwnerRecord(CsvUtils.CsvReader(data))
                    val cv = ContentValues()
                    cv.put(Column.DESCRIPTION.columnName, reader.nickname)
                    cv.put(Column.DISABLED.columnName, reader.isActive)
                    if (TelteTecApplication.database.update(DeathType.TABLE, cv, "${Column.CODE.columnName} = ?", arrayOf(reader.name)) == 0) {
                        cv.put(Column.CODE.columnName, reader.name)
                        TelteTecApplication.database.insertOrThrow(DeathType.TABLE, null, cv)
                    }
                }
                else -> {}
            }
        }
    }


}
