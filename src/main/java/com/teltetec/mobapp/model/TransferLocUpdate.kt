/*
 * Applies one synced change to the transferloc table: an upsert parses a Stamp and writes its
 * createdAt as actor_date through updateOrInsertById keyed on its id, a delete removes the row
 * whose id is the raw payload, and an id change renumbers it.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.Stamp

private const val TABLE_NAME = "transferloc"

fun apply(app: TelteTecApplication, updateType: ChangeOperation, data: String) {
	val write = TelteTecApplication.database
	when (updateType) {
		ChangeOperation.UPSERT -> {
			Stamp(CsvReader(data)).also {
				updateOrInsertById(TelteTecApplication.database,
					TABLE_NAME,
					it.id,
					ContentValues().apply {
						put("actor_date", formatSqlDateTimeMillis(it.createdAt))
					})
			}
		}
		ChangeOperation.DELETE -> write.delete(TABLE_NAME, "id = ?", arrayOf(data))
		// Truncate and rename reach the caller as a thrown NotImplementedError rather than being
		// ignored.
		ChangeOperation.TRUNCATE -> throw NotImplementedError()
		ChangeOperation.ID_CHANGE -> write.execSQL("update $TABLE_NAME set id = ? where id = ?", TwoPartKey(data).toReversedArray())
		ChangeOperation.RENAME -> throw NotImplementedError()
	}
}
