package com.teltetec.mobapp.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.upsertById
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.Stamp

const val TABLE_NAME = "transferloc"

/**
 * Applies one synced change to transferloc. An upsert writes only actor_date, taken from the
 * stamp's creation time.
 */
fun apply(app: TelteTecApplication, updateType: ChangeOperation, data: String) {
	val write = app.writableDatabase()
	when (updateType) {
		ChangeOperation.UPSERT -> {
			Stamp(CsvReader(data)).also {
				app.writableDatabase().upsertById(
					TABLE_NAME,
					it.id,
					ContentValues().apply {
						put("actor_date", it.createdAt.formatSqlDateTimeMillis())
					})
			}
		}
		ChangeOperation.DELETE -> write.delete(TABLE_NAME, "id = ?", arrayOf(data))
		ChangeOperation.TRUNCATE -> throw NotImplementedError()
		// The reversed key binds the new id first and the old id second, matching the placeholder
		// order.
		ChangeOperation.ID_CHANGE -> write.execSQL("update $TABLE_NAME set id = ? where id = ?", TwoPartKey(data).toReversedArray())
		ChangeOperation.RENAME -> throw NotImplementedError()
	}
}
