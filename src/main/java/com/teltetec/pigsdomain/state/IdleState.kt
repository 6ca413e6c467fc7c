/*
 * Represents a sow that has exited and always carries its exit event. Events that need a live sow
 * are answered with SowAlreadyExited while the state stays unchanged; any event not overridden
 * here falls through to SowState.
 */
package com.teltetec.pigsdomain.state

import app.farm.event.BoughtEvent
import app.farm.event.ExitEvent
import com.teltetec.pigsdomain.events.FosterEvent
import app.farm.event.HopEvent
import app.farm.event.MatingEvent
import app.farm.event.PigletLoss
import app.farm.event.PigletMedication
import app.farm.event.PregnancyScan
import com.teltetec.pigsdomain.issues.SowAlreadyExited
import java.time.Instant

class IdleState(env: Environment, cycles: List<Cycle>, lastSeen: Instant, locationId: Long, boughtEvent: BoughtEvent? = null,
                hops: List<HopEvent> = emptyList(), exit: ExitEvent)
  : SowState(env, cycles, lastSeen, locationId, boughtEvent, hops, exit) {

  constructor(sow: SowState , cycles: List<Cycle>, lastSeen: Instant, locationId: Long, boughtEvent: BoughtEvent? = sow.boughtEvent,
              hops: List<HopEvent> = sow.hops, exit: ExitEvent) : this(
                                                  env = sow.env,
                                                  cycles = cycles, lastSeen = lastSeen, locationId = locationId, boughtEvent=boughtEvent,
                                                  hops=hops, exit = exit)

  /**
   * Copies pass the exit event on, and the primary constructor takes it as non-null, so changing
   * cycles or location never drops it.
   */
  override fun copyWith(cycles: List<Cycle>, lastSeen: Instant, locationId: Long, boughtEvent: BoughtEvent?, hops: List<HopEvent>): SowState {
    return IdleState(env = env, cycles = cycles, lastSeen = lastSeen, locationId = locationId, boughtEvent = boughtEvent,
      hops = hops, exit = exit!!)
  }

  /**
   * Foster, mating, piglet medication, piglet loss and pregnancy scan all return this same
   * instance, so no cycle records the event; only the match result marks it as rejected.
   */
  override fun onFoster(foster: FosterEvent): SowResult = SowResult(sowState = this, processed = foster, matchResult = SowAlreadyExited)

  override fun onMating(mating: MatingEvent): SowResult = SowResult(sowState = this, processed = mating, matchResult = SowAlreadyExited)

  override fun onPigletMedication(pigletMedication: PigletMedication): SowResult = SowResult(this, pigletMedication, SowAlreadyExited)

  override fun onPigletLoss(pigletLoss: PigletLoss): SowResult = SowResult(this, pigletLoss, SowAlreadyExited)

  override fun onPregnancyScan(pregnancyScan: PregnancyScan): SowResult = SowResult(this, pregnancyScan, SowAlreadyExited)
}
