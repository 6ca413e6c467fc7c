/*
 * Ongoing result holding a start instant; it is unavailable and disabled through inheritance.
 */
package app.matching.result

import java.time.Instant

data class FarrowingTakesTooLong(val startedAt: Instant) : OngoingRestriction()
