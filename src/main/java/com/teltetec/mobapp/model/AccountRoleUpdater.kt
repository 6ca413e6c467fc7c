/*
 * Applies one synced account-role change to the account_role table: the CSV payload becomes a
 * key/value pair of account id and role type code, which an upsert writes and a delete removes.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.KeyValueRecord

object AccountRoleUpdater {
	@JvmStatic
	fun apply(operation: ChangeOperation?, data: String?) {
		val record = KeyValueRecord(CsvReader(data))
		when (operation) {
			ChangeOperation.UPSERT -> {
				Log.d("AccountRole up.", data!!)
				val value = ContentValues().apply {
					put("account_id", record.key)
					put("roletype_code", record.value)
				}
				with(TelteTecApplication) {
					// The update rewrites the same two values it matches on, so it only tests
					// whether the pair exists; zero rows means insert.
					if (database.update("account_role",
							value,
							"account_id = ? and roletype_code = ?",
							arrayOf(record.key.toString(), record.value)) == 0) {
						database.insertOrThrow("account_role", null, value)
					}
				}
			}
			ChangeOperation.DELETE -> {
				Log.d("AccountRole delete.", data!!)
				TelteTecApplication.database.delete("account_role",
					"account_id = ? and roletype_code = ?",
					arrayOf(record.key.toString(), record.value))
			}
			else -> {}
		}
	}
}
