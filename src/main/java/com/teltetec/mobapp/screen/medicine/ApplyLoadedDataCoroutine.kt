/*
 * Passes the loaded medicine usages to the activity through applyUsages, as a new list copy.
 */
package com.teltetec.mobapp.screen.medicine

import com.teltetec.mobapp.model.medicine.MedicineUsage

internal fun applyLoadedData(activity: PlannedMedicineActivity, loadedData: List<MedicineUsage>) {
    val updatedList = loadedData.toList()
    activity.applyUsages(updatedList)
}
