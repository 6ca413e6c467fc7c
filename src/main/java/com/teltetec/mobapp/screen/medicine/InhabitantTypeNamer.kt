/*
 * Names an InhabitantType by its toString value, for use as a function.
 */
package com.teltetec.mobapp.screen.medicine

import com.teltetec.mobapp.model.InhabitantType

object InhabitantTypeNamer : (InhabitantType) -> String {
    override fun invoke(it: InhabitantType): String = it.toString()
}
