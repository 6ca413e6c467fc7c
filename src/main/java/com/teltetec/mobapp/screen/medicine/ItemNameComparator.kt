/*
 * Orders medicine usages by their actorDate, and compareValues puts null dates first.
 */
package com.teltetec.mobapp.screen.medicine

import com.teltetec.mobapp.model.medicine.MedicineUsage

class ItemNameComparator : Comparator<MedicineUsage> {
    override fun compare(a: MedicineUsage, b: MedicineUsage) = compareValues(a.actorDate, b.actorDate)
}
