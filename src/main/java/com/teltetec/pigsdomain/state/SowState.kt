/*
 * Models a sow's life as an immutable state machine: each event is checked against the current
 * state and yields a NextState that holds the successor state and any matching issues found.
 * onEvent runs the shared guards (event order, location presence, location lookup, exit) and then
 * dispatches by event type. Some event types go to private handlers here; the rest go to abstract
 * ones implemented by subclasses. Location checks are then merged into the result. The last
 * element of cycles is the current cycle, and handlers build new lists and new states rather than
 * mutating. onEvents folds a sequence and applies no further events once an issue marked available
 * appears.
 */
package com.teltetec.pigsdomain.state

import app.farm.event.AbstractEvent
import app.farm.event.BoughtEvent
import app.farm.event.Event
import app.farm.event.ExitEvent
import app.farm.event.FarrowingEvent
import app.farm.event.HopEvent
import app.farm.event.MatingEvent
import app.farm.event.PigletLoss
import app.farm.event.PigletMedication
import app.farm.event.PregnancyScan
import app.farm.event.Weaning
import matching.BoughtWithoutLocation
import matching.EventOutOfOrder
import app.matching.result.ExitAlreadyExists
import matching.ExitWithLitter
import app.matching.result.FailedGestationTooShort
import matching.FarrowingLocationChanged
import app.matching.result.FarrowingOnAlreadyWeaned
import app.matching.result.FarrowingTakesTooLong
import app.matching.result.GestationTooLong
import matching.LocationNotActive
import matching.LocationNotAllowed
import app.matching.result.LocationNotFound
import app.matching.result.MatchAvailability
import matching.MissingLocation
import matching.NoCycle
import matching.NoFarrowedCycle
import app.matching.result.NoWeaningAfterLastFarrowing
import matching.NotSowLocation
import matching.NotWeanerLocation
import app.matching.result.RestrictionBase
import app.matching.result.SowInactiveSince
import app.matching.result.SuccessfulGestationTooShort
import app.matching.result.TwoLocationsAtTheSameTime
import matching.UnexpectedLocation
import matching.WeaningForbidden
import app.matching.result.WeaningFromAlreadyWeanedSow
import app.matching.result.WeaningTooEarly
import app.matching.result.WeaningTooLate
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Class for holding sow data.
 *
 * It's immutable - for every event it returns a new instance.
 */
sealed class SowState protected constructor(
        val env: Environment,
        val cycles: List<Cycle>,
        val lastSeen: Instant,
        val locationId: Long,
        val startEvent: BoughtEvent?,
        val hops: List<HopEvent>,
        val exitEvent: ExitEvent? = null
) {

    /**
     * Builds a successor state, possibly of another subclass, reusing env, startEvent, hops and
     * exitEvent from the given sow while replacing cycles, lastSeen and locationId.
     */
    constructor(sow: SowState, cycles: List<Cycle>, lastSeen: Instant, locationId: Long)
            : this(sow.env, cycles, lastSeen, locationId, sow.startEvent, sow.hops, sow.exitEvent)

    /**
     * Guards run in a fixed order and each returns this unchanged with a single issue; for example
     * lastSeen 10:00 and an event at 09:00 gives EventOutOfOrder before any location check.
     */
    fun onEvent(event: Event<*>): NextState {
        if (lastSeen > event.eventTime) {
            return NextState(this, event, EventOutOfOrder)
        }
        // A location id of 0 means none; once the sow has a location, every later event must name
        // one.
        if (locationId != 0L && event.locationId == 0L) {
            return NextState(this, event, MissingLocation)
        }
        // BoughtEvent is exempt because onBought is how a sow without a location first gets one.
        if (locationId == 0L && event.locationId != 0L && event !is BoughtEvent) {
            return NextState(this, event, UnexpectedLocation)
        }
        // An id of 0 leaves location null, which skips all location checks below; a nonzero id
        // absent from env.locations stops with LocationNotFound.
        val location = if (event.locationId == 0L) null else env.locations.findLocation(event.locationId)
                ?: return NextState(this, event, LocationNotFound(event.locationId))
        // Checked after the location guards, so an event after exit with a bad location reports
        // the location issue rather than SowInactiveSince.
        if (exitEvent != null) {
            return NextState(this, event, SowInactiveSince(exitEvent.eventTime))
        }
        var result = when (event) {
            is MatingEvent -> onMating(event)
            is PregnancyScan -> onPregnancyScan(event)
            is FarrowingEvent -> onFarrowing(event)
            is PigletLoss -> applyLoss(event)
            is Weaning -> onWeaning(event)
            is HopEvent -> onHop(event)
            is BoughtEvent -> onBought(event)
            is ExitEvent -> onExit(event)
            is PigletMedication -> applyMedication(event)
            is AbstractEvent -> applyFoster(event)
        }
        // Location rules apply whatever the handler decided, including when it rejected the event
        // and returned this.
        if (location != null) {
            val categorySet = if (location.inhabitantType != PigCategory.SOW) setOf(NotSowLocation) else setOf<MatchAvailability>()
            // A location is active from validFrom inclusive to validTo exclusive; a null bound
            // leaves that side open.
            val dateSet = if ((location.validFrom?.let { it > event.eventTime } ?: false)
                    || (location.validTo?.let { it <= event.eventTime } ?: false)) setOf(LocationNotActive) else setOf<MatchAvailability>()
            val availLocSet = if (event.isValidAt(location)) setOf<MatchAvailability>() else setOf(LocationNotAllowed)
            // lastSeen and locationId are still the pre-event values, so this flags a second event
            // at the same instant in a different location.
            val availSet = if (lastSeen == event.eventTime && locationId != event.locationId) setOf<MatchAvailability>(TwoLocationsAtTheSameTime(locationId, event.locationId)) else setOf<MatchAvailability>()
            val set = categorySet + dateSet + availLocSet + availSet
            if (set.isNotEmpty()) {
                // The new location issues are keyed to this event and merged with the set from the
                // handler's first issue entry, giving a single-entry issue list.
                result = if (result.issues.isEmpty()) {
                    result.copy(issues = listOf(event to set))
                } else {
                    val first = result.issues.first()
                    result.copy(issues = listOf(event to (set + first.second)))
                }
            }
        }
        return result
    }

    /**
     * Issues accumulate across events; once the folded state has an available issue, later events
     * are passed over and the state returned so far stays unchanged.
     */
    fun onEvents(events: Iterable<Event<*>>): NextState {
        return events.fold(NextState(this)) { state, event ->
            if (state.hasAvailable()) {
                state
            } else {
                val (sow, issues) = state.sow.onEvent(event)
                NextState(sow, state.issues + issues)
            }
        }
    }

    fun onEvents(vararg events: Event<*>): NextState {
        return onEvents(events.asList())
    }

    /**
     * Left to subclasses; onEvent routes every AbstractEvent not matched by an earlier branch
     * here.
     */
    protected abstract fun applyFoster(event: AbstractEvent): NextState

    abstract fun onMating(event: MatingEvent): NextState

    protected abstract fun applyMedication(event: PigletMedication): NextState

    protected abstract fun applyLoss(event: PigletLoss): NextState

    protected abstract fun onPregnancyScan(event: PregnancyScan): NextState

    /**
     * Consulted only by onHop; the default accepts every location and subclasses may narrow it.
     */
    protected open fun allowsLocation(location: Location): Boolean {
        return true
    }

    /**
     * Defaults keep the current values, so handlers pass only the fields that change.
     */
    abstract fun copy(
            cycles: List<Cycle> = this.cycles,
            lastSeen: Instant = this.lastSeen,
            locationId: Long = this.locationId,
            startEvent: BoughtEvent? = this.startEvent,
            hops: List<HopEvent> = this.hops
    ): SowState

    /**
     * Null when the sow has no cycles yet.
     */
    protected fun currentCycle(): Cycle? {
        return cycles.lastOrNull()
    }

    protected fun previousCycles(): List<Cycle> {
        return cycles.dropLast(1)
    }

    /**
     * Orders cycles by start time; used when a weaning rewrites a cycle that is no longer the last
     * one.
     */
    private class StartComparator : Comparator<Cycle> {

        override fun compare(o1: Cycle, o2: Cycle): Int {
            return compareValues(o1.start, o2.start)
        }
    }

    /**
     * A purchase needs a location and is accepted only while the sow has none; an already-located
     * sow gets MissingLocation.
     */
    private fun onBought(event: BoughtEvent): NextState {
        if (event.locationId == 0L) {
            return NextState(this, event, BoughtWithoutLocation)
        }
        if (locationId != 0L) {
            return NextState(this, event, MissingLocation)
        }
        return NextState(copy(
                lastSeen = event.eventTime,
                locationId = event.locationId,
                startEvent = event))
    }

    /**
     * Applies to the current cycle. Several farrowing events may arrive for one cycle, and only
     * the latest one is left unfinished until weaning.
     */
    private fun onFarrowing(event: FarrowingEvent): NextState {
        val startCycle = currentCycle() ?: return NextState(this, event, NoCycle)
        if (startCycle.weanings.isNotEmpty()) {
            return NextState(this, event, FarrowingOnAlreadyWeaned(startCycle.weanings.last().eventTime))
        }
        // Once a cycle has a farrowing location, later farrowing events must use the same one.
        if (startCycle.farrowLocationId != null && startCycle.farrowLocationId != event.locationId) {
            return NextState(this, event, FarrowingLocationChanged)
        }
        // The latest cycle whose farrowing started; it is the current cycle itself when this is a
        // follow-up farrowing event.
        val previousCycle = cycles.lastOrNull { it.farrowStartTime != null }
        // If farrowing already started, only its duration is checked. Otherwise gestation length
        // is checked against limits that depend on live births: with start day 0 and
        // maxGestationDays 120, an event on day 121 gives GestationTooLong. With no live births,
        // minFailedGestationDays is the lower bound instead of minSuccessfulGestationDays.
        val farrowingIssue = startCycle.farrowStartTime?.let {
            if (it.plus(env.maxFarrowingHours, ChronoUnit.HOURS) < event.eventTime) setOf(FarrowingTakesTooLong(it)) else setOf<MatchAvailability>()
        } ?: if (startCycle.start.plus(env.maxGestationDays, ChronoUnit.DAYS) < event.eventTime) {
            setOf(GestationTooLong(startCycle.start))
        } else if (event.liveBorn == 0 && startCycle.start.plus(env.minFailedGestationDays, ChronoUnit.DAYS) > event.eventTime) {
            setOf(FailedGestationTooShort(startCycle.start))
        } else if (event.liveBorn > 0 && startCycle.start.plus(env.minSuccessfulGestationDays, ChronoUnit.DAYS) > event.eventTime) {
            setOf(SuccessfulGestationTooShort(startCycle.start))
        } else {
            setOf<MatchAvailability>()
        }
        // The previous farrowed cycle must end in a final weaning; none at all, or a last weaning
        // marked nursery, raises NoWeaningAfterLastFarrowing.
        val noPreviousWeaning = if (previousCycle != null && previousCycle != startCycle && (previousCycle.weanings.isEmpty() || previousCycle.weanings.last().isNurseryWeaningValue)) {
            setOf(NoWeaningAfterLastFarrowing(previousCycle.start))
        } else {
            setOf<MatchAvailability>()
        }
        val issues = farrowingIssue + noPreviousWeaning
        // A new comment is appended after a newline unless it is null or equal to the stored one.
        val comment = startCycle.farrowingComment?.let {
            if (event.commentText == null || event.commentText == startCycle.farrowingComment) it else it + "\n" + event.commentText
        } ?: event.commentText
        // Litter counts are replaced by the latest event's values, not summed. Earlier farrowings
        // are marked unfinished, and farrowStartTime keeps the first event's time.
        val cycle = startCycle.copy(
                state = if (event.isFinished) CycleState.Farrowed else CycleState.Farrowing,
                farrowingIssue = event.isFarrowingIssue,
                farrowings = startCycle.farrowings.map { it.copy(finished = false) } + event,
                farrowStartTime = startCycle.farrowStartTime ?: event.eventTime,
                farrowEndTime = if (event.isFinished) event.eventTime else null,
                farrowLocationId = if (event.locationId == 0L) null else event.locationId,
                liveBorn = event.liveBorn,
                stillBorn = event.stillBorn,
                mummified = event.mummified,
                weakBorn = event.weakBorn,
                femalePiglets = event.femalePiglets,
                farrowingComment = comment)
        val cycles = previousCycles() + cycle
        // A finished farrowing moves to FarrowedState; an unfinished one stays in ServingState
        // until more farrowing events arrive.
        return if (event.isFinished) {
            NextState(FarrowedState(this, cycles, event.eventTime, event.locationId), event, issues)
        } else {
            NextState(ServingState(this, cycles, event.eventTime, event.locationId), event, issues)
        }
    }

    /**
     * A hop with no location or with an id not in env.locations skips the allowsLocation check,
     * but lastSeen, locationId and the hop list are still updated.
     */
    private fun onHop(event: HopEvent): NextState {
        val location = if (event.locationId == 0L) null else env.locations.findLocation(event.locationId)
        val locSet = if (location == null || allowsLocation(location)) setOf() else setOf(LocationNotAllowed)
        return NextState(copy(lastSeen = event.eventTime, locationId = event.locationId, hops = hops + event), event, locSet)
    }

    /**
     * Targets the latest cycle that started farrowing, which need not be the last cycle if a newer
     * cycle has begun since.
     */
    private fun onWeaning(event: Weaning): NextState {
        val startCycle = cycles.lastOrNull { it.farrowStartTime != null }
                ?: return NextState(this, event, NoFarrowedCycle)
        val lastCycle = cycles.last()
        // The weaner location follows the same presence rules as the sow's own location in
        // onEvent.
        if (this.locationId != 0L && event.weanerLocationIdValue == 0L) {
            return NextState(this, event, MissingLocation)
        }
        if (this.locationId == 0L && (event.weanerLocationIdValue != 0L)) {
            return NextState(this, event, UnexpectedLocation)
        }
        val weanerLoc =  if (event.weanerLocationIdValue == 0L) {
            setOf<MatchAvailability>()
        } else {
            val weanerLocation = env.locations.findLocation(event.weanerLocationIdValue) ?: return NextState(this, event, LocationNotFound(event.weanerLocationIdValue))
            // Only WEANER, PIGLET or YOUNG locations may receive weaned piglets; any other type
            // rejects the event outright.
            if (!(weanerLocation.inhabitantType == PigCategory.WEANER || weanerLocation.inhabitantType == PigCategory.PIGLET || weanerLocation.inhabitantType == PigCategory.YOUNG)) {
                return NextState(this, event, NotWeanerLocation)
            }
            val dateSet = if ((weanerLocation.validFrom?.let { it > event.eventTime } ?: false)
                    || (weanerLocation.validTo?.let { it <= event.eventTime } ?: false)) setOf(LocationNotActive) else setOf()
            val forbSet = if (weanerLocation.weaningForbidden) setOf(WeaningForbidden) else setOf()
            dateSet + forbSet
        }
        // WeaningTooEarly applies only when some piglets are weaned. startCycle was chosen for a
        // non-null farrowStartTime, which the Error branch and the later non-null assertions rely
        // on.
        val enoughLactation = startCycle.farrowStartTime
                ?.let {
                    if (event.weanedAmountValue > 0 && it.plus(env.minLactationDays, ChronoUnit.DAYS) > event.eventTime) {
                        setOf(WeaningTooEarly(it))
                    } else {
                        setOf()
                    }
                } ?: throw Error("Invalid state")
        // The first weaning is limited by maxFirstLactationDays, later ones by maxNurseryDays,
        // both counted from farrowing start; for example, farrowed on day 0 with a 28-day limit
        // and a first weaning on day 30 gives WeaningTooLate.
        val firstLactationTooLong = if (startCycle.weanings.isNotEmpty() && startCycle.farrowStartTime!!.plus(env.maxNurseryDays, ChronoUnit.DAYS) < event.eventTime) {
            setOf(WeaningTooLate(startCycle.farrowStartTime))
        } else {
            setOf()
        } + if (startCycle.weanings.isEmpty() && startCycle.farrowStartTime!!.plus(env.maxFirstLactationDays, ChronoUnit.DAYS) < event.eventTime) {
            setOf(WeaningTooLate(startCycle.farrowStartTime))
        } else {
            setOf()
        }
        // A previous weaning that was not a nursery weaning means the sow was already finally
        // weaned in this cycle.
        val deathDateSet = startCycle.weanings.lastOrNull { !it.isNurseryWeaningValue }?.let {
            setOf(WeaningFromAlreadyWeanedSow(it.eventTime))
        } ?: setOf()
        // Every earlier weaning is re-marked as nursery so that only this event can be the final
        // one, and the last farrowing is closed as finished.
        val cycle = startCycle.copy(
                state = if (event.isNurseryWeaningValue) CycleState.Nursery else CycleState.Weaned,
                farrowings = startCycle.farrowings.dropLast(1) + startCycle.farrowings.last().copy(finished = true),
                weanings = startCycle.weanings.map { it.copy(nurseryWeaning = true) } + event)
        // When an earlier weaning was final, re-marking it as nursery can change its location
        // validity, so those weanings are re-checked and reported against their own events.
        val additionalLoc = if (startCycle.weanings.all { it.isNurseryWeaningValue }) {
            emptyList()
        } else {
            cycle.weanings.filter { it != event && it.locationId != 0L && !it.isValidAt(env.locations.findLocation(it.locationId)!!) }.map { Pair(it, setOf<MatchAvailability>(LocationNotAllowed)) }
        }
        // If the last cycle is the farrowed one, it is simply replaced; otherwise startCycle is
        // swapped out and the list re-sorted by start so the newer cycle stays last.
        val cycles = if (lastCycle.farrowStartTime != null) {
            previousCycles() + listOf(cycle)
        } else {
            (cycles - startCycle + cycle).sortedWith(StartComparator())
        }
        val issueSet = weanerLoc + enoughLactation + firstLactationTooLong + deathDateSet
        val additionalIssues = additionalLoc + (if (issueSet.isEmpty()) emptyList<kotlin.Pair<Event<*>, Set<MatchAvailability>>>() else listOf(Pair(event, issueSet)))
        // A nursery weaning leads to ServedState. If a newer cycle exists without farrowing and
        // with no scan or a positive last scan, the result is ReservingState; otherwise it is
        // ActiveSow.
        return when {
            event.isNurseryWeaningValue -> NextState(ServedState(this, cycles, event.eventTime, event.locationId), additionalIssues)
            lastCycle.farrowStartTime == null && (lastCycle.pregnancyScans.lastOrNull() == null || lastCycle.pregnancyScans.last().isPregnantFlag) -> NextState(ReservingState(this, cycles, event.eventTime, event.locationId), additionalIssues)
            else -> NextState(ActiveSow(this, cycles, event.eventTime, event.locationId), additionalIssues)
        }

    }

    /**
     * A Served cycle is closed as Sold or Died depending on isAlive. An exit while in LitterState
     * is still applied but flagged ExitWithLitter, and the resulting IdleState keeps the exit,
     * which makes onEvent reject everything after it.
     */
    protected open fun onExit(exit: ExitEvent): NextState {
        if (exitEvent != null) {
            return NextState(this, exit, ExitAlreadyExists(exitEvent.eventTime))
        }
        val lastCycle = cycles.lastOrNull()
        val cycles = if (lastCycle?.state == CycleState.Served) {
            previousCycles() + lastCycle.copy(
                    state = if (exit.isAlive) CycleState.Sold else CycleState.Died)
        } else {
            cycles
        }
        val issues =  if (this is LitterState) listOf(exit to setOf<MatchAvailability>(ExitWithLitter)) else listOf()
        return NextState(IdleState(this, cycles, exit.eventTime, exit.locationId, startEvent, hops, exit), issues)
    }

    /**
     * Result of applying events: the next sow state and the matching issues found.
     */
    data class NextState(val sow: SowState, val issues: List<Pair<Event<*>, Set<MatchAvailability>>> = emptyList()) {

        /**
         * An empty issue set adds no entry, so a clean transition has an empty issues list.
         */
        constructor(sow: SowState, event: Event<*>, issues: Set<MatchAvailability>): this(
                sow,
                if (issues.isEmpty()) emptyList() else listOf(event to issues))

        /**
         * Wraps a single issue for the event.
         */
        constructor(sow: SowState, event: Event<*>, issue: MatchAvailability): this(sow, listOf(event to setOf(issue)))

        fun hasIssue(issue: MatchAvailability): Boolean {
            return issues.any { it.second.contains(issue) }
        }

        fun hasEnabledRestriction(): Boolean {
            // True when any issue is a RestrictionBase that is enabled.
            return issues.any { it.second.any { x -> x is RestrictionBase && x.isEnabled } }
        }

        fun hasUnavailable(): Boolean {
            return issues.any { it.second.any { !it.isAvailable } }
        }

        /**
         * Used by onEvents to decide whether to apply further events.
         */
        fun hasAvailable(): Boolean {
            return issues.any { it.second.any { it.isAvailable } }
        }

        fun hasNoAvailable(): Boolean = !hasAvailable()

        /**
         * Two results are equal when both the sow state and the issue list are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other)
                return true
            if (other !is NextState)
                return false
            if (sow != other.sow)
                return false
            if (issues != other.issues)
                return false
            return true
        }

    }

    companion object {

        @JvmStatic
        fun of(env: Environment, lastSeen: Instant, locationId: Long): ActiveSow {
            return ActiveSow(env, lastSeen, locationId)
        }
    }

}
