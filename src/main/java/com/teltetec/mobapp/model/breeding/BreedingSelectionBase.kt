/*
 * Provides a base BreedingIdProvider that keeps the state its setters hand in and builds new
 * animals from it. The setters store into fields with other names. setFarmNumber fills what
 * breedingFarmId returns, setLastFemaleId fills what lastSmallNumber reads, setNonBreedBaseNumber
 * fills ourNumber, and setNonBreedFarmNumber fills the value that isActive tests. Teat counts come
 * from settings at construction, and createAnimal combines these fields with the current sow.
 * getSettings reads gilt records from the database, and toSyncEvent turns an Animal into an
 * AnimalEvent.
 */
package com.teltetec.mobapp.model.breeding

import android.text.TextUtils
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Settings2
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.pigs.sync.events.AnimalEvent
import org.apache.commons.lang3.StringUtils

abstract class BreedingSelectionBase : BreedingIdProvider {
    @JvmField
    protected var animalId: String? = null
    @JvmField
    protected var partnerId: String? = null
    private var earTag: String? = null
    private var animalName: String? = null
    @JvmField
    protected var farmNumber: String? = null
    @JvmField
    protected var sow: Sow? = null
    private var timestamp: Long = 0
    private var description: String = ""
    @JvmField
    protected var breedCode: String? = ""
    private var teatsCount: Int = 14
    @JvmField
    protected var frontTeats: Short = 7
    @JvmField
    protected var rearTeats: Short = 7

    override fun isNonBreedMode(): Boolean = true

    init {
        // An odd teat count puts the extra teat in front
        teatsCount = Settings2.getCachedInt("breeding_selection_teats_count", 14)
        // Example: a count of 15 gives rear 7 and front 8; a count of 14 gives 7 and 7.
        rearTeats = (teatsCount / 2).toShort()
        frontTeats = if (this.teatsCount % 2 == 0) {
            rearTeats
        } else {
            (1 + rearTeats).toShort()
        }
    }

    override fun setBaseNumber(baseNumber: String?) {
        this.breedCode = baseNumber
    }

    override fun createAnimal(male: Boolean, premium: Boolean): Animal {
        return copyAnimal(
            Animal(
                male, this.breedingFarmId, animalName, "",
                breedCode, getSowNumberSuffix(sow), "", frontTeats, rearTeats, premium, null
            )
        )
    }

    override fun getAnimalDisplayName(animal: Animal): String {
        return buildAnimalNumber(animal)
    }

    override fun setSow(sow: Sow?) {
        this.sow = sow
    }

    override fun setFarmNumber(earTag: String?) {
        this.earTag = earTag
    }

    /**
     * Numeric comparison, so "9" is below "10". A null from with a set to counts as below, a null
     * to never does, and non-numeric text gives false.
     */
    fun isBelowLimit(from: String?, to: String?): Boolean {
        return if (from == null && to != null) {
            true
        } else if (to == null) {
            false
        } else try {
            Integer.parseInt(from) < Integer.parseInt(to)
        } catch (e: NumberFormatException) {
            false
        }
    }

    fun padWithZeros(v: String, length: Int): String {
        var v = v
        // Zeros are prepended: v "42" with length 5 builds the format "%03d%s" and yields "00042".
        // Empty input, or input already long enough, is returned as is.
        if (v.length != 0 && v.length < length) {
            v = String.format("%0" + (length - v.length) + "d%s", 0, v)
        }
        return v
    }

    /**
     * Only an all-digit string is parsed, and anything else gives 0. "007" gives 7, and a digit
     * string beyond Int range throws NumberFormatException.
     */
    protected fun parseBaseNumber(baseNumber: String): Int {
        if (!TextUtils.isEmpty(baseNumber) && baseNumber.matches("\\d+".toRegex())) {
            return Integer.parseInt(if (baseNumber.startsWith("0")) baseNumber.replace("^0+(?!$)", "") else baseNumber)
        }
        return 0
    }

    /**
     * Changes only the count; frontTeats and rearTeats keep the values computed in init.
     */
    protected fun setTeatsCount(teatsCount: Int) {
        this.teatsCount = teatsCount
    }

    protected fun getTeatsCount(): Int {
        return teatsCount
    }

    /**
     * Works like isBelowLimit with its own null rules: a null left is never above, and a null
     * right always is.
     */
    fun isAboveLimit(left: String?, right: String?): Boolean {
        return if (left == null) {
            false
        } else if (right == null) {
            true
        } else try {
            Integer.parseInt(left) > Integer.parseInt(right)
        } catch (e: NumberFormatException) {
            false
        }
    }

    override fun isActive(): Boolean = !farmNumber.isNullOrEmpty()

    val ourNumber: String
        get() = description

    override fun setLastFemaleId(lastFemaleId: String?) {
        this.animalName = lastFemaleId
    }

    override val breedingFarmId: String?
        get() = earTag

    override fun setLastMaleId(lastMaleId: String?) {
        this.partnerId = lastMaleId
    }

    override fun setNonBreedBaseNumber(nonBreedBaseNumber: String) {
        this.description = nonBreedBaseNumber
    }

    override fun setNonBreedFarmNumber(nonBreedFarmNumber: String?) {
        this.farmNumber = nonBreedFarmNumber
    }

    override fun setLastUpdateTime(lastUpdateTime: Long) {
        this.timestamp = lastUpdateTime
    }

    /**
     * Falls back to breedingFarmId when the last female id is empty.
     */
    override val lastSmallNumber: String?
        get() = if (StringUtils.isEmpty(this.animalName)) this.breedingFarmId else this.animalName

    override val lastUpdateTime: Long
        get() = this.timestamp

    override fun setSowNumber(sowNumber: String?) {
        animalId = sowNumber
    }

    /**
     * Maps each farm number to one gilt small number, taken from active gilts whose small numbers
     * are under six characters and whose birthdate is after the DateUtils.startOfYear() value.
     */
    override fun getSettings(): Map<String, String> {
        val now = DateUtils.startOfYear()
        val rs = TelteTecApplication.database
            .rawQuery("select farmnumber,  max(cast(smallnumber as unsigned)), smallnumber from gilt where length(smallnumber) < 6 and birthdate > ? and active = 1 group by farmnumber",
                arrayOf<String>(formatSqlDateTimeMillis(now)!!))
        val result = HashMap<String, String>(rs.count)
        while (rs.moveToNext()) {
            // Column 2 is the raw small number; in SQLite, a bare column next to max() comes from
            // the row that holds that maximum.
            result[rs.getString(0)] = rs.getString(2)
        }
        rs.close()
        return result
    }

    override fun toSyncEvent(animal: Animal): AnimalEvent {
        // Fields are copied as written: the breed goes to both the dam tag and the room, the small
        // number to the sire tag, animalId to the breed, and the teat counts to lactation and
        // litter.
        val se = AnimalEvent()
        se.setEarTag(animal.tag)
        se.setSex(if (animal.female) "female" else "male")
        se.setDamTag(animal.breed)
        se.setSireTag(animal.smallNumber)
        se.setRoom(animal.breed)
        se.setBreed(animal.animalId)
        se.lactation = animal.teatsLeft
        se.litter = animal.teatsRight
        se.weight = UiUtils.fromDisplayWeightOrNull(animal.weight)
        return se
    }
}
