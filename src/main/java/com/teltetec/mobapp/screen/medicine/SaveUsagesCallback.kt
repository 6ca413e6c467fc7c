package com.teltetec.mobapp.screen.medicine

import com.teltetec.mobapp.model.medicine.MedicineInfo
import com.teltetec.mobapp.ui.Warnings

/**
 * Confirm action: the usages are saved only when the user confirms the warning.
 */
class SaveUsagesCallback(private val usages: Array<MedicineInfo>, private val activity: MedicineUsageActivity, private val warnings: Warnings) : Warnings.ConfirmAction {
    /**
     * Passes each usage to the model for validation and adding, then notifies
     * the activity and refreshes its view.
     */
    override fun run() {
        for (usage in usages) {
            activity.model.validateAndAdd(usage, warnings)
        }
        // This runs after the loop, so the activity is notified once for the whole batch rather
        // than once per usage.
        activity.onUsagesSaved()
        activity.refreshView()
    }
}
