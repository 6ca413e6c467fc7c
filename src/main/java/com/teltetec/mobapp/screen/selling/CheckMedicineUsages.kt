/*
 * Flags animals that fail the medicine usage check. Each id mapped to false gets the medicineUsage
 * state, is deselected and is counted; ids mapped to true are left as they are. The loop stops
 * early if the scope is cancelled, and the list is redrawn either way. When more than one animal
 * was selected, a toast gives the count of flagged animals.
 */
package com.teltetec.mobapp.screen.selling

import android.widget.Toast
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.ui.ItemStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

//////////////////////////////////////////////////////////////////////
// checkMedicineUsages
//////////////////////////////////////////////////////////////////////
internal fun checkMedicineUsages(
    scope: CoroutineScope,
    activity: SellingActivity,
    medicineUsage: MutableMap<Long, Boolean>,
    selectedList: List<Taggable>
) {
    // adapter may be null
    if (activity.animalAdapter != null) {
        // update animals with state
        if (medicineUsage.isNotEmpty()) {
            var count = 0
            for (animalId in medicineUsage.keys) {
                // The key comes from the map's own key set and its values are non-null Booleans,
                // so the assertion holds.
                if (!medicineUsage[animalId]!!) {
                    activity.animalAdapter!!.addState(animalId, ItemStatus.medicineUsage)
                    activity.animalAdapter!!.setSelected(false, animalId)
                    count++
                }

                // check if checking is cancelled
                if (!scope.isActive) {
                    break
                }
            }

            // update adapter
            if (activity.animalAdapter != null) {
                activity.animalAdapter!!.notifyDataSetChanged()
            }

            // display toast
            if (count > 0) {
                // With one selected animal the flag alone is shown, without a toast.
                if (selectedList.size > 1) {
                    Toast.makeText(
                        activity,
                        activity.getString(
                            R.string.toast_medicine_usages_found, count.toString()
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }
}
