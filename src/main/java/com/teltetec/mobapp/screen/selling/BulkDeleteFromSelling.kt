/*
 * Removes a list of animals from the selling in one database transaction, then refreshes boxes,
 * the outgoing transfer and the animal list. The work commits only if every deleteFromSelling call
 * returns true; otherwise endTransaction ends it without committing. In checklist mode the
 * checklist is told the outcome for the whole list.
 */
package com.teltetec.mobapp.screen.selling

import android.app.AlertDialog
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.ui.Checklist
import com.teltetec.mobapp.ui.ItemStatus

//////////////////////////////////////////////////////////////////////
// bulkDeleteFromSelling
//////////////////////////////////////////////////////////////////////
internal fun bulkDeleteFromSelling(
    list: List<Taggable>,
    activity: SellingActivity,
    progress: AlertDialog
) {
    // Counts the deleteFromSelling calls that returned true.
    var deleted = 0

    // delete animals
    if (list.isNotEmpty()) {
        TelteTecApplication.database.beginTransaction()
        try {
            for (taggable in list) {
                if (activity.deleteFromSelling(taggable)) {
                    deleted++
                }
            }

            // commit transaction only if all animals were deleted
            if (deleted == list.size) {
                TelteTecApplication.database.setTransactionSuccessful()
            }
        } finally {
            // Runs even when a delete throws, so the transaction is always closed.
            TelteTecApplication.database.endTransaction()
        }
    }
    // An empty list skips the database but still closes the dialog and refreshes the screen.
    progress.cancel()

    activity.updateBoxes()
    activity.sellingModel.transferOut!!.refresh(activity.sessionContext())
    activity.showTransferOut(activity.sellingModel.transferOut)
    activity.updateAnimalList()

    // update checklist
    if (activity.isChecklistMode()) {
        val checklistDialog = activity.checklist
        // The status covers all items at once: with 3 of 4 deleted, no delete was committed, so
        // all four stay scannedInChecklist.
        checklistDialog?.onActionResult(
            Checklist.AnimalAction.DeleteAnimal,
            if (deleted == list.size) ItemStatus.deleted else ItemStatus.scannedInChecklist,
            list.toTypedArray()
        )
    }
}
