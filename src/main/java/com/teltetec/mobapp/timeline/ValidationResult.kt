/*
 * Holds the outcome of checking new events against a stored sow: warnings, the optional replayed
 * state, ids of events to remove and an error flag.
 */
package com.teltetec.mobapp.timeline

import com.teltetec.mobapp.ui.Warnings

data class ValidationResult(
    val warnings: Warnings,
    val sowFromDb: SowStored,
    val newReplayedSow: TimelineState?,
    val eventsToRemove: List<Long> = emptyList(),
    val hasErrors: Boolean
) {
    override fun toString(): String {
        return "ValidationResponse(warnings=$warnings, sowFromDb=$sowFromDb, newReplayedSow=$newReplayedSow, eventsToRemove=$eventsToRemove, hasErrors=$hasErrors)"
    }
}
