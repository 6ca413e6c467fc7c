/*
 * Holds one breeding rule, which links a farm number and sire and dam breeds to a progeny breed
 * and to a range of small numbers such as "AB10" to "AB99", each split into a letter prefix and a
 * numeric part. Rules are built by fromJson or by the full constructor, and both pass the range
 * strings through setSmallNumFrom and setSmallNumTo so the derived letters and integers match the
 * text. matches selects a rule for an animal, isRangeValid checks its range, and
 * assignInitialSmallNumber asks a BreedingIdProvider for the next number. The rule is passed
 * between Android components as a Parcelable, with writeToParcel and the Parcel constructor
 * sharing one field order.
 */
package com.teltetec.mobapp.model.breeding

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log

import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.mobapp.model.Settings2

import java.util.StringTokenizer
import java.util.regex.Pattern

import org.apache.commons.lang3.StringUtils
import org.apache.commons.lang3.RegExUtils
import org.json.JSONException
import org.json.JSONObject

class BreedingRule : Parcelable {
    @JvmField
    var damBreed: String? = null
    @JvmField
    var sireBreed: String? = null
    @JvmField
    var progenyBreed: String? = null
    @JvmField
    var farmNumber: String? = null

    /** Small number starts with */
    @JvmField
    var smallNumFromNumber = 0

    /** Small number ends with */
    @JvmField
    var smallNumToNumber = 0
    /**
     * Raw start of the range, letters included; setSmallNumFrom derives lettersFrom and
     * smallNumFromNumber from it.
     */
    @JvmField
    var smallNumFrom: String? = null
    @JvmField
    var smallNumTo: String? = null
    /**
     * Set by assignInitialSmallNumber or restored from a parcel; otherwise null.
     */
    @JvmField
    var initialSmallNumber: String? = null
    @JvmField
    var pureBreed = false
    @JvmField
    var animalIdEnding: String? = null
    @JvmField
    var useCode: String? = null
    /**
     * Letter prefix of smallNumFrom with its trailing digits removed, or null when nothing
     * remains.
     */
    @JvmField
    var lettersFrom: String? = null
    @JvmField
    var lettersTo: String? = null
    @JvmField
    var dontCreateMaleIds = false
    @JvmField
    var males = AnimalTreatment.notSet
    @JvmField
    var females = AnimalTreatment.notSet
    /**
     * Farm number used for matching and ID lookup; the full constructor and fromJson both fall
     * back to farmNumber when none is given.
     */
    @JvmField
    var idFarmNumber: String? = null
    @JvmField
    var reversed = false
    @JvmField
    var progenyBreedCode: String? = null
    @JvmField
    var ruleJson: JSONObject? = null

    enum class AnimalTreatment {
        notSet, dontCreate, asSlaughterAnimals, asBreedingAnimals
    }

    /**
     * Matches the run of digits at the end of a string, so removing it leaves the prefix.
     */
    private val lastDigitsPattern = Pattern.compile("\\d+$")

    /**
     * Example: "AB123" gives "AB", "123" leaves an empty string and so null, and "A1B2" gives
     * "A1B", because only the final digit run is removed.
     */
    private fun extractLetters(
        smallNumber: String
    ): String? {
        var letters = RegExUtils.removeAll(smallNumber, lastDigitsPattern)
        if (letters != null && letters.isEmpty()) letters = null
        return letters
    }

    constructor()

    /**
     * Reads fields in exactly the order writeToParcel writes them; if one side changes without the
     * other, every later field lands in the wrong slot.
     */
    constructor(parcel: Parcel) {
        damBreed = parcel.readString()
        sireBreed = parcel.readString()
        progenyBreed = parcel.readString()
        farmNumber = parcel.readString()
        smallNumFromNumber = parcel.readInt()
        smallNumToNumber = parcel.readInt()
        initialSmallNumber = parcel.readString()
        pureBreed = parcel.readByte() != 0.toByte()
        animalIdEnding = parcel.readString()
        useCode = parcel.readString()
        lettersFrom = parcel.readString()
        lettersTo = parcel.readString()
        reversed = parcel.readByte() != 0.toByte()
        idFarmNumber = parcel.readString()

        progenyBreedCode = parcel.readString()

        try {
            ruleJson = JSONObject(parcel.readString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        smallNumFrom = parcel.readString()
        smallNumTo = parcel.readString()
        dontCreateMaleIds = parcel.readByte() != 0.toByte()
        // The enum names written by writeToParcel are read back with valueOf, which throws on any
        // name that is not a constant.
        males = AnimalTreatment.valueOf(parcel.readString()!!)
        females = AnimalTreatment.valueOf(parcel.readString()!!)

    }

    constructor(
        ruleJson: JSONObject?,
        damBreed: String?,
        sireBreed: String?,
        progenyBreed: String?,
        farmNumber: String?,
        smallNumFrom: String,
        smallNumTo: String,
        pureBreed: Boolean,
        animalIdEnding: String?,
        useCode: String?,
        dontCreateMaleIds: Boolean,
        reversed: Boolean,
        idFarmNumber: String?,
        progenyBreedCode: String?
    ) {
        this.damBreed = damBreed
        this.sireBreed = sireBreed
        this.progenyBreed = progenyBreed
        this.farmNumber = farmNumber
        this.pureBreed = pureBreed
        this.ruleJson = ruleJson
        this.animalIdEnding = animalIdEnding
        this.useCode = useCode
        this.dontCreateMaleIds = dontCreateMaleIds
        // The setters are used instead of plain assignment so the letter and number parts are
        // derived together with the strings.
        setSmallNumFrom(smallNumFrom)
        setSmallNumTo(smallNumTo)
        this.reversed = reversed
        // Whitespace-only counts as missing here, while fromJson falls back only on null or empty.
        this.idFarmNumber = if (!StringUtils.isBlank(idFarmNumber)) idFarmNumber else farmNumber
        this.progenyBreedCode = progenyBreedCode
    }

    fun matches(
        idFarmNumber: String?,
        sireBreed: String?,
        damBreed: String?
    ): Boolean {
        // False when UiUtils.anyEmpty reports an empty value among the three arguments or the
        // rule's own three fields; otherwise all three pairs must be equal, compared
        // case-sensitively.
        return if (UiUtils.anyEmpty(
                idFarmNumber, sireBreed, damBreed, this.idFarmNumber, this.sireBreed, this.damBreed
            )
        ) false else idFarmNumber == this.idFarmNumber &&
                sireBreed == this.sireBreed &&
                damBreed == this.damBreed
    }

    fun hasLettersFrom(): Boolean {
        return !TextUtils.isEmpty(lettersFrom)
    }

    /**
     * Letter ranges are checked first: "AB10" to "AC05" passes because "AB" and "AC" have equal
     * length and "AB" sorts first, whatever the digits are. Otherwise both numbers must be nonzero
     * and strictly rising: "100" to "200" passes, while "200" to "100" or "100" to "100" fails.
     */
    fun isRangeValid(): Boolean {
        return if (hasLettersRange() && lettersFrom!!.length == lettersTo!!.length && lettersFrom!!.compareTo(
                lettersTo!!
            ) <= 0 && smallNumFrom != null && smallNumTo != null
        ) true else !(TextUtils.isEmpty(smallNumFrom) || TextUtils.isEmpty(smallNumTo) ||
                smallNumFromNumber == 0 || smallNumToNumber == 0) && smallNumFromNumber < smallNumToNumber
    }

    fun hasLettersRange(): Boolean {
        return !TextUtils.isEmpty(lettersFrom) && !TextUtils.isEmpty(lettersTo)
    }

    /**
     * Passes idFarmNumber and this rule to the provider, so both the farm number and the range
     * should be set before calling.
     */
    fun assignInitialSmallNumber(
        breedingIdProvider: BreedingIdProvider
    ) {
        // The number after the highest one used: a result of "12" becomes "13".
        initialSmallNumber =
            breedingIdProvider.incrementSmallNumber(breedingIdProvider.findHighestSmallNumber(idFarmNumber, this))
    }

    /**
     * Example: "AB0042" gives lettersFrom "AB", remainder "0042" and number 42; "AB" alone leaves
     * an empty remainder and so the number 0.
     */
    fun setSmallNumFrom(smallNumFrom: String) {
        this.smallNumFrom = smallNumFrom
        lettersFrom = extractLetters(smallNumFrom)
        var smallNumFromNumber = smallNumFrom
        if (!TextUtils.isEmpty(lettersFrom)) {
            smallNumFromNumber = smallNumFrom.substring(lettersFrom!!.length)
        }
        this.smallNumFromNumber = parseNumber(smallNumFromNumber)
    }

    /**
     * Same split as setSmallNumFrom, applied to the end of the range.
     */
    fun setSmallNumTo(smallNumTo: String) {
        this.smallNumTo = smallNumTo
        lettersTo = extractLetters(smallNumTo)
        var smallNumToNumber = smallNumTo
        if (!TextUtils.isEmpty(lettersTo)) {
            smallNumToNumber = smallNumTo.substring(lettersTo!!.length)
        }
        this.smallNumToNumber = parseNumber(smallNumToNumber)
    }

    override fun toString(): String {
        // Example: idFarmNumber "123", farmNumber "456" and breeds S, D, P give "123 S-D-P(456)";
        // the brackets are left out when both farm numbers are equal.
        return "$idFarmNumber $sireBreed-$damBreed-$progenyBreed" +
                if (idFarmNumber != null && idFarmNumber != farmNumber) "($farmNumber)" else ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.writeString(damBreed)
        dest.writeString(sireBreed)
        dest.writeString(progenyBreed)
        dest.writeString(farmNumber)
        dest.writeInt(smallNumFromNumber)
        dest.writeInt(smallNumToNumber)
        dest.writeString(initialSmallNumber)
        dest.writeByte(if (pureBreed) 1.toByte() else 0)
        dest.writeString(animalIdEnding)
        dest.writeString(useCode)
        dest.writeString(lettersFrom)
        dest.writeString(lettersTo)
        dest.writeByte((if (reversed) 1.toByte() else 0).toByte())
        dest.writeString(idFarmNumber)
        dest.writeString(progenyBreedCode)
        dest.writeString(ruleJson.toString())
        dest.writeString(smallNumFrom)
        dest.writeString(smallNumTo)
        dest.writeByte(if (dontCreateMaleIds) 1.toByte() else 0)
        dest.writeString(males.name)
        dest.writeString(females.name)
    }

    /**
     * Doubles as the Parcelable creator, which Android looks up under the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<BreedingRule> {
        /**
         * Returns the first non-null argument, or null when all are null or none are passed.
         */
        fun firstNonNull(vararg rules: BreedingRule?): BreedingRule? {
            for (rule in rules) {
                if (rule != null) {
                    return rule
                }
            }
            return null
        }

        private fun parseNumber(
            smallNumber: String
        ): Int {
            // Returns 0 for empty text, for any non-digit character and for values too large for
            // an Int, so 0 also means "no number" in isRangeValid.
            if (TextUtils.isEmpty(smallNumber) || !Regex("\\d+")
                    .matches(smallNumber)
            ) return 0
            return try {
                Integer.parseInt(
                    if (smallNumber.startsWith("0")) smallNumber.replace("^0+(?!$)", "") else smallNumber
                )
            } catch (e: NumberFormatException) {
                0
            }

        }

        private fun optNullableString(
            jsonObject: JSONObject,
            name: String
        ): String? {
            return try {
                // A missing key or a JSON null gives null; a non-string value such as a number is
                // returned as its text by getString.
                if (jsonObject.has(name) && !jsonObject.isNull(name)) {
                    jsonObject.getString(name)
                } else null
            } catch (e: JSONException) {
                Log.e("BreedingRules", "breeding rules error: ${e.message}")
                e.printStackTrace()
                null
            }
        }

        private fun optBoolean(
            jsonObject: JSONObject,
            name: String,
            defaultValue: Boolean
        ): Boolean {
            return try {
                // A missing key gives defaultValue; a value getBoolean cannot convert, JSON null
                // included, is logged and also gives defaultValue.
                if (jsonObject.has(name)) {
                    jsonObject.getBoolean(name)
                } else defaultValue
            } catch (e: JSONException) {
                Log.e("BreedingRules", "breeding rules error: ${e.message}")
                e.printStackTrace()
                defaultValue
            }
        }

        override fun createFromParcel(
            parcel: Parcel
        ): BreedingRule {
            return BreedingRule(parcel)
        }

        private val reversedBreeds = ArrayList<String>()
        private fun isReversedBreed(
            breed: String
        ): Boolean {
            // The shared list is cleared and rebuilt from the setting on every call, so it only
            // ever holds the tokens of the latest read. Example: "LW;DU, PI" yields LW, DU and PI.
            reversedBreeds.clear()
            val breeds =
                Settings2.getStringOrEmpty("reversed_breedrule_breeds")
            if (!TextUtils.isEmpty(breeds)) {
                val breedsST =
                    StringTokenizer(breeds, " ;,")
                while (breedsST.hasMoreTokens()) {
                    reversedBreeds.add(breedsST.nextToken())
                }
            }
            return reversedBreeds.contains(breed)
        }

        /**
         * Builds a rule from JSON keys. Missing or unreadable values fall back to null, false or
         * notSet instead of throwing.
         */
        fun fromJson(ruleJson: JSONObject): BreedingRule {
            val damBreed = optNullableString(ruleJson, "damBreed")
            val sireBreed = optNullableString(ruleJson, "sireBreed")
            val progenyBreed = optNullableString(ruleJson, "progenyBreed")
            var smallNumberFrom = optNullableString(ruleJson, "smallNumberFrom")
            var smallNumberTo = optNullableString(ruleJson, "smallNumberTo")
            val farmNumber = optNullableString(ruleJson, "farmNumber")
            val pureBreed = optBoolean(ruleJson, "pureBreed", false)
            val animalIdEnding = optNullableString(ruleJson, "animalIdEnding")
            val useCode = optNullableString(ruleJson, "usecode")
            var dontCreateMaleIds = optBoolean(ruleJson, "dontCreateMaleIds", false)
            // A non-empty topigs_from or topigs_to overrides smallNumberFrom or smallNumberTo.
            val topigsFrom = optNullableString(ruleJson, "topigs_from")
            val topigsTo = optNullableString(ruleJson, "topigs_to")
            val idFarmNumber = optNullableString(ruleJson, "idFarmNumber")

            val progenyBreedCode = optNullableString(ruleJson, "progenyBreedCode")
            // Case-sensitive match against the enum names; a missing or unknown value becomes
            // notSet.
            val males =
                enumValues<AnimalTreatment>().firstOrNull { it.name.equals(optNullableString(ruleJson, "males")) }
                    ?: AnimalTreatment.notSet
            val females =
                enumValues<AnimalTreatment>().firstOrNull { it.name.equals(optNullableString(ruleJson, "females")) }
                    ?: AnimalTreatment.notSet

            val breedingRule = BreedingRule()
            breedingRule.damBreed = damBreed
            breedingRule.sireBreed = sireBreed
            breedingRule.progenyBreed = progenyBreed
            breedingRule.farmNumber = farmNumber
            breedingRule.pureBreed = pureBreed
            breedingRule.ruleJson = ruleJson
            breedingRule.animalIdEnding = animalIdEnding
            breedingRule.useCode = useCode
            // The explicit flag and males set to dontCreate both turn on dontCreateMaleIds.
            breedingRule.dontCreateMaleIds = dontCreateMaleIds || males === AnimalTreatment.dontCreate
            if (!TextUtils.isEmpty(topigsFrom)) {
                smallNumberFrom = topigsFrom
            }
            // The setters run only for non-null text, so an absent bound keeps null letters and
            // the number 0, and isRangeValid then fails.
            if (smallNumberFrom != null) {
                breedingRule.setSmallNumFrom(smallNumberFrom)
            }
            if (!TextUtils.isEmpty(topigsTo)) {
                smallNumberTo = topigsTo
            }
            if (smallNumberTo != null) {
                breedingRule.setSmallNumTo(smallNumberTo)
            }

            // StringTokenizer never yields empty tokens, so a rule without a progeny breed is
            // never reversed.
            breedingRule.reversed = isReversedBreed(progenyBreed ?: "")
            breedingRule.idFarmNumber = if (TextUtils.isEmpty(idFarmNumber)) farmNumber else idFarmNumber
            breedingRule.progenyBreedCode = progenyBreedCode
            breedingRule.males = males
            breedingRule.females = females
            return breedingRule
        }

        override fun newArray(
            size: Int
        ): Array<BreedingRule?> {
            // A negative size gives an empty array instead of an exception.
            return arrayOfNulls(size.coerceAtLeast(0))
        }
    }
}
