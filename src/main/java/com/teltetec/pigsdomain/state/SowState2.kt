/*
 * Handles piglet and scan events for a sow outside a litter state. Here fosters and medications
 * are refused unless an automatic correction succeeds. When the environment enables it,
 * transitionOrFallback marks the last weaned cycle as a nursery cycle, replays the event on a
 * ServedState and keeps that result only if it has no issue. Otherwise a per-event fallback runs
 * on this unchanged state.
 */
package com.teltetec.pigsdomain.state

import app.farm.event.AbstractEvent
import app.farm.event.BoughtEvent
import app.farm.event.Event
import app.farm.event.HopEvent
import app.farm.event.PigletLoss
import app.farm.event.PigletMedication
import app.farm.event.PregnancyScan
import app.matching.result.FosterNotAllowed
import app.matching.result.LossOnPreviousLitter
import app.matching.result.MedicationNotAllowed
import app.matching.result.NoCurrentCycle
import app.matching.result.NoFarrowedCycle
import app.matching.result.ScanTooEarly
import app.matching.result.SowAlreadyFarrowed
import java.time.Instant
import java.time.temporal.ChronoUnit

internal abstract class SowState2(
        env: Environment2,
        cycles: List<Cycle>,
        lastSeen: Instant,
        lastLocationId: Long,
        boughtEvent: BoughtEvent? = null,
        hops: List<HopEvent> = emptyList()
) : SowState(env, cycles, lastSeen, lastLocationId, boughtEvent, hops) {

    // When enabled, retries the event as if the last weaned litter had gone to the nursery; falls back if that still has an issue
    private fun transitionOrFallback(event: Event<*>, fallback: () -> SowState.SowResult): SowResult {
        // With the flag off, a foster goes straight to its fallback and yields FosterNotAllowed
        // with no change of state.
        return if (env.isAutomaticallyCorrectLastWeaningCopy) {
            cycles.findLast { it.farrowEndTime != null }
                    ?.let { cycle ->
                        val newCycles = cycles.map { if (it == cycle) cycle.copy(state = CycleState.Nursery, weanings = cycle.weanings.map { it.copy(nurseryWeaning = true) }) else it }
                        val residentState = ServedState(this, newCycles, lastSeen, lastLocationId, boughtEvent, hops)
                        val result = residentState.applyEvent(event)
                        // A replay with issues is discarded whole, so none of its changes reach
                        // the fallback.
                        if (result.hasIssue) {
                            fallback.invoke()
                        } else {
                            result
                        }
                    } ?: fallback.invoke()
        } else {
            fallback.invoke()
        }
    }

    private fun applyLossInCycle(pigletLoss: PigletLoss): SowResult {
        // Records the loss on the latest farrowed cycle, but even a stored loss carries
        // LossOnPreviousLitter; only without a farrowed cycle is the result NoFarrowedCycle, with
        // nothing stored.
        return cycles.findLast { it.farrowStartTime != null }
                ?.let { cycle ->
                    val cycleState = cycles.last().farrowStartTime
                    val newCycle = cycle.copy(pigletLosses = cycle.pigletLosses + pigletLoss)
                    if (cycleState != null) {
                        SowResult(copy(previousCycles + listOf(newCycle), pigletLoss.eventTime, pigletLoss.locationId), pigletLoss, LossOnPreviousLitter)
                    } else {
                        SowResult(copy((cycles - cycle + newCycle).sortedBy { it.start }, pigletLoss.eventTime, pigletLoss.locationId), pigletLoss, LossOnPreviousLitter)
                    }
                } ?: SowState.SowResult(this, pigletLoss, NoFarrowedCycle)
    }

    override fun applyFoster(foster: AbstractEvent): SowState.SowResult {
        return transitionOrFallback(foster) { SowState.SowResult(this, foster, FosterNotAllowed) }
    }

    override fun applyMedication(pigletMedication: PigletMedication): SowState.SowResult {
        return transitionOrFallback(pigletMedication) { SowState.SowResult(this, pigletMedication, MedicationNotAllowed) }
    }

    override fun applyLoss(pigletLoss: PigletLoss): SowState.SowResult {
        // A loss is never refused outright: if the retry fails, it is still recorded on an earlier
        // litter.
        return transitionOrFallback(pigletLoss) { applyLossInCycle(pigletLoss) }
    }
    override fun scanPregnancy(pregnancyScan: PregnancyScan): SowResult {
        // A current cycle is required; without one the scan is rejected with NoCurrentCycle and
        // the state stays as it is.
        return currentCycle
                ?.let { cycle ->
                    val errors = when {
                        // A cycle that already has farrowings gets SowAlreadyFarrowed, keyed by
                        // its farrowing start.
                        cycle.farrowings.isNotEmpty() -> {
                            setOf(SowAlreadyFarrowed(cycle.farrowStartTime!!))
                        }
                        else -> setOf()
                    }
                    val matingErrors = when {
                        // Counts whole days from the earliest mating, and minOf throws if the
                        // cycle has no matings; for example, a mating on day 0 at 10:00 and a scan
                        // on day 20 at 09:00 give 19 days, so a minimum of 20 adds ScanTooEarly.
                        ChronoUnit.DAYS.between(cycle.matings.minOf { it.eventTime }, pregnancyScan.eventTime) < env.minPregnancyScanDaysCopy -> {
                            setOf(ScanTooEarly)
                        }
                        else -> setOf()
                    }
                    when {
                        // Errors go into the result but do not stop the transition: a positive
                        // scan moves to ReservingState with the cycle Served, and a negative one
                        // moves to ServedMatingState with it Failed. Both are built from
                        // previousCycles plus the updated cycle.
                        pregnancyScan.isPregnantFlag -> {
                            SowResult(ReservingState(this, previousCycles + cycle.copy(state = CycleState.Served, pregnancyScans = cycle.pregnancyScans + pregnancyScan), pregnancyScan.eventTime, pregnancyScan.locationId), pregnancyScan, errors + matingErrors)
                        }
                        else -> {
                            SowResult(ServedMatingState(this, previousCycles + cycle.copy(state = CycleState.Failed, pregnancyScans = cycle.pregnancyScans + pregnancyScan), pregnancyScan.eventTime, pregnancyScan.locationId), pregnancyScan, errors + matingErrors)
                        }
                    }
                } ?: SowResult(this, pregnancyScan, NoCurrentCycle)
    }
}
