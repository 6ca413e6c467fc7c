/*
 * Farrowing result holding a farrowing instant; it is available yet disabled through its parents.
 */
package app.matching.result

import java.time.Instant

data class SowAlreadyFarrowed(val farrowingDate: Instant) : FarrowingRestriction() {
}
