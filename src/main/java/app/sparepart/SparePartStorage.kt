/*
 * Models one spare-part storage location and keeps sparepart_storage in step with sync. search
 * returns the storages whose name contains the given text, mapping each row through mapRow.
 * applySync writes upserts, deletes and id changes keyed by id, and reads upserts in the ScoreLog
 * CSV layout.
 */
package app.sparepart

import android.content.ContentValues
import android.database.Cursor
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.ScoreLog
import java.util.Date

class SparePartStorage(
    var id: Long,
    var name: String,
    var locationId: Long,
    var expiryDate: Date?,
    var validFrom: Date?,
    var validTo: Date?
) {
    /**
     * Returning the name lets any view that renders the object as text show the storage name.
     */
    override fun toString(): String = name

    companion object {
        const val TABLE_NAME = "sparepart_storage"

        /**
         * Reads by position from select *, so this depends on the table's column order. The table
         * has no expiry column, so expiryDate is always null here.
         */
        private fun mapRow(cursor: Cursor): SparePartStorage {
            return SparePartStorage(
                id = cursor.getLong(0),
                name = cursor.getString(1),
                locationId = cursor.getLong(2),
                expiryDate = null,
                validFrom = parseSqlDate(cursor.getString(3)),
                validTo = parseSqlDate(cursor.getString(4))
            )
        }

        fun search(searchString: String): List<SparePartStorage> {
            val list = arrayListOf<SparePartStorage>()
            val db = TelteTecApplication.database
            // Wrapping the text in % makes this a substring match, so an empty search string
            // matches every row that has a name. A % or _ in the search text also acts as a
            // wildcard.
            val cursor = db.rawQuery("select * from $TABLE_NAME where name like ?",  arrayOf("%$searchString%"))
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // does not run and an empty list is returned.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                list.add(mapRow(cursor))
                cursor.moveToNext()
            }
            cursor.close()
            return list
        }

        @JvmStatic
        fun applySync(change: ChangeOperation?, data: String) {
            when (change) {
                ChangeOperation.UPSERT -> {
                    val record = ScoreLog(CsvReader(data))
                    val values = ContentValues()
                    // In this layout category carries the storage name, scoreValue the location id
                    // and logNumber the id.
                    values.put("name", record.category)
                    values.put("location_id", record.scoreValue)
                    values.put("validfrom", formatSqlDateTimeMillis(record.dateFrom))
                    values.put("validto", formatSqlDateTimeMillis(record.dateTo))
                    // The id is added only for the insert, so an update keeps the key unchanged. A
                    // delete below takes data as the bare id.
                    if (TelteTecApplication.database.update(TABLE_NAME, values, "id = ?", arrayOf(record.logNumber.toString())) == 0) {
                        values.put("id", record.logNumber)
                        TelteTecApplication.database.insertOrThrow(TABLE_NAME, null, values)
                    }
                }
                ChangeOperation.DELETE -> TelteTecApplication.database.delete(TABLE_NAME, "id = ?", arrayOf(data))
                ChangeOperation.ID_CHANGE -> {
                    val key = TwoPartKey(data)
                    TelteTecApplication.database.execSQL("update $TABLE_NAME set id = ? where id = ?", key.toReversedArray())
                }
                else -> { }
            }
        }
    }
}
