/*
 * Replays a sow's event timeline with an added, changed or removed event, reports how the warnings
 * change, and writes a replayed state back to the database. replayWithEvent, removeEvent, addEvent
 * and startSowFromMating each build a replay input, run it through Timeline (or SowState for a
 * first mating) and return a ValidationResult holding warning items, the stored sow and the
 * replayed TimelineState. applyReplayDiff takes a stored sow and a replayed state and turns their
 * StateDiff into Insert, Update and Delete actions. Each action becomes one row operation on the
 * table for its event type, and the sow row is updated last. Only applyReplayDiff and the helpers
 * it calls write rows in this object.
 */
package com.teltetec.mobapp.timeline

import android.content.ContentValues
import app.farm.event.Event
import events.Farrowing
import events.Mating
import events.PigletLoss
import events.PregnancyScan
import events.Weaning
import app.matching.result.MatchAvailability
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Weaned
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.entities.PigStatus2
import com.teltetec.pigsdomain.state.Action
import com.teltetec.pigsdomain.state.Cycle
import com.teltetec.pigsdomain.state.Delete
import com.teltetec.pigsdomain.state.EventInCycle
import com.teltetec.pigsdomain.state.FarrowedState
import com.teltetec.pigsdomain.state.Insert
import com.teltetec.pigsdomain.state.ReservingState
import com.teltetec.pigsdomain.state.ServedMatingState
import com.teltetec.pigsdomain.state.ServedState
import com.teltetec.pigsdomain.state.ServingState
import com.teltetec.pigsdomain.state.SowState
import com.teltetec.pigsdomain.state.StateDiff
import com.teltetec.pigsdomain.state.Update
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Date

/**
 * Holds no state apart from the lazily created logger; every method works only on the ids and
 * values passed in.
 */
object SowEventDbUpdater {
    private val logger by lazy {  TelteTecApplication.getLoggerFactory().createLogger("Timeline DbChange") }

    /**
     * Returns originalWeanings with every weaning whose id is in replayedWeanings and that falls
     * after the event moved to one minute before the event; other weanings are returned unchanged.
     * Example: event at 10:00 and a listed weaning at 12:00 gives that weaning 09:59, while a
     * listed weaning at 09:00 keeps its time.
     */
    private fun markRecentWeanings(replayedWeanings: List<Weaned>, originalWeanings: List<Weaning>, event: Event<*>): List<Weaning> {
        val weaningsById = replayedWeanings.associateBy { it.id }
        val weaningEventTime = event.eventTime.minus(1, ChronoUnit.MINUTES)
        return originalWeanings.map { weaning ->
            if (weaningsById.contains(weaning.id) && weaning.eventTime.isAfter(event.eventTime)) {
                weaning.copy(eventTime = weaningEventTime)
            } else {
                weaning
            }
        }
    }

    /**
     * Table names for sows, cycles (serving) and each event type; insert, update and delete all
     * pick the table by the same event-type checks.
     */
    private const val sowTable = "sow"
    private const val servingTable = "serving"
    private const val servingEventTable = "servingevent"
    private const val sowScanTable = "sowscan"
    private const val farrowEventTable = "farrowevent"
    private const val weanedTable = "weaned"
    private const val deathTable = "death"

    /**
     * Writes only the columns whose value differs between the two mapped versions of a row, so
     * unchanged columns are left as they are in the database.
     */
    private fun <T> updateChangedColumns(
        before:T,
        after:T,
        toValues: (T) -> ContentValues,
        rowId: Long,
        table: String
    ) {
        // toValues is called once for the key set and again for each key, so it must return the
        // same values each time it is called.
        val beforeValues = toValues(before).keySet().associate { key ->
            key to toValues(before).get(key)
        }
        val afterValues = toValues(after).keySet().associate { key ->
            key to toValues(after).get(key)
        }

        val cvResult = ContentValues()
        // Only keys produced for the after value are compared; a key missing there is never
        // written or cleared.
        afterValues.forEach { (key, value) ->
            if (beforeValues[key] != value) {
                // Values of types not listed here match no branch and are dropped from the update;
                // the Nothing? branch matches only null and writes SQL NULL.
                when (value) {
                    is String -> cvResult.put(key, value)
                    is Int -> cvResult.put(key, value)
                    is Long -> cvResult.put(key, value)
                    is Float -> cvResult.put(key, value)
                    is Double -> cvResult.put(key, value)
                    is Boolean -> cvResult.put(key, value)
                    is Nothing? -> cvResult.putNull(key)
                }
            }
        }
        // An update is issued only when at least one column changed, so identical before and after
        // values cause no database call.
        if (cvResult.size() > 0) {
            val r = TelteTecApplication.database.update(table, cvResult, "id = ?", arrayOf<String>(rowId.toString()))
        }
    }

    /**
     * Updates sowdate, location_id and state on the sow row, and only those that differ between
     * the stored and the replayed sow.
     */
    private fun updateSowRow(rowId: Long, sowFromDb: SowStored, newReplayedSow: TimelineState) {
        val cvResult = ContentValues()
        val beforeSowDate = sowFromDb.dbSowParams?.sowDateInstant
        val afterSowDate = newReplayedSow.dbParams?.sowDateInstant
        if (beforeSowDate != afterSowDate) {
            cvResult.put("sowdate", formatSqlDateTimeMillis(Date.from(newReplayedSow.dbParams?.sowDateInstant)))
        }
        if (sowFromDb.state.locationId != newReplayedSow.state.locationId)
            cvResult.put("location_id", newReplayedSow.state.locationId)

        // The comparison is made on the mapped PigStatus2, so two different states that map to the
        // same status write nothing.
        val beforeState = stateOf(sowFromDb.state)
        val afterState = stateOf(newReplayedSow.state)

        if (beforeState != afterState)
            cvResult.put("state", stateOf(newReplayedSow.state).ordinal)
        if (cvResult.size() > 0) {
            val result = TelteTecApplication.database.update(sowTable, cvResult, "id = ?", arrayOf<String>(rowId.toString()))
        }

    }

    /**
     * Dispatches each StateDiff action by its kind; an action that is not Insert, Update or Delete
     * is logged but not applied.
     */
    private fun applyChanges(rowId: Long, changes: List<Action<*>>) =
        changes.forEach {
            logger.r(it.toString())
            if (it is Insert<*>) {
                // rowId is used only when a new cycle is inserted, to set that serving row's
                // sow_id.
                insertEvent(rowId, it)
            } else if (it is Update<*>) {
                updateEvent(it)
            } else if (it is Delete<*>) {
                deleteEvent(it)
            }
        }

    private fun deleteRow(table: String, id:Long) : Int{
        return TelteTecApplication.database.delete(table, "id = ?", arrayOf<String>(id.toString()))
    }

    /**
     * Maps a Cycle to a serving row; state and servingtype are stored as enum ordinals, so the
     * order of the enum constants defines the stored numbers.
     */
    private fun getContentValuesFromCycle(element: Cycle): ContentValues {
        // Missing farrowing times stay null and are stored as SQL NULL instead of a formatted
        // date.
        val farrowingEndtime = element.farrowEndTime?.let { formatSqlDateTimeMillis(Date.from(it)) }
        val farrowingStartTime = element.farrowStartTime?.let { formatSqlDateTimeMillis(Date.from(it)) }
        return ContentValues().apply {
            put("id", element.cycleId)
            put("actordate", formatSqlDateTimeMillis(Date.from(element.start)))
            put("location_id", element.startLocationId)
            put("state", element.state.ordinal)
            put("servingtype", element.cycleType.ordinal)
            put("litter", element.litter)
            put("farrowingissue", element.isFarrowingIssue)
            put("farrow_starttime", farrowingStartTime)
            put("farrow_endtime", farrowingEndtime)
            put("farrow_location_id", element.farrowLocationId)
            put("liveborn", element.liveBorn)
            put("stillborn", element.stillBorn)
            put("mummificated", element.mummified)
            put("weakborn", element.weakBorn)
            put("femalepiglets", element.femalePiglets)
            put("farrow_comment", element.farrowingComment)
        }
    }

    /**
     * Maps a Farrowing to a farrowevent row linked to its cycle through serving_id.
     */
    private fun farrowingToValues(element: Farrowing, cycleId: Long): ContentValues {
        return ContentValues().apply {
            put("id", element.id)
            put("serving_id", cycleId)
            put("actordate", formatSqlDateTimeMillis(Date.from(element.eventTime)))
            put("liveborn", element.liveBorn)
            put("stillborn", element.stillBorn)
            put("mummificated", element.mummified)
            put("weakborn", element.weakBorn)
            put("femalepiglets", element.femalePiglets)
            // A finished farrowing is stored with state 2, an unfinished one with state 1.
            put("state", if (element.isFinished) 2 else 1)
            put("actor_id", element.actorId)

        }
    }

    /**
     * Maps a Mating to a servingevent row; semenbatch_id comes from the batch returned by
     * readSemenBatch.
     */
    private fun matingToValues(element: Mating, cycleId: Long): ContentValues {
        return ContentValues().apply {
            put("id", element.id)
            put("serving_id", cycleId)
            put("actordate", formatSqlDateTimeMillis(Date.from(element.eventTime)))
            put("location_id", element.locationId)
            put("semenbatch_id", element.readSemenBatch().id)
            put("actor_id", element.actorId)

        }
    }

    /**
     * Maps a PigletLoss to a death row, copying count, weight, age, death type and illness type.
     */
    private fun deathToValues(element: PigletLoss, cycleId: Long): ContentValues {
        return ContentValues().apply {
            put("id", element.id)
            put("serving_id", cycleId)
            put("actordate", formatSqlDateTimeMillis(Date.from(element.eventTime)))
            put("location_id", element.locationId)
            put("deathtype_code", element.deathTypeCodeValue)
            put("amount", element.deadPigletsCountValue)
            put("gilt_id", element.deadPigletId)
            put("weight", element.deadPigletsTotalWeightValue)
            put("illnesstype_code", element.illnessTypeCodeOpt)
            put("age", element.deadPigletsAgeDaysValue)
            put("actor_id", element.actorId)
        }
    }

    /**
     * Maps a PregnancyScan to a sowscan row with its pregnancy flag, illness type and comment.
     */
    private fun pregnancyScanToValues(element: PregnancyScan, cycleId: Long): ContentValues {
        return ContentValues().apply {
            put("id", element.id)
            put("serving_id", cycleId)
            put("actordate", formatSqlDateTimeMillis(Date.from(element.eventTime)))
            put("location_id", element.locationId)
            put("pregnancy", element.isPregnantFlag)
            put("illnesstype_code", element.illnessTypeCodeOpt)
            put("comment", element.commentValue)
            put("actor_id", element.actorId)
        }
    }

    /**
     * Maps a Weaning to a weaned row; the sow's location goes to sow_location_id and the weaner
     * location to location_id.
     */
    private fun weaningToValues(element: Weaning, cycleId: Long): ContentValues {
        return ContentValues().apply {
            put("id", element.id)
            put("serving_id", cycleId)
            put("actordate", formatSqlDateTimeMillis(Date.from(element.eventTime)))
            put("sow_location_id", element.locationId)
            put("location_id", element.weanerLocationIdValue)
            put("amount", element.weanedAmountValue)
            put("weight", element.weanedLitterWeightValue)
            put("nursery", element.isNurseryWeaningValue)
            put("actor_id", element.actorId)
        }
    }

    /**
     * Converts a SowState to the PigStatus2 written to the sow row; the first branch whose type
     * matches wins, and any state not listed becomes inactive.
     */
    private fun stateOf(state: SowState): PigStatus2 {
        return when (state) {
            is ServedMatingState -> PigStatus2.empty
            is ReservingState -> PigStatus2.served
            is FarrowedState -> PigStatus2.farrowing
            is ServedState -> PigStatus2.nursery
            is ServingState -> PigStatus2.lactating
            else -> PigStatus2.inactive
        }
    }

    /**
     * Deletes the row that matches the removed value: an event in a cycle by its event id from its
     * type's table, a cycle by cycleId from serving; other values are ignored.
     */
    private fun deleteEvent(it:Delete<*>) {
        val cv = it.value
        if (cv is EventInCycle<*>) {
            val event = cv.eventValue
            if (event is Mating) {
                deleteRow(servingEventTable, event.id)
            } else if (event is PregnancyScan) {
                deleteRow(sowScanTable, event.id)
            } else if (event is Farrowing) {
                deleteRow(farrowEventTable, event.id)
            } else if (event is Weaning) {
                deleteRow(weanedTable, event.id)
            } else if (event is PigletLoss) {
                deleteRow(deathTable, event.id)
            }
        } else if (cv is Cycle) {
            deleteRow(servingTable, cv.cycleId)
        }
    }

    private fun insertRow(table: String, values: ContentValues) =
        TelteTecApplication.database.insert(table, null, values)

    /**
     * Inserts a row for an added value; events are linked to their cycle through cycleIdValue, and
     * cycles to the sow through rowId.
     */
    private fun insertEvent(rowId: Long, it: Insert<*>) {
        val cv = it.element
        if (cv is EventInCycle<*>) {
            val event = cv.eventValue
            if (event is Mating) {
                insertRow(servingEventTable, matingToValues(
                    event, cv.cycleIdValue)
                )
            } else if (event is PregnancyScan) {
                insertRow(sowScanTable, pregnancyScanToValues(
                    event,
                    cv.cycleIdValue
                ))
            } else if (event is Farrowing) {
                insertRow(farrowEventTable, farrowingToValues(
                    event,
                    cv.cycleIdValue
                ))
            } else if (event is Weaning) {
                insertRow(weanedTable, weaningToValues(
                    event,
                    cv.cycleIdValue
                ))
            } else if (event is PigletLoss) {
                insertRow(deathTable, deathToValues(
                    event,
                    cv.cycleIdValue
                ))
            }
        } else if (cv is Cycle) {
            val values = getContentValuesFromCycle(cv).apply {
                put("sow_id", rowId) // links to sow table
            }
            TelteTecApplication.database.insert(servingTable, null, values)
        }
    }

    /**
     * Rewrites only the changed columns of an existing cycle or event row; the after value is cast
     * to the before value's type, so a type change in one Update throws ClassCastException.
     */
    private fun updateEvent(it: Update<*>) {
        val before = it.beforeValue
        if (before is Cycle) {
            val after = it.afterValue as Cycle
            // Cycle rows are found by the after value's cycleId, while event rows below are found
            // by the before event's id.
            updateChangedColumns(before, after, ::getContentValuesFromCycle, after.cycleId, servingTable )
        }
        else if (before is EventInCycle<*>)
        {
            val after = it.afterValue as EventInCycle<*>
            // The serving id comes from the after value, so both mapped versions get the same
            // serving_id and that column never shows up as changed.
            val cycleId = after.cycleIdValue

            val beforeEvent = before.eventValue
            if (beforeEvent is Mating) {
                val afterEvent = after.eventValue as Mating
                updateChangedColumns(beforeEvent, afterEvent,  {
                    matingToValues(it, cycleId)
                }, beforeEvent.id, servingEventTable )
            } else if (beforeEvent is PregnancyScan) {
                val afterEvent = after.eventValue as PregnancyScan
                updateChangedColumns(beforeEvent, afterEvent, {
                    pregnancyScanToValues(it, cycleId)
                }, beforeEvent.id, sowScanTable )
            } else if (beforeEvent is Farrowing) {
                val afterEvent = after.eventValue as Farrowing
                updateChangedColumns(beforeEvent, afterEvent, {
                    farrowingToValues(it, cycleId)
                }, beforeEvent.id, farrowEventTable )
            } else if (beforeEvent is Weaning) {
                val afterEvent = after.eventValue as Weaning
                updateChangedColumns(beforeEvent, afterEvent, {
                    weaningToValues(it, cycleId)
                }, beforeEvent.id, weanedTable )
            } else if (beforeEvent is PigletLoss) {
                val afterEvent = after.eventValue as PigletLoss
                updateChangedColumns(beforeEvent,afterEvent, {
                    deathToValues(it, cycleId)
                }, beforeEvent.id, deathTable )
            }
        }
    }

    /**
     * Returns true when any event has at least one MatchAvailability whose isAvailable is true; an
     * empty list gives false.
     */
    private fun hasErrors (events: List<Pair<Event<*>, Set<MatchAvailability>>>) : Boolean {
        return events.any { eventPair ->
            eventPair.second.any {
                it.isAvailable
            }
        }
    }

    /**
     * Replays the stored sow with one existing event replaced by the given event, matched by id,
     * and returns the change in warnings against the current replay. With ignoreSameCycleEvents,
     * other stored events of the same class in the same serving are left out of the replay, and
     * their ids are returned in the result.
     */
    fun replayWithEvent(sowId: Long, event: Event<*>, sow: Sow, ignoreSameCycleEvents: Boolean = false): ValidationResult {
        val origSowFromDb = Timeline.buildSow(sowId)
        val replayedSow = Timeline.replayUntil(origSowFromDb)
        val originalEvent = origSowFromDb.eventsFromDb.find { it.eventValue.id == event.id}
        // The filter also checks that originalEvent is not null, so an unknown event id yields an
        // empty list here.
        val sameCycleEvents = if (ignoreSameCycleEvents) origSowFromDb.eventsFromDb.filter {
            it.eventValue::class.java == event::class.java
            && originalEvent != null
            && it.servingIdValue == originalEvent.servingIdValue
            && it.eventValue.id != event.id
        } else { emptyList() }

        val sameCycleEventIds = sameCycleEvents.map { it.eventValue.id}
        if (originalEvent != null) {
            // The event is swapped in place only where a column has the same id; an event with no
            // matching column is not added.
            val replayInput = replayedSow.columns.map {
                if (it.id == event.id) event else it
            }.let {

                if (ignoreSameCycleEvents)
                    it.filter { !sameCycleEventIds.contains(it.id)}
                else it
            }
            val result = Timeline.replaySow(replayedSow, replayInput)
            val diffs = WarningErrorAdapter.createDiffItems(replayedSow.issues, result.issues, sow)
            return ValidationResult(diffs, origSowFromDb, result, sameCycleEventIds, hasErrors(result.issues))
        }

        // An unknown event id gives an error result with no replayed state and the error flag set.
        return ValidationResult(Warnings().addErrorText("Event not found"), origSowFromDb, null, emptyList(), true)
    }
    /**
     * Replays the stored sow without the given event and returns how the warnings differ from the
     * current replay; an id not among the stored events gives the same "Event not found" result as
     * replayWithEvent.
     */
    fun removeEvent(sowId: Long, eventId: Long, sow: Sow): ValidationResult {
        val origSowFromDb = Timeline.buildSow(sowId)
        val replayedSow = Timeline.replayUntil(origSowFromDb)
        val eventFound = origSowFromDb.eventsFromDb.any { it.eventValue.id == eventId}
        if (eventFound) {
            val replayInput = replayedSow.columns.filter {
                it.id != eventId
            }
            val result = Timeline.replaySow(replayedSow, replayInput)
            val diffs = WarningErrorAdapter.createDiffItems(replayedSow.issues, result.issues, sow)
            return ValidationResult(
                diffs,
                origSowFromDb,
                result,
                emptyList(),
                hasErrors(result.issues)
            )
        }
        return ValidationResult(Warnings().addErrorText("Event not found"), origSowFromDb, null, emptyList(), true)

    }
    /**
     * Applies the difference between the stored state and a replayed state: event and cycle rows
     * first through applyChanges, then the sow row's date, location and status.
     */
    fun applyReplayDiff(sowId:Long, sowFromDb: SowStored, newReplayedSow: TimelineState) {
        val diffs =  StateDiff(sowFromDb.state, newReplayedSow.state, ServingSourceImpl())
        applyChanges(sowId, diffs.diffs)
        updateSowRow(sowId, sowFromDb, newReplayedSow)
    }

    /**
     * Replays the stored sow with the new event appended and returns how the warnings change, plus
     * a critical warning when a non-mating event falls before the start of the state's first
     * cycle.
     */
    fun addEvent(rowId: Long, event: Event<*>, sow: Sow? = null, warnings: Warnings = Warnings()): ValidationResult {
        val currentSowStored = Timeline.buildSow(rowId)
        val replayedSow = Timeline.replayUntil(currentSowStored)
        var replayInput = replayedSow.columns.plus(event)
        // When warnings carry FutureWeanings, the weanings listed in its extra that lie after the
        // new event are moved to one minute before it for this replay only; the list is cast
        // without a check.
        if (warnings.hasFlag(Sow.WarningKind.FutureWeanings)) {
            val replayedWeanings = warnings.getExtra("FutureWeanings") as List<Weaned>
            val weanings = replayInput.filterIsInstance<Weaning>()
            val markedWeanings = markRecentWeanings(replayedWeanings, weanings, event)
            replayInput = replayInput.map {
                if (it is Weaning) {
                    markedWeanings.firstOrNull { w -> w.id == it.id }
                        ?: it
                } else {
                    it
                }
            }
        }
        val result = Timeline.replaySow(replayedSow, replayInput)
        // Holds the start instant of the first cycle in the replayed state, or null when that
        // state has no cycles.
        val newCycleId = result.state.cycles.firstOrNull()?.start
        val warningItems = WarningErrorAdapter.createDiffItems(replayedSow.issues, result.issues, sow)
        // Matings are exempt because a mating can open a new cycle; any other event timed before
        // that start gets the critical text.
        if (event !is Mating
            && newCycleId != null
            && event.eventTime.isBefore(newCycleId)) {
            warningItems.addCriticalText("Sow ${currentSowStored.dbSowParams?.sowNumberText} is already in a new serving cycle")
        }
        return ValidationResult(
            warningItems,
            currentSowStored,
            result,
            emptyList(),
            hasErrors(result.issues)
        )
    }

    /**
     * Builds the first state of a sow with no stored events from a single mating, without calling
     * Timeline, and wraps it as a ValidationResult whose stored sow has no events.
     */
    fun startSowFromMating(rowId: Long, event: Mating) : ValidationResult {
        val noEvents = SowStateFactory.buildState()
        // Instant.MIN is the start, so no mating time can come before the start state.
        val sowState = SowState.startState(noEvents, Instant.MIN, rowId)
        val updateSow = sowState.create().update(event)
        // Each event's warning list is turned into a set so the pairs match the shape used by
        // WarningErrorAdapter.createItems and hasErrors.
        val warningPairs = updateSow.events.map {
            Pair(it.first, it.second.toSet())
        }
        val diffs = WarningErrorAdapter.createItems(warningPairs)
        return ValidationResult(diffs, SowStored(emptyList(), null, null, sowState, null), TimelineState(
            listOf(event),
            updateSow.state,
            warningPairs,
            null), emptyList(), hasErrors(warningPairs))
    }
}
