/*
 * Generates and numbers animal IDs for a breeding worksheet. Each ID joins a zero-padded farm
 * part, a small number and a counter, in one of two orders chosen per animal. Small numbers come
 * from three sources: a preference holding the last entered value per farm and normalized breed
 * code, tag pools looked up through TagPool, or the highest matching number in the gilt table,
 * optionally limited by a BreedingRule range and age ending. generateAnimals creates females
 * before males, decides from the rule which are breeding, gives them consecutive small numbers and
 * returns Warnings carrying the animal list. Farm numbers, counters, sow and breed code are
 * properties not declared here, so they must be set before these methods run.
 */
package com.teltetec.mobapp.model.breeding

import android.database.Cursor
import android.text.TextUtils
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.PrefsHelper
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.traceSql
import com.teltetec.mobapp.model.AnimalStats
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.TagPool
import com.teltetec.mobapp.ui.Warnings
import java.util.Calendar
import kotlin.jvm.JvmStatic

open class DanavlIdProvider : BreedingSelectionBase() {
    /**
     * Width of the farm part of an ID; exposed as offset and used as the prefix length in the gilt
     * query.
     */
    private val str2offset = 4
    /**
     * Width of the small-number part of an ID, read through getSuffixWidth so subclasses can
     * change it.
     */
    private var str3offset = 5

    protected fun parseSmallNumber(highestSmallNum: String): Int {
        var smallNumberInt = 0

        try {

            // Strips leading zeros but keeps a lone final zero: "0042" becomes "42" and "000"
            // becomes "0". Text that still fails to parse yields 0.
            val pattern = "^0+(?!$)"
            smallNumberInt =  Integer.parseInt(highestSmallNum.replace(Regex(pattern),""))
        } catch (ignored: NumberFormatException) {
        }

        return smallNumberInt
    }

    private fun readLastSmallNumber(farmNumber: String?, breedCode: String?, isBreeding: Boolean): String {
        var result: String
        try {
            // A missing preference yields "0", which callers treat as "nothing stored yet".
            result = PrefsHelper.getStringPref(buildPreferenceKey(farmNumber, breedCode, isBreeding), "0")
        } catch (cce: ClassCastException) {
            // pref value is integer. read it and convert to string
            try {
                // Reached when the stored value was written as an integer, so both storage forms
                // are accepted.
                val tempNum = PrefsHelper.getIntPref(buildPreferenceKey(farmNumber, breedCode, isBreeding), 0)
                result = Integer.toString(tempNum)
            } catch (e: Exception) {
                // just in case convert back to string failed, return the default value
                result = "0"
            }
        }

        return result
    }

    override fun buildPreferenceKey(farmNumber: String?, breedCode: String?, isBreeding: Boolean): String? {
        // isBreeding is not part of the key, so breeding and non-breeding lookups for the same
        // farm and breed share one stored value. For example, breed "LY" becomes "X" in the key.
        return "MOBILE_LAST_ENTERED_SMALLNUMBER_" + farmNumber + "_" + normalizeBreedCode(breedCode)
    }

    /**
     * Returns the same instance. createAnimal passes every new animal through this, so an override
     * can substitute a copy.
     */
    public override fun copyAnimal(fromAnimal: Animal) = fromAnimal

    public override fun incrementSmallNumber(smallNumber: String): String {
        var nextSmallnumberInt = 0
        try {
            // "41" gives "42". Unparseable text leaves the value at 0, so the result is "0".
            nextSmallnumberInt = Integer.parseInt(smallNumber) + 1
        } catch (ignored: NumberFormatException) {
        }

        return nextSmallnumberInt.toString()
    }

    fun findSequence(breedCode: String?, farmNumber: String?, majorCounter: String?, isBreeding: Boolean): TagPool? {
        // The stored last small number and the counter are passed to the pool lookup, which may
        // return null when no pool fits.
        return TagPool.findFocused(breedCode, farmNumber, readLastSmallNumber(farmNumber, breedCode, isBreeding), majorCounter, isBreeding)
    }

    /**
     * The result becomes oldDanavlIdformat. With a pool matching the animal's farm, the old layout
     * is used unless the pool is type two. Without one, it is used unless the farm's counter lies
     * in 10..12.
     */
    override fun isValidAnimal(pool: TagPool?, animal: Animal): Boolean {
        return if (pool != null && pool.matchesHerdNumber(animal.farmForId)) {
            !pool.isTypeTwo()
        } else {
            !isBreedYear(animal.farmForId)
        }
    }

    override fun createAnimalFromGilt(gilt: Gilt): Animal {
        // Takes the first four characters of the animal number, and the regex drops their leading
        // zeros: "0012..." gives "12". An empty animal number gives null.
        val pushnumber = if (!TextUtils.isEmpty(gilt.animalNumber)) gilt.animalNumber?.substring(0, 4) else null
        return Animal(gilt.isFemale(), if (pushnumber != null) pushnumber.replace(Regex("""^0+(?!$)"""),"") else null,
                gilt.farmNumber, gilt.earTag ?: "", gilt.breed, gilt.sowNumber, gilt.animalNumber
                ?: "", gilt.teatsLeft?.toShort(), gilt.teatsRight?.toShort(), gilt.servingId == null, null)
    }

    public override fun createAnimal(female: Boolean, breeding: Boolean): Animal {
        val animal = copyAnimal(Animal(female, this.breedingFarmId, lastSmallNumber, "", breedCode,
                getSowNumberSuffix(sow), "", frontTeats, rearTeats, breeding, null))
        // Breeding animals carry animalId as their counter and non-breeding ones partnerId,
        // matching the choice made in counterOf and isBreedYear.
        animal.majorCounter = if (breeding) animalId else partnerId
        // The pool lookup always uses breedingFarmId, even for non-breeding animals.
        animal.oldDanavlIdformat = isValidAnimal(findSequence(breedCode, this.breedingFarmId, animal.majorCounter, animal.breeding),animal)
        return animal
    }

    override fun generateAnimals(baseNumber: String, farmNumberForId: String, nonBreedBaseNumber: String,
                               nonBreedFarmNumber: String, animalCounts: IntArray, rule: BreedingRule?,
                               allBreeding: Boolean): Warnings {
        val list: MutableList<Animal> = ArrayList()
        // animalCounts is read as [males, females].
        val femaleCount = animalCounts[1]
        val maleCount = animalCounts[0]
        val baseSmallNumber = parseBaseNumber(baseNumber)
        val nonBreedSmallNumber = if (!TextUtils.isEmpty(nonBreedBaseNumber)) parseBaseNumber(nonBreedBaseNumber) else 0
        val sowNumberSuffix = getSowNumberSuffix(sow)
        // Breeding and non-breeding numbers come from separate pools, each with a fallback next
        // pool used once the current pool's numbers run out.
        val breedPool = findSequence(breedCode, farmNumberForId, animalId, true)
        val nonBreedPool = findSequence(breedCode, nonBreedFarmNumber, partnerId, false)
        val nextBreedPool = breedPool?.findNextAvailable()
        val nextNonBreedPool = nonBreedPool?.findNextAvailable()
        var breedCounter = animalId
        var nonBreedCounter = partnerId
        var femalesCreated = 0
        var breedPoolOffset = 0
        var nonBreedOffset = 0
        var nonBreedPoolOffset = 0

        // females are created first, then males
        for (index in 0 until femaleCount + maleCount) {
            // With 2 females and 1 male, indices 0 and 1 are female and index 2 is male, because
            // femalesCreated reaches femaleCount after two passes.
            val female = femalesCreated != femaleCount
            if (female) {
                femalesCreated++
            }
            // A null rule creates nothing. dontCreateMaleIds stops at the first male.
            if (rule == null || rule.dontCreateMaleIds && !female) {
                break
            }
            // xor makes the bred sex breeding. If reversed is set, males breed; otherwise
            // females do.
            val breeding = allBreeding || (rule.reversed xor female)
            val animal = createAnimal(female, breeding)
            // The bred sex uses farmNumberForId. The other sex uses breedingFarmId when everything
            // breeds, else farmNumber.
            animal.farmForId = if (rule.reversed != female) farmNumberForId else if (allBreeding) breedingFarmId else farmNumber
            // On the breeding farm, the herd value becomes lastSmallNumber instead of the farm
            // number itself.
            animal.farmForHerd = if (breedingFarmId != null && breedingFarmId == animal.farmForId) lastSmallNumber else animal.farmForId
            animal.breed = breedCode
            animal.sowNumber = sowNumberSuffix
            if (animal.breeding) {
                val smallNumber: Int
                // Breeding numbers follow the loop index, which counts every animal. With base 100
                // and 2 breeding females, they get 100 and 101. If males also breed under
                // allBreeding, the male at index 2 gets 102.
                if (breedPool != null && !TagPool.hasMatchingTag(baseSmallNumber + index, breedCode, animal.farmForId, breedCounter, breeding) && nextBreedPool != null) {
                    // number is outside the current pool, continue in the next one
                    smallNumber = nextBreedPool.startNumber + breedPoolOffset
                    // The counter moves to the next pool's counter only while it still equals the
                    // current pool's, so later animals keep the switched counter.
                    if (breedPool.matchesMajorCounter(breedCounter)) {
                        breedCounter = nextBreedPool.majorCounter.toString()
                    }
                    breedPoolOffset++
                } else {
                    smallNumber = baseSmallNumber + index
                }
                animal.smallNumber = smallNumber.toString()
            } else if (animal.farmForId == nonBreedFarmNumber && nonBreedSmallNumber != 0) {
                val smallNumber: Int
                if (nonBreedPool != null && !TagPool.hasMatchingTag(nonBreedSmallNumber + nonBreedOffset, breedCode, animal.farmForId, nonBreedCounter, breeding) && nextNonBreedPool != null) {
                    // number is outside the current pool, continue in the next one
                    smallNumber = nextNonBreedPool.startNumber + nonBreedPoolOffset
                    if (nonBreedPool.matchesMajorCounter(nonBreedCounter)) {
                        nonBreedCounter = nextNonBreedPool.majorCounter.toString()
                    }
                    nonBreedPoolOffset++
                } else {
                    smallNumber = nonBreedSmallNumber + nonBreedOffset
                }
                animal.smallNumber = smallNumber.toString()
                // This offset advances for every numbered non-breeding animal, even after
                // switching pools, so the in-pool check keeps moving forward.
                nonBreedOffset++
            }
            animal.majorCounter = if (animal.breeding) breedCounter else nonBreedCounter
            // The format flag is computed from the pool before the ID is built, because
            // buildAnimalNumber picks the part order from it.
            animal.oldDanavlIdformat = isValidAnimal(if (animal.breeding) breedPool else nonBreedPool, animal)
            animal.animalId = buildAnimalNumber(animal)
            list.add(animal)
        }

        // The list travels inside the Warnings as the "AnimalList" extra, so callers get the
        // warnings and the animals in one object.
        return createResult(list, rule, "", "").putExtra("AnimalList", BreedingIdProvider.AnimalListHolder(list))
    }

    override fun findNextSmallNumber(isBreeding: Boolean, animalList: List<Animal>, initialSmallnumber: String, initialSmallNumberNonBreed: String): String {
        var nextSmallnumber = initialSmallnumber
        if (!isBreeding) {
            nextSmallnumber = initialSmallNumberNonBreed
        }

        var unfinished = 0
        for (animal in animalList) {
            // Animals not yet loaded are the ones entered in this session. If all are loaded, the
            // next number comes from stored state instead of the list.
            if (!animal.loadedAnimal) {
                unfinished++
            }
        }

        if (unfinished == 0) {
            //no need to iterate over the list
            return computeNextSmallNumber(BreedingRuleState(findSequence(breedCode, if (isBreeding) this.breedingFarmId else farmNumber, if (isBreeding) this.animalId else this.partnerId, isBreeding))).toString()
        } else {
            // list has to be iterated to find largest smallnum

            var highestSmallnumber: String? = null
            var highestSmallnumberInt: Int? = null

            for (farmAnimal in animalList) {
                val farmNumber = farmAnimal.farmForId
                // Non-breeding scans count only unfinished animals on farmNumber. Breeding scans
                // count every animal on breedingFarmId, loaded or not.
                if ((!farmAnimal.loadedAnimal && farmNumber != null &&
                                !isBreeding && farmNumber.equals(this.farmNumber)) ||
                                isBreeding && farmAnimal.farmForId.equals(this.breedingFarmId)){
                    // This keeps the raw text of the last matching animal, not of the highest one;
                    // it is used only when no positive number was found.
                    highestSmallnumber = farmAnimal.smallNumber

                    if (highestSmallnumberInt == null || parseSmallNumber(highestSmallnumber) > highestSmallnumberInt)
                        highestSmallnumberInt = parseSmallNumber(highestSmallnumber)
                }
            }

            // With matched numbers "7" and "12", the result is "13".
            if (highestSmallnumberInt != null && highestSmallnumberInt > 0) {
                nextSmallnumber = (highestSmallnumberInt + 1).toString()
            } else if (highestSmallnumber != null) {
                try {
                    // A matched "000" parses to 0 and gives "1". An unparseable value such as
                    // "abc" gives "" instead.
                    nextSmallnumber = (Integer.parseInt(highestSmallnumber) + 1).toString()
                } catch (e: NumberFormatException) {
                    return ""
                }

            }
        }

        return nextSmallnumber
    }


    open fun computeHighestSmallNumber(rule: BreedingRule?, isBreeding: Boolean?,
                                       farmNumber: String?, fromNumber: Int, toNumber: Int,
                                       animalIdEnding: String?): String {

        // The farm prefix in the query has the same width as the farm part of an ID.
        val smallNumberLength = offset
        var highestSmallNumberInt = fromNumber
        var smallNumberFromStr: String
        var actor: AnimalStats? = null

        var minSmall = fromNumber
        // A zero or inverted upper bound widens the search to 99999.
        val maxSmall = if (toNumber < minSmall || toNumber == 0) 99999 else toNumber;

        var animalIdEndingStr = animalIdEnding

        // Query database for max smallnumber. If there are rules defined,
        // only consider animals that match the rule limitations.
        // Max smallnumber must also start with the same prefix as prospective
        // animal and have same age ending.

        if (!TextUtils.isEmpty(farmNumber)) {
            // Without an explicit ending, the age ending is the last two digits of the year of the
            // sow's latest serving, if one is found.
            if (TextUtils.isEmpty(animalIdEndingStr) && sow != null) {
                // Generate animalIdEnding from the date of last serving.
                if (sow!!.getLastServingId() != null) {
                    actor = AnimalStats.findLatestByServingId(sow!!.getLastServingId()!!)
                }

                if (actor?.actorDate != null) {
                    val dob = Calendar.getInstance()
                    dob.time = actor.actorDate!!

                    val year = dob[Calendar.YEAR].toString()
                    animalIdEndingStr = year.substring(2, 4)
                }
            }



            if (farmNumber!!.length < smallNumberLength) {
                // Left-pads the farm number to the prefix width: "12" becomes "0012". Longer farm
                // numbers are used whole.
                smallNumberFromStr = String.format("%0" + (smallNumberLength - farmNumber.length) + "d%s", 0, farmNumber)
            } else {
                smallNumberFromStr = farmNumber
            }

            // Positional arguments in order: animal-number prefix, animal-number ending, lower
            // bound, upper bound. A null ending makes the second pattern "%", which matches any
            // number.
            val params = arrayOf<String>(smallNumberFromStr + "%", // valid prefix
                    "%${animalIdEndingStr ?: ""}",// valid age ending; none when there is no ending
                    minSmall.toString(),
                    maxSmall.toString()
            )

            // Only small numbers shorter than six characters and inside the bounds count. The
            // highest comes first, and only that row is read.
            var sql = "select cast(smallnumber as unsigned) as s_int from gilt where animalnumber like ? and " +
                    "animalnumber like ? and length(smallnumber) < 6 and " +
                    "cast(smallnumber as unsigned) between cast(? as unsigned) and cast(? as unsigned) order by s_int desc limit 1"

            traceSql("Danavl ids provider", sql, params)

            val cursor: Cursor = TelteTecApplication.database.rawQuery(sql, params)
            try {
                if (cursor.moveToFirst()) {
                    highestSmallNumberInt = cursor.getInt(0)
                } else {
                    // No match: derive the value from the range start
                    highestSmallNumberInt = Math.abs(minSmall - 1)
                }
            } finally {
                // Closed in finally, so the cursor is released even if reading the row throws.
                cursor.close()
            }
        }

        // With an empty farm number, no query runs and fromNumber is returned.
        return highestSmallNumberInt.toString()
    }



    public override fun computeNextSmallNumber(params: BreedingRuleState): String? {

        // Checked state selects farmNumber; otherwise the breeding farm's numbers are continued.
        val worksheetFarmNumber = if (params.isChecked) farmNumber else breedingFarmId
        val isPurchased = !params.isChecked
        val initialSmallNum = 1

        var smallnumStr = readLastSmallNumber(worksheetFarmNumber, breedCode, isPurchased)
        // A stored last value takes priority. A pool matching the farm advances it, and for a
        // checked state it is simply incremented. Otherwise the rule-based search below still
        // runs.
        if ("0" != smallnumStr) {
            params.animal?.also { pool ->
                if (pool.matchesHerdNumber(worksheetFarmNumber))
                    return pool.nextSmallNumber(smallnumStr).toString()
            }
            if (params.isChecked) {
                return incrementSmallNumber(smallnumStr)
            }
        }

        val rule = params.rule
        val largestSmallnum: String?
        if (rule != null && rule.isRangeValid()) {
            // smallnumber range limitations exist, extract highest known smallnum that is within these limitations
            largestSmallnum = computeHighestSmallNumber(rule, params.isChecked, worksheetFarmNumber,
                    rule.smallNumFromNumber, rule.smallNumToNumber, rule.animalIdEnding)

        } else if (rule != null) {
            // A rule without a valid range still applies its age ending, over the full 1..99999
            // range.
            largestSmallnum = computeHighestSmallNumber(rule, params.isChecked, worksheetFarmNumber, initialSmallNum, 99999, rule.animalIdEnding)

        } else {
            if ("0" != smallnumStr) {
                // no rules defined, the last smallnumber is the largest; it is increased below
                largestSmallnum = smallnumStr
            } else {
                // rules are not defined
                largestSmallnum = computeHighestSmallNumber(null, params.isChecked, worksheetFarmNumber, initialSmallNum, 99999, null)
            }
        }

        var rowNum: Int
        try {
            // The highest known number plus one is the next candidate. Unparseable text gives 0.
            rowNum = Integer.parseInt(largestSmallnum) + 1
        } catch (ignored: NumberFormatException) {
            rowNum = 0
        }

        // building the largest smallnumber resulted in a value that is out of allowed range
        // for the rule, we clamp it to the rule's upper limit
        if (rule != null && rule.isRangeValid() && rowNum > rule.smallNumToNumber) {
            // With a range of 100..199 whose highest used number is 199, 200 is clamped back to
            // 199.
            rowNum = rule.smallNumToNumber
        }

        if (rowNum > 99999) {
            // Beyond five digits the numbering restarts at 1.
            rowNum = initialSmallNum
        }

        return rowNum.toString()
    }

    protected open fun getSuffixWidth(): Int {
        return str3offset
    }

    protected open fun setSuffixWidth(width: Int) {
        str3offset = width
    }

    /**
     * Also the width of the farm part in buildAnimalNumber.
     */
    public override val offset: Int
        get() = str2offset

    override fun findHighestSmallNumber(farmNumber: String?, rule: BreedingRule?): String {
        var maxSmall = 0
        var minSmall = 0
        var animalIdEnding: String? = null

        if (rule != null) {
            minSmall = rule.smallNumFromNumber
            maxSmall = rule.smallNumToNumber
            animalIdEnding = rule.animalIdEnding
        }

        // Without a rule both bounds are 0, so the search covers 0..99999.
        return computeHighestSmallNumber(rule, null, farmNumber, minSmall, maxSmall, animalIdEnding)
    }

    /** The counter in an animal's number: its own, else the breeding or non-breeding one. */
    protected fun counterOf(animal: Animal): String? =
        animal.majorCounter ?: if (animal.breeding) animalId else partnerId

    override fun buildAnimalNumber(animal: Animal): String {
        // Old format: farm part, small number, counter. Otherwise: farm part, counter, small
        // number. Farm and small-number widths come from offset and getSuffixWidth.
        return if (animal.oldDanavlIdformat) {
            padWithZeros(animal.farmForId ?: "", offset) + padWithZeros(animal.smallNumber, getSuffixWidth()) + counterOf(animal)
        } else {
           padWithZeros(animal.farmForId ?: "", offset)  + counterOf(animal) + padWithZeros(animal.smallNumber, getSuffixWidth())
        }
    }

    private fun isBreedYear(farmNumber: String?): Boolean {
        var yearPart = ""

        if (!TextUtils.isEmpty(farmNumber)) {
            // The breeding farm's counter is animalId and the main farm's is partnerId. Any other
            // farm has no counter and yields false.
            if (farmNumber!!.equals(this.breedingFarmId)) yearPart = this.animalId ?: ""
            else if (farmNumber.equals(this.farmNumber)) yearPart = partnerId ?: ""
        }

        var result = false
        var yearNumber = 0
        if (!TextUtils.isEmpty(yearPart)) {
            try {
                yearNumber = Integer.parseInt(yearPart)
            } catch (e: NumberFormatException) {
                yearNumber = 0
            }
        }
        // Unparseable or missing counters become 0, which is outside 10..12.
        if (yearNumber in 10..12) {
            result = true
        }

        return result
    }

    /**
     * Returns the last two characters of the sow number of the provided Sow object or an empty String if there is none.
     *
     * @param sow
     * Provided Sow object to get the suffix from.
     */
    public override fun getSowNumberSuffix(sow: Sow?): String {
        var sowNumberSuffix = ""
        if (sow != null) {
            sowNumberSuffix = sow.sowNumber ?: ""
            // "12345" gives "45". Numbers of one or two characters are returned whole, and a null
            // sow number gives "".
            if (sowNumberSuffix.length > 2) {
                sowNumberSuffix = sowNumberSuffix.substring(sowNumberSuffix.length - 2, sowNumberSuffix.length)
            }
        }

        return sowNumberSuffix
    }

    /**
     * Creates warnings to be shown to user.
     */
    override fun createResult(animals: List<Animal>, rule: BreedingRule?, lastFemaleId:String, lastMaleId:String): Warnings {
        val result = Warnings()

        // Only the last animal is checked, so one warning at most is added. lastFemaleId and
        // lastMaleId are not used.
        if (animals.isNotEmpty() == true && rule != null && rule.isRangeValid()) {
            val lastAnimal = animals[animals.size - 1]
            val animalNumber = lastAnimal.smallNumber

            // The warning applies only when that animal was numbered on the rule's ID farm.
            if (lastAnimal.farmForId.equals(rule.idFarmNumber) && isAboveLimit(animalNumber, rule.smallNumTo)) {
                result.addWarningWithArgs(R.string.warning_number_range_exceeded, rule.smallNumTo, animalNumber)
            }
        }

        return result
    }

    override fun compareSmallNumbers(range_start: String?, range_end: String?): Int {
        var startValue = 0
        var endValue = 0
        var failed = false
        if (null != range_start) {
            try {
                // A null bound counts as 0.
                startValue = Integer.parseInt(range_start)
            } catch (e: NumberFormatException) {
                // If the start fails to parse, the end is not read, both stay 0 and the result is
                // 0.
                failed = true
            }
        }

        if (!failed && null != range_end) {
            try {
                endValue = Integer.parseInt(range_end)
            } catch (e: NumberFormatException) {
                // An unparseable end counts as 0: "5" against "x" returns 1.
                endValue = 0
            }
        }
        return if (startValue < endValue) -1 else if (startValue > endValue) 1 else 0
    }

    companion object {
        @JvmStatic
        fun normalizeBreedCode(breedCode: String?): String {
            breedCode ?: return ""
            // Exact codes are matched before the suffix test, so "DD" maps to "D", while another
            // code ending in "D" maps to "Z". Unlisted codes pass through unchanged.
            return when (breedCode) {
                "PP" -> "P"
                "DD" -> "D"
                "YY" -> "Y"
                "LL" -> "L"
                "L-" -> "Z"
                "Y-" -> "Z"
                "LY", "YL" -> "X"
                else -> if (breedCode.endsWith("D")) "Z" else breedCode
            }
        }
    }
}
