/*
 * Models a sow whose state has a current cycle and records piglet events on a litter. Fosters,
 * medications and losses each go onto the latest cycle with a farrowing start, and the event's
 * time and location become the new last seen values through copy. Each result is wrapped in a
 * SowResult. With no farrowed cycle, the unchanged state is returned with NoFarrowedCycle.
 * Locations that forbid farrowing are refused on top of the parent's rules.
 */
package com.teltetec.pigsdomain.state

import app.farm.event.AbstractEvent
import app.farm.event.BoughtEvent
import app.farm.event.FosterOffEvent
import app.farm.event.FosterOnEvent
import app.farm.event.HopEvent
import app.farm.event.PigletLoss
import app.farm.event.PigletMedication
import app.matching.result.NoFarrowedCycle
import java.time.Instant

abstract class LitterState(
        env: Environment2,
        cycles: List<Cycle>,
        lastSeen: Instant,
        lastLocationId: Long,
        boughtEvent: BoughtEvent? = null,
        hops: List<HopEvent> = emptyList()
) : SowState(env, cycles, lastSeen, lastLocationId, boughtEvent, hops) {

    /**
     * Construction fails with IllegalArgumentException when there is no current cycle, so
     * subclasses can rely on having one.
     */
    init {
        requireNotNull(currentCycle)
    }
    override fun applyFoster(foster: AbstractEvent): SowState.SowResult {
        // The latest farrowed cycle need not be the last cycle: with cycles [A farrowed, B not], A
        // is chosen, and the else branch below yields [A with the foster, B].
        return cycles.findLast { it.farrowStartTime != null }
                ?.let { cycle ->
                    val cycleState = cycles.last().farrowStartTime
                    // An on-foster is appended to fosteringsOn and an off-foster to fosteringsOff;
                    // every other field of the cycle is kept.
                    val newCycle = when (foster) {
                        is FosterOnEvent -> {
                            cycle.copy(fosteringsOn = cycle.fosteringsOn + foster)
                        }
                        is FosterOffEvent -> {
                            cycle.copy(fosteringsOff = cycle.fosteringsOff + foster)
                        }
                    }
                    // If the last cycle has farrowed it is replaced; otherwise the updated cycle is swapped in and cycles are re-sorted by start
                    if (cycleState != null) {
                        SowState.SowResult(copy(previousCycles + listOf(newCycle), foster.eventTime, foster.locationId))
                    } else {
                        // Removing the first element equal to cycle and appending the new one
                        // leaves it at the end, so sorting by start puts it back in order.
                        SowState.SowResult(copy((cycles - cycle + newCycle).sortedBy { it.start }, foster.eventTime, foster.locationId))
                    }
                } ?: SowState.SowResult(this, foster, NoFarrowedCycle)
    }

    /**
     * A location passes only if the parent accepts it and it does not forbid farrowing.
     */
    override fun allowsLocation(location: Location2): Boolean {
        return super.allowsLocation(location) && !location.farrowingForbiddenFlag
    }

    override fun applyMedication(pigletMedication: PigletMedication): SowState.SowResult {
        // Takes the same path as applyFoster, but appends the medication to pigletMedications.
        return cycles.findLast { it.farrowStartTime != null }
                ?.let { cycle ->
                    val cycleState = cycles.last().farrowStartTime
                    val newCycle = cycle.copy(pigletMedications = cycle.pigletMedications + pigletMedication)
                    if (cycleState != null) {
                        SowState.SowResult(copy(previousCycles + listOf(newCycle), pigletMedication.eventTime, pigletMedication.locationId))
                    } else {
                        SowState.SowResult(copy((cycles - cycle + newCycle).sortedBy { it.start }, pigletMedication.eventTime, pigletMedication.locationId))
                    }
                } ?: SowState.SowResult(this, pigletMedication, NoFarrowedCycle)
    }

    override fun applyLoss(pigletLoss: PigletLoss): SowState.SowResult {
        // Takes the same path again, appending the loss to pigletLosses; with no farrowed cycle,
        // the loss is reported as NoFarrowedCycle and is not stored.
        return cycles.findLast { it.farrowStartTime != null }
                ?.let { cycle ->
                    val cycleState = cycles.last().farrowStartTime
                    val newCycle = cycle.copy(pigletLosses = cycle.pigletLosses + pigletLoss)
                    if (cycleState != null) {
                        SowState.SowResult(copy(previousCycles + listOf(newCycle), pigletLoss.eventTime, pigletLoss.locationId))
                    } else {
                        SowState.SowResult(copy((cycles - cycle + newCycle).sortedBy { it.start }, pigletLoss.eventTime, pigletLoss.locationId))
                    }
                } ?: SowState.SowResult(this, pigletLoss, NoFarrowedCycle)
    }
}
