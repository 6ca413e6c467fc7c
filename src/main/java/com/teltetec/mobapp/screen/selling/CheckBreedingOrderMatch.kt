/*
 * Applies breeding order match results to the selling list. ordersMatch maps animal ids to whether
 * each animal matches its order; each id gets an ok or a warning state in the adapter. The list is
 * then sorted on those states and redrawn. When some animals don't match and more than one was
 * selected, a toast gives the count and only ok animals stay selected. Cancelling the scope stops
 * the state loop early, but sorting and display still run on the states set so far.
 */
package com.teltetec.mobapp.screen.selling

import android.widget.Toast
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.ui.ItemStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

//////////////////////////////////////////////////////////////////////
// checkBreedingOrderMatch
//////////////////////////////////////////////////////////////////////
internal fun checkBreedingOrderMatch(
    scope: CoroutineScope,
    activity: SellingActivity,
    ordersMatch: MutableMap<Long, Boolean>,
    selectedList: List<Taggable>
) {
    // adapter may be null
    if (activity.animalAdapter != null) {
        // update animals with state
        if (ordersMatch.isNotEmpty()) {
            val entries = ordersMatch.iterator()!!
            // Counts the animals that don't match their order.
            var count = 0
            while (entries.hasNext()) {
                val entry = entries.next()!!
                // add ok or warning state
                if (activity.animalAdapter != null) {
                    activity.animalAdapter!!.addState(
                        entry.key, if (entry.value)
                            ItemStatus.stateOk
                        else
                            ItemStatus.stateWarning
                    )
                }
                if (!entry.value) {
                    count++
                }

                // check if checking is cancelled
                if (!scope.isActive) {
                    break
                }
            }

            // re-sort with state order
            val comparator = Comparator { lhs: Taggable, rhs: Taggable ->
                val ok = ItemStatus.stateOk
                val warning = ItemStatus.stateWarning
                // Two ok or two warning items are equal, and an ok item sorts before a warning one.
                // An item with neither state sorts after both and equals another without.
                if (activity.animalAdapter!!.hasItemState(lhs, ok)) {
                    if (activity.animalAdapter!!.hasItemState(rhs, ok)) {
                        return@Comparator 0
                    }
                }
                if (activity.animalAdapter!!.hasItemState(lhs, warning)) {
                    if (activity.animalAdapter!!.hasItemState(rhs, warning)) {
                        return@Comparator 0
                    }
                }
                if (activity.animalAdapter!!.hasItemState(lhs, warning)) {
                    if (activity.animalAdapter!!.hasItemState(rhs, ok)) {
                        return@Comparator 1
                    }
                }
                if (!activity.animalAdapter!!.hasAnyState(lhs, ok, warning)) {
                    return@Comparator if (activity.animalAdapter!!.hasAnyState(rhs, ok, warning)) 1 else 0
                }
                -1
            }
            // States are added by id but compared per item, so the adapter must link each item to
            // its id.
            activity.animalAdapter!!.sort(comparator)

            // re-display
            if (activity.animalAdapter != null) {
                activity.animalAdapter!!.notifyDataSetChanged()
            }

            // display toast
            if (count > 0) {
                // A single selected animal gets no toast and keeps its selection.
                if (selectedList.size > 1) {
                    Toast.makeText(
                        activity,
                        activity.getString(
                            R.string.toast_some_gilts_dont_match_order, count.toString()
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                    // select only matching animals
                    val animals = activity.animalAdapter!!.itemsCopy
                    // Each item is selected exactly when it has stateOk, so warning items and
                    // items left without state are deselected; with 5 selected and 2 warnings, 3
                    // stay selected.
                    for (animal in animals) {
                        activity.animalAdapter!!.setSelected(
                            activity.animalAdapter!!.hasItemState(animal, ItemStatus.stateOk),
                            animal.id
                        )
                    }
                    activity.animalAdapter!!.notifyDataSetChanged()
                    // Called after the selection changes so the screen matches it.
                    activity.updateSelectionState()
                }
            }
        }
    }
}
