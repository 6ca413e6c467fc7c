/*
 * Inactive-sow result carrying an exit instant; both availability checks return true.
 */
package app.matching.result

import java.time.Instant

data class SowInactiveSince(val exitDate: Instant) : InactiveSowRestriction() {
}
