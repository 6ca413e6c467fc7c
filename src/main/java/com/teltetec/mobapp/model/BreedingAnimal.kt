/*
 * Holds the shared pedigree, parity and measurement fields of a breeding animal and finds its
 * relatives through chains of fallback lookups. Each parent or dam lookup tries a direct code
 * first, then a Breed lookup keyed by the subclass's key, and the fostered variant adds a query on
 * the fostering table. Location warnings need the concrete subclass to also implement Taggable.
 */
package com.teltetec.mobapp.model

import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.ui.Warnings
import java.util.Date

// Base class for breeding animals
abstract class BreedingAnimal {

    open var animalId: Long = 0
    open val type: String = ""

    open var comment: String? = null
    open val isActive: Boolean = false

    /**
     * Each subclass supplies this key, which is passed to the Breed fallback lookups when the
     * direct code lookup finds nothing.
     */
    abstract val key: String?

    var sowCode: String? = null
    var boarCode: String? = null
    var breedCode: String? = null

    var motherId: String? = null
    var fatherId: String? = null
    var lineId: String? = null
    var gestationCount: Short? = null
    var lactationNumber: Short? = null

    var birthWeight: Double? = null
    var weight: Double? = null
    var length: Double? = null
    var backfat: Double? = null
    var loin: Double? = null
    var feedIntake: Double? = null
    var avgDailyGain: Double? = null
    var feedConversion: Double? = null
    var fat: Double? = null
    var lean: Double? = null
    var moisture: Double? = null

    /**
     * Tries Boar, then ExternalBoar, then Breed.findSireBoar(key), and stops at the first non-null
     * result; when motherId is null no lookup runs and the result is null.
     */
    fun getMother(): BreedingAnimal? {
        val mId = motherId
        var mother: BreedingAnimal? = null
        if (mId != null) {
            mother = Boar.findByAnimalNumber(mId)
            if (mother == null) {
                mother = ExternalBoar.findByAnimalNumber(mId)
            }
            if (mother == null) {
                mother = Breed.findSireBoar(key)
            }
        }
        return mother
    }

    /**
     * Unlike getMother, the Breed.findDamSow(key) fallback also runs when sowCode is null, so a
     * sow can be found without a code.
     */
    fun getSow(): Sow? {
        val sowInternalCode = sowCode
        var sow: Sow? = null

        if (sowInternalCode != null) {
            sow = Sow.findBySowNumber(sowInternalCode)
        }
        if (sow == null) {
            sow = Breed.findDamSow(key)
        }
        return sow
    }

    fun getSowOrFostered(): Sow? {
        val sowInternalCode = sowCode
        var sow: Sow? = null

        if (sowInternalCode != null) {
            sow = Sow.findBySowNumber(sowInternalCode)
        }
        if (sow == null) {
            sow = Breed.findDamSowIf(key, false)
        }

        // As a last resort, uses the tosow_id of the first fostering row whose gilt_id is this
        // animalId; with no such row the result stays null, and the cursor is closed either way.
        if (sow == null) {
            val db = TelteTecApplication.database
            val c = db.rawQuery("select tosow_id from fostering where gilt_id = ?",
                    Array(1) { animalId.toString() }
            )
            if (c.moveToFirst()) {
                val foster = c.getLong(0)
                sow = Sow.findById(foster)
            }
            c.close()
        }
        return sow
    }

    fun addLocationWarnings(movingToLocation: Location, warnings: Warnings) {
        val locationRanges = Settings2.getBreedLocationRanges()
        // The cast throws ClassCastException if the subclass does not implement Taggable; the
        // active flag and birth date come from it, not from this class's own isActive.
        val taggable = this as Taggable
        val isActive = taggable.isActive
        val age = DateUtils.weeksBetween(taggable.birthDate, Date())

        // Null ranges, ranges without a set range and ranges not covering the age add nothing;
        // each covering range that rejects the target location adds one warning, with the age span
        // "min - max" and the allowed section's string resource.
        for (lr in locationRanges) {
            if (lr != null) {
                if (lr.hasRange() && lr.coversAge(age)) {
                    if (!lr.allowsLocation(movingToLocation, isActive)) {
                        warnings.addWarningWithArgs(ResourceIds.StringIds.location_type_for_breeding_animals_of_age_needed,
                                """${lr.minAge} - ${lr.maxAge}""",
                                TelteTecApplication.instance.getString(lr.allowedLocation.sectionCode)
                        )
                    }
                }
            }
        }
    }

    companion object {

        private const val TYPE_NAME = "BreedingAnimal"

        // Logging is disabled
        @JvmStatic
        protected fun log(text: String?) {
        }
    }
}
