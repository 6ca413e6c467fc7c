/*
 * Neutral warning choice: copies the sow's location into the model, which is null when no sow is
 * set. It then sets the state to nursery and advances to the next screen.
 */
package com.teltetec.mobapp.screen

import com.teltetec.mobapp.screen.model.WeaningModel
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.entities.PigStatus2

class WeaningNeutralAction(
    private val model:WeaningModel,
    private val activity:WeaningActivity
):Warnings.NeutralAction
{
    override fun run() {
        model.locationId = model.sow?.locationId
        model.state = PigStatus2.nursery
        activity.goToNextScreen( model )
    }
}
