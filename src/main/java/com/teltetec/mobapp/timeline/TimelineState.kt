package com.teltetec.mobapp.timeline

import com.teltetec.pigsdomain.state.SowState
import app.farm.event.Event
import app.matching.result.MatchAvailability

// Events of a sow timeline together with the sow state, the issues per event and the sow's database parameters.
class TimelineState(
    private val events: List<Event<*>>,
    private val sow: SowState,
    private val issues: List<Pair<Event<*>, Set<MatchAvailability>>>,
    private val dbParams : DBSowParams?
) : SowRecordProvider {

    override fun getState(): SowState {
        return sow
    }

    override fun getColumns(): List<Event<*>> {
        return events
    }

    /**
     * Null when the state was built without database parameters.
     */
    fun getDbParams(): DBSowParams? = dbParams


    /**
     * Each entry pairs an event with its set of match availabilities.
     */
    fun getIssues() = issues
}
