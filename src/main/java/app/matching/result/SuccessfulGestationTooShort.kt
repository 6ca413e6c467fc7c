/*
 * Gestation result with a start instant; it reports unavailable and disabled, like its siblings.
 */
package app.matching.result

import java.time.Instant

data class SuccessfulGestationTooShort(override val startedAt: Instant) : GestationRestriction(startedAt)
