package app.matching.result

/**
 * Equality and hash depend only on locationId, so two results for the same id behave as one key in
 * a map or set.
 */
data class LocationNotFound(val locationId: Long) : InactiveSowRestriction() {
    // copy$default: bit 0 of mask set: keep this instance's locationId instead of the given one.
    // hashCode: Long.hashCode folds the upper half into the lower half, so an id of 5 hashes to 5.
}
