/*
 * Applies one synced change to the transferin table, chosen by the operation type. UPSERT parses
 * the CSV data into a BasicRecord and writes it by serial. ID_CHANGE rewrites a row's id, and
 * DELETE removes a row by id.
 */
package com.teltetec.mobapp.screen.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.BasicRecord

val tableName = "transferin"

internal fun applyUpdate(app: TelteTecApplication, updateType: ChangeOperation, data: String) {
	val database = TelteTecApplication.database

	when (updateType) {

		ChangeOperation.UPSERT -> {
			// The record's tag, label and date fill transfername, comment and actor_date, and
			// rec.serial identifies which row to update or insert.
			val rec = BasicRecord(CsvUtils.CsvReader(data))
			val cv = ContentValues()
			cv.put("transfername", rec.tag)
			cv.put("comment", rec.label)
			cv.put("actor_date", formatSqlDateTimeMillis(rec.date))
			updateOrInsertById(TelteTecApplication.database, tableName, rec.serial, cv)
		}

		ChangeOperation.ID_CHANGE -> {
			val ids = TwoPartKey(data)
			// The first bound value becomes the new id and the second selects the existing row.
			database.execSQL("update $tableName set id = ? where id = ?", ids.toReversedArray())
		}

		ChangeOperation.DELETE -> {
			// Here data is the row id itself, not CSV.
			database.delete(tableName, "id = ?", arrayOf(data))
		}

		ChangeOperation.TRUNCATE -> TODO()
		ChangeOperation.RENAME -> TODO()
	}
}
