/*
 * Holds one weighing's key, name, count and total; toString renders the name, then the count and
 * the total with the unit label.
 */
package com.teltetec.mobapp.ui

import com.teltetec.mobapp.TelteTecApplication

internal data class WeighingSummary(
    val app: TelteTecApplication,
    val keyValue: Long,
    val name: String,
    val countValue: Int,
    val totalValue: Double
) {
    override fun toString(): String {
        return name + " .... " +
                countValue + " / " + totalValue + UiUtils.unitLabel()
    }
}
