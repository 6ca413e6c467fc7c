package app.matching.result

/**
 * Does not extend RestrictionBase, so both flags are true here.
 */
sealed class InactiveSowRestriction : MatchAvailability {
    override val isEnabled = true
    override val isAvailable = true
}
