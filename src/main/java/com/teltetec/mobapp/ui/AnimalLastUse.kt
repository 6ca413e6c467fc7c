/*
 * Holds one inhabitant with its database id, a CfContext and a use date, as an immutable value.
 */
package com.teltetec.mobapp.ui

import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.Inhabitant
import java.util.Date

data class AnimalLastUse (
    val inhabitant: Inhabitant,
    val dbId: Long,
    val cfContext: CfContext,
    val useDate: Date
)
