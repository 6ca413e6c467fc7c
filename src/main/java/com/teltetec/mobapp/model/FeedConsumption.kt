package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.getDateOrNull
import com.teltetec.mobapp.db.getDoubleOrNull
import com.teltetec.mobapp.db.getIntOrNull
import com.teltetec.mobapp.db.getLongOrNull
import com.teltetec.mobapp.db.getLongOrZero
import com.teltetec.mobapp.db.getStringOrNull
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.ProcedureRecord
import java.util.Date

/**
 * A feed consumption row (table feedconsumption): the amount of a feed consumed at a location by
 * one inhabitant type, measured on a date. type is a [FeedConsumptionType] ordinal.
 */
class FeedConsumption(
    val id: Long,
    val locationId: Long?,
    val feedName: String?,
    val description: String?,
    val consumption: Double?,
    val feedUnit: Double?,
    val measureDate: Date?,
    val price: Double?,
    val rawProteinPercent: Double?,
    val calciumGPerKg: Double?,
    val phosphorGPerKg: Double?,
    val kaliumGPerKg: Double?,
    val comment: String?,
    val inhabitantTypeCode: String?,
    val dryMatter: Double?,
    val type: Int?
) {

    companion object {
        const val TABLE_NAME = "feedconsumption"

        private fun fromCursor(c: Cursor): FeedConsumption {
            return FeedConsumption(
                c.getLongOrZero("id"),
                c.getLongOrNull("location_id"),
                c.getStringOrNull("feedname"),
                c.getStringOrNull("description"),
                c.getDoubleOrNull("consumption"),
                c.getDoubleOrNull("feedunit"),
                c.getDateOrNull("measuredate"),
                c.getDoubleOrNull("price"),
                c.getDoubleOrNull("rawproteinpercent"),
                c.getDoubleOrNull("calcium_gperkg"),
                c.getDoubleOrNull("phosphor_gperkg"),
                c.getDoubleOrNull("kalium_gperkg"),
                c.getStringOrNull("comment"),
                c.getStringOrNull("inhabitanttype_code"),
                c.getDoubleOrNull("drymatter"),
                c.getIntOrNull("type")
            )
        }

        /**
         * The row with this id, if it is for the given inhabitant type.
         */
        @JvmStatic
        fun getById(id: Long, inhabitantTypeCode: String): FeedConsumption? {
            val cursor = TelteTecApplication.database.rawQuery(
                "select * from $TABLE_NAME where id = ? and inhabitanttype_code = ?",
                arrayOf(id.toString(), inhabitantTypeCode)
            )
            val result = if (cursor.moveToFirst()) fromCursor(cursor) else null
            cursor.close()
            return result
        }

        /**
         * Rows are ProcedureRecords: after the event columns come the id, the location, then the
         * feed columns in table order, the consumption type as its ordinal, and a last column that
         * is not stored.
         */
        @JvmStatic
        fun applySync(op: ChangeOperation?, data: String) {
            val db = TelteTecApplication.database
            when (op) {
                ChangeOperation.UPSERT -> {
                    val record = ProcedureRecord(CsvUtils.CsvReader(data))
                    val values = ContentValues()
                    values.put("location_id", record.groupId)
                    values.put("feedname", record.code)
                    values.put("description", record.notes)
                    values.put("consumption", record.weight)
                    values.put("feedunit", record.height)
                    values.put("measuredate", formatSqlDateTimeMillis(record.date))
                    values.put("price", record.score)
                    values.put("rawproteinpercent", record.rank)
                    values.put("calcium_gperkg", record.levelValue)
                    values.put("phosphor_gperkg", record.quantity)
                    values.put("kalium_gperkg", record.amount)
                    values.put("comment", record.comment)
                    values.put("inhabitanttype_code", record.label)
                    values.put("drymatter", record.dose)
                    values.put("type", record.kind.ordinal)
                    updateOrInsertById(db, TABLE_NAME, record.pigId, values)
                }
                // For a delete, data is the id itself.
                ChangeOperation.DELETE -> db.delete(TABLE_NAME, "id = ?", arrayOf(data))
                // "set id = ? where id = ?" binds the new id first.
                ChangeOperation.ID_CHANGE -> db.execSQL(
                    "update $TABLE_NAME set id = ? where id = ?",
                    TwoPartKey(data).toReversedArray()
                )
                ChangeOperation.TRUNCATE -> db.delete(TABLE_NAME, null, null)
                else -> {}
            }
        }
    }
}
