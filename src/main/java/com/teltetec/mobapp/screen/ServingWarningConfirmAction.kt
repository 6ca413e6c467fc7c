/*
 * Runs when the serving warnings are confirmed and picks the next step from the warnings' result
 * flag. Sow and gilt registration both open the sow registration screen. A sow that must be
 * created starts NewSowActivity through the activity's result launcher.
 */
package com.teltetec.mobapp.screen

import android.content.Intent
import com.teltetec.mobapp.ui.Warnings

class ServingWarningConfirmAction(
    private val warnings:Warnings,
    private val activity:ServingActivity
):Warnings.ConfirmAction{

    override fun run() {
        // If no result flag is set, confirming does nothing.
        if ( !warnings.hasResultFlag() )
            return
        // A null flag or an outcome not listed here reaches the empty branch and does nothing.
        when(warnings.resultFlag as ServingActivity.Outcome?){
            ServingActivity.Outcome.register_sow -> activity.openSowRegistration()
            ServingActivity.Outcome.sow_must_be_created -> {
                val createSowIntent = Intent( activity, NewSowActivity::class.java )
                // The selected animal's (the gilt's) animal number is passed along under EXTRA_ANIMALNUMBER.
                createSowIntent.putExtra("EXTRA_ANIMALNUMBER", activity.selectedTaggable!!.animalNumber)
                activity.activityResultLauncher.launch( createSowIntent )
            }
            ServingActivity.Outcome.register_gilt -> activity.openSowRegistration()
            else -> {}
        }
    }

}
