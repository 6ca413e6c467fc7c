/*
 * Data record of a location: an id, its inhabitant category, three flags that default to false and
 * optional validity instants that default to null.
 */
package com.teltetec.pigsdomain.state

import java.time.Instant

data class Location(
    val id: Long,
    val inhabitantType: PigCategory,
    val servingForbidden: Boolean = false,
    val farrowingForbidden: Boolean = false,
    val weaningForbidden: Boolean = false,
    val validFromOpt: Instant? = null,
    val validToOpt: Instant? = null,
)
