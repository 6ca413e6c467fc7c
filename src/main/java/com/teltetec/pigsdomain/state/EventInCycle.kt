/*
 * Pairs one farm event with the identifier of its cycle.
 */
package com.teltetec.pigsdomain.state

import app.farm.event.Event

data class EventInCycle<E: Event<*>>(val cycleId: Long, val event: E)
