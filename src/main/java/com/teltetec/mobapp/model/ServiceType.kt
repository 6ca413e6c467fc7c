/*
 * Models service types as a code and a name, synced into the service_type table and read back with
 * names in the app's language. applySyncAction handles upserts, deletes and code renames keyed by
 * code, while all runs localizedQuery and maps each row through fromCursor by column label.
 * Equality and hashing use only the code, so two instances with the same code and different names
 * count as the same type.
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
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.UserRecord

class ServiceType(
    var code: String,
    var name: String
) {
    /**
     * Labels serve both as column names in SQL text and as keys for reading cursor columns by
     * name.
     */
    enum class ServiceTypeColumn(var label: String) {
        CODE("code"),
        NAME("name")
    }

    /**
     * The name is ignored, so ServiceType("A", "x") equals ServiceType("A", "y").
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ServiceType) {
            other.code.equals(code)
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return code.hashCode()
    }

    /**
     * Gives text of the form "A - x" for code A and name x.
     */
    override fun toString(): String {
        return code + " - " + name
    }

    companion object {
        const val SERVICE_TYPE_TABLE = "service_type"
        /**
         * Looks up columns by label, which works for the rows of all because localizedQuery
         * aliases the coalesced name as name.
         */
        private fun fromCursor(cursor: Cursor): ServiceType {
            return ServiceType(
                cursor.getStringOrQuestionMark(ServiceTypeColumn.CODE.label),
                cursor.getStringOrQuestionMark(
                    ServiceTypeColumn.NAME.label
                )
            )
        }

        /**
         * A null code is bound as an empty string; returns true when at least one row has that
         * code.
         */
        fun existsByCode(code: String?): Boolean {
            val cursor = TelteTecApplication.database.runQuery(SqlQuery(
                    "select " + ServiceTypeColumn.NAME.label +
                            " from " + SERVICE_TYPE_TABLE +
                            " where " + ServiceTypeColumn.CODE.label + " = ?", arrayOf(code ?: "")
                )
            )
            val found = cursor.moveToFirst()
            cursor.close()
            return found
        }

        /**
         * This is a getter, so every read queries the table again and returns a new list; an empty
         * table gives an empty list.
         */
        val all: List<ServiceType>
            get() {
                val serviceTypeList: MutableList<ServiceType> = ArrayList()
                val cursor = TelteTecApplication.database.runQuery(SqlQuery(
                        localizedQuery.sql,
                        localizedQuery.args,
                    )
                )
                if (cursor.moveToFirst()) {
                    do {
                        serviceTypeList.add(
                            fromCursor(cursor)
                        )
                    } while (cursor.moveToNext())
                }
                cursor.close()
                return serviceTypeList
            }

        // Uses the translated name for the current language, falling back to the default name
        val localizedQuery: SqlQuery
            get() = SqlQuery(
                "select st." + ServiceTypeColumn.CODE.label + ", " +
                        "coalesce ( " +
                        "(select " + ServiceTypeLangSync.ServiceTypeLangColumn.NAME.columnName +
                        " from " + "service_type_lang" + " stl " +
                        "where stl." + ServiceTypeLangSync.ServiceTypeLangColumn.LANGUAGEID.columnName +
                        " = ? and stl." + ServiceTypeLangSync.ServiceTypeLangColumn.CODE.columnName +
                        " = st." + ServiceTypeColumn.CODE.label +
                        ") , st." + ServiceTypeColumn.NAME.label +
                        ") as name " +
                        "from " + ServiceType.SERVICE_TYPE_TABLE + " st",
                arrayOf(TelteTecApplication.instance.languageId)
            )

        /**
         * For UPSERT data is a CSV record read as UserRecord, with username as the code and role
         * as the name; for DELETE data is the bare code; for ID_CHANGE it is parsed as a
         * TwoPartKey.
         */
        fun applySyncAction(
            syncAction: ChangeOperation?,
            data: String
        ) {
            when (syncAction) {
                ChangeOperation.UPSERT -> {
                    val serviceType = UserRecord(CsvReader(data))
                    val values: ContentValues = ContentValues()
                    values.put(ServiceTypeColumn.CODE.label, serviceType.username)
                    values.put(ServiceTypeColumn.NAME.label, serviceType.role)
                    // Insert when no existing row was updated
                    if (TelteTecApplication.database.update(
                            SERVICE_TYPE_TABLE,
                            values, ServiceTypeColumn.CODE.label + " = ?",
                            arrayOf<String?>(serviceType.username)
                        ) === 0
                    ) {
                        values.put(ServiceTypeColumn.CODE.label, serviceType.username)
                        TelteTecApplication.database.insertOrThrow(
                            SERVICE_TYPE_TABLE,
                            null,
                            values
                        )
                    }
                }
                ChangeOperation.DELETE -> TelteTecApplication.database
                    .delete(SERVICE_TYPE_TABLE, ServiceTypeColumn.CODE.label + " = ?", arrayOf(data))
                ChangeOperation.ID_CHANGE -> {
                    // In the update statement the first element of key.toReversedArray() becomes
                    // the new code and the second selects the row to rename; if no row has that
                    // old code, nothing changes.
                    val key = TwoPartKey(data)
                    TelteTecApplication.database.execSQL(
                        "update " + SERVICE_TYPE_TABLE +
                                " set " + ServiceTypeColumn.CODE.label + " = ?" +
                                " where " + ServiceTypeColumn.CODE.label + " = ?",
                        key.toReversedArray()
                    )
                }
                else -> {}
            }
        }
    }
}
