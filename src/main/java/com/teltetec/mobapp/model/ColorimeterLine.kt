/*
 * Turns synchronised CSV rows into rows of the colorimeter_line table, and holds one line's
 * reading with its 70, 80 and 90 percent values and two dose counts. applyUpdate chooses the
 * action from the change operation. For an upsert it parses the payload into a StatsRecord, copies
 * fields through toContentValues using the DBColumns.syncColumns list, and writes the row keyed by
 * the record's herdId.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.StatsRecord
import java.io.Serializable

class ColorimeterLine(val reading : Double,
                      val percent70: Double,
                      val percent80: Double,
                      val percent90: Double,
                      val numberOfDosesBil3: Int,
                      val numberOfDosesBil35: Int): Serializable {

    /**
     * Maps each column to its SQL name; the two dose columns are stored in lower case, so
     * columnName, not the enum name, is what reaches ContentValues.
     */
    enum class DBColumns(var columnName: String) {

        id("id"),
        colorimeter_id("colorimeter_id"),
        reading("reading"),
        percent70("percent70"),
        percent80("percent80"),
        percent90("percent90"),
        numberOfDosesBil3("numberofdosesbil3"),
        numberOfDosesBil35("numberofdosesbil35");

        companion object {

            val syncColumns : Array<DBColumns> get() {
                // The id is left out because updateOrInsertById receives it separately. The result holds
                // the other seven columns in declaration order.
                return DBColumns.values().toList().filter {  it != id }.toTypedArray()
            }
        }
    }

    companion object {

        const val TABLE_NAME = "colorimeter_line"

        /**
         * Puts only the columns passed in, each read from one fixed StatsRecord field, so id is
         * written only when the caller lists it, which syncColumns does not.
         */
        private fun toContentValues(r: StatsRecord, columns: Array<DBColumns>): ContentValues {
            val c = ContentValues()
            for (column in columns) {
                when (column) {
                    DBColumns.id -> c.put(column.columnName, r.herdId)
                    DBColumns.colorimeter_id -> c.put(column.columnName, r.penId)
                    DBColumns.reading -> c.put(column.columnName, r.ratio)
                    DBColumns.percent70 -> c.put(column.columnName, r.avgWeight)
                    DBColumns.percent80 -> c.put(column.columnName, r.energyTotal)
                    DBColumns.percent90 -> c.put(column.columnName, r.feedTotal)
                    DBColumns.numberOfDosesBil3 -> c.put(column.columnName, r.pigCount)
                    DBColumns.numberOfDosesBil35 -> c.put(column.columnName, r.sowCount)
                }
            }
            return c
        }

        /**
         * For DELETE the payload is the bare row id rather than CSV, while UPSERT expects a CSV
         * line; operations that reach the empty else change nothing.
         */
        fun applyUpdate(app: TelteTecApplication, updateType: ChangeOperation, data: String) {
            val database = TelteTecApplication.database
            when (updateType) {
                ChangeOperation.TRUNCATE -> throw NotImplementedError()
                ChangeOperation.DELETE -> {
                    database.delete("colorimeter_line", "id = ?", arrayOf(data))
                }
                ChangeOperation.UPSERT -> {
                    val lineRecord = StatsRecord(CsvUtils.CsvReader(data))
                    val updateContent =
                        toContentValues(lineRecord, DBColumns.syncColumns)
                    updateOrInsertById(TelteTecApplication.database, TABLE_NAME, lineRecord.herdId, updateContent)
                }
                ChangeOperation.RENAME -> {
                    throw NotImplementedError()
                }
                else -> {}
            }
        }
    }

    /**
     * Returns the value stored for 70, 80 or 90 percent; any other argument, such as 75, yields
     * 0.0 instead of failing.
     */
    fun percentAt(p: Int): Double =
        when (p) {
            70 -> percent70
            80 -> percent80
            90 -> percent90
            else -> 0.0
        }
}
