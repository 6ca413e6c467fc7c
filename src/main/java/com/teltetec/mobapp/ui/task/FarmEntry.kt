/*
 * Holds one farm's URL, id and name, and reads that farm's own database, opened by farm id, to
 * check its event log and measure the database file size. Each query opens a readable database and
 * closes it before returning, so nothing is kept open between calls. Entries sort by name.
 */
package com.teltetec.mobapp.ui.task

import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.TelteTecDatabaseHelper
import java.io.File

class FarmEntry : Comparable<FarmEntry> {

	val url: String
	val farmId: Long
	val name: String
	var hasUnsentEvents: Boolean = false
	var dbSize: Long = 0

	/**
	 * The no-argument form gives an empty URL and name and farm id 0.
	 */
	constructor() : this("", 0L, "")

	constructor(url: String, id: Long, desc: String) {
		this.url = url
		this.farmId = id
		this.name = desc
	}

	/**
	 * Counts eventlog rows and returns true when the count is above zero. The where string is
	 * appended right after the table name, so it must begin with a space.
	 */
	fun hasEvents(app: TelteTecApplication, onlyData: Boolean): Boolean {
		val dbHelper = TelteTecDatabaseHelper(app, farmId)
		val db = dbHelper.getReadableDatabase()
		var where = ""
		if (onlyData) {
			// skip login, user location and language change entries
			where = " where data not like 'account.login%' and data not like 'userlocation%' and data not like 'langchange%' "
		}
		val cursor = db.rawQuery("select count() from eventlog$where", null)
		cursor.moveToFirst()
		val res = cursor.getInt(0) > 0
		cursor.close()
		db.close()
		return res
	}

	/**
	 * Returns the byte length of the file at the database path, or 0 when no file exists there; it
	 * does not update dbSize.
	 */
	fun getDbSize(app: TelteTecApplication): Long {
		val dbHelper = TelteTecDatabaseHelper(app, farmId)
		val db = dbHelper.getReadableDatabase()
		val file2 = File(db.getPath())
		var sz: Long = 0
		if (file2.exists()) {
			sz = file2.length()
		}
		db.close()
		return sz
	}

	/**
	 * Compares names only, so two entries with equal names but different ids compare as 0.
	 */
	override operator fun compareTo(ei: FarmEntry): Int {
		return this.name.compareTo(ei.name)
	}

	override fun toString(): String {
		return name
	}


}
