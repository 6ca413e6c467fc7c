package com.teltetec.mobapp.screen.medicine

import android.os.Parcel
import android.os.Parcelable
import com.teltetec.mobapp.screen.medicine.PlannedMedicineActivity.Grouping
import com.teltetec.mobapp.screen.medicine.PlannedMedicineActivity.SortOrder

/**
 * What the planned medicine list shows and in which order: the sort of its animal (primary), date
 * (secondary) and location (tertiary) columns, the grouping, the texts that animal number,
 * medicine and prescription are to contain, and the days before and after today whose planned
 * treatments are listed.
 */
class Filter(
        var primarySort: SortOrder = SortOrder.UNDEFINED,
        var secondarySort: SortOrder = SortOrder.SORTED_DESC,
        var tertiarySort: SortOrder = SortOrder.UNDEFINED,
        var grouping: Grouping = Grouping.NONE,
        var numberFilter: String = "",
        var medicineFilter: String = "",
        var prescriptionFilter: String = "",
        var daysBack: Int = 0,
        var daysNext: Int = 0) : Parcelable {

    /** True when the list reaches beyond today. */
    fun hasDateFilter() = daysBack > 0 || daysNext > 0

    /** True when the list is grouped or narrowed by a text. */
    fun hasGroupFilter() = grouping != Grouping.NONE || numberFilter.isNotEmpty() || medicineFilter.isNotEmpty() ||
            prescriptionFilter.isNotEmpty()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // createFromParcel reads in exactly this order.
        dest.writeInt(primarySort.ordinal)
        dest.writeInt(secondarySort.ordinal)
        dest.writeInt(tertiarySort.ordinal)
        dest.writeInt(grouping.ordinal)
        dest.writeString(numberFilter)
        dest.writeString(medicineFilter)
        dest.writeString(prescriptionFilter)
        dest.writeInt(daysBack)
        dest.writeInt(daysNext)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Filter> = object : Parcelable.Creator<Filter> {
            override fun createFromParcel(parcel: Parcel) = Filter(
                    SortOrder.values()[parcel.readInt()],
                    SortOrder.values()[parcel.readInt()],
                    SortOrder.values()[parcel.readInt()],
                    Grouping.values()[parcel.readInt()],
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<Filter?>(size)
        }
    }
}
