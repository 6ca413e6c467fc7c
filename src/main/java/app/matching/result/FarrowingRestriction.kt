package app.matching.result

/**
 * Disabled through RestrictionBase but still available, unlike OngoingRestriction, which is
 * neither.
 */
sealed class FarrowingRestriction : RestrictionBase() {
    /**
     * By default always available
     */
    override fun isAvailable(): Boolean = true
}
