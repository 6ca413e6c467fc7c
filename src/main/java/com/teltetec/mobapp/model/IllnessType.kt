/*
 * Reads illness types from a local SQLite table, joined with a per-language table so that
 * descriptions and type names come out in the app's current language, or fall back to the base
 * values when no translation exists. Loaded maps are kept in a companion-level cache keyed by
 * filter string and disabled flag. applyChange writes sync changes into the table and then empties
 * that cache, so later reads go back to the database. isFor checks whether an illness type applies
 * to an inhabitant type by mapping the inhabitant code to one flag column. Instances hold only
 * code, type and description, and pass through a Parcel in that field order.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.getStringOrNull
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.db.runQuery
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.FarmRecord2

/**
 * Only code, type and description are held in memory; the flag columns are read from the database
 * when needed, as isFor does.
 */
class IllnessType(val code: String, val type: String, val description: String?) : Parcelable {

    /**
     * The SQL below is built from columnName, so these names must match the illnesstype schema.
     */
    enum class Column constructor(var columnName: String) {
        CODE("code"),
        TYPE("type"),
        DESCRIPTION("description"),
        DEADREASON("deadreason"),
        SLAUGHTERREASON("slaughterreason"),
        NONPREGNANTREASON("nonpregnantreason"),
        DISABLED("disabled"),
        FORSOW("forsow"),
        FORBOAR("forboar"),
        FORGILT("forgilt"),
        FORPIGL("forpigl"),
        FORWEAN("forwean"),
        FORFATT("forfatt"),
        CURABLE("curable"),
        SELLREASON("sellreason")
    }

    /**
     * A null type counts as applicable, and so does a code with no matching row; otherwise the
     * result is whether the selected flag column is above zero.
     */
    fun isFor(type: InhabitantType?): Boolean {
        if (type == null) {
            return true
        }
        val db = TelteTecApplication.database
        // The inhabitant code picks the flag column, so "PAR0" reads forsow just as "SOW" does.
        val columnName = typeColumns[type.code]
        val cursor = db.rawQuery("select " + columnName + " from " +
                TABLE_NAME + " where " + Column.CODE.columnName + " = ? ", arrayOf(this.code))
        // No row for this code is treated like no restriction, and the method returns true.
        if (cursor.moveToFirst()) {
            val res = cursor.getInt(0) > 0
            cursor.close()
            return res
        }
        cursor.close()
        return true
    }

    /**
     * A null description is rendered as "null" by string concatenation, for example "X1 - null".
     */
    override fun toString(): String {
        return code + " - " + description
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in CREATOR.createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.code)
        dest.writeString(this.type)
        dest.writeString(this.description)
    }

    companion object {

        private val TABLE_NAME = "illnesstype"

        // Inhabitant type code -> column flagging the illness types that apply to it
        val typeColumns = HashMap<String,String>()

        // Keyed by sub query and whether disabled entries are included
        private val cache = HashMap<String, Map<String, IllnessType>>()

        /**
         * PAR0 shares the sow column; inhabitant codes not listed here have no entry in the map.
         */
        init {
            typeColumns.put("SOW", Column.FORSOW.columnName)
            typeColumns.put("BOAR", Column.FORBOAR.columnName)
            typeColumns.put("PAR0", Column.FORSOW.columnName)
            typeColumns.put("GILT", Column.FORGILT.columnName)
            typeColumns.put("WEAN", Column.FORWEAN.columnName)
            typeColumns.put("PIGL", Column.FORPIGL.columnName)
            typeColumns.put("FATT", Column.FORFATT.columnName)
        }

        /**
         * Code and type go through the question-mark helper, while description can stay null; the
         * query must alias the joined description as "description".
         */
        private fun fromCursor(cursor: Cursor): IllnessType {
            return IllnessType(
                    cursor.getStringOrQuestionMark(Column.CODE.columnName),
                    cursor.getStringOrQuestionMark(Column.TYPE.columnName),

                    cursor.getStringOrNull(Column.DESCRIPTION.columnName))
        }

        /**
         * For example, a null subQuery with disabled entries gives "null_1", and an empty one
         * gives "_1". These are separate cache entries even though both build the same SQL.
         */
        private fun cacheKey(subQuery: String?, withDisabled: Boolean): String {
            return subQuery + "_" + (if (withDisabled) "1" else "0")
        }

        /**
         * Needed after any write to the table, otherwise loadAll keeps returning the maps it
         * loaded earlier.
         */
        fun clearCache() {
            cache.clear()
        }

        /**
         * Looks up in the map that includes disabled entries, so codes that are now disabled still
         * resolve.
         */
        fun findByCode(code: String?, subQuery: String?): IllnessType? {
            if (code == null || code.length == 0) {
                return null
            }
            return getAllMap(subQuery).get(code)
        }

        /**
         * The list follows the map's iteration order, not the SQL "order by".
         */
        fun getAll(subQuery: String?, withDisabled: Boolean): List<IllnessType> {
            val map = loadAll(subQuery, withDisabled)
            return ArrayList(map.values)
        }

        /**
         * Returns enabled entries whose base type or translated type equals the argument. Each
         * result carries the argument as its type, not the stored value. subQuery is pasted
         * directly into the where clause and must be a valid condition on alias "it".
         */
        fun getByType(type: String, subQuery: String): ArrayList<IllnessType> {
            val result = ArrayList<IllnessType>()
            val app = TelteTecApplication

            val db = TelteTecApplication.database
            // The bind arguments fill the placeholders in order: language id for the join, then
            // the type for the base and the translated comparison.
            val cursor = db.runQuery(SqlQuery("select it." + Column.CODE.columnName +
                    ", ifnull(itl." + IllnessTypeLang.IllnessTypeLangColumn.DESCRIPTION.columnName +
                    ", it." + Column.DESCRIPTION.columnName +
                    ") description from illnesstype it left outer join illnesstype_lang itl on it." + Column.CODE.columnName +
                    " = itl." + IllnessTypeLang.IllnessTypeLangColumn.CODE.columnName + " and itl." +
                    IllnessTypeLang.IllnessTypeLangColumn.LANGUAGEID.columnName + " = ? where " + subQuery + " and it." +
                    Column.DISABLED.columnName + " = 0 and (it." + Column.TYPE.columnName + " = ? or itl." +
                    IllnessTypeLang.IllnessTypeLangColumn.TYPE.columnName + " = ?)order by 2",
                    arrayOf(TelteTecApplication.instance.languageId, type, type)))
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    result.add(IllnessType(
                            cursor.getStringOrQuestionMark(Column.CODE.columnName),
                            type,
                            cursor.getStringOrNull(Column.DESCRIPTION.columnName)))
                    cursor.moveToNext()
                }
            }
            cursor.close()

            return result
        }

        /**
         * Always includes disabled entries and shares its cache entry with loadAll(subQuery,
         * true).
         */
        fun getAllMap(subQuery: String?): Map<String, IllnessType> {
            return loadAll(subQuery, true)
        }

        /**
         * On a cache hit, the stored map instance itself is returned, so every caller with the
         * same key shares one object.
         */
        fun loadAll(subQuery: String?, withDisabled: Boolean): Map<String, IllnessType> {
            val key = cacheKey(subQuery, withDisabled)
            if (cache.containsKey(key)) {
                return cache[key]!!
            } else {
                // A null or empty subQuery adds nothing; any other value is appended after the
                // disabled condition, as in "(it.disabled = 0) and X order by 2".
                val where = if (subQuery == null || "" == subQuery) (if (subQuery == null) "" else "") else " and " + subQuery + " "
                val result = HashMap<String, IllnessType>()
                val app = TelteTecApplication
                val db = TelteTecApplication.database
                val cursor = db.runQuery(
                        SqlQuery("select it." + Column.CODE.columnName + ", it." + Column.TYPE.columnName + ", ifnull(itl." + IllnessTypeLang.IllnessTypeLangColumn.DESCRIPTION.columnName +
                                ", it." + Column.DESCRIPTION.columnName +
                                ") description from illnesstype it left outer join illnesstype_lang itl on it." + Column.CODE.columnName +
                                " = itl." + IllnessTypeLang.IllnessTypeLangColumn.CODE.columnName + " and itl." +
                                IllnessTypeLang.IllnessTypeLangColumn.LANGUAGEID.columnName + " = ? where (it." +
                                Column.DISABLED.columnName + " = 0 " +
                                (if (withDisabled) " or it." + Column.DISABLED.columnName + " = 1" else "") + ")" +
                                where + " order by 2",
                                arrayOf(TelteTecApplication.instance.languageId)))
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast) {
                        // Rows are keyed by code, so a later row with the same code replaces the
                        // earlier one.
                        result.put(
                                cursor.getStringOrQuestionMark(Column.CODE.columnName),
                                IllnessType.fromCursor(cursor))
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                cache.put(key, result)
                return result
            }
        }

        /**
         * Builds SQL for the caller to run rather than running it. The code is aliased "_id", the
         * column name Android cursor adapters expect. Only enabled entries are selected, and the
         * single parameter is the language id.
         */
        fun createQuery(subQuery: String?): com.teltetec.mobapp.db.SqlQuery {
            val query = "select it." + Column.CODE.columnName + " as _id, ifnull(itl." + IllnessTypeLang.IllnessTypeLangColumn.DESCRIPTION.columnName +
                    ", it." + Column.DESCRIPTION.columnName +
                    ") description from illnesstype it left outer join illnesstype_lang itl on it." + Column.CODE.columnName +
                    " = itl." + IllnessTypeLang.IllnessTypeLangColumn.CODE.columnName + " and itl." +
                    IllnessTypeLang.IllnessTypeLangColumn.LANGUAGEID.columnName + " = ? " +
                    (if (subQuery != null) "where " + subQuery + " and it." + Column.DISABLED.columnName + " = 0" else "where it." + Column.DISABLED.columnName + " = 0")
            return com.teltetec.mobapp.db.SqlQuery(query,
                    arrayOf(TelteTecApplication.instance.languageId))
        }

        /**
         * Returns distinct type names, translated where a row in the current language exists,
         * sorted by name and taken from enabled entries only.
         */
        fun getTypeNames(subQuery: String): ArrayList<String> {
            val types = ArrayList<String>()

            val app = TelteTecApplication
            val db = TelteTecApplication.database

            val cursor = db.runQuery(
                    SqlQuery("select distinct ifnull(itl." + IllnessTypeLang.IllnessTypeLangColumn.TYPE.columnName +
                            ", it." + Column.TYPE.columnName +
                            ") type from illnesstype it left outer join illnesstype_lang itl on it." +
                            Column.CODE.columnName +
                            " = itl." + IllnessTypeLang.IllnessTypeLangColumn.CODE.columnName + " and itl." +
                            IllnessTypeLang.IllnessTypeLangColumn.LANGUAGEID.columnName + " = ? where " +
                            (if (TextUtils.isEmpty(subQuery)) "" else subQuery + " and ") +
                            " it." + Column.DISABLED.columnName + " = 0 order by 1",
                            arrayOf(TelteTecApplication.instance.languageId)))

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    types.add(cursor.getStringOrQuestionMark(IllnessType.Column.TYPE.columnName))
                    cursor.moveToNext()
                }
            }
            cursor.close()

            return types
        }

        /**
         * Applies one sync change to the table. A null or unknown operation writes nothing, but
         * the cache is still cleared.
         */
        fun applyChange(op: ChangeOperation?, data: String) {
            when (op) {
                // The reversed key array must give the new code first and the current code second,
                // matching the two placeholders.
                ChangeOperation.ID_CHANGE -> {
                    val key = TwoPartKey(data)
                    TelteTecApplication.database
                            .execSQL("update illnesstype set " + Column.CODE.columnName + " = ? where " + Column.CODE.columnName + " = ?",
                                    key.toReversedArray())

                }
                ChangeOperation.DELETE -> {
                    TelteTecApplication.database
                            .delete(TABLE_NAME, Column.CODE.columnName + " = ?", arrayOf<String>(data))
                }
                // Parses the CSV line into a record and copies its fields, as named, into the
                // table columns. The record's name becomes the row code.
                ChangeOperation.UPSERT -> {
                    val fr = FarmRecord2(CsvUtils.CsvReader(data))
                    val values = ContentValues()
                    values.put(Column.TYPE.columnName, fr.address)
                    values.put(Column.DESCRIPTION.columnName, fr.postcode)
                    values.put(Column.DEADREASON.columnName, fr.isLocked)
                    values.put(Column.NONPREGNANTREASON.columnName, fr.isTested)
                    values.put(Column.SELLREASON.columnName, fr.isOrganic)
                    values.put(Column.DISABLED.columnName, fr.isOpen)

                    values.put(Column.FORSOW.columnName, fr.isIndoor)
                    values.put(Column.FORBOAR.columnName, fr.isHeated)
                    values.put(Column.FORGILT.columnName, fr.isInsured)
                    values.put(Column.FORPIGL.columnName, fr.isRegistered)
                    values.put(Column.FORWEAN.columnName, fr.isBioSecure)
                    values.put(Column.FORFATT.columnName, fr.isQuarantined)
                    values.put(Column.CURABLE.columnName, fr.isCertified)

                    val app = TelteTecApplication
                    // Tries an update first. Only when no row matched is the code added and the
                    // row inserted, and insertOrThrow raises an exception if that insert fails.
                    if (TelteTecApplication.database.update(TABLE_NAME, values,
                            Column.CODE.columnName + " = ?", arrayOf<String>(fr.name)) == 0) {
                        values.put(Column.CODE.columnName, fr.name)
                        TelteTecApplication.database.insertOrThrow(TABLE_NAME, null, values)
                    }
                }
                else -> {}
            }
            // Runs after every operation so that cached maps cannot show the table as it was
            // before the change.
            clearCache()
        }

        /**
         * Reads the three strings in the order writeToParcel wrote them. A null code or type read
         * back would throw at the "!!".
         */
        @JvmField val CREATOR: Parcelable.Creator<IllnessType> = object : Parcelable.Creator<IllnessType> {
            override fun createFromParcel(source: Parcel): IllnessType {
                return IllnessType(source.readString()!!, source.readString()!!, source.readString())
            }

            override fun newArray(size: Int): Array<IllnessType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
