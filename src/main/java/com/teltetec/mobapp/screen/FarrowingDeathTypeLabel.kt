/*
 * Formats each death type as its code, colon and space, then description.
 */
package com.teltetec.mobapp.screen

import com.teltetec.mobapp.model.DeathType

internal object FarrowingDeathTypeLabel : (DeathType) -> String {
    override fun invoke(type: DeathType) = "${type.code}: ${type.description}"
}
