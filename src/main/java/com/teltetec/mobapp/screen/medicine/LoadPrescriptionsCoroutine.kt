/*
 * Starts prescription loading by calling the activity's fetchPrescriptions.
 */
package com.teltetec.mobapp.screen.medicine

internal fun loadPrescriptions(activity: PlannedMedicineActivity) {
    activity.fetchPrescriptions()
}
