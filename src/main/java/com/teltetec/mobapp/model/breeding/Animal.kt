/*
 * Animal holds one breeding animal record (identity numbers, farm, breed, teat counts, weight,
 * RFIDs and defect codes) and travels between Android components as a Parcelable. validate checks
 * the record against a BreedingContext once and caches the outcome in dataState. The setters that
 * take a context clear that cache and rebuild animalId through summarizeAnimal, so the next
 * validate sees the new identity. writeToParcel and the Parcel constructor must use the same field
 * order, because the parcel is read back by position. createGilt copies the two number fields into
 * a Gilt.
 */
package com.teltetec.mobapp.model.breeding

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.teltetec.mobapp.model.Gilt
import org.apache.commons.lang3.ObjectUtils

/**
 * A basic model of an animal record used in breeding.
 */
class Animal(
    @JvmField var female: Boolean,
    @JvmField var farmForId: String?,
    @JvmField var farmForHerd: String?,
    @JvmField var smallNumber: String,
    @JvmField var breed: String?,
    @JvmField var tag: String?,
    animalId: String,
    teatsLeft: Short?,
    teatsRight: Short?,
    @JvmField var breeding: Boolean,
    weight: Double?
) : Parcelable {

    @JvmField
    var oldDanavlIdformat = false
    @JvmField
    var majorCounter: String? = null
    @JvmField
    var breedLetter: String? = null
    @JvmField
    var animalId: String
    @JvmField
    var weight: Double?
    
    var sowNumber: String? = null
    @JvmField
    var teatsLeft: Short?
    @JvmField
    var teatsRight: Short?
    var rfidLf: String? = null
    var rfidUhf: String? = null
    /**
     * Starts empty in init and is filled from the parcel by readStringList.
     */
    var defectCodes: MutableList<String>

    /**
     * When true, validate skips the describeAnimal clash check for this record.
     */
    @JvmField
    var loadedAnimal = false

    /**
     * Cached result of validate, where null means not yet computed. It is not written to the
     * parcel, so a copy read back from a parcel starts unvalidated.
     */
    @Transient
    var dataState: ValidationResult? = null

    /**
     * Creates a dummy "gilt", to facilitate performing partial gilt operations.
     *
     * @param giltId id given to the gilt
     *
     * @return A gilt with only the fields that are read from the animal record.
     */
    fun createGilt(giltId: Long): Gilt {
        val gilt: Gilt = Gilt()
        gilt.id = giltId
        gilt.animalNumber = animalId
        gilt.smallNumber = smallNumber
        return gilt
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans go out as one byte each (1 or 0) and are read back as "non-zero means true".
        dest.writeByte((if (female) 1 else 0).toByte())
        dest.writeByte((if (loadedAnimal) 1 else 0).toByte())
        dest.writeString(farmForId)
        dest.writeString(farmForHerd)
        dest.writeString(smallNumber)
        dest.writeString(breed)
        dest.writeString(tag)
        dest.writeString(animalId)
        dest.writeByte((if (oldDanavlIdformat) 1 else 0).toByte())
        dest.writeString(majorCounter)
        dest.writeString(breedLetter)
        dest.writeByte((if (breeding) 1 else 0).toByte())
        // writeValue is used for the nullable boxed numbers so that a null weight or teat count
        // comes back as null; it pairs with readValue in the Parcel constructor.
        dest.writeValue(weight)
        dest.writeValue(teatsLeft)
        dest.writeValue(teatsRight)
        dest.writeString(sowNumber)
        dest.writeString(rfidLf)
        dest.writeString(rfidUhf)
        dest.writeStringList(defectCodes)
    }

    @Synchronized
    fun validate(activity: BreedingContext): ValidationResult {
        // Returns the cached outcome until resetDataState clears it, so changes to fields assigned
        // directly are not rechecked.
        if (dataState != null) {
            return dataState!!
        }

        // The order of checks decides which failure is reported. For example, with the context
        // enabled and both farmForId and smallNumber empty, the result is EmptyFarm. The farm
        // check applies only when activity.isEnabled.
        if (activity.isEnabled && TextUtils.isEmpty(farmForId)) {
            dataState = ValidationResult.EmptyFarm
        } else if (TextUtils.isEmpty(smallNumber)) {
            dataState = ValidationResult.EmptySmallNum
        } else if (TextUtils.isEmpty(animalId)) {
            dataState = ValidationResult.NoId
        } else if (activity.hasId(animalId)) {
            dataState = ValidationResult.PresentInList
        } else if (!loadedAnimal) {
            // A non-empty message means the animal clashes with another one.
            val message = activity.describeAnimal(this)
            if (!TextUtils.isEmpty(message)) {
                // The clash description returned by describeAnimal is attached to the result for
                // display.
                dataState = ValidationResult.NonUnique
                dataState!!.setMessage(message)
            }
        }
        // Any record that passes every check, including a loaded animal that reaches the
        // loadedAnimal branch, ends as Valid.
        if (dataState == null) {
            dataState = ValidationResult.Valid
        }

        return dataState!!
    }

    /**
     * @return Whether any of the RFIDs are present.
     */
    fun hasRfid(): Boolean {
        return !TextUtils.isEmpty(rfidLf) || !TextUtils.isEmpty(rfidUhf)
    }

    fun updateAnimalId(activity: BreedingContext): String {
        // Clears the cache first, because NoId and PresentInList depend on the animalId that is
        // about to change.
        resetDataState()
        animalId = activity.summarizeAnimal(this)
        return animalId
    }

    @Synchronized
    fun resetDataState() {
        dataState = null
    }

    /**
     * Prefers the LF tag over the UHF tag and is null only when both are null. An empty LF string
     * is still returned ahead of a UHF value, because firstNonNull checks only for null.
     */
    val rfid: String?
        get() = ObjectUtils.firstNonNull(rfidLf, rfidUhf)

    fun setFarmForHerd(activity: BreedingContext, farmForHerd: String?) {
        resetDataState()
        this.farmForHerd = farmForHerd
        // updateAnimalId runs after the field is assigned, so the rebuilt id reflects the new
        // herd.
        updateAnimalId(activity)
    }

    fun setFarmId(activity: BreedingContext, farmForId: String?) {
        resetDataState()
        this.farmForId = farmForId
        updateAnimalId(activity)
    }

    override fun toString(): String {
        return (if (female) "F" else "M") + ": " + farmForId + ", " + smallNumber + ", " + animalId
    }

    fun setSmallNumber(activity: BreedingContext, smallNumber: String) {
        resetDataState()
        this.smallNumber = smallNumber
        updateAnimalId(activity)
    }

    /**
     * "12" gives 12, while "A12", "" or an out-of-range value gives 0. A result of zero cannot be
     * told apart from a literal "0".
     */
    fun parseSmallNumber(): Int {
        var result = 0
        try {
            result = Integer.parseInt(smallNumber)
        } catch (x: Exception) {
            // ignore: result is zero.
        }
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Animal> {
        override fun createFromParcel(parcel: Parcel): Animal {
            return Animal(parcel)
        }

        override fun newArray(size: Int): Array<Animal?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Runs after the primary constructor and assigns the parameters that are not declared as
     * properties.
     */
    init {
        defectCodes = mutableListOf<String>()
        this.animalId = animalId
        this.teatsLeft = teatsLeft
        this.teatsRight = teatsRight
        this.weight = weight
    }

    /**
     * Adds the two RFID tags. In this constructor weight is non-null.
     */
    constructor(
        female: Boolean,
        farmForId: String?,
        farmForHerd: String?,
        smallNumber: String,
        breed: String?,
        tag: String?,
        animalId: String,
        teatsLeft: Short?,
        teatsRight: Short?,
        breeding: Boolean,
        weight: Double,
        rfidLf: String?,
        rfidUhf: String?
    ): this(female, farmForId, farmForHerd, smallNumber, breed, tag, animalId, teatsLeft, teatsRight, breeding, weight) {
        this.rfidLf = rfidLf
        this.rfidUhf = rfidUhf
    }

    /**
     * Starts from placeholder defaults, then overwrites every field in exactly the order
     * writeToParcel wrote them. Null strings for smallNumber and animalId become "".
     */
    constructor(parcel: Parcel) : this(false, null, null, "", null, "", "", null, null, false, null) {
        female = parcel.readByte().toInt() != 0
        loadedAnimal = parcel.readByte().toInt() != 0
        farmForId = parcel.readString()
        farmForHerd = parcel.readString()
        smallNumber = parcel.readString() ?: ""
        breed = parcel.readString()
        tag = parcel.readString()
        animalId = parcel.readString() ?: ""
        oldDanavlIdformat = parcel.readByte().toInt() != 0
        majorCounter = parcel.readString()
        breedLetter = parcel.readString()
        breeding = parcel.readByte().toInt() != 0
        weight = parcel.readValue(Double::class.java.classLoader) as Double?
        teatsLeft = parcel.readValue(Short::class.java.classLoader) as Short?
        teatsRight = parcel.readValue(Short::class.java.classLoader) as Short?
        sowNumber = parcel.readString()
        rfidLf = parcel.readString()
        rfidUhf = parcel.readString()

        // Appends the parcelled codes into the empty list created in init.
        parcel.readStringList(defectCodes)
    }
}
