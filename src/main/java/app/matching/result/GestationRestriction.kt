/*
 * Base for results with a start instant; subclasses override startedAt and stay unavailable and
 * disabled.
 */
package app.matching.result

import java.time.Instant

abstract class GestationRestriction(open val startedAt: Instant) : OngoingRestriction() {
}
