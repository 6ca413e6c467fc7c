/*
 * Builds a sow from the given gilt and stores it on the weaning model, then moves to the next
 * screen with that model.
 */
package com.teltetec.mobapp.screen

import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.screen.model.WeaningModel

class WeaningGiltAction(
    private val model:WeaningModel,
    private val gilt: Gilt,
    private val activity:WeaningActivity
):() -> Unit
{
    override operator fun invoke() {
        model.sow = Sow.createFromGilt( gilt )
        activity.goToNextScreen( model )
    }
}
