/*
 * Handles matings and pregnancy scans for a sow in a serving cycle. A mating after a farrowing
 * issue opens a new Normal cycle for the next litter. Any other mating is checked against the
 * serving window, spacing, cap and lactating-sow setting. It is then added to the current cycle or
 * opens a new Reserving cycle. Every new state comes from withCycles, so subclasses that override
 * withCycles keep their own type.
 */
package com.teltetec.pigsdomain.state

import app.farm.event.BoughtEvent
import app.farm.event.HopEvent
import app.farm.event.MatingEvent
import app.farm.event.PregnancyScan
import matching.LactatingSowMating
import matching.LateMating
import matching.MatingTooSoon
import app.matching.result.SowAlreadyFarrowed
import app.matching.result.TooManyMatings
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Sow state in which a mating either extends the current cycle or starts a new one.
 */
open class ServingState internal constructor(
    env: Environment2,
    cycles: List<Cycle>,
    lastSeen: Instant,
    lastId: Long,
    lastBought: BoughtEvent? = null,
    hops: List<HopEvent> = emptyList(),
) : LitterState(env, cycles, lastSeen, lastId, lastBought, hops) {

    internal constructor(
        sow: SowState,
        cycles: List<Cycle>,
        lastSeen: Instant,
        lastId: Long,
        lastBought: BoughtEvent? = sow.lastEvent,
        hops: List<HopEvent> = sow.hops,
    ) : this(sow.env, cycles, lastSeen, lastId, lastBought, hops)

    /**
     * Subclasses override this so that the inherited transitions rebuild their own class; here it
     * yields a plain ServingState.
     */
    override fun withCycles(
        cycles: List<Cycle>,
        lastSeen: Instant,
        lastId: Long,
        lastBought: BoughtEvent?,
        hops: List<HopEvent>,
    ): SowState = ServingState(env, cycles, lastSeen, lastId, lastBought, hops)

    override fun onMating(mating: MatingEvent): SowResult {
        val cycle = currentCycle!!
        // After a farrowing issue the current cycle is left as it is, and a new cycle with litter
        // + 1 is appended. The window, spacing and cap checks do not apply.
        if (cycle.farrowingIssue != null)
            return withCycles(
                cycles + Cycle(
                    0L,
                    created = mating.eventTime,
                    locationId = mating.locationId,
                    matings = listOf<MatingEvent>(mating),
                    state = CycleState.Served,
                    kind = CycleKind.Normal,
                    litter = cycle.litter + 1
                ),
                mating.eventTime, mating.locationId,
            ).let {
                // The only error this branch can report is LactatingSowMating, and only when env
                // disallows mating lactating sows.
                if (env.isAllowMatingLactatingSowCopy)
                    SowResult(it)
                else
                    SowResult(it, mating, LactatingSowMating)
            }

        val firstMating = cycle.matings.first()
        val lastMating = cycle.matings.last()
        // The window is strict: a mating exactly maxServingDaysCopy days after the first one is
        // outside and is flagged LateMating.
        val withinServingWindow = firstMating.eventTime.plus(env.maxServingDaysCopy, ChronoUnit.DAYS) > mating.eventTime
        val lateFarrowingMissing =
            if (withinServingWindow) emptySet()
            else setOf(LateMating)

        // When env disallows mating lactating sows, this error is attached to every mating that
        // reaches these checks.
        val notLactatingError =
            if (env.isAllowMatingLactatingSowCopy) emptySet()
            else setOf(LactatingSowMating)

        // Spacing is counted from the latest mating: with 12 hours, a mating exactly 12 hours
        // later passes, and one at 11 hours gets MatingTooSoon.
        val minMatingDelayError =
            if (lastMating.eventTime.plus(env.minMatingDelayHoursCopy, ChronoUnit.HOURS) <= mating.eventTime) emptySet()
            else setOf(MatingTooSoon)

        // This check applies only inside the window and counts the matings before this one: with a
        // maximum of 3 and three present, TooManyMatings(3) is reported and the mating is still
        // added.
        val tooManyMatings =
            if (!withinServingWindow || cycle.matings.size < env.maxMatingsInCycleCopy) emptySet()
            else setOf(TooManyMatings(cycle.matings.size))

        // A mating after the serving window starts a new reserving cycle; the open one is marked reserved.
        val updatedCycles =
            if (withinServingWindow)
                previousCycles() + cycle.copy(matings = cycle.matings + mating)
            else {
                // The last listed cycle becomes Reserved unless it has a farrowing issue. The new
                // Reserving cycle gets id 0 and keeps the current litter number.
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

        // Every finding is reported together with the applied mating, and none of them stops the
        // state change.
        return withCycles(
            updatedCycles,
            mating.eventTime, mating.locationId,
        ).let {
            SowResult(
                it, mating,
                (lateFarrowingMissing + minMatingDelayError + tooManyMatings + notLactatingError)
            )
        }
    }

    /**
     * Records the scan on the current cycle and sets the cycle to Served if the scan shows
     * pregnant and to Failed otherwise, before the error is chosen.
     */
    override fun onPregnancyScan(pregnancyScan: PregnancyScan): SowResult {
        val cycle = currentCycle!!
        val result = withCycles(
            previousCycles() + cycle.copy(
                pregnancyScans = cycle.pregnancyScans + pregnancyScan,
                state = if (pregnancyScan.isPregnantFlag) CycleState.Served else CycleState.Failed,
            ),
            pregnancyScan.eventTime, pregnancyScan.locationId,
        )
        // A farrowing issue yields SowAlreadyFarrowed carrying that issue. Otherwise the scan is
        // paired with LactatingSowMating when env disallows mating lactating sows, and with no
        // error when env allows it.
        return if (cycle.farrowingIssue != null)
            SowResult(
                result,
                pregnancyScan,
                SowAlreadyFarrowed(cycle.farrowingIssue)
            )
        else
            SowResult(
                result,
                (if (env.isAllowMatingLactatingSowCopy) emptyList() else listOf(pregnancyScan to setOf(LactatingSowMating)))
            )
    }
}
