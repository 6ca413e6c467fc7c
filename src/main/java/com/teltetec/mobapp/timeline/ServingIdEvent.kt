/*
 * Pairs an event with a serving id and an optional update tag.
 */
package com.teltetec.mobapp.timeline

data class ServingIdEvent<E>(
    val servingId: Long,
    val event: E,
    val updateTag: String?,
)
