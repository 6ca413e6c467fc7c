/*
 * Ongoing result holding a weaning instant; it is unavailable and disabled through inheritance.
 */
package app.matching.result

import java.time.Instant

data class WeaningFromAlreadyWeanedSow(val weaningDate: Instant) : OngoingRestriction() {
}
