/*
 * Produces animal IDs in a fixed-width form: a farm part padded to three characters, a small
 * number padded to five, then the value from counterOf. Each animal built by createAnimal has the
 * provider's animalId as its majorCounter and is flagged for the old ID format. Because copyAnimal
 * returns the same instance, these settings land on the new animal itself.
 */
package com.teltetec.mobapp.model.breeding

import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.TagPool

class FixedWidthGroupProvider : DanavlIdProvider() {

    override fun createAnimal(female: Boolean, breedingFlag: Boolean): Animal {
        val animal = Animal(female, breedingFarmId, lastSmallNumber, "", breedCode,
            getSowNumberSuffix(sow), "", frontTeats, rearTeats, breedingFlag, null)
        val copy = copyAnimal(animal)
        copy.majorCounter = animalId
        copy.oldDanavlIdformat = true
        return copy
    }

    override fun createAnimalFromGilt(gilt: Gilt): Animal {
        val isFemale = gilt.isFemale()
        // A non-null ear tag must have at least three characters; without a tag, the animal number
        // is used.
        val smallNumber = if (gilt.earTag != null) gilt.earTag!!.substring(0, 3) else gilt.animalNumber
        val animalNumber = gilt.animalNumber
        val smallNumber2 = gilt.smallNumber ?: ""
        val breedCode = gilt.breed
        val farmNumber = gilt.farmNumber
        val tagId = gilt.earTag ?: ""
        val frontTeats = gilt.teatsLeft?.toShort()
        val rearTeats = gilt.teatsRight?.toShort()
        val woodcut = gilt.forSlaughterDate == null

        return Animal(isFemale, smallNumber, animalNumber, smallNumber2, breedCode, farmNumber, tagId, frontTeats, rearTeats, woodcut, null)
    }

    override fun isValidAnimal(tagPool: TagPool?, animal: Animal): Boolean {
        return true
    }

    override fun copyAnimal(fromAnimal: Animal): Animal {
        return fromAnimal
    }

    override val offset: Int = 3

    override fun buildAnimalNumber(animal: Animal): String {
        // Example: farm 7 and small number 42 give 007 and 00042, followed by the counter.
        return padWithZeros(animal.farmForId ?: "", offset) +
                padWithZeros(animal.smallNumber, 5) +
                counterOf(animal)
    }
}
