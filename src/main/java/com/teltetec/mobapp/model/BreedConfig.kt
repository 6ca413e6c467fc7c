/*
 * Holds the test start age limits and tested-until limit for one breed, as stored in the
 * breedconfig table, and applies synced changes to that table. findByBreed and existsForBreed run
 * parameterized queries on the shared application database and close their cursors before
 * returning. fromCursor turns the current row into an object. applyUpdate either upserts a row
 * keyed by breed or deletes one by breed.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.Ranking

class BreedConfig(
    var breed: String, var minTestStartAge: Short, var maxTestStartAge: Short,
    var maxTestedUntil: Short
) {

    companion object {

        private const val TABLE_NAME = "breedconfig"

        /**
         * Reads columns by position, so the select in findByBreed must keep the order breed, min
         * start age, max start age, max tested until. The caller must already have moved the
         * cursor onto a row. A null or closed cursor gives null.
         */
        private fun fromCursor(c: Cursor?): BreedConfig? {

            val result: BreedConfig?

            if (c == null || c.isClosed) {
                result = null
            } else {
                val breed = c.getString(0)
                val minTestStartAge = c.getShort(1)
                val maxTestStartAge = c.getShort(2)
                val maxTestedUntil = c.getShort(3)
                result = BreedConfig(breed, minTestStartAge, maxTestStartAge, maxTestedUntil)
            }

            return result
        }

        fun findByBreed(breed: String?): BreedConfig? {

            val t: Cursor
            var found: BreedConfig?

            if (TextUtils.isEmpty(breed)) {
                return null
            }

            t = TelteTecApplication.database.rawQuery(
                "select breed, minteststartage, maxteststartage, maxtesteduntil from breedconfig " +
                        "where breed = ?", arrayOf(breed!!)
            )
            // If more than one row matches, only the first is read.
            found = if (t.moveToFirst()) {
                fromCursor(t)
            } else {
                null
            }
            t.close()

            return found
        }

        fun existsForBreed(breed: String): Boolean {

            val t: Cursor
            val found: Boolean

            t = TelteTecApplication.database.rawQuery(
                "select breed from breedconfig " +
                        "where breed = ?", arrayOf(breed)
            )
            found = t.moveToFirst()
            t.close()

            return found
        }

        @JvmStatic
        fun applyUpdate(updateType: ChangeOperation, data: String) {

            val dto: Ranking

            when (updateType) {

                // Tries an update keyed by the record's label first. Only when no row changed is
                // the breed column added and a new row inserted; that insert throws on failure
                // instead of returning -1.
                ChangeOperation.UPSERT -> {

                    dto = Ranking(CsvUtils.CsvReader(data))
                    val newValues = ContentValues()
                    newValues.put("minteststartage", dto.score)
                    newValues.put("maxteststartage", dto.rank)
                    newValues.put("maxtesteduntil", dto.level)
                    val updateCount = TelteTecApplication.database.update(
                        TABLE_NAME,
                        newValues, "breed=?", arrayOf(dto.label)
                    )
                    if (updateCount == 0) {
                        newValues.put("breed", dto.label)
                        TelteTecApplication.database.insertOrThrow(TABLE_NAME, null, newValues)
                    }
                }

                ChangeOperation.DELETE -> {

                    // split with a limit of 1 returns a single element holding all of data, so the
                    // whole string, commas included, is bound as the breed.
                    TelteTecApplication.database.delete(
                        TABLE_NAME, "breed=?", Regex(",").split(data, 1).toTypedArray()
                    )
                }

                else -> {
                    // Other operations, such as TRUNCATE or ID_CHANGE, are not applied here and
                    // only log a warning.
                    Log.w("BreedConfig", "Unknown updateType! updateType=$updateType.")
                }
            }
        }
    }
}
