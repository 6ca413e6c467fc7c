/*
 * Callable action that prints a label for the activity's selected semen and then tells the
 * activity that printing has finished.
 */
package com.teltetec.mobapp.screen

import com.teltetec.mobapp.integration.printSemenLabel

class PrintSemenAction(private val activity: SemenTappingActivity) : () -> Unit {
    override operator fun invoke() {
        printSemenLabel(activity.selectedSemen, activity.telteTecApp, activity)
        activity.finishPrinting()
    }
}
