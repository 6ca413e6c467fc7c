package com.teltetec.mobapp.screen

import com.teltetec.mobapp.model.Defects
import com.teltetec.mobapp.model.breeding.Animal
import kotlin.collections.u_2

/**
 * Stores the chosen defect types as codes on the animal, then redraws its row so the change shows.
 */
class DefectTypesCallback(
    private val animal: Animal,
    private val activity: BreedingSelectionActivity,
    private val row: BreedingSelectionActivity.RowHolder
) : (List<Defects.DefectType>) -> Unit {

    override fun invoke(defectTypes: List<Defects.DefectType>) {
        animal.defectCodes = u_2.T5(Defects.toDefectCodes(defectTypes))
        activity.updateAnimalRow(row, animal)
    }

}
