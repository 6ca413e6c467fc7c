/*
 * Farrowing result holding a farrowing instant; it is available but disabled through inheritance.
 */
package app.matching.result

import java.time.Instant

data class NoWeaningAfterLastFarrowing(val farrowingAt: Instant) : FarrowingRestriction() {
}
