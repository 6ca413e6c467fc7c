/*
 * Holds the planned-medicine screen's filter and two flags, and writes a medicine usage to the
 * database together with a sync event. saveUsage inserts a medicineusage row, builds a FullEvent
 * through toUsageEvent (which calls getAnimalName), fills it from the prescription map and logs
 * it, all in one transaction so the row and the event are kept or dropped together.
 * buildRecentTreatmentWarning checks for an earlier usage of the same medicine info. The model is
 * Parcelable, and writeToParcel must write the filter and the two flags in the order the CREATOR
 * reads them.
 */
package com.teltetec.mobapp.screen.medicine

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.formatSqlDateTime
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewId
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.medicine.MedicineInfo
import com.teltetec.mobapp.model.medicine.MedicineUsage
import com.teltetec.mobapp.model.medicine.Prescription
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.events.FullEvent
import java.util.Date

data class PlannedMedicineModel(var filter: Filter = Filter(), var enableMedicineIgnore: Boolean = false, var canChangeReTreatment: Boolean = false) : FormModel() {

    /**
     * Only the three sort levels, the grouping and the three text filters are reset; any other
     * Filter fields keep their values. After a reset only the secondary level sorts, and it sorts
     * descending.
     */
    fun resetFilter() {
        filter.primarySort = PlannedMedicineActivity.SortOrder.UNDEFINED
        filter.secondarySort = PlannedMedicineActivity.SortOrder.SORTED_DESC
        filter.tertiarySort = PlannedMedicineActivity.SortOrder.UNDEFINED
        filter.grouping = PlannedMedicineActivity.Grouping.NONE
        filter.numberFilter = ""
        filter.medicineFilter = ""
        filter.prescriptionFilter = ""
    }

    fun hasActiveFilter() = filter.hasDateFilter() || filter.hasGroupFilter()

    /**
     * Returns true only when the row insert, the event build and the event log all finish without
     * an exception. Any exception is caught and gives false, and because setTransactionSuccessful
     * was not reached, endTransaction in the finally block rolls back both writes.
     */
    fun saveUsage(usage: MedicineUsage, ignore: Boolean, prescriptionsMap: Map<Long, Prescription>): Boolean {
        val application = TelteTecApplication

        application.database.beginTransaction()

        try {
            val values = ContentValues()
            values.put("sow_id", usage.sowId)
            values.put("boar_id", usage.boarId)
            values.put("gilt_id", usage.giltId)
            values.put("serving_id", usage.servingId)
            values.put("inhabitanttype_code", usage.inhabitantTypeCode)
            values.put("illnesstype_code", usage.illnessTypeCode)
            values.put("location_id", usage.locationId)
            // actordate is the time of saving, not a time taken from the usage.
            values.put("actordate", formatSqlDateTimeMillis(Date()))
            values.put("actor_id", usage.actorId)
            values.put("amountused", usage.amountUsed)
            values.put("prescription_id", usage.prescriptionId)
            values.put("animalscount", usage.animalsCount)
            // The row stores the weight converted from the display unit; toUsageEvent converts it
            // again for the event's score.
            values.put("weight", UiUtils.fromDisplayWeightOrNull(usage.weight))
            values.put("first_usage_id", usage.firstUsageId)
            values.put("repeat_no", usage.repeatNumber)
            values.put("cure_id", usage.cure?.id)
            values.put("treatmentgroup", usage.treatmentGroup)

            // The new row id becomes the event id, so the logged event refers to this row.
            val id = insertWithNewId("medicineusage", values)

            val event = toUsageEvent(usage)

            event.eventId = id
            // If the prescription is not in the map, label and description stay as toUsageEvent
            // left them.
            prescriptionsMap[usage.prescriptionId]?.apply {
                val medicine = medicine
                event.label = medicine?.name
                event.description = comment
            }
            // With ignore set, the event carries 0.0 while the row still stores amountUsed. For
            // example, an amount of 5 with ignore gives 5 in the row and 0.0 in the event.
            event.setWeight(if (ignore) 0.0 else usage.amountUsed)

            EventLogger.logEvent("medicineusage", application.database, event)

            // Kept last in the try, so a failure in any earlier step leaves the transaction
            // unmarked.
            application.database.setTransactionSuccessful()
        } catch (e: java.lang.Exception) {
            return false
        } finally {
            application.database.endTransaction()
        }

        return true
    }

    fun getAnimalName(usage: MedicineUsage): String? {
        return when {
            // Sow wins over boar and gilt when several ids are set. A sow that is not found yields
            // null, not "".
            usage.sowId != null -> Sow.findById(usage.sowId)?.getAnimalName()
            // A boar or gilt lookup that finds nothing gives an empty string.
            usage.boarId != null -> Boar.findById(usage.boarId!!)?.boarNumber ?: ""
            usage.giltId != null -> Gilt.findById(usage.giltId!!)?.animalNumber ?: ""
            // Reached only when no id is set; a taggable that is not a Sow falls through to an
            // empty string.
            usage.taggable is Sow -> (usage.taggable as Sow).sowNumber
            else -> ""
        }
    }

    /**
     * Returns an empty Warnings when ignoreTreatment is true or no recent usage is found.
     * Otherwise it holds one warning carrying the found usage's actorDate.
     */
    fun buildRecentTreatmentWarning(usage: MedicineUsage, ignoreTreatment: Boolean): Warnings {
        val warnings = Warnings()

        if (!ignoreTreatment) {
            MedicineUsage.findRecentUsage(MedicineInfo.fromUsage(usage), 4)?.let {
                warnings.addWarningWithArg(ResourceIds.StringIds.warning_animal_recently_treated, formatSqlDateTime(it.actorDate!!))
            }
        }

        return warnings
    }

    /**
     * Copies the usage into the generic FullEvent slots. The server side must read the same slot
     * mapping, such as prescriptionId in count.
     */
    fun toUsageEvent(usage: MedicineUsage) = FullEvent().apply {
        setPrimaryId(usage.sowId)
        setSecondaryId(usage.boarId)
        setTertiaryId(usage.giltId)
        parentId2 = usage.locationId
        count = usage.prescriptionId
        // This id and animalsCount below are forced with !!, so a null throws; inside saveUsage
        // that exception makes it return false.
        ownerId = TelteTecApplication.instance.currentUser.id!!
        externalId = usage.servingId
        note = usage.comment
        timestamp = Date()
        generation = usage.animalsCount!!.toLong()
        remarks = getAnimalName(usage)

        usage.weight?.let {
            score = UiUtils.fromDisplayWeight(it)
        }

        code = usage.illnessTypeCode
        tag = usage.inhabitantTypeCode
        lastId = usage.cure?.id
        // A missing repeatNumber is sent as 0.
        age = usage.repeatNumber?.toLong() ?: 0
        firstId = usage.firstUsageId
        title = usage.treatmentGroup
    }

    /**
     * CREATOR reads the filter first, then enableMedicineIgnore, then canChangeReTreatment, each
     * flag written as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        filter.writeToParcel(dest, flags)
        dest.writeInt(if (enableMedicineIgnore) 1 else 0)
        dest.writeInt(if (canChangeReTreatment) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<PlannedMedicineModel> = object : Parcelable.Creator<PlannedMedicineModel> {
            override fun createFromParcel(parcel: Parcel) = PlannedMedicineModel(
                    Filter.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<PlannedMedicineModel?>(size)
        }
    }
}
