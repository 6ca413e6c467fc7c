/*
 * On confirm, sets the weaning model's state to nursery before passing the model on, so the next
 * screen receives the updated state.
 */
package com.teltetec.mobapp.screen

import com.teltetec.mobapp.screen.model.WeaningModel
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.entities.PigStatus2

class WeaningConfirmAction(
    private val model: WeaningModel,
    private val activity: WeaningActivity
):Warnings.ConfirmAction
{
    override fun run() {
        model.state = PigStatus2.nursery
        activity.goToNextScreen( model )
    }
}
