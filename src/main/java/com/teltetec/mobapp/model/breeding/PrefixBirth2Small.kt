/*
 * Builds animal numbers from three parts: the herd number from settings, today's date as yyMMdd,
 * and a decimal small number passed through padWithZeros with width 5. The herd number is read
 * once when the object is created, and offset is set to its length at the same moment. The next
 * small number comes from a preference keyed by farm and breed code. If none is stored, it comes
 * from the highest small number among gilts whose animal number starts with the herd number.
 */
package com.teltetec.mobapp.model.breeding

import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.PrefsHelper
import com.teltetec.mobapp.db.traceSql
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Settings2
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.TagPool
import com.teltetec.mobapp.ui.Warnings

open class PrefixBirth2Small(
        private val activity: BreedingContext
):BreedingSelectionBase() {
    private var herdNumber: String? = Settings2.getString("besaetningsnummer","??")
    /**
     * Computed only at construction, so setHerdNumber does not change it.
     */
    override var offset: Int = herdNumber?.length ?: 0

    /**
     * Both parameters are ignored. The LIKE pattern selects gilts whose animal number starts with
     * herdNumber, and the cast orders small numbers by value rather than by text. With no match,
     * the result is "0".
     */
    override fun findHighestSmallNumber(sowNumber: String?, rule: BreedingRule?): String {

            val ids = arrayOf(herdNumber+"%");
            val sql = "select cast(smallnumber as unsigned) as s_int from gilt where animalnumber like ? order by s_int desc limit 1";
            traceSql("Danavl ids provider", sql, ids)
            val c = TelteTecApplication.database.rawQuery(sql, ids)

            var maxValue: Int = 0;
        try {
            if (c.moveToFirst()) {
                maxValue = c.getInt(0);
            }
        }finally {
            c.close();
        }

        return maxValue.toString();
    }

    /**
     * nonBreeding is not used, and herdNumber fills both the second and third arguments.
     */
    override fun createAnimal(female: Boolean, nonBreeding: Boolean ): Animal {
        return Animal(
                female,
                herdNumber,
                herdNumber,
                "",
                breedCode,
                getSowNumberSuffix(sow),
                "",
                frontTeats,
                rearTeats,
                true,
                null)
    }

    override fun createAnimalFromGilt(gilt: Gilt): Animal {
        // The second argument is the first two characters of the farm number, or the whole animal
        // number when the gilt has no farm number.
        return Animal(
            gilt.isFemale(),
            gilt.farmNumber?.substring(0, 2) ?: gilt.animalNumber,
            gilt.animalNumber,
            gilt.earTag ?: "",
            gilt.breed,
            gilt.sowNumber,
            gilt.farmNumber ?: "",
            gilt.teatsLeft?.toShort(),
            gilt.teatsRight?.toShort(),
            gilt.forSlaughterDate == null,
            null
        )
    }

    override fun buildPreferenceKey(farmNumber: String?, breedingCode: String?, breedingMode: Boolean): String {
        // breedingMode is ignored, and a null part is written as "null". Farm "123" and code "LY"
        // give "MOBILE_LAST_ENTERED_SMALLNUMBER_123_LY".
        return "MOBILE_LAST_ENTERED_SMALLNUMBER_" + farmNumber + "_" + breedingCode
    }

    override fun isValidAnimal(t : TagPool? , animal: Animal) : Boolean {
        return false
    }

    override fun generateAnimals(baseNumber: String, farmNumberForId: String, nonBreedBaseNumber: String, nonBreedFarmNumber: String, animalCounts: IntArray, rule: BreedingRule?, instagedRowsIsEmpy: Boolean ): Warnings
    {
        val animals = ArrayList<Animal>()
        val maleCount = animalCounts[1]
        val femaleCount = animalCounts[0]
        val startNumber = parseBaseNumber(baseNumber)
        val litterId = getSowNumberSuffix(sow)
        var femaleIndex = 0


        // Small numbers run on from the parsed base regardless of sex: base "41" with counts [2,
        // 1] gives 41, 42, 43. Only the first animalCounts[1] rows are created with female set to
        // true.
        for (i in 0..(femaleCount + maleCount - 1)) {
            val write = femaleIndex != maleCount

            if (write)femaleIndex++

            val row = createAnimal(write , true)
            row.breed = breedCode
            row.tag = litterId
            row.smallNumber = (startNumber+i).toString()
            row.animalId = buildAnimalNumber(row)
            animals.add(row)
        }
        // createResult returns an empty Warnings here, so the extra is the result's only content.
        return createResult(animals,rule, "", "").putExtra("AnimalList",  BreedingIdProvider.AnimalListHolder(animals))
    }

    protected fun parseSmallNumber(highestSmallNum: String) : Int
    {
        var smallnum = 0
        try {
            // The regex drops leading zeros but keeps a lone final digit: "00042" gives 42 and
            // "000" gives 0. Text that is not a number also gives 0.
            smallnum = Integer.parseInt(highestSmallNum.replace("^0+(?!$)".toRegex(), ""));
        } catch (e1: NumberFormatException) {
        }
        return smallnum;
    }

    fun getActivity(): com.teltetec.mobapp.model.breeding.BreedingContext {
        return activity
    }

    protected fun getHerdNumber(): String? {
        return herdNumber
    }


    fun loadStoredSmallNumber(farmNumber: String?, breedingCode : String? ) : String
    {
        var smallnumber = "0"
        try {
            // Yields "0" when no stored value is returned or when the stored value has another
            // type. computeNextSmallNumber treats "0" as nothing stored.
            smallnumber = PrefsHelper.getStringPref(buildPreferenceKey(farmNumber,breedingCode,true),"0")
        }  catch(e: ClassCastException) {
        }
        return smallnumber
    }
    protected fun setHerdNumber(n: String?) : Unit  {
        herdNumber = n
    }

    override fun copyAnimal(fromAnimal: Animal): Animal
    {

        return fromAnimal
    }

    override fun incrementSmallNumber(smallNumber: String): String {
        var smallnumber = ""
        var number: Int = 0
        try {
            // A non-numeric value leaves number at 0 without incrementing it, so "abc" gives "0"
            // while "0041" gives "42".
            number = smallNumber.toInt()
            number++
        }catch(e: NumberFormatException) {
        }

        smallnumber = number.toString()
        return smallnumber
    }

    override fun createResult(animals: List<Animal>,
                              specialRules: BreedingRule?,
                              lastFemaleId: String,
                              lastMaleId:String): Warnings
    {
        return Warnings()
    }

    override fun findNextSmallNumber(parseBreedingCode: Boolean,
                                     animalList: List<Animal>,
                                     initialSmallnumber: String,
                                     initialSmallNumberNonBreed: String): String
    {
        var nextOffspringId = initialSmallnumber

        var lastAnimalId: String? = null

        var nonBreedCnt = 0
        for (a in animalList) {
            if (!a.loadedAnimal) nonBreedCnt++
        }

        if (nonBreedCnt == 0) {
            return computeNextSmallNumber(BreedingRuleState(false, null, null))
        }

        var highestSmallnumber: Int? = null
        for (a in animalList) {
            // Because && binds tighter than ||, animals of the breeding farm count in breeding
            // mode even when they are loaded.
            val animalFarm = a.farmForId
            // own farm animals outside breeding mode, breeding farm animals in breeding mode
            if (!a.loadedAnimal && animalFarm != null && !parseBreedingCode && animalFarm == farmNumber ||
                            parseBreedingCode && a.farmForId == breedingFarmId)
            {
                lastAnimalId = a.smallNumber
                if (highestSmallnumber == null) {
                    highestSmallnumber = parseSmallNumber(lastAnimalId)
                } else if (parseSmallNumber(lastAnimalId) > highestSmallnumber) {
                    highestSmallnumber = parseSmallNumber(a.smallNumber)
                }
            }
        }
        // A highest value above 0 wins: "0007" and "12" give "13". If every match parsed to 0, the
        // last match is incremented, or "" is returned when it is not a number. With no match and
        // not in breeding mode, the non-breed starting number is used.
        if (highestSmallnumber != null && highestSmallnumber > 0) nextOffspringId =
            (highestSmallnumber + 1) .toString()
        else if (lastAnimalId != null) {
            nextOffspringId = try {
                (lastAnimalId.toInt() + 1).toString()
            } catch (e: NumberFormatException) {
                return ""
            }
        } else if (!parseBreedingCode)
            nextOffspringId = initialSmallNumberNonBreed

        return nextOffspringId
    }

    override fun compareSmallNumbers(smallnum1: String?, smallnum2: String?): Int {
        var num1 = 0
        var num2 = 0
        var skip = false
        if (smallnum1 != null) try {
            num1 = smallnum1.toInt()
        } catch (nfe: NumberFormatException) {
            skip = true
        }
        if (!skip && smallnum2 != null) {
            try {
                num2 = smallnum2.toInt()
            } catch (nfe: NumberFormatException) {
            }
        }
        // Null counts as 0, and so does an unparsable second argument. An unparsable first
        // argument makes both count as 0, so ("abc", "5") gives 0 while ("5", "abc") gives 1.
        return if (num1 < num2) -1 else if (num1 > num2) 1 else 0
    }

    override fun getSowNumberSuffix(sow: Sow?): String {
        var sowNumber = ""
        if (sow != null) {
            var sowLitter: String? = sow.sowNumber
            if (sowLitter != null) {
                if (sowLitter.length > 2) sowLitter = sowLitter.substring(sowLitter.length - 2, sowLitter.length)
                sowNumber = sowLitter
            }
        }
        return sowNumber
    }

    override fun computeNextSmallNumber( params: BreedingRuleState) : String {
        var smallnumber = loadStoredSmallNumber(herdNumber, breedCode)
        // When nothing is stored, the database is searched. Its "0" for no match makes the first
        // number "1".
        if (smallnumber == "0" ) {
            smallnumber = findHighestSmallNumber(herdNumber,null)
        }
        smallnumber = incrementSmallNumber(smallnumber)
        return smallnumber
    }
    override fun buildAnimalNumber(animal: Animal): String
    {
        // The date comes from the BreedingContext, so the same small number produces a different
        // animal number on another day.
        val dateStr  = DateUtils.formatDate(activity.getToday(),"yyMMdd");
        var smallnumber = padWithZeros(animal.smallNumber, 5)
        return herdNumber + dateStr  + smallnumber

    }
}
