/*
 * Rebuilds a sow from stored events and replays event lists into timeline states. buildSow reads
 * every event kind through a repository, picks a state class from the stored status and returns a
 * SowStored. replaySow and replayUntil start from a fresh SowState and replay events into a
 * TimelineState. sortEvents orders events by time, then fixes the order of events that share one
 * instant, and both replay paths depend on that order.
 */
package com.teltetec.mobapp.timeline

import app.farm.event.Event
import app.farm.event.ExitEvent
import app.farm.event.FarrowingEvent
import app.farm.event.MatingEvent
import app.farm.event.PigletLoss
import app.farm.event.Weaning
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.pigs.sync.entities.PigStatus2
import com.teltetec.pigsdomain.state.FarrowedState
import com.teltetec.pigsdomain.state.IdleState
import com.teltetec.pigsdomain.state.ReservingState
import com.teltetec.pigsdomain.state.ServedMatingState
import com.teltetec.pigsdomain.state.ServedState
import com.teltetec.pigsdomain.state.ServingState
import com.teltetec.pigsdomain.state.SowState
import java.time.Instant

object Timeline {
    private val logger by lazy { TelteTecApplication.instance.createLogger("Timeline created location") }

    /**
     * Throws IllegalStateException when the stored status is inactive but no exit event exists,
     * and IllegalArgumentException for any status outside the mapped ones.
     */
    fun buildSow(sowId: Long): SowStored {
        val db = SowRepository(sowId = sowId)
        val cleanSowState = SowStateFactory.buildState()

        val mating = db.getMatings()
        val scans = db.getScans()
        val sowDeath = db.getSowDeath()
        val farrow = db.getFarrowing()
        val weaning = db.getWeaning()

        val cycles = db.buildServingRecords(mating, scans, sowDeath, farrow, weaning)


        val purchase = db.buySow()
        val exit = db.getExit()
        // location of the first mating, unless the sow was bought
        val createdLocationId = if(purchase != null) 0L else mating.firstOrNull()?.eventValue?.locationId ?: 0L

        purchase?.let { logger.r(it.toString()) }
        logger.r(mating.firstOrNull()?.eventValue.toString())

        val allEvents = mating + scans + sowDeath + farrow + weaning
        val sortedEvents = sortEvents(allEvents.map { it.eventValue } + listOfNotNull(purchase, exit))
        // The latest event time becomes the state's current time; with no events at all it falls
        // back to Instant.MIN.
        val currentTime = sortedEvents.lastOrNull()?.eventTime ?: Instant.MIN

        val dbState = db.getSowSummary(createdLocationId, currentTime )


        // The state class comes only from the stored status, not from the events themselves.
        val state = when(dbState.sowStateValue) {
            PigStatus2.served, PigStatus2.onFarm -> ReservingState(cleanSowState, cycles, currentTime, dbState.locationIdValue, purchase, emptyList())
            PigStatus2.farrowing ->
                FarrowedState(cleanSowState, cycles, currentTime, dbState.locationIdValue, purchase, emptyList())
            PigStatus2.lactating -> ServingState(cleanSowState, cycles, currentTime, dbState.locationIdValue, purchase, emptyList())

            PigStatus2.nursery -> ServedState(cleanSowState, cycles, currentTime, dbState.locationIdValue, purchase, emptyList())

            PigStatus2.inactive -> {
                checkNotNull(exit) { "Inactive sow requires exit option" }
                IdleState(cleanSowState, cycles, currentTime, dbState.locationIdValue, purchase, emptyList(), exit)
            }
            PigStatus2.empty -> ServedMatingState(cleanSowState, cycles, currentTime, dbState.locationIdValue, purchase, emptyList())

            else -> throw IllegalArgumentException("Unknown sow state: ${dbState.sowStateValue}")
        }

        return SowStored(eventsFromDb = allEvents, boughtEvent = purchase, exitEvent = exit, sow = state, dbSowParams = dbState)
    }

    fun sortEvents(events: List<Event<*>>): List<Event<*>> {
        // Orders by time first. For equal times only the listed pairs give -1, and every other
        // equal-time pair, reversed pairs included, compares as 0, so orderSameTime settles their
        // final order.
        val compareEvents: (Event<*>, Event<*>) -> Int = { first, second ->
            when {
                first.eventTime.isBefore(second.eventTime) -> -1
                first.eventTime.isAfter(second.eventTime) -> 1
                first is Weaning && second is MatingEvent -> -1 // mating after weaning
                first is FarrowingEvent && second is PigletLoss -> -1 // loss happens after birth
                first is FarrowingEvent && second is Weaning -> -1 // weaning after birth
                first is PigletLoss && second is Weaning -> -1 // loss before weaning
                first is Weaning && second is ExitEvent -> -1 // exit after weaning
                else -> 0
            }
        }

        return orderSameTime(events.sortedWith(compareEvents))
    }

    /**
     * Within each group of equal times, ranked events are reordered by rank into the slots that
     * ranked events held, and unranked events keep their places. Example: Mating, other, Farrowing
     * at one instant have ranks 3, none, 0 and become Farrowing, other, Mating.
     */
    private fun orderSameTime(sorted: List<Event<*>>): List<Event<*>> =
        sorted.groupBy { it.eventTime }.values.flatMap { group ->
            val ranked = group.filter { sameTimeRank(it) != null }.sortedBy { sameTimeRank(it) }.iterator()
            group.map { if (sameTimeRank(it) != null) ranked.next() else it }
        }

    /**
     * Mating and exit share rank 3, so the stable sortedBy keeps their earlier relative order.
     */
    private fun sameTimeRank(event: Event<*>): Int? = when (event) {
        is FarrowingEvent -> 0
        is PigletLoss -> 1
        is Weaning -> 2
        is MatingEvent, is ExitEvent -> 3
        else -> null
    }

    /**
     * Sorts the new events itself, then replays all of them from a clean state. That state is
     * dated and located by the stored sow parameters, or by Instant.MIN and location 0 when there
     * are none.
     */
    fun replaySow(sowReplayed: TimelineState, newEvents: List<Event<*>>): TimelineState {
        val sowState = SowState.create(
            SowStateFactory.buildState(),
            sowReplayed.dbSowParams?.sowDate ?: Instant.MIN,
            sowReplayed.dbSowParams?.createdLocationValue ?: 0L
        )
        val sortedEvents = sortEvents(newEvents)
        val replay = sowState.replay(sortedEvents)

        return TimelineState(sortedEvents, replay.sow, replay.columns.map { Pair(it.first, it.second.toList()) }, sowReplayed.dbSowParams)
    }


    fun replayUntil(
        sowFromDb: SowStored,
        date: Instant = Instant.MAX
    ): TimelineState {
        //Sort is not needed because it should sorted
        val sowState = SowState.create(
            SowStateFactory.buildState(),
            sowFromDb.dbSowParams?.sowDate ?: Instant.MIN,
            sowFromDb.dbSowParams?.createdLocationValue ?: 0L
        )
        // takeWhile stops at the first event later than date, so events exactly at date are
        // included. The returned state still carries every column, not only the replayed ones.
        val eventsAsOf = sowFromDb.columns.takeWhile { event -> !event.eventTime.isAfter(date) }
        return sowState.replay(eventsAsOf).let { TimelineState(sowFromDb.columns, it.sow, it.columns.map { Pair(it.first, it.second.toList())}, sowFromDb.dbSowParams) }
    }

}
