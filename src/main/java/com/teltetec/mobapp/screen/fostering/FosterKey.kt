package com.teltetec.mobapp.screen.fostering

import android.os.Parcel
import android.os.Parcelable
import com.teltetec.mobapp.model.Sow

/**
 * The key of a group-mode transfer: the sow the piglets come from and the sow they go to. Two keys
 * are equal when both sows are equal.
 */
data class FosterKey(val from: Sow?, val to: Sow?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(from, flags)
        parcel.writeParcelable(to, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FosterKey> = object : Parcelable.Creator<FosterKey> {
            override fun createFromParcel(source: Parcel): FosterKey {
                val loader = Sow::class.java.classLoader
                return FosterKey(source.readParcelable(loader), source.readParcelable(loader))
            }

            override fun newArray(size: Int): Array<FosterKey?> = arrayOfNulls(size)
        }
    }
}
