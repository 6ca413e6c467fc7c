/*
 * Receives the loaded defect types for one animal, stores their codes on that animal, then redraws
 * the animal's row on the selection screen.
 */
package com.teltetec.mobapp.screen

import com.teltetec.mobapp.model.Defects
import com.teltetec.mobapp.model.breeding.Animal

class DefectTypesCallback(
    private val animal: Animal,
    private val activity: BreedingSelectionActivity,
    private val row: BreedingSelectionActivity.RowHolder
) : (List<Defects.DefectType>) -> Unit {

    override fun invoke(defectTypes: List<Defects.DefectType>) {
        // Earlier defect codes are replaced rather than merged.
        animal.defectCodes = Defects.extractCodes(defectTypes).toMutableList()
        activity.updateAnimalRow(row, animal)
    }

}
