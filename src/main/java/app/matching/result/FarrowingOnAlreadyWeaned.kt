/*
 * Inactive-sow result carrying a weaning instant; enabled and available through its parent.
 */
package app.matching.result

import java.time.Instant

data class FarrowingOnAlreadyWeaned(val weaningDate: Instant) : InactiveSowRestriction() {
}
