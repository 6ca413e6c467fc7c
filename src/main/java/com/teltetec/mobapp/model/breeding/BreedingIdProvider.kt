/*
 * Declares what an animal numbering scheme must do: create and copy Animal records, generate a
 * numbered batch for a sow, find, compare and increment small numbers, build the full animal
 * number, and turn an animal into an AnimalEvent for sync. The implementations shown do not return
 * a generated batch directly. They put it in a Warnings object as an extra under the key
 * "AnimalList", wrapped in AnimalListHolder, so callers read the list from there.
 */
package com.teltetec.mobapp.model.breeding

import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.TagPool
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.events.AnimalEvent

interface BreedingIdProvider
{
    val breedingFarmId: String?

    val offset: Int
    val lastSmallNumber: String?
    fun toSyncEvent(animal: Animal): AnimalEvent
    fun isActive(): Boolean
    fun setFarmNumber(number: String?)

    fun getAnimalDisplayName(animal: Animal): String
    fun setBaseNumber(number: String?)

    fun setNonBreedBaseNumber(number: String)
    fun getSettings(): Map<String, String>
    fun setLastFemaleId(id: String?)

    fun setLastMaleId(id: String?)
    val lastUpdateTime: Long

    fun setLastUpdateTime(time: Long)
    fun setNonBreedFarmNumber(number: String?)
    fun copyAnimal(fromAnimal: Animal): Animal

    fun isValidAnimal(tagPool: TagPool?, animal: Animal): Boolean

    fun incrementSmallNumber(smallNumber: String): String

    fun setSow(sow: Sow?)
    fun createAnimal(female: Boolean, nonBreeding: Boolean ) : Animal

    fun createAnimalFromGilt(gilt: Gilt) : Animal

    fun getSowNumberSuffix(sow: Sow?): String?

    fun setSowNumber(number: String?)

    // In the implementations shown, animalmix[0] is read as the female count and animalmix[1] as
    // the male count. The rows come back in the "AnimalList" extra of the result.
    fun generateAnimals(
        baseNumber: String, farmNumber: String,
        nonBreedBaseNumber: String, nonBreedFarmNumber: String,
        animalmix: IntArray, rule: BreedingRule?,
        instagedRowsIsEmpy: Boolean
    ): Warnings

    // The single constant's name matches the "AnimalList" string that the implementations use as
    // the extra key.
    enum class AnimalListKey {
        AnimalList
    }

    // animals is a var, so a holder taken from a Warnings object can be given a new list in place.
    class AnimalListHolder(@JvmField var animals: List<Animal>)

    fun createResult(
        animals: List<Animal>,
        specialRules: BreedingRule?,
        prevMaleId: String,
        prevFemaleId: String
    ): Warnings

    fun isNonBreedMode(): Boolean

    fun findNextSmallNumber(
        parseBreedingCode: Boolean,
        generated: List<Animal>,
        newSmallNumber: String,
        nonBreedSmallnum: String): String

    fun buildPreferenceKey(
        currentFarmNumber: String?,
        targetBreedingCode: String?,
        isBreedingMode: Boolean
    ): String?

    fun compareSmallNumbers(smallnum1: String?, smallnum2: String?): Int

    fun findHighestSmallNumber(currentFarmNumber: String?, rule: BreedingRule?): String

    fun computeNextSmallNumber(params: BreedingRuleState): String?

    fun buildAnimalNumber(animal: Animal): String

    enum class SmallNumberScheme {
        DanAvl, DanGen, Topigs, DNAGenetics, Hexadecimal, CpGroup, Velmar, Genesus, SouthAfrica, PrefixBirthSmall, PrefixBirth2Small, Suisag
    }

}
