package app.matching.result

/**
 * Field order matters: ids (1, 2) and (2, 1) are not equal and hash differently.
 */
data class TwoLocationsAtTheSameTime(val locationId1: Long, val locationId2: Long) : OngoingRestriction() {
    // copy$default: each set bit of mask keeps the matching field of the source instance.
    // equals: each id must match the id in the same position, so swapped pairs differ.
    // hashCode: Long.hashCode XORs the high and low 32 bits. Ids 1 and 2 give 1*31 + 2 = 33, while
    // 2 and 1 give 2*31 + 1 = 63.
}
