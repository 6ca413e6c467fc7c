/*
 * A ServingState whose withCycles rebuilds a ServedState. Because ServingState's onMating and
 * onPregnancyScan build their results through withCycles, those transitions keep the sow in this
 * class.
 */
package com.teltetec.pigsdomain.state

import app.farm.event.BoughtEvent
import app.farm.event.HopEvent
import java.time.Instant

/**
 * A [ServingState] whose updates stay in this state.
 */
internal class ServedState : ServingState {
    constructor(
        env: Environment2,
        cycles: List<Cycle>,
        lastSeen: Instant,
        lastId: Long,
        lastBought: BoughtEvent? = null,
        hops: List<HopEvent> = emptyList(),
    ) : super(env, cycles, lastSeen, lastId, lastBought, hops)

    /**
     * Takes env from the given sow and, by default, its lastEvent as lastBought and its hops.
     */
    internal constructor(
        sow: SowState,
        cycles: List<Cycle>,
        lastSeen: Instant,
        lastId: Long,
        lastBought: BoughtEvent? = sow.lastEvent,
        hops: List<HopEvent> = sow.hops,
    ) : this(sow.env, cycles, lastSeen, lastId, lastBought, hops)

    override fun withCycles(
        cycles: List<Cycle>, lastSeen: Instant, lastId: Long,
        lastBought: BoughtEvent?, hops: List<HopEvent>,
    ): SowState =
        ServedState(env, cycles, lastSeen, lastId, lastBought, hops)
}
