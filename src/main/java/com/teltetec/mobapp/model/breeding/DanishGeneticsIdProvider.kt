/*
 * Builds Danish-genetics animal ids on top of DanavlIdProvider by reducing a breed code to one
 * prefix letter, zero-padding the farm part to offset digits and the small number to five.
 * computeHighestSmallNumber queries the gilt table for the highest active small number under an
 * animal-number prefix. findNextSmallNumber takes the next number from the unsaved animals in a
 * list or, if there are none, from the stored sequence. The same letter mapping feeds the
 * preference key, copied animals and the built id, so all of them use matching letters.
 */
package com.teltetec.mobapp.model.breeding

import android.text.TextUtils
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.traceSql
import com.teltetec.mobapp.model.AnimalStats
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.TagPool
import java.util.Calendar

open class DanishGeneticsIdProvider : DanavlIdProvider() {

    // Number of digits the farm part of an animal number is padded to.
    private val digitCount: Int = 3

    /**
     * Maps a breed code to one letter. Null gives "", codes starting with D other than "DD" give
     * "S", listed codes give their letter (for example "LY" or "YL" give "X"), and any other code
     * gives "?".
     */
    private fun toCodeLetter(breedCode: String?): String {
        var breedCodeLetter = ""
        if (breedCode != null) {
            breedCodeLetter = "?"
            if (breedCode.startsWith("D") && "DD" != breedCode) {
                return "S"
            }
            when (breedCode) {
                "G", "GALT" -> breedCodeLetter = "G"
                "DD" -> breedCodeLetter = "D"
                "LL" -> breedCodeLetter = "L"
                "PP" -> breedCodeLetter = "P"
                "YY" -> breedCodeLetter = "Y"
                "LY", "YL" -> breedCodeLetter = "X"
                "L-", "Y-" -> breedCodeLetter = "Z"
            }
        }
        return breedCodeLetter
    }

    /**
     * Differs from toCodeLetter only when useBreedCode is false: then every code gives "G" except
     * D-codes other than "DD", which still give "S". For example ("DL", false) gives "S" and
     * ("LL", false) gives "G".
     */
    private fun prefixFor(breedCode: String?, useBreedCode: Boolean): String {
        return if (breedCode != null && breedCode.startsWith("D") && "DD" != breedCode) {
            "S"
        } else if (!useBreedCode) {
            "G"
        } else {
            toCodeLetter(breedCode)
        }
    }

    override fun createAnimalFromGilt(gilt: Gilt): Animal {
        val animal = super.createAnimalFromGilt(gilt)
        // Non-breeding animals get "G" whatever the gilt's breed is.
        animal.breedLetter = if (animal.breeding) toCodeLetter(gilt.breed) else "G"
        return animal
    }

    /**
     * One key per farm and letter, so farm "12" with breed "LL" and useBreedCode ends in "12_L",
     * while without useBreedCode all breeds share the "12_G" key.
     */
    override fun buildPreferenceKey(farmId: String?, breedCode: String?, useBreedCode: Boolean): String {
        return ("MOBILE_LAST_ENTERED_SMALLNUMBER_" + farmId + "_"
                + (if (useBreedCode) toCodeLetter(breedCode) else "G"))
    }

    /**
     * Reports every animal as not valid, whatever the pool holds.
     */
    override fun isValidAnimal(farms: TagPool?, animal: Animal): Boolean {
        return false
    }

    override fun computeHighestSmallNumber(rule: BreedingRule?, useBreedCode: Boolean?, name: String?, smallStart: Int, smallEnd: Int, sowNumberSuffix: String?): String {
        var suffix = sowNumberSuffix
        val nDigits = offset
        val smallNumberFrom = smallStart
        var smallNumberTo = smallEnd
        // A zero or inverted upper bound is widened to 99999, the largest value the five-character
        // length filter in the query can hold.
        if (smallEnd < smallStart || smallEnd == 0) {
            smallNumberTo = 99999
        }
        var resultNumber = smallNumberFrom
        var prefix = name ?: ""
        // With no name the query is skipped and smallStart is returned unchanged.
        if (!TextUtils.isEmpty(prefix)) {
            // With no suffix given, the last two digits of the year of the sow's latest serving
            // stats become the suffix; without a sow, serving or date the suffix stays empty.
            if (TextUtils.isEmpty(suffix)) {
                val sow = this.sow
                if (sow != null) {
                    val lastServingId = sow.getLastServingId()
                    val stats = lastServingId?.let { AnimalStats.findLatestByServingId(it) }
                    val actorDate = stats?.actorDate
                    if (actorDate != null) {
                        val calendar = Calendar.getInstance()
                        calendar.time = actorDate
                        val year = calendar.get(Calendar.YEAR)
                        val yearString = year.toString()
                        suffix = yearString.substring(2, 4)
                    }
                }
            }
            // Left-pads with zeros to offset characters, so "7" with an offset of 3 gives
            // "007". The padding comes before the letter, as in buildAnimalNumber.
            if (prefix.length < nDigits) {
                prefix = String.format("%0" + (nDigits - prefix.length) + "d%s", *arrayOf(0, prefix))
            }
            // The progeny breed's letter goes in front of the padded name; a null or false
            // useBreedCode makes prefixFor use the breed letter, and true gives "G" unless the
            // code is a D-code other than "DD".
            if (rule != null && !TextUtils.isEmpty(rule.progenyBreed)) {
                prefix = prefixFor(rule.progenyBreed, useBreedCode == null || !useBreedCode) + prefix
            }
            // Casting smallnumber makes the range and the ordering numeric, so "00012" counts as
            // 12.
            val queryString = ("select cast(smallnumber as unsigned) as s_int"
                    + " from gilt"
                    + " where active = 1"
                    + " and animalnumber like ?"
                    + " and length(smallnumber) < 6"
                    + " and cast(smallnumber as unsigned) between cast(? as unsigned) and cast(? as unsigned)"
                    + " order by s_int desc"
                    + " limit 1")
            val db = TelteTecApplication.database
            // For example prefix "L007" and suffix "05" give the LIKE pattern "L00705%".
            val queryParameters = arrayOf(prefix + (suffix ?: "") + "%", "" + smallNumberFrom, "" + smallNumberTo)
            traceSql("DG ids provider", queryString, queryParameters)
            val cursor = db.rawQuery(queryString, queryParameters)
            try {
                if (cursor.moveToFirst()) {
                    resultNumber = cursor.getInt(0)
                } else {
                    // With no match the result is one below smallStart, so a start of 1 returns
                    // "0".
                    resultNumber--
                }
            } finally {
                cursor.close()
            }
        }
        return "" + resultNumber
    }

    override fun copyAnimal(fromAnimal: Animal): Animal {
        // Changes and returns the same instance it was given, only resetting its breedLetter.
        return fromAnimal.apply { breedLetter = prefixFor(breed, breeding) }
    }

    override fun findNextSmallNumber(useBreedCode: Boolean, animalList: List<Animal>, initialSmallnumber: String, initialSmallNumberNonBreed: String): String {
        var smallNumber = initialSmallnumber
        var nonLoaded = 0
        var n: Int
        for (a in animalList) {
            if (!a.loadedAnimal) {
                nonLoaded++
            }
        }
        // When every animal is loaded, or the list is empty, the number comes from the stored
        // sequence, keyed by breedingFarmId and animalId with useBreedCode, else by farmNumber and
        // partnerId.
        if (nonLoaded == 0) {
            smallNumber = "" + computeNextSmallNumber(BreedingRuleState(findSequence(breedCode, if (useBreedCode) breedingFarmId else farmNumber, if (useBreedCode) animalId else partnerId, useBreedCode)))
        } else {
            var maxN: Int? = null
            var maxS: String? = null
            // Among unsaved animals that have a farm and a matching breeding flag, maxN keeps the
            // highest parsed small number, while maxS ends as the last such animal's small number.
            for (a in animalList) {
                if (!a.loadedAnimal) {
                    if (a.farmForId == null) {
                        continue
                    }
                    if ((useBreedCode) == a.breeding) {
                        maxS = a.smallNumber
                        if (maxN == null || parseSmallNumber(maxS!!) > maxN!!) {
                            maxN = parseSmallNumber(maxS!!)
                        }
                    }
                }
            }
            // The result is the highest plus one, so 41 gives "42". If the highest is zero or
            // less, maxS is parsed as a plain integer, and text that is not a number gives "".
            // With no match, non-breeding uses initialSmallNumberNonBreed and breeding keeps
            // initialSmallnumber.
            if (maxN != null && maxN!! > 0) {
                smallNumber = "" + (maxN!! + 1)
            } else if (maxS != null) {
                try {
                    n = maxS!!.toInt()
                    smallNumber = "" + (n + 1)
                } catch (e: NumberFormatException) {
                    return ""
                }

            } else if (!useBreedCode) {
                smallNumber = initialSmallNumberNonBreed
            }
        }
        return smallNumber
    }

    override val offset: Int
        get() = digitCount

    /**
     * Layout is prefix letter, farm id padded to offset digits, animalId or partnerId, then
     * the small number padded to five. A herd code "DL" starts the number with S.
     */
    override fun buildAnimalNumber(animal: Animal): String {
        // For example letter "L", farm "7" padded to "007", the counter, then small number "42"
        // padded to "00042".
        val sb = StringBuilder()
        sb.append(prefixFor(animal.breed, animal.breeding))
        sb.append(padWithZeros(animal.farmForId ?: "", offset))
        sb.append(counterOf(animal))
        sb.append(padWithZeros(animal.smallNumber, 5))
        return sb.toString()
    }
}
