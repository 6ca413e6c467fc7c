/*
 * Sealed base that implements MatchAvailability directly, so both checks return true instead of
 * RestrictionBase's disabled default.
 */
package app.matching.result

sealed class InactiveSowRestriction : MatchAvailability {
    override fun isEnabled() = true
    override fun isAvailable() = true
}
