/*
 * Assigns and checks litter animal numbers made of an optional letter prefix and a trailing run of
 * digits. generateAnimals numbers the females first from baseNumber, then the males, either from a
 * separate non-breeding base or continuing the same sequence, and passes the list to createResult.
 * createResult checks each id against a pattern and range and warns when the last number passes
 * the range end. The pattern from buildPattern serves both as a Kotlin regex and as the SQLite
 * GLOB in findHighestSmallNumber, whose result computeNextSmallNumber increments. The non-breeding
 * range lives in rangeStart and rangeEnd; generateAnimals sets it before createResult reads it,
 * and it stays set between calls.
 */
package com.teltetec.mobapp.model.breeding

import android.text.TextUtils
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.db.traceSql
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Settings2
import com.teltetec.mobapp.model.TagPool
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.events.AnimalEvent
import org.apache.commons.lang3.RegExUtils
import java.util.regex.Pattern

/**
 * Subclasses can replace the digit-suffix helpers and buildPattern, which the increment, pattern
 * and id checks below all go through.
 */
open class TopigsIdProvider : BreedingSelectionBase() {

    /**
     * Written only by setRowCount and read back only through offset; nothing else here uses it.
     */
    private var rowCount = 0

    /**
     * Needs a non-empty list, because it starts from the first animal. With an empty or null
     * pattern it returns that first number. Otherwise it returns the greatest matching smallNumber
     * by string order, but it keeps the first animal's number when no matching number is greater.
     */
    private fun findLastNumber(animalList: List<Animal>, compareTo: String?): String {
        var res = animalList[0].smallNumber

        if (!TextUtils.isEmpty(compareTo)) {
            for (animal in animalList) {
                val value = animal.smallNumber
                // matches needs the whole string to fit, so the fixed-length pattern from
                // buildPattern also fixes the length of accepted numbers.
                if (value.matches(Regex(compareTo!!))) {
                    if (animal.smallNumber.compareTo(res) > 0) {
                        res = animal.smallNumber
                    }
                }
            }
        }
        return res
    }

    /**
     * Compares against animalId, not smallNumber, so it finds clashes with ids already given out
     * in generateAnimals.
     */
    private fun containsNumber(smallNumber: String, currentList: List<Animal>): Boolean {
        for (animal in currentList) {
            if (animal.animalId == smallNumber) {
                return true
            }
        }
        return false
    }

    /**
     * The non-breeding range. It stays null until generateAnimals calls setRange, and createResult
     * builds a second rule from it only when both ends are non-empty.
     */
    private var rangeStart: String? = null
    private var rangeEnd: String? = null

    private fun setRange(from: String?, to: String?) {
        rangeStart = from
        rangeEnd = to
    }

    override fun isActive(): Boolean {
        return true
    }

    /**
     * Ranges are compared as strings. This gives numeric order only because the pattern check
     * first forces every id to the same length.
     */
    override fun createResult(animals: List<Animal>, rule: BreedingRule?, lastFemaleId: String, lastMaleId: String): Warnings {
        val result = Warnings()

        // The provider supports up to two ranges of numbers - one for breed pigs, and one for non breed pigs.
        // Non-breeding animals are checked against the non-breeding range when it is set.

        // 1. create rule for nonbreeding animals
        var nonbreedRule: BreedingRule? = null
        if (!TextUtils.isEmpty(rangeStart) && !TextUtils.isEmpty(rangeEnd)) {
            // Copies the breeds and flags of the given rule, or uses defaults when it is null, and
            // adds rangeStart and rangeEnd to the new rule.
            nonbreedRule = BreedingRule(null, rule?.damBreed, rule?.sireBreed, rule?.progenyBreed, null, rangeStart!!
                    , rangeEnd!!, rule?.pureBreed
                    ?: false, null, null, false, rule?.reversed ?: false, null, null)
        }

        // 2. create patterns for both rules
        val breedPattern = buildPattern(rule)
        val nonbreedPattern: String? = if (nonbreedRule != null) {
            buildPattern(nonbreedRule)
        } else {
            null
        }

        if (!animals.isEmpty()) {
            for (animal in animals) {
                // Females and breeding animals always use rule and breedPattern. Only non-breeding
                // males switch to the non-breeding rule, and only when it exists.
                val female = animal.female

                // pick a rule for current animal
                val ruleToCheck: BreedingRule? = if ((female || animal.breeding) || nonbreedRule == null) {
                    rule
                } else {
                    nonbreedRule
                }

                if (ruleToCheck != null) {
                    val patternToCheck: String? = if ((female || animal.breeding) || nonbreedRule == null) {
                        breedPattern
                    } else {
                        nonbreedPattern
                    }

                    if (patternToCheck != null) {
                        // check animalId against a proper pattern and range
                        val animalId = animal.animalId
                        // Example: lettersFrom AB and smallNumFrom AB0001 give a two-letter,
                        // four-digit pattern, so AB0042 passes if it lies between AB0001 and
                        // AB0999. A null bound becomes an empty string, and no non-empty id is at
                        // or below that.
                        if (animalId.matches(Regex(patternToCheck)) &&
                                (animalId >= (ruleToCheck.smallNumFrom ?: "")) &&
                                (animalId <= (ruleToCheck.smallNumTo ?: ""))) {
                            continue
                        }

                        // format the range for the rule that is being analyzed
                        if (!result.hasMessageCode(StringIds.info_id_range)) {
                            // The range is reported once, for the first failing animal only, even
                            // if later failures belong to the other rule.
                            result.addCriticalWithArg(StringIds.info_id_range, ruleToCheck.smallNumFrom + " " + ruleToCheck.smallNumTo)
                        }

                        // One critical entry per failing animal, carrying its id.
                        result.addCriticalWithArg(StringIds.warning_animalid_doesnt_match_rule, animal.animalId)
                    }
                }
            }

            // warn when the last used number lies beyond the end of its range
            checkRangeExceeded(rule, if (TextUtils.isEmpty(lastFemaleId)) findLastNumber(animals, breedPattern) else lastFemaleId, result)
            // An empty last id falls back to the highest pattern-matching number in the list. The
            // non-breeding check does nothing when nonbreedRule is null.
            checkRangeExceeded(nonbreedRule, if (TextUtils.isEmpty(lastMaleId)) findLastNumber(animals, nonbreedPattern) else lastMaleId, result)
        }

        return result
    }

    /**
     * A null upper bound compares as an empty string, so any non-empty last number counts as past
     * the end.
     */
    private fun checkRangeExceeded(rule: BreedingRule?, lastNumber: String, result: Warnings) {
        if (!TextUtils.isEmpty(lastNumber) && rule != null) {
            if (lastNumber.compareTo(rule.smallNumTo ?: "") > 0) {
                result.addWarningWithArgs(StringIds.warning_number_range_exceeded, rule.smallNumTo, lastNumber)
            }
        }
    }

    /**
     * Returns the same instance, so changes made through the result also change the argument.
     */
    public override fun copyAnimal(fromAnimal: Animal): Animal {
        return fromAnimal
    }

    override fun buildPreferenceKey(subgroupId: String?, userAlias: String?, male: Boolean): String? {
        return null
    }

    override fun isNonBreedMode(): Boolean {
        return false
    }

    override fun isValidAnimal(tagPool: TagPool?, animal: Animal): Boolean {
        return false
    }

    /**
     * Arguments go to the Animal constructor by position. The second one is the gilt number
     * without its trailing digits, and the flag after the teat counts is true only while the gilt
     * has no slaughter date.
     */
    override fun createAnimalFromGilt(gilt: Gilt): Animal {
        return Animal(gilt.isFemale()
                ,
                stripDigitSuffix(gilt.animalNumber),
                gilt.breed
                , gilt.animalNumber ?: ""
                , gilt.breed
                , gilt.earTag
                , gilt.animalNumber ?: ""
                , gilt.teatsLeft?.toShort()
                , gilt.teatsRight?.toShort()
                , gilt.forSlaughterDate == null
                , null)
    }

    /**
     * Examples: 041 becomes 042, 999 wraps to 001, an empty string becomes 1, AB0042 becomes
     * AB0043, AB99 becomes AC00 and AZ99 becomes AZ00.
     */
    public override fun incrementSmallNumber(smallNumber: String): String {
        // A number consists of a letter prefix followed by digits, e.g. AAAA123456.
        // When the digits overflow, the last letter of the prefix is increased and the digits start again at zero.
        var res: String

        val digitsCount: Int

        val digits: Int = parseDigitSuffix(smallNumber)
        // a number without a letter prefix
        if (TextUtils.isEmpty(smallNumber) || TextUtils.isDigitsOnly(smallNumber)) {
            // A minimum width of 1 keeps the format string valid for an empty input.
            digitsCount = if (smallNumber.length == 0) 1 else smallNumber.length

            // The digit count is fixed by the input, so a carry that would add a digit wraps
            // around instead.
            if ((digits + 1).toString().length > digitsCount) {
                // on overflow numbering starts again at 1
                res = String.format("%0" + digitsCount + "d", 1)
            } else {
                res = String.format("%0" + digitsCount + "d", digits + 1)
            }
        } else {
            val firstPart = stripDigitSuffix(smallNumber)
            val digitsPart = extractDigitSuffix(smallNumber)

            val nextDigits = digits + 1
            // if the digits exceed their length, the letters have to be incremented
            if (nextDigits.toString().length > digitsPart.length) {
                digitsCount = digitsPart.length
                // firstPart is non-empty here, because the input is neither empty nor digits only.
                val letterPart = firstPart[firstPart.length - 1]
                val prefix : String
                val newLetter : String
                val newLetterPart : String
                // a trailing Z stays as it is and the digits start again at zero
                if(letterPart == 'Z'){
                    // With Z as the last letter, the prefix keeps its letters and only the digits
                    // reset, so AZ99 becomes AZ00 and can repeat numbers that were already given
                    // out.
                    prefix = if(firstPart.length > 1) firstPart.substring(0, firstPart.length - 1) else ""
                    newLetter = letterPart.toString()
                    newLetterPart = String.format("%0" + digitsCount + "d", 0)
                } else {
                    prefix = if(firstPart.length > 1) firstPart.substring(0, firstPart.length - 1) else ""
                    // e.g. prefix was AB, now it will be AC
                    newLetter = (letterPart + 1).toString()
                    newLetterPart = String.format("%0" + digitsCount + "d", 0)
                }

                res = prefix + newLetter + newLetterPart

            } else {
                digitsCount = digitsPart.length
                // Pads back to the original width, for example AB0009 gives 0010 and becomes
                // AB0010.
                val numericPart = String.format("%0" + digitsCount + "d", digits + 1)
                res = firstPart + numericPart
            }
        }

        return res
    }

    /**
     * Returns the trailing digits with their leading zeros, for example 0042 from AB0042, or an
     * empty string when the number does not end in a digit.
     */
    protected open fun extractDigitSuffix(letteredNumber: String): String {
        val matcher = LAST_DIGITS.matcher(letteredNumber)

        return if (matcher.find()) {
            matcher.toMatchResult().group()
        } else {
            ""
        }
    }

    /**
     * Keeps everything before the trailing digits, for example AB from AB0042.
     */
    protected open fun stripDigitSuffix(letteredNumber: String?): String {
        return RegExUtils.removeFirst(letteredNumber, LAST_DIGITS)
    }

    /**
     * Integer.parseInt throws NumberFormatException when the suffix is too long for an Int.
     */
    protected open fun parseDigitSuffix(letteredNumber: String): Int {
        val tmp = extractDigitSuffix(letteredNumber)

        return if (!TextUtils.isEmpty(tmp)) {
            return Integer.parseInt(tmp)
        } else {
            0
        }
    }

    /**
     * Only sets the value that offset returns.
     */
    open fun setRowCount(rowCount: Int) {
        this.rowCount = rowCount
    }

    // glob pattern matching the letters and digits of the rule's range
    open fun buildPattern(rule: BreedingRule?): String {
        val res = StringBuilder()
        // The same string works as a SQLite GLOB and as a regex. Example: lettersFrom AB and
        // smallNumFrom AB0100 give two [a-zA-Z0-9] classes and four [0-9] classes. A null rule
        // gives an empty pattern.
        if (rule != null && rule.hasLettersFrom()) {
            for (i in 0 until rule.lettersFrom!!.length) {
                res.append("[a-zA-Z0-9]")
            }
        }
        val digitsPart = rule?.smallNumFrom ?: ""
        val digitsCount = extractDigitSuffix(digitsPart).length
        for (i in 0 until digitsCount) {
            res.append("[0-9]")
        }
        return res.toString()
    }

    // finds the next number after smallNumber that is not used in the list yet
    fun nextUnusedNumber(smallNumber: String, list: List<Animal>): String {
        var nextNumber: String

        nextNumber = incrementSmallNumber(smallNumber)

        // On a clash it recurses from the clashing number. For example, if AB0011 and AB0012 are
        // taken, AB0010 leads to AB0013, one call deeper per taken number in a row.
        for (animal in list) {
            if (animal.animalId == nextNumber) {
                nextNumber = nextUnusedNumber(nextNumber, list)
                break
            }
        }
        return nextNumber
    }

    /** Generates the animals of a litter; females are numbered first, then males. */
    override fun generateAnimals(baseNumber: String,
                                 farmNumberForId: String,
                                 nonBreedBaseNumber: String,
                                 nonBreedFarmNumber: String,
                                 animalCounts: IntArray,
                                 rule: BreedingRule?,
                                 noop: Boolean): Warnings {
        // A true noop skips setRange, so the range from an earlier call stays in place for
        // createResult.
        var nonbreedMode = noop

        // if user has not filled nonbreeding range values, then numeration for non-breeding animals is done the same way
        // as for breeding ones
        if (!nonbreedMode) {
            // The end of the males' range comes from settings. If either end is empty, the males
            // follow the females' sequence.
            setRange(nonBreedBaseNumber, Settings2.getString("topigs_males_to", ""))
            nonbreedMode = "" == rangeStart || "" == rangeEnd
        }

        val resultAnimals = ArrayList<Animal>()
        // Index 1 holds the female count and index 0 the male count.
        val femaleAnimalCount = animalCounts[1]
        val maleAnimalCount = animalCounts[0]


        var maleCount = 0
        var femaleCount = 0
        val sowNumber = getSowNumberSuffix(sow)
        var lastNonbreedNumber = ""
        var lastBreedNumber = ""

        for (animalCount in 0 until maleAnimalCount + femaleAnimalCount) {
            var female = false

            // All females come first; once their count is reached, the remaining turns are males.
            if (femaleCount == femaleAnimalCount) {
                female = false
            }
            else {
                female = true
            }

            if (female) {
                femaleCount++
            }
            else {
                maleCount++
            }

            // With no rule, no animals are made. With dontCreateMaleIds, male turns are counted
            // but produce nothing.
            if (rule != null && (!rule.dontCreateMaleIds || female)) {
                // The second flag is true in nonbreedMode; otherwise it equals female, flipped
                // when rule.reversed is set.
                val animal = createAnimal(female, nonbreedMode || (rule.reversed xor female))
                animal.breed = breedCode
                animal.tag = sowNumber

                var newSmallNumber: String

                // the first female and the first male start from their base numbers, the others follow sequentially
                if ((!female || femaleCount != 1) && (female || maleCount != 1)) {
                    // Females and, in nonbreedMode, males share lastBreedNumber. Otherwise males
                    // have their own sequence in lastNonbreedNumber.
                    if(female || nonbreedMode) {
                        newSmallNumber = incrementSmallNumber(lastBreedNumber)
                    } else {
                        newSmallNumber = incrementSmallNumber(lastNonbreedNumber)
                    }
                }
                else {
                    // Reached only for the first female and the first male.
                    if(female || nonbreedMode) {
                        // take a number from the 'from' number field
                        if (containsNumber(baseNumber, resultAnimals)) {
                            // Example in nonbreedMode with base AB0010 and two females: the
                            // females get AB0010 and AB0011, the first male gets AB0012 through
                            // nextUnusedNumber, and the second male gets AB0013.
                            newSmallNumber = nextUnusedNumber(baseNumber, resultAnimals)
                        }
                        else {
                            newSmallNumber = baseNumber
                        }
                    }
                    else {
                        if (containsNumber(nonBreedBaseNumber, resultAnimals)) {
                            newSmallNumber = nextUnusedNumber(nonBreedBaseNumber, resultAnimals)
                        }
                        else {
                            newSmallNumber = nonBreedBaseNumber
                        }
                    }
                }

                animal.animalId = newSmallNumber
                animal.smallNumber = newSmallNumber
                // farmForId is the number without its trailing digits.
                animal.farmForId = stripDigitSuffix(animal.smallNumber)

                if(female || nonbreedMode) {
                    lastBreedNumber = animal.animalId
                } else {
                    lastNonbreedNumber = animal.animalId
                }

                resultAnimals.add(animal)
            }
        }
        val warnings = Warnings()
        if (!resultAnimals.isEmpty()) {
            // The last number of each sequence is passed on, so createResult checks it against the
            // end of its own range.
            warnings.mergeFrom(createResult(resultAnimals, rule, lastBreedNumber, lastNonbreedNumber))
        }

        // The list is attached even when it is empty.
        return warnings.putExtra("AnimalList", BreedingIdProvider.AnimalListHolder(resultAnimals))
    }

    /**
     * When no counted animals exist, a false male picks the non-breeding start and a true male
     * picks initialSmallnumber.
     */
    override fun findNextSmallNumber(male: Boolean, animalList: List<Animal>, initialSmallnumber: String, initialSmallNumberNonBreed: String): String {
        val res: String

        // count the animals that were not loaded
        var tmpAnimalCount = 0
        // Only animals that were not loaded count toward the next number.
        for (animal in animalList) {
            if (!animal.loadedAnimal) {
                tmpAnimalCount++
            }
        }

        // there were no animals at all
        if (tmpAnimalCount == 0) {
            if (!male) {
                res = initialSmallNumberNonBreed
            } else {
                res = initialSmallnumber
            }
        } else {
            var highestSmallnumber: String? = null
            var currentSmallNumber: String? = null
            // continue after the highest small number in the list
            for (animal in animalList) {
                if (animal.loadedAnimal) {
                    continue
                }

                currentSmallNumber = animal.smallNumber

                // The highest number is found by string order, so it matches numeric order only
                // for numbers of equal length.
                if (highestSmallnumber == null ||
                        currentSmallNumber.compareTo(highestSmallnumber) > 0) {
                    highestSmallnumber = currentSmallNumber
                }
            }

            var nextSmallNumber: String? = null
            if (!TextUtils.isEmpty(highestSmallnumber)) {
                nextSmallNumber = incrementSmallNumber(highestSmallnumber!!)
            } else if (currentSmallNumber != null) {
                // Only this branch maps a NumberFormatException to an empty result.
                nextSmallNumber = try {
                    incrementSmallNumber(currentSmallNumber)
                } catch (e: NumberFormatException) {
                    return ""
                }
            }
            if (nextSmallNumber == null) {
                res = if (!male) {
                    initialSmallNumberNonBreed
                } else {
                    initialSmallnumber
                }
            } else {
                res = nextSmallNumber
            }
        }

        return res
    }

    /**
     * When both are null, the result is -1.
     */
    override fun compareSmallNumbers(first: String?, second: String?): Int {
        return if (first != null && second != null) first.compareTo(second) else if (first != null) 1 else -1
    }

    override fun getSowNumberSuffix(sow: Sow?): String {
        // the last two characters of the sow number
        val sowNumber = sow?.sowNumber ?: return ""
        // Example: sow number 12345 gives 45. Two characters or fewer are returned as they are,
        // and a null sow or number gives an empty string.
        return if (sowNumber.length > 2) sowNumber.substring(sowNumber.length - 2, sowNumber.length) else sowNumber
    }

    /**
     * Returns an empty string when there is no rule or its range is not valid. Otherwise it
     * continues after the highest stored number in the range, or starts at smallNumFrom.
     */
    override fun computeNextSmallNumber(params: BreedingRuleState): String? {
        var res: String? = ""
        // continue after the highest number used in the range, or start at the range's first number
        if (params.rule != null) {
            if (params.rule!!.isRangeValid()) {
                val lastUsedId = findHighestSmallNumber(null, params.rule)
                res = if (!TextUtils.isEmpty(lastUsedId)) {
                    incrementSmallNumber(lastUsedId)
                } else {
                    params.rule!!.smallNumFrom
                }
            }
        }

        return res
    }

    /**
     * Reports the value last given to setRowCount.
     */
    override val offset: Int
        get() = rowCount

    override fun findHighestSmallNumber(rangeEdge: String?, rule: BreedingRule?): String {
        val args = arrayOf(buildPattern(rule), rule?.smallNumFrom ?: "", rule?.smallNumTo ?: "")
        // Both the pattern and the range are tested against animalnumber. Index 1 below reads
        // animalnumber, the highest one in string order.
        val sql = "select smallnumber, animalnumber from gilt where animalnumber glob ? and animalnumber >= ? and animalnumber <= ?" +
                " order by animalnumber desc limit 1"

        traceSql("Topigs ids provider", sql, args)
        val c = TelteTecApplication.database.rawQuery(sql, args)

        var res = ""

        // No matching row leaves an empty result, which computeNextSmallNumber treats as starting
        // at the range's first number.
        if (c.moveToFirst()) {
            res = c.getString(1)
        }

        c.close()

        return res
    }

    override fun toSyncEvent(animal: Animal): AnimalEvent {
        val res = AnimalEvent()
        res.setEarTag(animal.tag)
        res.setSex(if (animal.female) "female" else "male")
        // The small number is split in two: the part before its trailing digits and the digits
        // themselves go into separate fields. For example, AB0042 gives AB and 0042.
        res.setDamTag(stripDigitSuffix(animal.smallNumber))
        res.setSireTag(extractDigitSuffix(animal.smallNumber))
        res.setRoom(animal.breed)
        res.setBreed(animal.smallNumber)
        res.setLactation(animal.teatsLeft)
        res.setLitter(animal.teatsRight)
        res.setWeight(UiUtils.fromDisplayWeightOrNull(animal.weight))
        return res
    }

    /**
     * Also sets farmForId as a side effect, and returns smallNumber unchanged.
     */
    override fun buildAnimalNumber(animal: Animal): String {
        animal.farmForId = stripDigitSuffix(animal.smallNumber)
        return animal.smallNumber
    }

    companion object {
        /**
         * One or more digits at the very end of the string, shared by the extract, strip and parse
         * helpers.
         */
        private val LAST_DIGITS = Pattern.compile("\\d+$")
    }
}
