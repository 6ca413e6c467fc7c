/*
 * Models a measurement unit from the unit table, with its SQLite reads and sync writes in the
 * companion. Reads share one select of the four columns and build units through fromCursor.
 * Display text prefers a string resource named unit_ plus the lowercased code and falls back to
 * the stored name. applySync applies upsert, code-change and delete operations keyed on the unit
 * code.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.getIntOrMinusOne
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.db.runQuery
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.SyncNote
import java.util.Locale

/**
 * measurement unit
 */
class MeasureUnit(var unit: String?, var name: String?, var medicine: Boolean = false, var description: String?) {

	/**
	 * For example, code KG looks up resource unit_kg; with no such resource the stored name is
	 * used, and an empty string when the name is null.
	 */
	override fun toString(): String {
		var text = resolveLocalizedName(unit)
		if (text.isBlank()) {
			text = name ?: ""
		}
		return text
	}

	/**
	 * Column names shared by the SQL strings and ContentValues keys, so a rename here changes
	 * every query at once.
	 */
	enum class UnitColumn(var columnName: String) {
		UNIT("unit"),
		NAME("name"),
		MEDICINE("medicine"),
		DESCRIPTION("description")
	}

	companion object {
		/**
		 * produce unit with basic fields.
		 */
		private fun fromCursor(cursor: Cursor): MeasureUnit {
			// medicine is true only for a stored value above zero.
			return MeasureUnit(cursor.getStringOrQuestionMark(UnitColumn.UNIT.columnName),
				cursor.getStringOrQuestionMark(UnitColumn.NAME.columnName),
				cursor.getIntOrMinusOne(UnitColumn.MEDICINE.columnName) > 0,
				cursor.getStringOrQuestionMark(UnitColumn.DESCRIPTION.columnName))
		}
		/**
		 * getIdentifier returns 0 when no resource has that name, which yields the empty string
		 * that callers treat as no translation.
		 */
		private fun resolveLocalizedName(unit: String?) = if (unit.isNullOrBlank()) "" else {
			TelteTecApplication.instance.resources.getIdentifier(
				"unit_${unit.lowercase(Locale.getDefault())}", "string",
				TelteTecApplication.instance.packageName).let { nameId ->
				if (nameId > 0) {
					TelteTecApplication.instance.getString(nameId)
				} else {
					""
				}
			}
		}

		fun findByUnit(unit : String?) : MeasureUnit? {
			// A null code is queried as the empty string, and only the first matching row is used.
			val cursor = TelteTecApplication.database
				.runQuery(SqlQuery("${getSelectQuery()} where ${UnitColumn.UNIT.columnName} = ?", arrayOf(unit ?: "")))
			return (if (cursor.moveToFirst()) fromCursor(cursor) else null).also {
				cursor.close()
			}
		}

		fun listUnits(medicine : Boolean) : MutableList<MeasureUnit> {
			// Passing true keeps rows with medicine = 1; passing false applies no filter, so it
			// returns every unit, not only non-medicine ones.
			val cursor = TelteTecApplication.database.runQuery(SqlQuery("${getSelectQuery()}${if (medicine) {" where ${UnitColumn.MEDICINE.columnName} = 1 "} else ""}", null))
			return mutableListOf<MeasureUnit>().apply {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast) {
						add(fromCursor(cursor))
						cursor.moveToNext()
					}
				}
				cursor.close()
			}
		}

		fun getSelectQuery() = baseSelectQuery
		const val TABLE_NAME = "unit"
		/**
		 * Builds select unit, name, medicine, description from unit.
		 */
		private val baseSelectQuery = "select ".plus(UnitColumn.UNIT.columnName).plus(", ").plus(UnitColumn.NAME.columnName).plus(", ").plus(UnitColumn.MEDICINE.columnName).plus(", ").plus(UnitColumn.DESCRIPTION.columnName).plus(" from $TABLE_NAME")

		/**
		 * produces word to use in UI
		 */
		fun getDisplayName(unit: String?): String {
			if (unit == null) {
				return ""
			}
			// A blank translation is turned into null so the elvis chain below falls through to
			// the stored name.
			var localizedName: String? = resolveLocalizedName(unit)
			if (localizedName.isNullOrBlank()) {
				localizedName = null
			}
			val cursor = TelteTecApplication.database.runQuery(SqlQuery(
				"select ${UnitColumn.NAME.columnName} from $TABLE_NAME where ${UnitColumn.UNIT.columnName} = ?",
				arrayOf(unit)))
			var unitName: String? = null
			if (cursor.moveToFirst()) {
				unitName = cursor.getStringOrQuestionMark(UnitColumn.NAME.columnName)
			}
			cursor.close()
			// With no resource and a stored name Kilogram the result is Kilogram; with neither it
			// is the empty string.
			return localizedName ?: unitName ?: ""
		}

		fun applySync(operation: ChangeOperation?, data: String) {
			when (operation) {
				ChangeOperation.UPSERT -> {
						// The note's text, isFlagged and author become name, medicine and
						// description, and its reference is the unit code.
						SyncNote(CsvReader(data)).also { values ->
							ContentValues().apply {
								put(UnitColumn.NAME.columnName, values.text)
								put(UnitColumn.MEDICINE.columnName, values.isFlagged)
								put(UnitColumn.DESCRIPTION.columnName, values.author)
							}.also{
								with(TelteTecApplication) {
									if (database.update(TABLE_NAME,
											it,
											"${UnitColumn.UNIT.columnName} = ?",
											arrayOf(values.reference)) == 0) {
										// The code is added only for the insert, since the update
										// matches on it rather than setting it.
										it.put(UnitColumn.UNIT.columnName, values.reference)
										database.insertOrThrow(TABLE_NAME, null, it)
									}
								}
							}
						}
				}
				ChangeOperation.ID_CHANGE -> {
					// The reversed key pair binds its first element as the new code and its second
					// as the code to match.
					TelteTecApplication.database.execSQL("update $TABLE_NAME set " +
							"${UnitColumn.UNIT.columnName} = ? where ${UnitColumn.UNIT.columnName} = ?",
						TwoPartKey(data).toReversedArray())
				}
				ChangeOperation.DELETE -> {
					// For delete the whole payload is the unit code.
					TelteTecApplication.database.delete(
						TABLE_NAME, "${UnitColumn.UNIT.columnName} = ?",
						arrayOf(data))
				}
				else -> { }
			}
		}
	}
}
