/*
 * Describes a feed system row and moves feed_system data between sync records, the database and
 * Parcels. FeedSystemColumn names the table's columns. writeColumns and writeDtoColumns each walk
 * a chosen column array to fill ContentValues, one from the object's fields and one from a
 * CodedRecord. applySync upserts or deletes rows from sync data, while the lookup functions match
 * the type column against the codes held in FeedSystemType.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.CodedRecord

class FeedSystem() {

    /**
     * Reads id, name and type in that order, so whatever wrote the Parcel must use the same order.
     */
    constructor(parcel: Parcel) : this() {
        systemId = parcel.readLong()
        systemName = parcel.readString()
        systemType = parcel.readString()
    }

    /**
     * The setters are internal, so these fields are changed only from inside this module.
     */
    var systemId: Long? = null
        internal set
    var systemName: String? = null
        internal set
    var systemType: String? = null
        internal set

    /**
     * Each code is the text stored in the type column and matched by the lookup functions below.
     */
    enum class FeedSystemType(var code: String) {
        DM("SKIOLD_DM5020"),
        SkioldESF("SKIOLD_WS_INDIVIDUAL"),
        BDESF("BIG_DUTCHMAN_VISUAL_FARM_INDIVIDUAL")
    }

    enum class FeedSystemColumn(var columnName: String) {
        id("id"),
        fsName("name"),
        type("type");

        companion object {
            /**
             * UPSERT builds its values from these, because updateOrInsertById receives the id separately.
             */
            fun getNonIdColumns(): Array<FeedSystemColumn> {
                return values().filter { it != id }.toTypedArray()
            }
        }
    }

    /**
     * Writes only the columns passed in, so the caller decides whether id is included; a null
     * field is stored as a null value.
     */
    fun writeColumns(dbColumns: Array<FeedSystemColumn>, cv: ContentValues) {
        for (column in dbColumns) {
            when (column) {
                FeedSystemColumn.fsName -> cv.put(column.columnName, systemName)
                FeedSystemColumn.id -> cv.put(column.columnName, systemId)
                FeedSystemColumn.type -> cv.put(column.columnName, systemType)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<FeedSystem> {
        const val TABLE_NAME = "feed_system"
        override fun createFromParcel(parcel: Parcel): FeedSystem {
            return FeedSystem(parcel)
        }

        override fun newArray(size: Int): Array<FeedSystem?> {
            return arrayOfNulls(size)
        }

        /**
         * Mirrors writeColumns for a sync record: title goes to name, recordId to id and code to
         * type.
         */
        fun writeDtoColumns(dto: CodedRecord, dbColumns: Array<FeedSystemColumn>, cv: ContentValues) {
            for (column in dbColumns) {
                when (column) {
                    FeedSystemColumn.fsName -> cv.put(column.columnName, dto.title)
                    FeedSystemColumn.id -> cv.put(column.columnName, dto.recordId)
                    FeedSystemColumn.type -> cv.put(column.columnName, dto.code)
                }
            }
        }

        /**
         * UPSERT writes name and type and passes recordId separately, and recordId!! throws if the
         * record has none. DELETE binds data whole as the id.
         */
        fun applySync(app: TelteTecApplication, updateType: ChangeOperation, data: String) {
            val db = TelteTecApplication.database
            when (updateType) {
                ChangeOperation.UPSERT -> {
                    val dto = CodedRecord(CsvUtils.CsvReader(data))
                    val values = ContentValues().apply {
                        writeDtoColumns(dto, FeedSystemColumn.getNonIdColumns(), this)
                    }
                    updateOrInsertById(TelteTecApplication.database, TABLE_NAME, dto.recordId!!, values)
                }
                ChangeOperation.RENAME -> TODO()
                ChangeOperation.DELETE -> db.apply {
                    delete(TABLE_NAME, "${FeedSystemColumn.id.columnName} = ?", arrayOf(data))
                }
                ChangeOperation.ID_CHANGE -> TODO()
                ChangeOperation.TRUNCATE -> TODO()
            }
        }

        /**
         * The code is placed in a LIKE pattern, so matching follows SQLite LIKE: it ignores ASCII
         * case, and each underscore in the code matches any single character. Returns the first
         * matching id, or -1 when no row matches.
         */
        fun findIdByType(app: TelteTecApplication, type: FeedSystemType): Long {
            val c: Cursor = TelteTecApplication.database.rawQuery("select id from $TABLE_NAME " +
                    "where ${FeedSystemColumn.type.columnName} like '${type.code}' ", null)
            val feedSystemId: Long = if (c.moveToFirst()) { c.getLong(0) } else { -1L }
            c.close()
            return feedSystemId
        }

        /**
         * Matches either individual feeding type and returns the id of the first row the query
         * yields, or -1. There is no order by, so when both types exist the returned row is not
         * fixed.
         */
        fun findIndividualFeedSystemId(): Long {
            val c: Cursor = TelteTecApplication.database.rawQuery("select id from $TABLE_NAME " +
                    "where (${FeedSystemColumn.type.columnName} like '${FeedSystemType.SkioldESF.code}') " +
                    "or (${FeedSystemColumn.type.columnName} like '${FeedSystemType.BDESF.code}') ", null)
            val feedSystemId: Long = if (c.moveToFirst()) { c.getLong(0) } else { -1L }
            c.close()
            return feedSystemId
        }

        fun hasBdeFeedSystem(app: TelteTecApplication): Boolean = hasFeedSystemType(FeedSystemType.BDESF.code)

        /**
         * True when at least one row's type matches under LIKE; feedSystemType is written into the
         * SQL text rather than bound.
         */
        fun hasFeedSystemType(feedSystemType: String): Boolean {
            val c: Cursor = TelteTecApplication.database.rawQuery("select 1 from $TABLE_NAME " +
                    "where ${FeedSystemColumn.type.columnName} like '$feedSystemType' ", null)
            val result = c.count > 0
            c.close()
            return result
        }

        fun hasDmFeedSystem(): Boolean = hasFeedSystemType(FeedSystemType.DM.code)

        fun hasSkioldFeedSystem(app: TelteTecApplication): Boolean = hasFeedSystemType(FeedSystemType.SkioldESF.code)

    }

}
