/*
 * Handles Genesus ids as a Topigs variant in which small numbers end in a year letter. After the
 * parent generates animals, generateAnimals appends the current year letter to each id that ends
 * in a digit and copies the result into smallNumber. The regex helpers split such a number into
 * the leading letters, the run of digits and the final letter. incrementSmallNumber uses them to
 * advance the digits, rolls the leading letter on overflow and re-attaches the current year
 * letter. offset reports 0 until setRowCount has been called.
 */
package com.teltetec.mobapp.model.breeding

import android.text.TextUtils
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.traceSql
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.ui.Warnings
import java.util.Calendar
import java.util.regex.Pattern
import org.apache.commons.lang3.RegExUtils

class GenesusIdProvider : TopigsIdProvider() {

    // Value set through setRowCount and reported by offset.
    private var digitCount = 0

    /**
     * Matches the digits just before a final letter, so "AB012W" yields "012".
     */
    private val digitsBeforeLetter: Pattern = Pattern.compile("\\d+(?=[a-zA-Z]$)")
    /**
     * Matches the final run of digits, as in "AB012".
     */
    private val trailingDigits: Pattern = Pattern.compile("\\d+$")
    /**
     * Matches the digits together with the final letter, so removing it from "AB012W" leaves "AB".
     */
    private val digitsAndYear: Pattern = Pattern.compile("\\d+[a-zA-Z]$")

    // Returns the current year letter. It advances every year, starting from U in 2008.
    // It cycles and start from the beginning again after reaching Z.
    private val yearLetter: Char
        get() {
            // Steps one letter per year from BASE_YEAR: 2008 gives U and the next year W, and
            // after Z it wraps to A. For any year up to BASE_YEAR the loop does not run and the
            // letter stays U.
            val now = Calendar.getInstance().get(Calendar.YEAR)
            var letter = START_LETTER
            var ixOfLetter = ALPHABET.indexOf(letter)
            var year = BASE_YEAR
            while (year < now) {
                year++
                ixOfLetter = if (++ixOfLetter > ALPHABET.length - 1) {
                    0
                } else {
                    ixOfLetter
                }
                letter = ALPHABET[ixOfLetter]
            }
            return letter
        }

    override fun generateAnimals(
        baseNumber: String,
        farmNumber: String,
        nonBreedBaseNumber: String,
        nonBreedFarmNumber: String,
        animalCounts: IntArray,
        rule: BreedingRule?,
        useBreedCode: Boolean
    ): Warnings {
        val warnings = super.generateAnimals(baseNumber, farmNumber, nonBreedBaseNumber, nonBreedFarmNumber, animalCounts, rule, useBreedCode)
        // Without a holder the parent's warnings are returned as they are.
        val holder = warnings.getExtra("AnimalList") as BreedingIdProvider.AnimalListHolder?
        val animals = ArrayList<Animal>()
        holder?.animals?.let { b ->
            val letter = yearLetter
            for (a in b) {
                val animalNumber = a.animalId
                // Ids that already end in a letter are kept unchanged; the rebuilt list is stored
                // back under the same extra key.
                if (a.animalId.last().isDigit()) {
                    a.animalId = animalNumber + letter
                    a.smallNumber = a.animalId
                }
                animals.add(a)
            }
        }
        holder?.apply {
            this.animals = animals
            warnings.putExtra("AnimalList", this)
        }
        return warnings
    }

    /**
     * Prefers the digits before a final letter, so "AB012W" gives "012", and otherwise takes the
     * trailing digits, so "AB012" also gives "012". A number with neither gives "".
     */
    override fun extractDigitSuffix(letteredNumber: String): String {
        var number = ""
        var m = digitsBeforeLetter.matcher(letteredNumber)
        if (m.find()) {
            number = m.toMatchResult().group()
        } else {
            m = trailingDigits.matcher(letteredNumber)
            if (m.find()) {
                number = m.toMatchResult().group()
            }
        }
        return number
    }

    override fun stripDigitSuffix(number: String?): String {
        if (number == null) {
            return ""
        }
        var stripped: String
        stripped = if (!number.last().isDigit()) {
            RegExUtils.removeAll(number, digitsAndYear)
        } else {
            RegExUtils.removeAll(number, trailingDigits)
        }
        return stripped
    }

    /**
     * Leading zeros are dropped, so "012" gives 12, and a number without digits gives 0.
     */
    override fun parseDigitSuffix(letteredNumber: String): Int {
        val ns = extractDigitSuffix(letteredNumber)
        return if (!TextUtils.isEmpty(ns)) Integer.parseInt(ns, 10) else 0
    }

    override fun buildPattern(rule: BreedingRule?): String {
        var pattern = super.buildPattern(rule)
        // The extra letter class lets the glob match the trailing year letter.
        pattern += "[a-zA-Z]"
        return pattern
    }

    override fun setRowCount(rowCount: Int) {
        digitCount = rowCount
    }

    override fun incrementSmallNumber(smallNumber: String): String {
        val sn = parseDigitSuffix(smallNumber)
        // For example "AB012W" splits into "AB" and "012" and gives "AB013" plus the year letter.
        // On overflow "AB999W" becomes "AC000" plus the year letter, and "AZ999W" keeps its Z and
        // becomes "AZ000" plus the year letter.
        if (!TextUtils.isEmpty(smallNumber) && !TextUtils.isDigitsOnly(smallNumber)) {
            val secondToLast = stripDigitSuffix(smallNumber)
            // Find digits before last character.
            val digits = extractDigitSuffix(smallNumber)
            val last = secondToLast.last()
            val nextSn = sn + 1
            if (nextSn.toString().length > digits.length) {
                return if (last == 'Z') {
                    val zeroes = String.format("%0" + digits.length + "d", 0)
                    secondToLast + zeroes + yearLetter
                } else {
                    var prefix = ""
                    if (secondToLast.length > 1) {
                        prefix = secondToLast.substring(0, secondToLast.length - 1)
                    }
                    val nextLetter = last + 1
                    val zeroes = String.format("%0" + digits.length + "d", 0)
                    prefix + nextLetter + zeroes + yearLetter
                }
            }
            val nextNumber = "" + String.format("%0" + digits.length + "d", nextSn)
            return secondToLast + nextNumber + yearLetter
        } else {
            // A digits-only number keeps its width, so "0099" gives "0100" and "9999" wraps to
            // "0001". An empty number is treated as width 1 and gives "1".
            var length = smallNumber.length
            length = if (length == 0) 1 else length
            val nextSn = sn + 1
            if (nextSn.toString().length > length) {
                return String.format("%0" + length + "d", 1)
            } else {
                return String.format("%0" + length + "d", nextSn)
            }
        }
    }

    override fun compareSmallNumbers(smallNumber: String?, smallNumberToComareWith: String?): Int {
        return if (smallNumber != null && smallNumberToComareWith != null) {
            // Compares as plain text, not as numbers. Null sorts below any non-null, and two nulls
            // give -1.
            smallNumber.compareTo(smallNumberToComareWith)
        } else if (smallNumber != null) {
            1
        } else {
            -1
        }
    }

    /**
     * Keeps the last two characters of the sow number, so "12345" gives "45". Shorter numbers are
     * kept whole, and a null sow or number gives "".
     */
    override fun getSowNumberSuffix(sow: Sow?): String {
        var sowNo = ""
        val sowNumber = sow?.sowNumber
        if (sowNumber != null) {
            sowNo = sowNumber
            if (sowNo.length > 2) {
                sowNo = sowNo.substring(sowNo.length - 2, sowNo.length)
            }
            return sowNo
        }
        return sowNo
    }

    override val offset: Int
        get() = digitCount

    override fun findHighestSmallNumber(smallNumber: String?, rule: BreedingRule?): String {
        var startNumber = ""
        // Returns the animalnumber, not the smallnumber, of the greatest text-ordered match, with
        // the rule's from and to bounds compared against animalnumber. An empty result means no
        // row matched.
        val queryString = ("select smallnumber, animalnumber"
                + " from gilt"
                + " where animalnumber glob ?"
                + " and animalnumber >= ?"
                + " and animalnumber <= ?"
                + " order by animalnumber desc"
                + " limit 1")
        val queryParameters = arrayOf(buildPattern(rule), rule?.smallNumFrom ?: "", rule?.smallNumTo ?: "")
        traceSql("Topigs ids provider", queryString, queryParameters)
        val db = TelteTecApplication.database
        val cursor = db.rawQuery(queryString, queryParameters)
        if (cursor.moveToFirst()) {
            startNumber = cursor.getString(1)
        }
        cursor.close()
        return startNumber
    }

    companion object {

        // Letters used for year letters; I, O, Q and V are skipped.
        private val ALPHABET = "ABCDEFGHJKLMNPRSTUWXYZ"

        // Year letter of BASE_YEAR.
        private val START_LETTER = 'U'

        private val BASE_YEAR = 2008
    }

}
