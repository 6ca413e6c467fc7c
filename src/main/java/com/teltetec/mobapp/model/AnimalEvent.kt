/*
 * Carries one animal event: its date, pig kind, count, weight, optional source, note and reference
 * id.
 */
package com.teltetec.mobapp.model

import java.util.Date

class AnimalEvent(
    val id: Long,
    val actorDate: Date,
    val animalType: PigKind,
    val count: Long,
    val weight: Long,
    val source: ItemStatus?,
    val note: String?,
    val referenceId: Long? = null
) {
}
