/*
 * Models a colorimeter and its reading lines, loaded from the colorimeter and colorimeter_line
 * tables, and applies sync changes to the colorimeter table. loadById joins a colorimeter to its
 * lines. applyUpdate parses CSV data into a LabelRecord, maps it to columns through DBColumns and
 * then upserts the row, or deletes it by id. resolveType derives the kind from the name.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.LabelRecord
import java.io.Serializable

class Colorimeter(var id : Long, var name : String, var lines : MutableList<ColorimeterLine>) : Serializable {

    enum class DBColumns(var dbName : String) {
        id ("id"),
        colName("name"),
        version("version");

        companion object {
            /**
             * id is left out because updateOrInsertById receives the record id as a separate argument.
             */
            fun getUpdateColumns() : Array<DBColumns> =
                values().filter { it != id }.toTypedArray()
        }
    }

    companion object {

        fun loadById(id : Long) : Colorimeter? {

            // The left join still returns one row for a colorimeter with no lines, with the line
            // columns null. Columns are read by position: 2 is the reading, 3 to 5 are the
            // percentages and 6 to 7 are the dose counts.
            val cur = TelteTecApplication.database.rawQuery("select c.id, c.name, cl.reading, cl.percent70,percent80,percent90,numberofdosesbil3,numberofdosesbil35 from colorimeter c left join colorimeter_line cl on cl.colorimeter_id = c.id where c.id = ? ", arrayOf(id.toString()))
            var res : Colorimeter? = null
            val lines = arrayListOf<ColorimeterLine>()
            // No row means there is no colorimeter with this id, so null is returned.
            if (cur.moveToFirst()) {
                val name = cur.getString(cur.getColumnIndex(DBColumns.colName.dbName))
                // The result holds the same lines list, so lines added below appear in it.
                res = Colorimeter(id, name, lines)

                do {
                    // A null reading marks the line-less row from the left join, so lines stays
                    // empty. The loop also stops at the first row whose reading is null.
                    if (cur.isNull(2)) break
                    val colorimeterLine = ColorimeterLine(cur.getDouble(2), cur.getDouble(3), cur.getDouble(4), cur.getDouble(5), cur.getInt(6), cur.getInt(7))
                    lines.add(colorimeterLine)
                } while (cur.moveToNext())
            }

            cur.close()
            return res;
        }
        private fun toContentValues(record: LabelRecord, columns: Array<DBColumns>): ContentValues {
            val cv = ContentValues()
            columns.forEach {
                when (it) {
                    DBColumns.id -> cv.put(it.dbName, record.recordId)
                    DBColumns.colName -> cv.put(it.dbName, record.name)
                    // The version column is filled from the record's note field.
                    DBColumns.version -> cv.put(it.dbName, record.note)
                }
            }
            return cv
        }

        const val TABLE_NAME = "colorimeter"

        fun applyUpdate(app: TelteTecApplication, updateType: ChangeOperation, data: String) {
            val db = TelteTecApplication.database
            when(updateType) {
                ChangeOperation.UPSERT -> {
                    val rec = LabelRecord(CsvReader(data))
                    updateOrInsertById(db, TABLE_NAME, rec.recordId,
                        toContentValues(
                            rec,
                            DBColumns.getUpdateColumns()
                        )
                    )
                }
                ChangeOperation.DELETE -> {
                    // The whole data string is used as the id to delete.
                    db.delete(TABLE_NAME, "id = ?", arrayOf(data))
                }
                ChangeOperation.TRUNCATE -> TODO()
                ChangeOperation.RENAME -> TODO()
                else -> {}
            }
        }
    }

    fun resolveType() : ColorimeterKind {

        // Both substrings must appear, ignoring case. For example, "SemenMeter 2.0" gives
        // semenmeter20 and "Semenmeter 1.0" gives normal.
        return if (name.contains("semenmeter", ignoreCase = true)
            && name.contains("2.0", ignoreCase = true))
            ColorimeterKind.semenmeter20
        else ColorimeterKind.normal
    }

    enum class ColorimeterKind {
        normal,
        semenmeter20
    }

}
