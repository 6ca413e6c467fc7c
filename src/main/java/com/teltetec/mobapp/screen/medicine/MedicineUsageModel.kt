package com.teltetec.mobapp.screen.medicine

import android.content.ContentValues
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewId
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.InhabitantType
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.model.medicine.MedicineInfo
import com.teltetec.mobapp.model.medicine.MedicineUsage
import com.teltetec.mobapp.model.medicine.MedicineUsage.MedicineUsageColumn
import com.teltetec.mobapp.model.medicine.MultiPrescription
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.events.FullEvent
import java.util.Date

/**
 * What the medicine usage screen registers: one prescription, or a multi-prescription with a dose
 * typed for each of its prescriptions; each usage is checked, then saved with its sync event.
 */
class MedicineUsageModel {

    /** The chosen multi-prescription; its prescriptions' ids become [selectedIds], in order. */
    var multiPrescription: MultiPrescription? = null
        set(value) {
            field = value
            selectedIds.clear()
            value?.let { mp -> listOfNotNull(mp.prescription1, mp.prescription2, mp.prescription3, mp.prescription4).forEach { selectedIds.add(it.id) } }
            doses.clear()
        }

    val isMulti: Boolean
        get() = multiPrescription != null

    val selectedIds = ArrayList<Long>()

    /** The dose typed for each prescription of the multi-prescription, by prescription id. */
    val doses = HashMap<Long, Double?>()

    /** True when a total dose is split over the animals; the piglets of a sow keep the litter's dose. */
    var isAutoDose = true

    fun getUsageFor(prescriptionId: Long): Double? = doses[prescriptionId]

    /** Adds the warnings that the usage raises: a medicine not meant for the animal, a recent repeat. */
    fun validate(info: MedicineInfo, warnings: Warnings) {
        val prescription = info.prescription ?: return
        if (!prescription.isCompatibleWithInhabitant(info.inhabitantType)) {
            warnings.addWarning(StringIds.warning_medicine_not_for_animal)
        }
        // A usage of the same prescription for the same illness within the last hours (half the
        // cure's repetition delay when it has one).
        MedicineUsage.findRecentDuplicate(MedicineInfo.fromUsage(toUsage(info)).also {
            it.prescription = prescription
            it.illness = info.illness
            it.inhabitantType = info.inhabitantType
        }, 4)?.let {
            warnings.addWarningWithArg(StringIds.warning_animal_recently_treated, formatSqlDateTimeMillis(it.actorDate!!))
        }
    }

    /** Saves the usage unless the warnings shown for it hold an error. */
    fun validateAndAdd(usage: MedicineInfo, warnings: Warnings) {
        if (!warnings.hasError()) save(usage)
    }

    /** Saves the usage for the animal. */
    fun addUsage(usage: MedicineInfo?, taggable: Taggable) {
        usage ?: return
        usage.taggable = taggable
        save(usage)
    }

    /** The usage row of the info; the piglets of a sow are kept on her last serving. */
    private fun toUsage(info: MedicineInfo): MedicineUsage {
        val taggable = info.taggable
        val piglets = info.inhabitantType?.code == InhabitantType.Lookup.PIGLET.code && taggable is Sow
        return MedicineUsage(
            sowId = if (!piglets) (taggable as? Sow)?.id else null,
            boarId = (taggable as? Boar)?.id,
            giltId = (taggable as? Gilt)?.id,
            illnessTypeCode = info.illness?.code,
            actorDate = Date(),
            actorId = TelteTecApplication.instance.currentUser.id,
            locationId = info.pen?.id ?: taggable?.locationId,
            amountUsed = info.dose,
            servingId = if (piglets) (taggable as Sow).getLastServingId() else null,
            prescriptionId = info.prescription!!.id,
            animalsCount = info.count,
            weight = info.weight,
            inhabitantTypeCode = info.inhabitantType?.code
        ).also { it.taggable = taggable }
    }

    /**
     * Inserts the usage row and its sync event in one transaction, so a row never exists without
     * its event.
     */
    private fun save(info: MedicineInfo) {
        val usage = toUsage(info)
        val db = TelteTecApplication.database
        db.beginTransaction()
        try {
            val values = ContentValues()
            values.put(MedicineUsageColumn.SOWID.columnName, usage.sowId)
            values.put(MedicineUsageColumn.BOARID.columnName, usage.boarId)
            values.put(MedicineUsageColumn.GILTID.columnName, usage.giltId)
            values.put(MedicineUsageColumn.SERVINGID.columnName, usage.servingId)
            values.put(MedicineUsageColumn.INHABITANTTYPECODE.columnName, usage.inhabitantTypeCode)
            values.put(MedicineUsageColumn.ILLNESSTYPECODE.columnName, usage.illnessTypeCode)
            values.put(MedicineUsageColumn.LOCATIONID.columnName, usage.locationId)
            values.put(MedicineUsageColumn.ACTORDATE.columnName, formatSqlDateTimeMillis(usage.actorDate!!))
            values.put(MedicineUsageColumn.ACTORID.columnName, usage.actorId)
            values.put(MedicineUsageColumn.AMOUNTUSED.columnName, usage.amountUsed)
            values.put(MedicineUsageColumn.PRESCRIPTIONID.columnName, usage.prescriptionId)
            values.put(MedicineUsageColumn.ANIMALSCOUNT.columnName, usage.animalsCount)
            values.put(MedicineUsageColumn.WEIGHT.columnName, usage.weight)
            usage.id = insertWithNewId(MedicineUsage.TABLE_NAME, values)

            val event = FullEvent()
            event.setEventId(usage.id)
            event.setPrimaryId(usage.sowId)
            event.setSecondaryId(usage.boarId)
            event.setTertiaryId(usage.giltId)
            event.setParentId2(usage.locationId)
            event.setCount(usage.prescriptionId)
            event.setOwnerId(usage.actorId)
            event.setExternalId(usage.servingId)
            event.setCode(usage.illnessTypeCode)
            event.setTag(usage.inhabitantTypeCode)
            event.setWeight(usage.amountUsed)
            event.setGeneration(usage.animalsCount!!.toLong())
            event.setScore(usage.weight)
            event.setRemarks(usage.taggable?.getAnimalName())
            event.setLabel(info.prescription?.medicine?.name)
            event.setDescription(info.prescription?.comment)
            event.setTimestamp(usage.actorDate)
            EventLogger.logEvent(MedicineUsage.TABLE_NAME, db, event)

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
