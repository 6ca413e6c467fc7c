/*
 * Ongoing result holding a farrowing instant; it is unavailable and disabled through inheritance.
 */
package app.matching.result

import java.time.Instant

data class WeaningTooEarly(val farrowingAt: Instant) : OngoingRestriction() {
}
