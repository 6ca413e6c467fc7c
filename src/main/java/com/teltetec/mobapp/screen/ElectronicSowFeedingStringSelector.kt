/*
 * Identity string function that returns every input unchanged, for labelling.
 */
package com.teltetec.mobapp.screen

internal object ElectronicSowFeedingStringSelector : (String) -> String {
    override fun invoke(it: String): String {
        return it
    }

}
