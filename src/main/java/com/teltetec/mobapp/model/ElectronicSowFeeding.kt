package com.teltetec.mobapp.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.pigs.sync.events.PenMeasurementEvent
import java.util.Date

/**
 * Form state of an electronic sow feeding entry: the feed curve and deviation set for a sow or
 * gilt at a location. It is stored as a hop (relocation) row with a backfat row of the same id
 * that holds feedcurve and feeddeviation.
 */
class ElectronicSowFeeding(
    var locationId: Long? = null,
    var feedCurve: Int? = null,
    var feedDeviation: Double? = null,
    var sow: Sow? = null,
    var gilt: Gilt? = null
) : FormModel() {

    /**
     * Fills the hop row (animal, location, actor) and the backfat row (curve, deviation). The
     * caller adds the actor date and the backfat id.
     */
    fun fillContentValues(hopValues: ContentValues, backfatValues: ContentValues) {
        hopValues.put("sow_id", sow?.id)
        hopValues.put("gilt_id", gilt?.id)
        hopValues.put("to_location_id", locationId)
        hopValues.put("actor_id", TelteTecApplication.instance.currentUser.id)
        backfatValues.put("feedcurve", feedCurve)
        backfatValues.put("feeddeviation", feedDeviation)
    }

    /**
     * The sync event "backfat" of the entry, in the columns of the backfat event: the hop id, the
     * sow, the gilt, the location, the sow and gilt numbers, the feed curve and the deviation.
     */
    fun createSyncEvent(app: TelteTecApplication, actorDate: Date, hopId: Long): PenMeasurementEvent {
        val event = PenMeasurementEvent()
        event.version = app.currentUser.id!!
        event.timestamp = actorDate
        event.pigId = hopId
        event.setBatchId(sow?.id)
        event.setPenId(gilt?.id)
        event.weight = locationId ?: 0
        event.tagNumber = gilt?.animalNumber
        event.note = sow?.sowNumber
        event.score = feedCurve?.toShort()
        event.temperature = feedDeviation
        return event
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(locationId)
        dest.writeValue(feedCurve)
        dest.writeValue(feedDeviation)
        dest.writeParcelable(sow, flags)
        dest.writeParcelable(gilt, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ElectronicSowFeeding> = object : Parcelable.Creator<ElectronicSowFeeding> {
            override fun createFromParcel(parcel: Parcel): ElectronicSowFeeding {
                val loader = ElectronicSowFeeding::class.java.classLoader
                return ElectronicSowFeeding(
                    parcel.readValue(loader) as Long?,
                    parcel.readValue(loader) as Int?,
                    parcel.readValue(loader) as Double?,
                    parcel.readParcelable(Sow::class.java.classLoader),
                    parcel.readParcelable(Gilt::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<ElectronicSowFeeding?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The newest feeding recorded for the animal (a sow or gilt id), with its location, curve
         * and deviation; null when it has none.
         */
        @JvmStatic
        fun findLatestForAnimal(app: TelteTecApplication, animalId: Long): ElectronicSowFeeding? {
            val cursor = TelteTecApplication.database.rawQuery(
                "select h.to_location_id, bf.feedcurve, bf.feeddeviation from hop h join backfat bf on bf.id = h.id" +
                        " where (h.sow_id = ?1 or h.gilt_id = ?1) and bf.feedcurve is not null" +
                        " order by h.actordate desc limit 1",
                arrayOf(animalId.toString())
            )
            val result = if (cursor.moveToFirst()) ElectronicSowFeeding(
                if (cursor.isNull(0)) null else cursor.getLong(0),
                if (cursor.isNull(1)) null else cursor.getInt(1),
                if (cursor.isNull(2)) null else cursor.getDouble(2)
            ) else null
            cursor.close()
            return result
        }
    }
}
