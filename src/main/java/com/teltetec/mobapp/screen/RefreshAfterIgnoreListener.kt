/*
 * Runs when the user confirms ignoring warnings. It restores any animal list carried in the
 * warnings' extras and switches to animal editing. Then it rebuilds every row and returns focus to
 * the last focused row.
 */
package com.teltetec.mobapp.screen

import com.teltetec.mobapp.model.breeding.BreedingIdProvider
import com.teltetec.mobapp.ui.Warnings

class RefreshAfterIgnoreListener(
    private val warnings: Warnings,
    private val activity: BreedingSelectionActivity
) : Warnings.ConfirmAction {
    override fun run() {
        val animalListHolder = warnings.getExtraByKey(
            BreedingIdProvider.AnimalListKey.AnimalList,
            BreedingIdProvider.AnimalListHolder::class.java
        )
        animalListHolder?.animals?.let { animals ->
            // Set the list to refresh after ignore
            activity.restoreAnimals(animals)
        }
        activity.uiState = BreedingSelectionActivity.BreedSelectionUIState.ANIMAL_EDIT
        activity.refreshViews()
        activity.warningsIgnored = true
        // Each child view of the list is paired with its row holder by index, reset, and bound
        // again.
        for (animalIndex in 0 until activity.listlayout.childCount) {
            activity.rowAt(animalIndex).reset()
            activity.bindRow(
                activity.listlayout.getChildAt(animalIndex),
                activity.rowAt(animalIndex)
            )
        }
        // Restore the focus
        activity.restoreFocus(activity.lastFocusIndex)
    }

}
