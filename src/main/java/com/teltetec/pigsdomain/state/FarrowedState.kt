/*
 * Handles events for a sow whose last cycle has farrowed, returning a SowResult instead of
 * changing this state. A mating closes the farrowing and hands over to serving logic, a pregnancy
 * scan is stored but reported as out of place, and an exit is rejected.
 */
package com.teltetec.pigsdomain.state

import app.farm.event.BoughtEvent
import app.farm.event.ExitEvent
import app.farm.event.HopEvent
import app.farm.event.MatingEvent
import app.farm.event.PregnancyScan
import com.teltetec.pigsdomain.issues.ExitedWhileFarrowed
import com.teltetec.pigsdomain.issues.MatedWhileFarrowed
import app.matching.result.SowAlreadyFarrowed
import java.time.Instant

class FarrowedState(env: Environment2, cycles: List<Cycle>, lastSeen: Instant, locationId: Long, boughtEvent: BoughtEvent? = null, hops: List<HopEvent> = emptyList())
  : LitterState(env, cycles, lastSeen, locationId, boughtEvent, hops) {

  constructor(sow: SowState , cycles: List<Cycle>, lastSeen: Instant, locationId: Long, boughtEvent: BoughtEvent? = sow.boughtEvent, hops: List<HopEvent> = sow.hops) : this(env = sow.env,
    cycles = cycles, lastSeen = lastSeen, locationId = locationId, boughtEvent=boughtEvent, hops=hops)

  override fun copyWith(cycles: List<Cycle>, lastSeen: Instant, locationId: Long, boughtEvent: BoughtEvent?, hops: List<HopEvent>): SowState {
    return FarrowedState(env = env, cycles = cycles, lastSeen = lastSeen, locationId = locationId,
      boughtEvent = boughtEvent, hops = hops)
  }

  /**
   * Requires a last cycle with at least one farrowing, since last() throws on an empty list. The
   * closed cycle replaces the last one before ServingState judges the mating, so serving rules see
   * a finished farrowing whose end time is that farrowing's event time.
   */
  override fun onMating(mating: MatingEvent): SowResult {
    // Creates new Serving state
    val cycle = lastCycle!!
    val farrowing = cycle.farrowings.last()
    val copyCycle =  cycle.copy(
      state = CycleState.Farrowed,
      farrowings = cycle.farrowings.dropLast(1) + farrowing.copy(finished = true),
      farrowEndTime = farrowing.eventTime
    )

    val newCycle = cycles.dropLast(1) + copyCycle

    val servedState = ServingState(env = env, cycles = newCycle, lastSeen = lastSeen, locationId = locationId,
      boughtEvent = boughtEvent).onMating(mating = mating)
    // The serving result's value lists event-to-issues pairs: if the mating already has an entry,
    // it is swapped for one whose set also holds MatedWhileFarrowed, otherwise a new entry with
    // just that issue is appended.
    val matingIssues = servedState.value.find{ it.first == mating }

    val resultIssues = when {
      matingIssues!=null ->
        servedState.value.minus(matingIssues).plus(Pair(mating, matingIssues.second + MatedWhileFarrowed))
      else -> servedState.value + listOf(Pair(mating, setOf(MatedWhileFarrowed)))
    }
    return servedState.copy(value = resultIssues)
  }

  override fun onExit(exit: ExitEvent): SowResult = SowResult(sowState = this, processed = exit, matchResult = ExitedWhileFarrowed)

  /**
   * The scan is kept in the last cycle, but the result names the farrowing start, which must be
   * non-null here.
   */
  override fun onPregnancyScan(pregnancyScan: PregnancyScan): SowResult {
    val cycle = lastCycle!!
    val newCycle = cycle.copy(pregnancyScans = cycle.pregnancyScans + pregnancyScan)
    val copySowState = copyWith(cycles = cycles.dropLast(1) + newCycle)
    return      SowResult(sowState = copySowState, processed = pregnancyScan,
      matchResult = SowAlreadyFarrowed(date = cycle.farrowStartTime!!))
  }
}
