/*
 * Marks the animal currently shown as needing medicine. If it has the taggable's id and was not
 * checked before, the medicine flag appears and its label turns red.
 */
package com.teltetec.mobapp.screen.selling

import android.view.View
import com.teltetec.mobapp.model.Taggable

internal fun checkAnimalMedicine(activity: SellingActivity, taggable: Taggable, alreadyChecked: Boolean) {
    if (activity.currentAnimal != null) {
        // Read into a local so the null check holds for the id comparison.
        val medicined = activity.currentAnimal
        if (medicined != null) {
            if (medicined.id == taggable.id) {
                if (!alreadyChecked) {
                    // flag the current animal for medicine
                    activity.medicineFlagImage.visibility = View.VISIBLE
                    activity.animalLabel.setTextColor(
                        activity.getResources().getColor(android.R.color.holo_red_light)
                    )
                }
            }
        }
    }
}
