/*
 * Sealed base marking results unavailable; isEnabled stays false from RestrictionBase.
 */
package app.matching.result

sealed class OngoingRestriction : RestrictionBase() {
    override fun isAvailable(): Boolean = false
}
