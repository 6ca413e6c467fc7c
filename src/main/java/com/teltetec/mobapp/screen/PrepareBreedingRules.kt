/*
 * Prepares the breeding rules, then re-enables the selection screen. It starts from the stored
 * settings map in the shared holder and loads the rules. For each rule with a valid range, it
 * finds the last small number used for the rule's farm number and sets where the rule's numbering
 * starts. The map is cached per farm number, so rules that share one reuse it. The last step runs
 * on the main thread and updates the button and the rule state.
 */
package com.teltetec.mobapp.screen

import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.model.breeding.BreedingRules
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BreedingSelectionActivity.prepareBreedingRules(holder: Ref.ObjectRef<MutableMap<String, String>>) {
    holder.element.clear()
    log("PrepareBreedingRulesTask start")

    // The holder gets a new map, so whoever owns the holder sees the settings plus any numbers
    // added below.
    holder.element = idProvider.getSettings().toMutableMap()

    breedingRules = BreedingRules.loadRules()

    breedingRules.rules.forEach {
        if (it.isRangeValid()) {
            // A farm number already in the map reuses its stored value and skips the lookup.
            if (holder.element.containsKey(it.idFarmNumber)) {
                holder.element[it.idFarmNumber]
            } else {
                idProvider.findHighestSmallNumber(
                    it.idFarmNumber,
                    it
                ).also { highestlastSmallNumber ->
                    holder.element[it.idFarmNumber ?: ""] = highestlastSmallNumber
                }
            }.let { highestlastSmallNumber ->
                it.initialSmallNumber =
                    if (idProvider.compareSmallNumbers(
                            highestlastSmallNumber,
                            it.smallNumFrom
                        ) < 0
                    ) it.smallNumFrom
                    else idProvider.incrementSmallNumber(
                        highestlastSmallNumber ?: ""
                    )
            }
        }
    }
    log("PrepareBreedingRulesTask finish")

    // The view changes below must run on the main thread.
    withContext(Dispatchers.Main) {
        log("PrepareRules Task: onPostExecute started")
        primaryButton().apply {
            // The button stays enabled only in the INITIAL or SOW_FOUND states.
            isEnabled = uiState == BreedingSelectionActivity.BreedSelectionUIState.INITIAL || uiState == BreedingSelectionActivity.BreedSelectionUIState.SOW_FOUND
        }
        preparingRules = false
        breedingRules.update(ruleState)

        if (!BaseActivity2.isEmpty(buttonText)) {
            primaryButton().setText(buttonText)
        }
    }
}
