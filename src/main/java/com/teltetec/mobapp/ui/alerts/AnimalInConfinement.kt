package com.teltetec.mobapp.ui.alerts

import android.os.Parcel
import android.os.Parcelable
import com.teltetec.mobapp.model.Sow

/**
 * A sow and the minutes it has spent in confinement locations (see HopRange), with the location of
 * its latest hop.
 */
class AnimalInConfinement(
    val locationId: Long,
    val sowNumber: String,
    val sow: Sow,
    val totalMinutes: Int
) : Parcelable {

    private var alerted = false

    /** The sow as shown in lists. */
    val name: String
        get() = sow.getDisplayName()

    fun isAlerted(): Boolean = alerted

    fun setAlerted(alerted: Boolean) {
        this.alerted = alerted
    }

    /**
     * Inclusive at both ends: from the period's lower bound up to its window, e.g. 6 to 24 hours
     * for LAST_24_HOURS.
     */
    fun isWithinPeriod(period: ConfinementAlertPeriod): Boolean =
        totalMinutes >= period.getMinMinutes() && totalMinutes <= period.getWindowMinutes()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(locationId)
        dest.writeString(sowNumber)
        dest.writeParcelable(sow, flags)
        dest.writeInt(totalMinutes)
        dest.writeInt(if (alerted) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnimalInConfinement> = object : Parcelable.Creator<AnimalInConfinement> {
            override fun createFromParcel(parcel: Parcel): AnimalInConfinement {
                val item = AnimalInConfinement(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readParcelable<Sow>(Sow::class.java.classLoader)!!,
                    parcel.readInt()
                )
                item.alerted = parcel.readInt() == 1
                return item
            }

            override fun newArray(size: Int): Array<AnimalInConfinement?> = arrayOfNulls(size)
        }

        /**
         * Keeps the sows confined within the period, at most as many as the period's alert limit
         * (a setting, 30 by default), in list order.
         */
        fun filterByLimit(confinements: List<AnimalInConfinement>, limit: ConfinementAlertPeriod): List<AnimalInConfinement> =
            confinements.filter { it.isWithinPeriod(limit) }.take(limit.getAlertLimit())
    }
}
