/*
 * Numbers animals with uppercase hexadecimal small numbers, which also serve as their animal ids,
 * with no herd or date prefix. Every step rests on parseHex, which turns text into a base-16 Int
 * or null. Text that is not hex therefore yields "" from incrementSmallNumber and is skipped when
 * looking for a highest value. generateAnimals counts up from the given base numbers,
 * findNextSmallNumber continues after the highest id in a list, and computeNextSmallNumber
 * continues after the highest active gilt number in the database.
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

class HexaIdProvider() : BreedingSelectionBase() {
    override var offset: Int = 0

    /**
     * Returns null instead of throwing when the text is not base 16 or does not fit in an Int:
     * "1F" gives 31, "G1" gives null.
     */
    private fun parseHex(initialSmallnumber: String): Int? {
        var lastSmallnum: Int? = null
        try {
            lastSmallnum = Integer.parseInt(initialSmallnumber, 16)
        } catch (e2: NumberFormatException) {
        }

        return lastSmallnum
    }

    override fun isValidAnimal(tagPool: TagPool?, animal: Animal): Boolean {
        return false
    }

    override fun generateAnimals(baseNumber: String,
            farmNumberForId: String,
            nonBreedBaseNumber: String,
            nonBreedFarmNumber: String,
            animalCounts: IntArray,
            specialRules: BreedingRule?,
            instagedRowsIsEmpy: Boolean
    ): Warnings {
        val warnings = Warnings()

        val animals = ArrayList<Animal>()
        val maleCount = animalCounts[1]
        val femaleCount = animalCounts[0]
        var prevFemaleId = ""
        var prevMaleId = ""
        var femaleIndex = 0
        var maleIndex = 0
        val suffix = getSowNumberSuffix(sow)

        // Rows with write true come first, because write stays true until femaleIndex reaches
        // animalCounts[1]. Counts [3, 2] give two write rows, then three others. With
        // dontCreateMaleIds set, the loop stops at the first row without write.
        for (i in 0..maleCount + femaleCount - 1) {
            val write = femaleIndex != maleCount
            if (write) femaleIndex++ else maleIndex++

            // without a rule no animals are generated
            if (specialRules == null || specialRules.dontCreateMaleIds && !write) break

            // xor binds tighter than ||, so nonBreeding is instagedRowsIsEmpy || (reversed xor
            // write).
            val row = createAnimal(write, instagedRowsIsEmpy || specialRules.reversed xor write)
            row.breed = breedCode
            row.tag = suffix
            // The first write row takes baseNumber and later ones increment the previous id. Rows
            // without write start at nonBreedBaseNumber, unless instagedRowsIsEmpy is set; then
            // they continue the write sequence. Base "1E", counts [2, 1] and instagedRowsIsEmpy
            // give "1E", "1F", "20".
            if (write && femaleIndex == 1 || !write && !instagedRowsIsEmpy && maleIndex == 1) {
                row.animalId = if (write) baseNumber else nonBreedBaseNumber
            } else {
                row.animalId = incrementSmallNumber(if (!write && !instagedRowsIsEmpy) prevFemaleId else prevMaleId)
            }

            row.smallNumber = row.animalId

            if (!write && !instagedRowsIsEmpy) {
                prevFemaleId = row.animalId ?: ""
            } else {
                prevMaleId = row.animalId ?: ""
            }
            animals.add(row)
        }
        // createResult is not called, so the extra is the only content of the result.
        return warnings.putExtra("AnimalList", BreedingIdProvider.AnimalListHolder(animals))
    }

    override fun copyAnimal(fromAnimal: Animal): Animal {
        // Returns the same instance, so edits to the result also change fromAnimal.
        return fromAnimal
    }

    /**
     * Adds one in base 16 and uppercases the result: "1F" gives "20", "9" gives "A", and text that
     * parseHex rejects gives "".
     */
    override fun incrementSmallNumber(smallNumber: String): String {
        var smallnumber: String = ""
        val number = parseHex(smallNumber)
        if (number != null) {
            smallnumber = Integer.toHexString(number + 1).uppercase()
        }
        return smallnumber
    }

    override fun createAnimalFromGilt(gilt: Gilt): Animal {
        // Leaves the second argument empty and passes the gilt's farm number in two places, or ""
        // when it has none. The boolean is true only when no slaughter date is set.
        return Animal(
            gilt.isFemale(),
            "",
            gilt.animalNumber,
            gilt.farmNumber ?: "",
            gilt.breed,
            gilt.sowNumber,
            gilt.farmNumber ?: "",
            gilt.teatsLeft?.toShort(),
            gilt.teatsRight?.toShort(),
            gilt.forSlaughterDate == null,
            null
        )
    }

    override fun createResult(animals: List<Animal>,
            specialRules: BreedingRule?,
            lastFemaleId: String,
            lastMaleId: String
    ): Warnings {
        return Warnings()
    }

    override fun findNextSmallNumber(
        breedMode: Boolean,
        animalList: List<Animal>,
        initialSmallnumber: String,
        initialSmallNumberNonBreed: String
    ): String {
        val previousDayNonBreedId =
            parseHex(initialSmallNumberNonBreed)

        // The starting number for the active mode must be valid hex; otherwise "" is returned
        // before the list is read.
        if (previousDayNonBreedId == null && !breedMode) return ""
        if (breedMode && parseHex(initialSmallnumber) == null) {
            return ""
        }
        var minAnimalId: String? = null
        var lastAnimalId: String? = null
        var nonBreedCnt = 0
        for (animal in animalList) {
            if (!animal.loadedAnimal) nonBreedCnt++
        }
        if (nonBreedCnt == 0) return if (!breedMode) initialSmallNumberNonBreed else initialSmallnumber
        for (animal in animalList) {
            if (!animal.loadedAnimal) {
                lastAnimalId = animal.animalId
                // minAnimalId ends up holding the greatest id by hex value: between "F" and "10"
                // it keeps "10".
                val lastValue = lastAnimalId?.let { parseHex(it) }
                if (minAnimalId == null || lastValue != null && (parseHex(minAnimalId) ?: -1) < lastValue) {
                    minAnimalId = lastAnimalId
                }
            }
        }

        // Unloaded ids "9", "F" and "10" keep "10", so the result is "11".
        if (!TextUtils.isEmpty(minAnimalId)) {
            return incrementSmallNumber(minAnimalId!!)
        }

        // Reached only when the kept id is null or empty. The last unloaded animal's id is then
        // incremented, giving "" unless it is hex. A null last id falls back to the starting
        // number for the mode.
        var nextOffspringId = initialSmallnumber
        if (lastAnimalId != null) {
            try {
                nextOffspringId = incrementSmallNumber(lastAnimalId)
            } catch (e: NumberFormatException) {
                return ""
            }

        } else if (!breedMode) {
            nextOffspringId = initialSmallNumberNonBreed
        }

        return nextOffspringId
    }

    override fun buildPreferenceKey(
        farmNumber: String?,
        breedingCode: String?,
        breedingMode: Boolean
    ): String? {
        return null
    }

    /**
     * Hex numbers are ordered by value, so "A" sorts before "10"; other text in string order. A
     * null first argument always sorts first, even against null.
     */
    override fun compareSmallNumbers(num1: String?, num2: String?): Int {
        if (num1 == null) return -1
        if (num2 == null) return 1
        val value1 = parseHex(num1)
        val value2 = parseHex(num2)
        return if (value1 != null && value2 != null) value1.compareTo(value2) else num1.compareTo(num2)
    }

    override fun getSowNumberSuffix(sow: Sow?): String {
        var sowNumber = ""
        if (sow != null) {
            var sowLitter: String? = sow.sowNumber
            if (sowLitter != null) {
                // Keeps the last two characters of the sow number, so "1234" gives "34". A missing
                // sow or sow number gives "".
                if (sowLitter.length > 2) sowLitter = sowLitter.substring(sowLitter.length - 2, sowLitter.length)
                sowNumber = sowLitter
            }
        }
        return sowNumber
    }

    /**
     * All active animal numbers are scanned, and the one with the highest hex value wins.
     * Returns "" if none parses as hex. Both parameters are ignored.
     */
    override fun findHighestSmallNumber(sowNumber: String?, rule: BreedingRule?): String {
        // ORDER BY sorts text, which puts "9" above "10", so the loop compares parsed values
        // instead of taking the first row.
        val sql = "select animalnumber from gilt where active = 1 order by animalnumber desc"
        traceSql("Hexa ID provider", sql, null)
        val c = TelteTecApplication.database.rawQuery(sql, null)
        var maxValue: String? = null
        var maxNumber: Int? = null
        // the animal number with the highest value that is a valid hex number
        while (c.moveToNext()) {
            val s: String? = c.getString(0)
            val n = s?.let { parseHex(it) }
            if (n != null && (maxNumber == null || n > maxNumber)) {
                maxNumber = n
                maxValue = s
            }
        }
        c.close()

        return  maxValue ?: ""
    }

    override fun computeNextSmallNumber(params: BreedingRuleState): String {
        // Both arguments are ignored downstream, so the result is the highest active gilt number
        // plus one: "FF" gives "100". When no stored number is hex, the result is "".
        val smallnumber = findHighestSmallNumber("", params.rule)

        if (!TextUtils.isEmpty(smallnumber))
            return incrementSmallNumber(smallnumber)
        else return ""
    }

    override fun toSyncEvent(animal: Animal): AnimalEvent {
        val u : AnimalEvent = AnimalEvent()
        // The fields are mapped as written: tag goes to ear tag, breed goes to room, and the small
        // number goes to breed.
        u.setEarTag(animal.tag)
        u.setSex ( if (animal.female) "female" else "male")
        u.setRoom(animal.breed)
        u.setBreed(animal.smallNumber)
        val weight = animal.weight
        // A null weight stays null; any other weight is passed through UiUtils.fromDisplayWeight.
        val weightValue = if (weight != null) UiUtils.fromDisplayWeight(weight) else null
        u.setWeight(weightValue)
        return u
    }
    override fun buildAnimalNumber(animal: Animal): String
    {
        // The small number alone is the animal number.
        return animal.smallNumber
    }
}
