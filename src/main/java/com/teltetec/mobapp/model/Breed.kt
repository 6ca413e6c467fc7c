/*
 * Keeps a local breed table of animal parentage in step with sync data and reads it back for
 * pedigree lookups. applySyncAction turns an UPSERT record into an update-or-insert keyed by
 * animalid and a DELETE into a row delete; other operations are ignored. Reads go through
 * findByAnimalId, which maps the first matching row by column position in fromCursor. findSireBoar
 * and findDamSowIf chain two such lookups, first the animal and then its parent's own row, and
 * convert that parent to a Boar or Sow.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.Profile
import java.util.Date

class Breed {
    var animalId: String? = null
    var farmNumber: String? = null
    var birthDate: Date? = null
    var breed: String? = null
    var isFemale: Boolean = false
    var gIndex: Double? = null
    var damId: String? = null
    var damNumber: String? = null
    var damBreed: String? = null
    var sireId: String? = null
    var sireBreed: String? = null
    var sireNumber: String? = null

    companion object {
        @JvmStatic
        fun applySyncAction(
            syncAction: ChangeOperation?,
            data: String
        ) {
            // For UPSERT data is a whole CSV record, but for DELETE data is taken as the bare
            // animalid itself.
            when (syncAction) {
                ChangeOperation.UPSERT -> {
                    // Profile fields are mapped onto breed columns. tag is the animalid key, owner
                    // becomes farmnumber, createdOn becomes birthdate, colour becomes sex, and so
                    // on, as listed below.
                    val profile = Profile(CsvReader(data))
                    val values = ContentValues()
                    values.put("farmnumber", profile.owner)
                    values.put("birthdate", formatSqlDateTimeMillis(profile.createdOn))
                    values.put("breed", profile.breed)
                    values.put("sex", profile.colour)
                    values.put("g_index", profile.weight)
                    values.put("damid", profile.pen)
                    values.put("damnumber", profile.herd)
                    values.put("dambreed", profile.stage)
                    values.put("sirebreed", profile.vet)
                    values.put("sireid", profile.vaccine)
                    values.put("sirenumber", profile.notes)
                    // Insert when no existing row was updated
                    if (TelteTecApplication.database.update(
                            TABLE_NAME,
                            values,
                            "animalid = ?",
                            arrayOf<String?>(profile.tag)
                        ) === 0
                    ) {
                        // animalid is added only for the insert; the update path matches on it in
                        // the where clause and leaves it as it is.
                        values.put("animalid", profile.tag)
                        // insertOrThrow raises an SQLException on failure, so a failed insert
                        // reaches the caller instead of being silently skipped.
                        TelteTecApplication.database.insertOrThrow(
                            TABLE_NAME,
                            null,
                            values
                        )
                    }
                }
                ChangeOperation.DELETE -> {

                    TelteTecApplication.database.delete(
                        TABLE_NAME,
                        "animalid = ?",
                        arrayOf<String?>(data)
                    )
                }
                else -> {}
            }
        }

        const val TABLE_NAME = "breed"

        /**
         * Reads every column by position, so it relies on select * returning the table's columns
         * in this order, starting with animalid at index 0.
         */
        private fun fromCursor(cursor: Cursor): Breed {

            return Breed().apply {
                animalId = cursor.getString(0)
                farmNumber = cursor.getString(1)
                // A null stored date stays null instead of being passed to parseSqlDate.
                birthDate = if (cursor.getString(2) == null) null else parseSqlDate(cursor.getString(2))
                breed = cursor.getString(3)
                // A null sex counts as female; only a stored value other than female, such as
                // male, gives false.
                isFemale = (cursor.getString(4) == null || cursor.getString(4) == "female")
                // getDouble returns a primitive, so gIndex is never null after this read even
                // though the field is nullable.
                gIndex = cursor.getDouble(5)
                damId = cursor.getString(6)
                damNumber = cursor.getString(7)
                damBreed = cursor.getString(8)
                sireId = cursor.getString(9)
                sireNumber = cursor.getString(10)
                sireBreed = cursor.getString(11)
            }
        }

        /**
         * Returns the first row for the id, or null when none matches; the cursor is closed before
         * returning in both cases.
         */
        fun findByAnimalId(animalId: String?): Breed? {
            var results: Breed? = null
            val cursor = TelteTecApplication.database.rawQuery(
                "select * from $TABLE_NAME where animalid = ?",
                arrayOf<String?>(animalId)
            )
            if (cursor.moveToFirst()) {
                results = fromCursor(cursor)
            }
            cursor.close()
            return results
        }

        /**
         * Looks up the animal, then looks up its sireId as an animal of its own; returns null when
         * the id is null, the animal is missing, sireId is null or empty, or the sire has no row.
         */
        fun findSireBoar(animalId: String?): Boar? {
            var results: Boar? = null
            if (animalId != null) {
                val animal = findByAnimalId(animalId)
                if (animal != null && !TextUtils.isEmpty(animal.sireId)) {
                    val sire = findByAnimalId(animal.sireId)
                    if (sire != null) {
                        results = Boar.fromFatherBreed(sire)
                    }
                }
            }
            return results
        }

        fun findDamSow(animalId: String?): Sow? {
            // Same as findDamSowIf with the gate set to true.
            return findDamSowIf(animalId, true)
        }

        /**
         * isFemale is not compared with the dam's stored sex; it only gates the result, so passing
         * false always gives null even when a dam row exists.
         */
        fun findDamSowIf(animalId: String?, isFemale: Boolean): Sow? {
            var results: Sow? = null
            if (animalId != null) {
                val animal = findByAnimalId(animalId)
                if (animal != null && !TextUtils.isEmpty(animal.damId)) {
                    val dam = findByAnimalId(animal.damId)
                    if (dam != null && isFemale) {
                        results = Sow.createFromBreedingSource(dam)
                    }
                }
            }
            return results
        }
    }
}
