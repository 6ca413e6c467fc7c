/*
 * Gestation result carrying its start instant; inherited checks report unavailable and disabled.
 */
package app.matching.result

import java.time.Instant

data class FailedGestationTooShort(override val startedAt: Instant) : GestationRestriction(startedAt)
