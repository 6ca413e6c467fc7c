/*
 * Applies the result of adding the selected animals to a box to the selling screen. It closes the
 * progress dialog first. On success outside checklist mode it clears the input and the animal
 * list, then refreshes boxes, totals and the shown selection; on failure it only shows the result
 * message. The outgoing transfer is refreshed either way, and in checklist mode the checklist gets
 * the scanned animals with a status.
 */
package com.teltetec.mobapp.screen.selling

import android.app.AlertDialog
import android.widget.Toast
import com.teltetec.mobapp.R
import com.teltetec.mobapp.ui.Checklist
import com.teltetec.mobapp.ui.ItemStatus

internal fun addBoxAnimalsUpdate(
    progress: AlertDialog,
    addResult: SellingActivity.AddResult,
    activity: SellingActivity,
    animalSelection: SellingActivity.AnimalSelection
) {
    // Cancel only a dialog that is still up.
    if (progress.isShowing) {
        progress.cancel()
    }
    if (addResult.success) {
        if (!activity.isChecklistMode()) {

            // reset input and clear adapter
            activity.resetInput()
            Toast.makeText(
                activity, R.string.animals_added_to_selling,
                Toast.LENGTH_LONG
            ).show()
            // The adapter is asserted non-null here, so a missing adapter throws instead of
            // skipping the clear.
            val adapter = activity.animalAdapter!!
            adapter.clear()
            adapter.notifyDataSetChanged()

            // disable enter button
            activity.enterButton.isEnabled = false

            activity.updateSelectionState()
        }

        activity.updateBoxes()
        activity.refreshTotals()

        // show selected
        activity.showSelected()
    } else {
        Toast.makeText(activity, addResult.message, Toast.LENGTH_LONG).show()
    }

    // notify checklist component
    val sellingModel = activity.sellingModel
    // This runs after both success and failure.
    sellingModel.transferOut!!.refresh(activity.sessionContext())
    if (activity.isChecklistMode()) {
        val checklistDialog = activity.checklist
        // A successful add reports every animal as scannedInChecklist and a failed one as
        // scannedNotInChecklist; the selection's animal list must be non-null.
        checklistDialog?.onActionResult(
            Checklist.AnimalAction.AddAnimal,
            if (addResult.success) ItemStatus.scannedInChecklist else ItemStatus.scannedNotInChecklist,
            animalSelection.animals!!.toTypedArray()
        )
    }
}
