/*
 * Wraps a sow loaded from storage. It keeps the stored events as given and exposes the supplied
 * state. Its columns are one time-sorted list that also includes the purchase and exit events.
 */
package com.teltetec.mobapp.timeline

import app.farm.event.BoughtEvent
import app.farm.event.Event
import app.farm.event.ExitEvent
import com.teltetec.pigsdomain.state.SowState

class SowStored(eventsFromDb: List<ServingIdEvent<out Event<*>>>,
                boughtEvent: Event<BoughtEvent>?,
                exitEvent: Event<ExitEvent>?,
                private val sow: SowState,
                val dbSowParams: DbSowParams?) : SowRecordProvider {

    val events: List<ServingIdEvent<out Event<*>>> = eventsFromDb


    /**
     * Built once at construction; a null purchase or exit event is dropped before sorting.
     */
    private val sortedEvents = events.map { it.eventValue }.let { it + listOfNotNull(boughtEvent, exitEvent) }.let { Timeline.sortEvents(it) }

    override val state: SowState get() = sow

    override val columns: List<Event<*>> get() = sortedEvents

}
