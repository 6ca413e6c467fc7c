/*
 * Lists the kinds of selling flow, each with an inhabitant type string and a string resource for
 * its label. The enum is Parcelable: it writes its name and restores it with valueOf.
 * availableTypes builds the offered list from the inhabitant types the application reports.
 */
package com.teltetec.mobapp.screen.selling

import android.os.Parcel
import android.os.Parcelable
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.Inhabitant

enum class SellingType(val inhabitantType: String = "", var textId: Int) : Parcelable {
    NOT_SET("?", R.string.unknown),
    SOW("SOW", R.string.sow),
    BOAR("BOAR", R.string.boar),
    GILT("GILT", R.string.individual),
    /**
     * GROUP, BOX and SCANNING carry an empty inhabitant type.
     */
    GROUP("", R.string.group),
    BOX("", R.string.box),
    SCANNING("", R.string.multi_scanning);

    val isBreeding: Boolean get() = isOneOf(SOW, BOAR, GILT)

    fun isOneOf(vararg types: SellingType): Boolean = types.any { this == it }

    val isNotSet: Boolean get() = this == NOT_SET

    val isSet: Boolean get() = this != NOT_SET

    class ParcelCreator : Parcelable.Creator<SellingType> {
        /**
         * A null name throws through !!, and an unknown name makes valueOf throw
         * IllegalArgumentException.
         */
        override fun createFromParcel(parcel: Parcel): SellingType = valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<SellingType?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SellingType> = ParcelCreator()

        // Selling types offered for the inhabitant types enabled in the application.
        fun availableTypes(app: TelteTecApplication): List<SellingType> {
            // The checks run in this order, so the result is SOW, BOAR, GILT, GROUP, SCANNING, BOX
            // without the types whose condition fails.
            val result = mutableListOf<SellingType>()
            if (app.hasAnyInhabitant(Inhabitant.sow)) result.add(SOW)
            if (app.hasAnyInhabitant(Inhabitant.boar)) result.add(BOAR)
            if (app.hasAnyInhabitant(Inhabitant.gilt)) result.add(GILT)
            if (app.hasAnyInhabitant(Inhabitant.weaner, Inhabitant.fattener)) result.add(GROUP)
            // SCANNING and BOX share one condition, so they are always added together.
            if (app.hasAnyInhabitant(Inhabitant.sow, Inhabitant.gilt, Inhabitant.boar)) {
                result.add(SCANNING)
                result.add(BOX)
            }
            return result
        }
    }
}
