package com.teltetec.mobapp.model

import com.teltetec.mobapp.model.EarTag.RfidType
import java.util.Date

/**
 * An individual animal (sow, gilt or boar) that can carry RFID tags and be picked in lists and
 * checklists.
 */
interface Taggable {
    var id: Long
    var locationId: Long?
    val animalNumber: String?
    var birthDate: Date?
    var breed: String?

    fun getTag(type: RfidType): String?

    /**
     * A null tag clears the stored tag of that type.
     */
    fun setTag(type: RfidType, tag: String?)

    fun getEntityKind(): Inhabitant

    fun getDisplayName(): String

    fun getAnimalName(): String

    fun getAnimalType(): PigKind

    fun isAlive(): Boolean

    fun isFemale(): Boolean

    fun isInactive(): Boolean

    /**
     * True for records that may be shown but not edited.
     */
    fun isReadOnly(): Boolean = false

    /**
     * Still in use on the farm: the opposite of [isInactive] unless the record keeps its own flag.
     */
    val isActive: Boolean
        get() = !isInactive()
}
