/*
 * Maps rows of the business table to Business objects that hold only the id and company name, and
 * applies sync changes to that table. Every read builds on one select of those two columns and
 * filters on active = 1, and each closes its cursor after reading. Sync writes fill the remaining
 * columns from a CSV-parsed record.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.getLongOrZero
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.db.runQuery
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.SimpleRecord
import java.util.ArrayList
import java.util.Locale

class Business(
        var businessId: Long,
        var companyName: String
) {

    /**
     * Column names for the business table; only ID and COMPANYNAME are selected, while the others
     * are written only by applySync.
     */
    enum class BusinessColumn(var columnName: String) {
        ID("id"),
        CODE("code"),
        COMPANYNAME("companyname"),
        TYPE("type"),
        HQ("hq"),
        ACTIVE("active");
    }

    override fun toString(): String {
        return companyName
    }

    companion object {

        const val TABLE_NAME = "business"

        private val SELECT_QUERY: String = "select " + BusinessColumn.ID.columnName + ", " +
                BusinessColumn.COMPANYNAME.columnName + " from " + TABLE_NAME

        val baseQuery get() = SELECT_QUERY

        /**
         * This is a getter, so each access runs a fresh query; results are ordered by company
         * name.
         */
        val allActive: List<Business>
            get() {
                return queryList(SqlQuery(baseQuery + " where "
                        + BusinessColumn.ACTIVE.columnName + " = 1 order by " + BusinessColumn.COMPANYNAME.columnName + " ", null))
            }

        private fun fromCursor(c: Cursor): Business {
            return Business(
                    c.getLongOrZero(BusinessColumn.ID.columnName),
                    c.getStringOrQuestionMark(BusinessColumn.COMPANYNAME.columnName)
            )
        }

        /**
         * Walks the cursor from the first row to the last; an empty result gives an empty list,
         * not null.
         */
        private fun queryList(q: SqlQuery): List<Business> {
            val l = ArrayList<Business>()

            val database = TelteTecApplication.database
            val c = database.runQuery(q)
            if (c.moveToFirst()) {
                while (!c.isAfterLast) {
                    val b = fromCursor(c)
                    l.add(b)
                    c.moveToNext()
                }
            }
            c.close()
            return l
        }

        /**
         * Uses only the first matching row; returns null when the id is absent or its row is
         * inactive.
         */
        fun findActiveById(id: Long): Business? {
            val database = TelteTecApplication.database
            val c = database.runQuery(SqlQuery(baseQuery + " where "
                    + BusinessColumn.ID.columnName + " = ? and " +
                    BusinessColumn.ACTIVE.columnName + " = 1 ",
                    Array(1) { id.toString() }))

            var breeder: Business? = null

            if (c.moveToFirst()) {
                breeder = fromCursor(c)
            }

            c.close()

            return breeder
        }

        /**
         * If two rows shared an id, associateBy would keep the later one in company-name order.
         */
        fun mapById(): Map<Long, Business> {
            return allActive.associateBy { it.businessId }
        }

        // Case-insensitive search; falls back to all active businesses when nothing matches
        fun findByCompanyName(companyName: String): List<Business> {
            // Lowercases the term with the default locale and wraps it in % wildcards, so "farm"
            // matches "Green Farms". An empty term matches every active business, and a % or _
            // inside the term acts as a LIKE wildcard.
            var result = queryList(SqlQuery(baseQuery
                    + " where lower(" + BusinessColumn.COMPANYNAME.columnName
                    + ") like ? and " + BusinessColumn.ACTIVE.columnName
                    + " = 1 order by " + BusinessColumn.COMPANYNAME.columnName,
                    Array(1) { "%" + companyName.lowercase(Locale.getDefault()) + "%" }))
            if (result.isEmpty()) {
                result = allActive
            }
            return result
        }

        fun applySync(op: ChangeOperation?, data: String) {
            when (op) {
                // First updates the row whose id is the record number; only when no row changed is
                // the id added and a new row inserted, and insertOrThrow raises SQLException if
                // that insert fails.
                ChangeOperation.UPSERT -> {
                    val r = SimpleRecord(CsvUtils.CsvReader(data))

                    val cv = ContentValues()
                    cv.put(BusinessColumn.CODE.columnName, r.first)
                    cv.put(BusinessColumn.COMPANYNAME.columnName, r.second)
                    cv.put(BusinessColumn.TYPE.columnName, r.third)
                    cv.put(BusinessColumn.ACTIVE.columnName, r.isEnabled)

                    val db = TelteTecApplication.database

                    val count = db.update(TABLE_NAME, cv,
                            BusinessColumn.ID.columnName + " = ?",
                            Array(1) { r.number.toString() }
                    )

                    if (count == 0) {
                        cv.put(BusinessColumn.ID.columnName, r.number)
                        TelteTecApplication.database.insertOrThrow(TABLE_NAME, null, cv)
                    }
                }
                ChangeOperation.DELETE -> {
                    val db = TelteTecApplication.database
                    // The whole data string is bound as the id to delete, with no CSV parsing.
                    db.delete(TABLE_NAME,
                            "id = ?",
                            Array(1) { data })
                }
                ChangeOperation.ID_CHANGE -> {
                    val key = TwoPartKey(data)
                    val db = TelteTecApplication.database
                    // The first array element binds to the new id in the set clause and the second
                    // to the old id in the where clause, so toReversedArray must return them in
                    // that order.
                    db.execSQL("update " + TABLE_NAME
                            + " set " + BusinessColumn.ID.columnName
                            + " = ? where " + BusinessColumn.ID.columnName + " = ?",
                            key.toReversedArray()
                    )
                }
                else -> {}
            }
        }
    }

}
