/*
 * Wraps an optional confirm action as a plain function so it can be passed wherever a () -> Unit
 * is expected.
 */
package com.teltetec.mobapp.screen.selling

import com.teltetec.mobapp.ui.Warnings

//////////////////////////////////////////////////////////////////////
// ConfirmCallback
//////////////////////////////////////////////////////////////////////
class ConfirmCallback : () -> Unit {
    val confirm: Warnings.ConfirmAction?
    val activity: SellingActivity

    constructor(confirm: Warnings.ConfirmAction?, activity: SellingActivity) {
        this.confirm = confirm
        this.activity = activity
    }

    fun runCallback() {
        // without a confirm action the activity's own confirmation runs
        if (confirm == null) {
            activity.onConfirmed()
        } else {
            confirm.run()
        }
    }

    /**
     * Calling the object runs the same path as runCallback.
     */
    override fun invoke() {
        runCallback()
    }
}
