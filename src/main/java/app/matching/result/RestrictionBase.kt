package app.matching.result

/**
 * Every subclass inherits isEnabled false. Each subclass sets isAvailable itself:
 * FarrowingRestriction true, OngoingRestriction false.
 */
sealed class RestrictionBase : MatchAvailability {
    /**
     * By default always disabled
     */
    override fun isEnabled(): Boolean = false
}
