package com.teltetec.mobapp.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * A period from start to end, both included, belonging to the row with the given id (a worklist
 * definition or one of its date ranges).
 */
class DateRange(val id: Long, val start: Date, val end: Date) : Parcelable {

    override fun toString(): String {
        return "DateRange(id=$id, start=$start, end=$end)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(start.time)
        dest.writeLong(end.time)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DateRange> = object : Parcelable.Creator<DateRange> {
            override fun createFromParcel(parcel: Parcel): DateRange {
                return DateRange(parcel.readLong(), Date(parcel.readLong()), Date(parcel.readLong()))
            }

            override fun newArray(size: Int): Array<DateRange?> {
                return arrayOfNulls(size)
            }
        }
    }
}
