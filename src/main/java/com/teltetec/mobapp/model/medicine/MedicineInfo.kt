/*
 * Carries the values that a medicine screen works with, as a plain mutable holder whose fields are
 * all optional except attachment. fromUsage builds one from a stored MedicineUsage by turning its
 * ids and codes into model objects through their lookups, and copying the other values as they
 * stand. The screen, note and endTimestamp fields are not set there and stay null.
 */
package com.teltetec.mobapp.model.medicine

import android.text.TextUtils
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.IllnessType
import com.teltetec.mobapp.model.InhabitantType
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.screen.medicine.MedicineTargetType

class MedicineInfo {

    var screen: MedicineTargetType? = null
    var inhabitantType: InhabitantType? = null
    var tag: String? = null
    var sow: Sow? = null
    var gilt: Gilt? = null
    var boar: Boar? = null
    var taggable: Taggable? = null
    var pen: Location? = null
    var recordId: Long? = null
    var illness: IllnessType? = null
    var prescription: Prescription? = null
    var note: String? = null
    var dose: Double? = null
    var unit: String? = null
    var count: Int? = null
    var groupId: Long? = null
    var quantity: Int? = null
    var route: String? = null
    var weight: Double? = null
    var lotNumber: String? = null
    var timestamp: Long? = null
    /**
     * Starts as an empty array rather than null, so code reading it needs no null check.
     */
    var attachment: ByteArray = ByteArray(0)
    var endTimestamp: Long? = null
    var done: Boolean? = null

    companion object {

        fun fromUsage(usage: MedicineUsage): MedicineInfo {
            val ret = MedicineInfo()

            // An empty code is treated like a missing one, so fromCode is called only with a
            // non-empty string.
            ret.inhabitantType = usage.inhabitantTypeCode
                ?.takeIf { !TextUtils.isEmpty(it) }
                ?.let { InhabitantType.fromCode(it) }
            ret.tag = usage.taggable?.getAnimalName()
            // Each lookup runs only when its id is present; a null id leaves the matching field
            // null.
            ret.sow = usage.sowId?.let { Sow.findById(it) }
            ret.gilt = usage.giltId?.let { Gilt.findById(it) }
            ret.boar = usage.boarId?.let { Boar.findById(it) }
            ret.taggable = usage.taggable
            ret.pen = usage.locationId?.let { Location.getById(it) }
            ret.recordId = usage.batchLocationId
            ret.illness = usage.illnessTypeCode?.let { IllnessType.findByCode(it, null) }
            // An id of 0 means no prescription
            val prescriptionId = if (usage.prescriptionId == 0L) null else usage.prescriptionId
            ret.prescription = prescriptionId?.let { Prescription.findById(it) }
            ret.dose = usage.amountUsed
            // The unit comes only from the prescription, so with no prescription (including id 0)
            // it stays null.
            ret.unit = if (ret.prescription != null) ret.prescription!!.unit else null
            ret.count = usage.animalsCount
            ret.groupId = usage.firstUsageId
            ret.quantity = usage.repeatNumber
            ret.weight = usage.weight
            ret.lotNumber = usage.comment
            ret.timestamp = usage.cureId
            ret.route = usage.treatmentGroup
            ret.done = usage.needle
            return ret
        }
    }
}
