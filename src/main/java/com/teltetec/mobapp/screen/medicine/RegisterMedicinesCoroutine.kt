/*
 * Builds medicine usages from the activity's model, records them for every taggable and then
 * closes the dialog. In single mode one template from createUsageTemplate is used, and its dose is
 * divided by the number of taggables. In multi mode there are two to four usages, one for each
 * prescription in the multi-prescription, and each is paired by position with an entry of
 * model.selectedIds. dismissDialog runs last and switches to the main thread.
 */
package com.teltetec.mobapp.screen.medicine

import android.app.AlertDialog
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.model.medicine.MedicineInfo
import com.teltetec.mobapp.ui.UiUtils

internal suspend fun registerMedicines(taggables: List<Taggable>, activity: MedicineUsageActivity, dialog: AlertDialog?) {
    val model = activity.model
    // The template is created in both modes but is used only when the model is not multi.
    val addedUsage = activity.createUsageTemplate()
    var addedUsage1: MedicineInfo? = null
    var addedUsage2: MedicineInfo? = null
    var addedUsage3: MedicineInfo? = null
    var addedUsage4: MedicineInfo? = null

    if(model.isMulti) {
        val mp = model.multiPrescription!!
        // selectedIds must hold at least two entries, plus one more for each of prescription3 and
        // prescription4 that is present, or indexing throws.
        val mp1Id = model.selectedIds[0]
        val mp2Id = model.selectedIds[1]

        addedUsage1 = activity.createUsage(mp.prescription1!!,
            model.getUsageFor(mp1Id)
        )
        addedUsage2 = activity.createUsage(mp.prescription2!!,
            model.getUsageFor(mp2Id)
        )
        if (mp.prescription3 != null) {
            val mp3Id = model.selectedIds[2]
            addedUsage3 = activity.createUsage(mp.prescription3!!,
                model.getUsageFor(mp3Id)
            )
        }
        if (mp.prescription4 != null) {
            val mp4Id = model.selectedIds[3]
            addedUsage4 = activity.createUsage(mp.prescription4!!,
                model.getUsageFor(mp4Id)
            )
        }
    }

    if(!model.isMulti)
       // Example: a dose of 12 over 4 taggables gives 3 to each.
       addedUsage.dose = addedUsage.dose!! / taggables.size

    // In average mode with automatic dosing the total dose is split evenly between the taggables
    if(model.isMulti) {
        val doseInput = activity.multimedicineDoseInput
        if(doseInput.isAverageMode() && model.isAutoDose) {
            // Outside average mode with auto dose, each taggable gets the full dose of each
            // prescription. Example: 9 over 3 taggables gives 3 each.
            addedUsage1?.let { it.dose = UiUtils.roundToDecimals(it.dose!! / taggables.size, 2) }
            addedUsage2?.let { it.dose = UiUtils.roundToDecimals(it.dose!! / taggables.size, 2) }
            addedUsage3?.let { it.dose = UiUtils.roundToDecimals(it.dose!! / taggables.size, 2) }
            addedUsage4?.let { it.dose = UiUtils.roundToDecimals(it.dose!! / taggables.size, 2) }
        }
    }

    // The same MedicineInfo instances are passed for every taggable, so all taggables receive
    // identical usages.
    for (taggable in taggables) {
        if(model.isMulti) {
            model.addUsage(addedUsage1, taggable)
            model.addUsage(addedUsage2, taggable)
            addedUsage3?.let { model.addUsage(it, taggable) }
            addedUsage4?.let { model.addUsage(it, taggable) }
        } else
           model.addUsage(addedUsage, taggable)
    }

    // Runs only after every usage has been added, so the activity is notified after the model is
    // complete.
    dismissDialog(dialog, activity)
}
