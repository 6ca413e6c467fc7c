/*
 * Builds progeny IDs for a breeding group in which each ID holds a breed code, a sex digit, the
 * year and week of the farrowing and a four-digit small number. The farrowing date comes from the
 * serving found by lastUpdateTime, and buildAnimalNumber and buildTagSuffix each derive the same
 * year-and-week part from it. Small numbers form a sequence. computeNextSmallNumber resumes from
 * the last value stored per breed code, while generateAnimals and findNextSmallNumber step on from
 * a base or from the highest unsaved number through incrementSmallNumber. The suffix is kept as
 * sowNumber, is sent as the ear tag in sync events, and createAnimalFromGilt reads the small
 * number back out of it.
 */
package com.teltetec.mobapp.model.breeding

import android.text.TextUtils
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.PrefsHelper
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Serving
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.TagPool
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.events.AnimalEvent

class CpGroupProvider : BreedingSelectionBase() {
    /**
     * Returned as offset; nothing in this class sets it, so it keeps 0 unless set from outside.
     */
    var groupSize: Int = 0

    // Two-digit year and two-digit week of the farrowing, followed by the padded small number
    private fun buildTagSuffix(animal: Animal): String {
        // Uses the same derivation as buildAnimalNumber, so for one serving the two agree on the
        // year and week.
        val serving = Serving.findServingById(lastUpdateTime)
        val farrowDate = serving?.farrowStartTime
        val year = if (farrowDate != null) DateUtils.getWeekInfo(farrowDate).year.toString().substring(2) else null
        val week = DateUtils.getWeekNumber(farrowDate)
        // Example: a farrowing in week 7 of 2024 with small number 12 gives 2407-0012, the form
        // that createAnimalFromGilt splits at the dash.
        return year + padWithZeros(week.toString(), 2) + "-" + padWithZeros(animal.smallNumber, 4)
    }

    override fun getAnimalDisplayName(animal: Animal): String {
        val animalNumber = buildAnimalNumber(animal)
        // Building the name also overwrites the animal's sowNumber, so calling this changes the
        // animal.
        animal.sowNumber = buildTagSuffix(animal)
        return animalNumber
    }

    override fun createAnimalFromGilt(gilt: Gilt): Animal {
        val isFemale = gilt.isFemale()
        val animalNumber = gilt.animalNumber

        // The small number is the text after the dash: "2407-0012" gives "0012".
        val smallNumber = gilt.earTag?.substringAfter('-') ?: ""
        val breedCode = gilt.breed
        val farmNumber = gilt.farmNumber
        val tagId = gilt.earTag ?: ""
        val frontTeats = gilt.teatsLeft?.toShort()
        val rearTeats = gilt.teatsRight?.toShort()
        val woodcut = gilt.forSlaughterDate == null

        return Animal(isFemale, "", animalNumber, smallNumber, breedCode, farmNumber, tagId, frontTeats, rearTeats, woodcut, null)
    }

    override fun isNonBreedMode(): Boolean = false

    override fun isValidAnimal(tagPool: TagPool?, animal: Animal): Boolean {
        return false
    }

    override fun buildAnimalNumber(animal: Animal): String {
        val serving = Serving.findServingById(lastUpdateTime)
        val farrowDate = serving?.farrowStartTime
        val year = if (farrowDate != null) DateUtils.getWeekInfo(farrowDate).year.toString().substring(2) else null
        val week = DateUtils.getWeekNumber(farrowDate)
        val breedCode = animal.breed
        val sex = if (animal.female) "2" else "1"
        // Example: breed code B, a female, a farrowing in week 7 of 2024 and small number 12 give
        // B-2-2407-0012; a male gets 1 in the second field.
        return breedCode + "-" + sex + "-" + year + padWithZeros(week.toString(), 2) + "-" + padWithZeros(animal.smallNumber, 4)
    }

    override fun buildPreferenceKey(tagPool: String?, breedCode: String?, isBreed: Boolean): String {
        // tagPool and isBreed are ignored, so breed and non-breed numbering share one stored value
        // per breed code.
        return Companion.LAST_ENTERED_SMALL_NUMBER + breedCode
    }

    override fun incrementSmallNumber(smallNumber: String): String {
        // Non-numeric text throws NumberFormatException. Values of 9999 and above restart the
        // sequence at 1.
        return if (smallNumber.isEmpty() || smallNumber.toInt() >= 9999) {
            padWithZeros("1", 4)
        } else {
            // For example, 0041 becomes 0042.
            padWithZeros((smallNumber.toInt() + 1).toString(), 4)
        }
    }

    override fun copyAnimal(fromAnimal: Animal): Animal {
        // Returns the same instance, so a caller that changes the result also changes the
        // original.
        return fromAnimal
    }

    override fun findNextSmallNumber(isBreed: Boolean, animalList: List<Animal>, initialSmallnumber: String, initialSmallNumberNonBreed: String): String {
        // Only animals not flagged loadedAnimal count here; with none left, the initial number for
        // the current mode is used.
        val animalsWithEmptyDates = animalList.filterNot { it.loadedAnimal }

        return if (animalsWithEmptyDates.isEmpty()) {
            if (isBreed) initialSmallnumber else initialSmallNumberNonBreed
        } else {
            // compareSmallNumbers compares text, which matches numeric order only while the
            // numbers have the same width, as four-digit padded ones do.
            val highestSmallNumber = animalsWithEmptyDates
                .map { it.smallNumber }
                .maxWith { o1, o2 -> compareSmallNumbers(o1, o2) }
            if (!TextUtils.isEmpty(highestSmallNumber)) {
                incrementSmallNumber(highestSmallNumber.toString())
            } else {
                // Reached only when the highest number is empty, which means every counted number
                // is empty, so incrementSmallNumber restarts at 0001.
                val lastSmallNumber = animalsWithEmptyDates.last().smallNumber
                try {
                    incrementSmallNumber(lastSmallNumber)
                } catch (e: NumberFormatException) {
                    ""
                } ?: if (isBreed) initialSmallnumber else initialSmallNumberNonBreed
            }
        }
    }

    override fun compareSmallNumbers(smallNumber1: String?, smallNumber2: String?): Int {
        return if (smallNumber1 != null && smallNumber2 != null) {
            smallNumber1.compareTo(smallNumber2)
        } else if (smallNumber1 != null) { // and smallNumber2 == null
            1
        } else { // smallNumber1 == null
            -1
        }
    }

    override fun getSowNumberSuffix(sow: Sow?): String {
        return ""
    }

    override fun computeNextSmallNumber(params: BreedingRuleState): String {
        val currentRule = params.rule
        val lastEntered = PrefsHelper.getStringOrIntPref(buildPreferenceKey(null, currentRule?.progenyBreed, true), "")
        // With nothing stored for the rule's progeny breed, numbering starts at 0001; this method
        // reads the stored value but never writes it.
        return if ("" == lastEntered) padWithZeros("1", 4) else incrementSmallNumber(lastEntered)
    }

    override fun generateAnimals(baseNumber: String, farmNumberForId: String, nonBreedBaseNumber: String, nonBreedFarmNumber: String, animalCounts: IntArray, currentRule: BreedingRule?, isBreedMode: Boolean): Warnings {
        val result = Warnings()
        val progenyAnimals = ArrayList<Animal>()
        // animalCounts[1] is the number of females and animalCounts[0] the rest; their sum is how
        // many animals are made.
        val femaleRatio = animalCounts[1]
        val totalRatio = animalCounts[0] + femaleRatio
        var lastAnimalNumber = baseNumber
        var progenyFemaleCount = 0
        for (i in 0 until totalRatio) {
            // Females come first: with counts {2, 3}, the first three passes make females and the
            // last two make males.
            val isFemale = progenyFemaleCount != femaleRatio
            if (isFemale) progenyFemaleCount++

            if (currentRule == null)
                // A null rule ends the loop before any animal is made, which leaves the list
                // empty.
                break

            if (currentRule.dontCreateMaleIds && !isFemale)
                // The first male ends the loop, so no males follow the females.
                break

            val reversed = currentRule.reversed

            // xor binds tighter than ||, so in breed mode the flag is always true; otherwise it is
            // true for females under a rule that is not reversed and for males under a reversed
            // one.
            val progeny = createAnimal(isFemale, isBreedMode || reversed xor isFemale)

            // Every progeny takes the provider's breedCode.
            progeny.breed = breedCode
            progeny.smallNumber = incrementSmallNumber(lastAnimalNumber)
            // breed and smallNumber must be set before the ID is built from them.
            progeny.animalId = buildAnimalNumber(progeny)

            progeny.sowNumber = buildTagSuffix(progeny)
            // Each small number continues from the previous one: a base of 0005 gives 0006, 0007
            // and so on, wrapping to 0001 after 9999.
            lastAnimalNumber = progeny.smallNumber
            progenyAnimals.add(progeny)
        }

        // The list reaches the caller as an extra under the key AnimalList.
        return result.putExtra("AnimalList", BreedingIdProvider.AnimalListHolder(progenyAnimals))
    }

    override fun findHighestSmallNumber(smallNumberFromForm: String?, rule: BreedingRule?): String {
        return "1"
    }

    override val offset: Int
        get() = groupSize

    override fun createResult(animals: List<Animal>, rule: BreedingRule?, lastFemaleId: String, lastMaleId: String): Warnings {
        return Warnings()
    }

    override fun toSyncEvent(animal: Animal): AnimalEvent {
        val event = super.toSyncEvent(animal)
        // The ear tag sent is the year-week-small-number suffix, not tagId.
        event.earTag = animal.sowNumber
        return event
    }

    companion object {
        private const val LAST_ENTERED_SMALL_NUMBER = "MOBILE_LAST_ENTERED_SMALLNUMBER_"
    }
}
