/*
 * Holds a stock-taking day as a Parcelable and reads and syncs rows of the stocktakingday table. A
 * row is current while local device time lies between its activefrom and activeto; findCurrent
 * returns one such row and hasCurrent only checks that any exists. applyUpdate applies upsert,
 * delete and id-change operations from sync data.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.os.Parcelable
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.DateRangeRecord
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * Property class for stock taking day.
 */
@Parcelize
class StockTakingDay(var id: Long, var effectiveDate: Date) : Parcelable {

	companion object {
		fun findCurrent(): StockTakingDay? {
			val database = TelteTecApplication.database
			var value: StockTakingDay? = null
			// The bounds are compared as text with datetime output, and with no ORDER BY the
			// single row chosen among overlapping ranges is unspecified.
			database.rawQuery("select id, effectivedate from stocktakingday where datetime('now', 'localtime') between activefrom and activeto limit 1",
				null
			).apply {
				if (moveToFirst()) {
					// If the effective date does not parse, null is returned even though a current
					// row exists.
					parseSqlDate(getString(1))?.also { value = StockTakingDay(getLong(0), it) }
				}
				close()
			}
			return value
		}

		fun hasCurrent(): Boolean {
			TelteTecApplication.database.rawQuery("select 1 from stocktakingday where datetime('now', 'localtime') between activefrom and activeto",
				null
			).apply {
				return (count > 0).also{ close() }
			}
		}

		@JvmStatic
		fun applyUpdate(application: TelteTecApplication, operation: ChangeOperation?, data: String) {
			val write = TelteTecApplication.database
			when (operation) {
				ChangeOperation.UPSERT -> {
					DateRangeRecord(CsvReader(data)).also {
						val values = ContentValues().apply {
							// The record's startedAt, endedAt and updatedAt fill effectivedate,
							// activefrom and activeto in that order.
							put("effectivedate", formatSqlDateTimeMillis(it.startedAt))
							put("activefrom", formatSqlDateTimeMillis(it.endedAt))
							put("activeto", formatSqlDateTimeMillis(it.updatedAt))
						}
						// Zero updated rows means the id is new, so the id is added and the row
						// inserted.
						if (write.update("stocktakingday", values, "id = ?", arrayOf(it.recordNo.toString())) == 0) {
							values.put("id", it.recordNo)
							write.insertOrThrow("stocktakingday", null, values)
						}
					}
				}
				ChangeOperation.DELETE -> write.delete("stocktakingday", "id = ?", arrayOf(data))
				ChangeOperation.ID_CHANGE -> write.execSQL("update stocktakingday set id = ? where id = ?", TwoPartKey(data).toReversedArray())
				else -> {}
			}
		}
	}
}
