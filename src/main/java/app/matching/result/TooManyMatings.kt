package app.matching.result

/**
 * Carries one count, and two results are equal exactly when their counts match.
 */
data class TooManyMatings(val count: Int) : OngoingRestriction() {
    // copy$default: bit 0 of mask set: keep this instance's count instead of the given one.
    // copy: always builds a new object and leaves this one unchanged.
    // hashCode: the count is its own hash, so equal counts always give equal hashes.
}
