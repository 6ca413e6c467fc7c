/*
 * Builds herd-smallnumber-farm animal ids for the breeding flow. generateAnimals makes each animal
 * with createAnimal, fills its fields from the breeding rule, numbers it upward from the parsed
 * base number and joins the parts with buildAnimalNumber. findHighestSequence asks the gilt table
 * for the largest small number in a range, and createAnimalEvent copies a finished animal into a
 * sync event. Several hooks are fixed: isActive is false, no tag is ever taken from a pool, the
 * sow suffix is empty and copyAnimal hands back its argument.
 */
package com.teltetec.mobapp.model.breeding

import android.text.TextUtils
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.traceSql
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.TagPool
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.events.AnimalEvent

/**
 * Id provider that numbers animals as herd-smallnumber-farm.
 */
class DefaultIdProvider : DanavlIdProvider() {

    override var prefixLength = 4

    override fun isActive(): Boolean = false

    override fun createAnimal(female: Boolean, breeding: Boolean): Animal =
        Animal(female, breedingFarmId, lastSmallNumber, "", breedCode, getSowNumberSuffix(sow), "", frontTeats, rearTeats, breeding, null)

    override fun createAnimalFromGilt(gilt: Gilt): Animal =
        Animal(gilt.isFemale(), breedingFarmId, lastSmallNumber, gilt.getEarTag() ?: "", breedCode, getSowNumberSuffix(sow), gilt.getIdNumber()?:"", null, null, gilt.isBreeding(), null)

    override fun takeFromTagPool(tagPool: TagPool?, animal: Animal): Boolean = false

    override fun getSowNumberSuffix(sow: Sow?) = ""

    override fun generateAnimals(baseNumber:String, farmNumberForId:String, nonBreedBaseNumber:String, nonBreedFarmNumber:String, animalCounts:IntArray, rule: BreedingRule?, special:Boolean): Warnings {

        val animals = arrayListOf<Animal>()
        // animalCounts holds males at index 0 and females at index 1, so it needs at least two
        // entries.
        val females = animalCounts[1]
        val males = animalCounts[0]
        val animalId = parseBaseNumber(baseNumber)
        val sowNumberSuffix = getSowNumberSuffix(sow)

        val animalId1 = animalId
        val sowNumber1 = this.animalId
        val partnerId1 = partnerId
        // Males are created first, then females
        var mIx = 0
        for (ix in (0 until females + males)) {
            // Males come first until mIx reaches the male count. With 2 males and 3 females, ix 0
            // and 1 are males and ix 2 to 4 are females.
            val male = mIx != males && males > 0
            val specialTreatment = if (male) rule?.males else rule?.females

            if (male) mIx++
            if (rule == null) break
            // A skipped animal still uses its index, so the small numbers of later animals keep
            // the gap.
            if (specialTreatment != BreedingRule.AnimalTreatment.dontCreate) {
                val animal = createAnimal(female = !male, breeding = specialTreatment == BreedingRule.AnimalTreatment.asBreedingAnimals)
                animal.farmId = rule.idFarmNumber
                // The breed becomes lastSmallNumber only when the rule's farm number equals
                // breedingFarmId; otherwise it takes the farm number.
                animal.breed = if (breedingFarmId != null && breedingFarmId == animal.farmId) lastSmallNumber else animal.farmId
                animal.herdId = breedCode
                animal.tag = sowNumberSuffix
                // The small number is the parsed base number plus the loop index. A base of 40
                // with five animals gives 40 to 44.
                animal.smallNumber = (animalId1 + ix).toString()
                // Breeding animals take the sow number as major counter and the others take the
                // partner id, both read once before the loop.
                animal.majorCounter = if (animal.breeding) sowNumber1 else partnerId1
                animal.oldDanavlIdformat = false
                // The id is built last because buildAnimalNumber reads herdId, smallNumber and
                // farmId, which are set above.
                animal.animalId = buildAnimalNumber(animal)
                animals.add(animal)
            }
        }

        // The unvalidated list is attached to the returned warnings under the "AnimalList" key.
        return validateAnimals(animals, rule, "", "").withData("AnimalList", BreedingIdProvider.AnimalListHolder(animals))

    }

    /**
     * The same instance is returned, so changes to the copy also change the source animal.
     */
    override fun copyAnimal(fromAnimal: Animal): Animal = fromAnimal

    override fun createAnimalEvent(animal: Animal): AnimalEvent {
        val event = AnimalEvent()
        event.tag = animal.tag
        event.sex = if (animal.female) "female" else "male"
        event.smallNumber = animal.smallNumber
        event.herdId = animal.herdId
        event.farmId = animal.farmId
        event.animalId = animal.animalId
        event.teatsLeft = animal.teatsLeft
        event.teatsRight = animal.teatsRight
        event.birthDate = UiUtils.formatDate(animal.birthDate)
        event.slaughterAnimal = !animal.breeding
        return event
    }

    /**
     * A herd id "A", small number "12" and farm "305" give "A-12-305".
     */
    override fun buildAnimalNumber(animal: Animal): String =
        "${animal.herdId}-${animal.smallNumber}-${animal.farmId}"


    override fun findHighestSequence(rule: BreedingRule?
            , male:Boolean?
            , herdId: String?
            , farmId: Int
            , animalId: Int
            , lastId:String?): String {
        // The LIKE pattern is the progeny breed, then any text, then the rule's farm number.
        // Either part is empty when the rule is null.
        val searchTerm = (rule?.progenyBreed ?: "") + "%" + (rule?.idFarmNumber ?: "")
        val args = arrayOf(searchTerm, "$farmId", "$animalId")
        // An empty or null herdId skips the query and returns "9999".
        return (if (TextUtils.isEmpty(herdId)) 9999 else {
            // Only small numbers of at most four characters, cast to integers, between farmId and
            // animalId are considered, highest first.
            val sql = "select cast(smallnumber as unsigned) as s_int from gilt where active = 1 " +
                "and animalnumber like ?1 and length(smallnumber) < 5 " +
                "and cast(smallnumber as unsigned) between cast(?2 as unsigned) and cast(?3 as unsigned) order by s_int desc limit 1"
            traceSql("DG ids provider", sql, args)
            TelteTecApplication.database.rawQuery(sql, args).use {
                // With no match the result is one below the lower bound, so the next number starts
                // at farmId. A farmId of 100 gives "99".
                return@use if (it.moveToFirst()) it.getInt(0) else farmId - 1
            }
        }).toString()
    }
}
