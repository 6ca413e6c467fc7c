/*
 * Builds South African animal numbers from a breed code, a sex digit, a farm number, a two-digit
 * year suffix and a four-digit small number. The herd and slaughter farm numbers are read from
 * settings once, when the object is created. buildAnimalNumber finds the matching breeding rule
 * through the activity. computeHighestSmallNumber searches active gilts whose number holds the
 * herd id followed by the year suffix. Both the sow counter and the male counter are set to that
 * year suffix.
 */
package com.teltetec.mobapp.model.breeding

import android.text.TextUtils
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.traceSql
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Settings2
import java.util.Calendar
import java.util.Date

/**
 * Id provider for South African animal numbers.
 */
class SouthAfricaIDProvider(val activity: BreedingContext) : DanishGeneticsIdProvider() {

    private val herdNumber      = Settings2.getString("besaetningsnummer", "??")
    /**
     * When no slaughter farm number is set, it falls back to the herd number.
     */
    private val slaughterFarmNumber = Settings2.getString("farmnumber_slaughter", herdNumber)
    /**
     * This keeps the third and fourth digits of the current four-digit year. They are taken once,
     * so the suffix stays fixed for the life of the object.
     */
    private val yearSuffix      = Calendar.getInstance().run { time = Date(); get(Calendar.YEAR).toString().substring(2,4) }

    override var offset = 2
    override fun getSuffixWidth(): Int = 4

    override fun createAnimalFromGilt(gilt: Gilt): Animal =
        Animal(gilt.isFemale()
            , if (TextUtils.isEmpty(gilt.animalNumber)) null else gilt.animalNumber?.substring(4,6)
            , gilt.breed
            , gilt.earTag ?: ""
            , gilt.breed
            , ""
            , gilt.animalNumber ?: ""
            , gilt.teatsLeft?.toShort()
            , gilt.teatsRight?.toShort()
            , gilt.forSlaughterDate==null
            , null)


    override fun computeHighestSmallNumber(rule: BreedingRule?, male:Boolean?, herdId: String?, farmId: Int, animalId: Int, lastId:String?): String {
        // An empty herdId returns "9999". When no gilt matches, the result is one below farmId.
        return (if (TextUtils.isEmpty(herdId)) 9999 else {
            val sql = "select cast(smallnumber as unsigned) as s_int from gilt where active = 1 " +
                "and animalnumber like ? and length(smallnumber) < 6 " +
                "and cast(smallnumber as unsigned) between cast(? as unsigned) and cast(? as unsigned) order by s_int desc limit 1"
            // The pattern matches numbers that hold the herd id directly followed by the year
            // suffix anywhere in them.
            val args = arrayOf("%$herdId$yearSuffix%", "$farmId", "$animalId")
            traceSql("DG ids provider", sql, args)
            TelteTecApplication.database.rawQuery(sql, args).use {
                return@use if (it.moveToFirst()) it.getInt(0) else farmId - 1
            }
        }).toString()
    }


    // Number layout: progeny breed code, sex digit, farm number, year suffix, zero-padded small number
    override fun buildAnimalNumber(animal: Animal): String {

        // The rule must match both the progeny breed and the farm used for the id. With no match,
        // the code "000" is used and females fall back to the herd number.
        val rule = activity.getBreedingRules().rules.firstOrNull { rule -> rule.progenyBreed == animal.breed && animal.farmForId == rule.idFarmNumber }
        val males = rule?.progenyBreedCode ?: "000"
        val breedingFarm =
            if (animal.female) rule?.idFarmNumber ?: herdNumber else slaughterFarmNumber

        val sex = if (animal.female) "1" else "2"
        // A breed code "301", a female, farm "12", year suffix YY and small number "42" give
        // "301112YY0042".
        return "$males$sex$breedingFarm$yearSuffix${padWithZeros(animal.smallNumber, getSuffixWidth())}"

    }

    override fun copyAnimal(fromAnimal: Animal): Animal {
        val toAnimal = super.copyAnimal(fromAnimal)
        // The breed letter is cleared after the parent copy.
        toAnimal.breedLetter = ""
        return toAnimal
    }

    // The passed value is ignored; the year suffix is always used
    override fun setLastMaleId(value: String?) {
        partnerId = yearSuffix
    }

    /**
     * As with setLastMaleId, the value is ignored.
     */
    override fun setSowNumber(value: String?) {
        animalId = yearSuffix
    }
}
