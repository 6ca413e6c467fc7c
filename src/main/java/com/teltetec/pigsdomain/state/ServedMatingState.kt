/*
 * Turns a mating into a new Served cycle and returns a ReservingState whose last seen time and
 * location come from that mating.
 */
package com.teltetec.pigsdomain.state

import app.farm.event.BoughtEvent
import app.farm.event.HopEvent
import app.farm.event.MatingEvent
import java.time.Instant

class ServedMatingState(env: Environment, cycles: List<Cycle>, lastSeen: Instant, locationId: Long, boughtEvent: BoughtEvent? = null, hops: List<HopEvent> = emptyList())
  : MateableState (env, cycles, lastSeen, locationId, boughtEvent, hops) {

  constructor(env: Environment, lastSeen: Instant, locationId: Long) : this(env = env, cycles = emptyList(), lastSeen = lastSeen, locationId = locationId)
  constructor(sow: SowState , cycles: List<Cycle>, lastSeen: Instant, locationId: Long, boughtEvent: BoughtEvent? = sow.boughtEvent, hops: List<HopEvent> = sow.hops) : this(env = sow.env,
    cycles = cycles, lastSeen = lastSeen, locationId = locationId, boughtEvent=boughtEvent, hops=hops)

  override fun copyWith(cycles: List<Cycle>, lastSeen: Instant, locationId: Long, boughtEvent: BoughtEvent?, hops: List<HopEvent>): SowState {
    return ServedMatingState(
      env=env, cycles=cycles, lastSeen=lastSeen, locationId=locationId, boughtEvent=boughtEvent, hops=hops
    )
  }

  override fun onMating(mating: MatingEvent): SowResult {
    // Kind and litter follow the previous cycle: none gives First and litter 1; an unfarrowed one
    // gives Reserving and keeps its litter, so 2 stays 2; a farrowed one gives Normal and litter
    // plus one, so 2 becomes 3.
    val cycleType = when {
      lastCycle == null -> CycleKind.First
      lastCycle.farrowStartTime == null -> CycleKind.Reserving
      else -> CycleKind.Normal
    }
    val newCycle = Cycle (
      0,
      start = mating.eventTime,
      startLocationId = mating.locationId,
      matings = listOf(mating),
      state = CycleState.Served,
      cycleType = cycleType,
      litter = when {
        lastCycle == null -> 1
        lastCycle.farrowStartTime != null -> lastCycle.litter + 1
        else -> lastCycle.litter
      }
    )
    // An unfarrowed previous cycle is kept but marked Reserved, a farrowed one is kept as is, and
    // with no previous cycle the list starts empty.
    val cycleList = when {
      lastCycle == null -> emptyList()
      lastCycle.farrowStartTime != null -> cycles
      else -> previousCycles + lastCycle.copy(state = CycleState.Reserved)
    }
    return SowResult(ReservingState(
      this, cycleList + newCycle, mating.eventTime, mating.locationId))
  }
}
