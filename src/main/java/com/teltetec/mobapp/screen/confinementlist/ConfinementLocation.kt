package com.teltetec.mobapp.screen.confinementlist

import android.os.Parcel
import android.os.Parcelable

/**
 * A confinement location of the list with the number of animals confined in it; shown as
 * "name (count)".
 */
class ConfinementLocation(
    val locationId: Long,
    val locationName: String,
    val animalCount: Int
) : Parcelable {

    override fun toString(): String = "$locationName ($animalCount)"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(locationId)
        dest.writeString(locationName)
        dest.writeInt(animalCount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConfinementLocation> = object : Parcelable.Creator<ConfinementLocation> {
            override fun createFromParcel(parcel: Parcel): ConfinementLocation =
                ConfinementLocation(parcel.readLong(), parcel.readString()!!, parcel.readInt())

            override fun newArray(size: Int): Array<ConfinementLocation?> = arrayOfNulls(size)
        }
    }
}
