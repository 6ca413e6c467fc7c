/*
 * Inactive-sow result carrying an exit instant; it reports both enabled and available.
 */
package app.matching.result

import java.time.Instant

data class ExitAlreadyExists(val exitDate: Instant) : InactiveSowRestriction() {
}
