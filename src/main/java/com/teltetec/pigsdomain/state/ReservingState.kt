/*
 * Handles further matings for a sow whose current cycle already holds matings. Each mating is
 * checked against the serving window, the minimum spacing and the mating cap. It is then applied
 * whatever the checks find, and the findings come back as errors in the SowResult. Inside the
 * window the mating joins the current cycle; later than that, it opens a new Reserving cycle.
 * Every outcome is another ReservingState.
 */
package com.teltetec.pigsdomain.state

import app.farm.event.BoughtEvent
import app.farm.event.HopEvent
import app.farm.event.MatingEvent
import matching.LateMating
import matching.MatingTooSoon
import app.matching.result.TooManyMatings
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * The Reserving [SowState] accepts subsequent matings within the serving window.
 */
class ReservingState internal constructor(
    env: Environment2,
    cycles: List<Cycle>,
    lastSeen: Instant,
    lastId: Long,
    lastBought: BoughtEvent? = null,
    hops: List<HopEvent> = emptyList()
) :
    SowState2(env, cycles, lastSeen, lastId, lastBought, hops) {

    internal constructor(
        sow: SowState,
        cycles: List<Cycle>,
        lastSeen: Instant,
        lastId: Long,
        lastBought: BoughtEvent? = sow.lastEvent,
        hops: List<HopEvent> = sow.hops
    ) : this(sow.env, cycles, lastSeen, lastId, lastBought, hops)

    /**
     * Construction fails with IllegalArgumentException when there is no current cycle, which the
     * currentCycle!! in onMating relies on.
     */
    init {
        requireNotNull(currentCycle)
    }

    override fun withCycles(
        cycles: List<Cycle>,
        lastSeen: Instant,
        lastId: Long,
        lastBought: BoughtEvent?,
        hops: List<HopEvent>
    ): SowState =
        ReservingState(env, cycles, lastSeen, lastId, lastBought, hops)

    override fun onMating(mating: MatingEvent): SowResult {
        val cycle = currentCycle!!
        // first() and last() throw on an empty list, so the current cycle must already hold at
        // least one mating.
        val firstMating = cycle.matings.first()
        val lastMating = cycle.matings.last()
        // The comparison is strict: with maxServingDaysCopy 5, a mating exactly five days after
        // the first one falls outside the window and is flagged LateMating.
        val withinServingWindow =
            firstMating.eventTime.plus(env.maxServingDaysCopy, ChronoUnit.DAYS) > mating.eventTime
        val lateServingMissing =
            if (withinServingWindow) emptySet()
            else setOf(LateMating)

        val minMatingDelayError =
            if (lastMating.eventTime.plus(env.minMatingDelayHoursCopy, ChronoUnit.HOURS) <= mating.eventTime) emptySet()
            else setOf(MatingTooSoon)

        // The cap counts the matings before this one: with a maximum of 3 and three present,
        // TooManyMatings(3) is reported and the fourth mating is still appended.
        val tooManyMatings =
            if (!withinServingWindow || cycle.matings.size < env.maxMatingsInCycleCopy) emptySet()
            else setOf(TooManyMatings(cycle.matings.size))

        // A mating after the serving window starts a new reserving cycle; the open one is marked reserved.
        val updatedCycles =
            if (withinServingWindow)
                previousCycles() + cycle.copy(matings = cycle.matings + mating)
            else {
                // The last listed cycle is marked Reserved unless it has a farrowing issue. The
                // new cycle gets id 0 and keeps the current litter number.
                val lastCycle = cycles.lastOrNull()
                val keptCycles =
                    if (lastCycle != null && lastCycle.farrowingIssue == null)
                        cycles.dropLast(1) + lastCycle.copy(state = CycleState.Reserved)
                    else cycles
                keptCycles + Cycle(
                    0L,
                    created = mating.eventTime,
                    locationId = mating.locationId,
                    matings = listOf<MatingEvent>(mating),
                    litter = cycle.litter,
                    kind = CycleKind.Reserving,
                    state = CycleState.Served,
                )
            }

        // The sow-copying constructor takes env and hops from this sow and takes lastBought from
        // its lastEvent. It passes the mating's location id as lastId.
        return ReservingState(
            this,
            updatedCycles,
            mating.eventTime, mating.locationId,
        ).let {
            SowResult(it, mating, lateServingMissing + minMatingDelayError + tooManyMatings)
        }
    }
}
