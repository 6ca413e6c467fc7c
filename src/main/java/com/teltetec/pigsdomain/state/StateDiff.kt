/*
 * Compares two SowState snapshots and turns the differences into an ordered list of insert, update
 * and delete actions. buildChanges first gives every cycle of the after state an id. Cycles that
 * already have a nonzero id keep it. Cycles with id 0 are matched to before cycles in six passes,
 * by farrow start time, farrowing id and time, farrowing id, mating id and time, start, and mating
 * id. The remaining ones draw fresh ids from the generator. computeDiffs then runs MapDiff over
 * cycles, animal, location, hop events and each kind of in-cycle event, and concatenates the
 * results in a fixed order.
 */
package com.teltetec.pigsdomain.state

import app.farm.event.Event
import app.farm.event.MatingEvent

/**
 * The generator is called once for each after cycle that none of the matching passes can tie to a
 * before cycle.
 */
class StateDiff(
    private val before: SowState,
    private val after: SowState,
    private val cycleIdGenerator: CycleIdGenerator
) {

    /**
     * Computed once, while the object is built, so every read returns the same list and the
     * generator is not called again.
     */
    val diffs: List<Action<*>> = computeDiffs()

    /**
     * Each matching pass runs only while unmatched cycles remain, and each pass rebuilds its
     * lookup from the ids not yet claimed. A before cycle can therefore be claimed by at most one
     * new cycle, and an earlier, stricter pass wins over a later, looser one.
     */
    private fun buildChanges(): List<Cycle> {

        // An id of 0 marks a cycle that has not yet been tied to a persisted one; cycles with any
        // other id go straight into the result.
        val persistedChanges = after.cycles.filter { it.cycleId != 0L }.toMutableList()

        // Reversed, so the last unmatched cycle is tried first. For example, with unmatched cycles
        // [A, B] that both match one before cycle, B claims it and A falls through to a later pass
        // or to a new id.
        val noCycleIdChanges = after.cycles.filter { it.cycleId == 0L }.reversed().toMutableList()

        // Before-cycle ids that are still free to be claimed; every successful match removes its
        // id from this set.
        val involvedPersistedCycles = before.cycles.filter { it.cycleId != 0L }.map { it.cycleId }.toMutableSet()

        if (noCycleIdChanges.isNotEmpty()) {

            val ncIter = noCycleIdChanges.listIterator()

            // Only before cycles with a farrow start time can be matched in this pass.
            val affectedBefore = before.cycles.filter { it.farrowStartTime != null && involvedPersistedCycles.contains(it.cycleId) }

            // If two before cycles share a farrow start time, the later one in the list replaces
            // the earlier one in this map.
            val beforeByStartTime = affectedBefore.associateBy { it.farrowStartTime!! }

            while (ncIter.hasNext()) {
                val noCycleIdChange = ncIter.next()
                if (noCycleIdChange.farrowStartTime != null) {
                    val beforeCycle = beforeByStartTime[noCycleIdChange.farrowStartTime]
                    // The membership check stops a second new cycle with the same farrow start
                    // time from claiming a cycle that was already taken in this loop.
                    if (beforeCycle != null && involvedPersistedCycles.contains(beforeCycle.cycleId)) {
                        persistedChanges.add(noCycleIdChange.copy(cycleId = beforeCycle.cycleId))
                        involvedPersistedCycles.remove(beforeCycle.cycleId)
                        ncIter.remove()
                    }
                }
            }
        }

        // Second pass: matches on a farrowing with the same event id and event time. Only new
        // cycles that have a farrow start time take part.
        if (noCycleIdChanges.isNotEmpty()) {

            val ncIter = noCycleIdChanges.listIterator()

            val affectedBefore = before.cycles.filter { involvedPersistedCycles.contains(it.cycleId) }

            // The key is the pair of id and time; on duplicate keys, the last cycle wins.
            val beforeByFarrowing =
                affectedBefore.flatMap { cycle -> cycle.farrowings.map { (it.id to it.eventTime) to cycle } }
                    .toMap()

            while (ncIter.hasNext()) {
                val noCycleIdChange = ncIter.next()
                if (noCycleIdChange.farrowStartTime != null) {
                    // Takes the first farrowing of the new cycle whose key still points to an
                    // unclaimed before cycle; the lookup is then repeated to get that cycle.
                    val farrowing = noCycleIdChange.farrowings.firstOrNull {
                        val beforeCycle = beforeByFarrowing[it.id to it.eventTime]
                        beforeCycle != null && involvedPersistedCycles.contains(beforeCycle.cycleId)
                    }
                    if (farrowing != null) {
                        val beforeCycle = beforeByFarrowing[farrowing.id to farrowing.eventTime]
                        if (beforeCycle != null && involvedPersistedCycles.contains(beforeCycle.cycleId)) {
                            persistedChanges.add(noCycleIdChange.copy(cycleId = beforeCycle.cycleId))
                            involvedPersistedCycles.remove(beforeCycle.cycleId)
                            ncIter.remove()
                        }
                    }
                }
            }
        }

        // Third pass: matches on farrowing id alone, so a farrowing whose time differs between the
        // two states can still tie the cycles together.
        if (noCycleIdChanges.isNotEmpty()) {

            val ncIter = noCycleIdChanges.listIterator()

            val affectedBefore = before.cycles.filter { involvedPersistedCycles.contains(it.cycleId) }

            val beforeByFarrowingId =
                affectedBefore.flatMap { cycle -> cycle.farrowings.map { it.id to cycle } }.toMap()

            while (ncIter.hasNext()) {
                val noCycleIdChange = ncIter.next()
                if (noCycleIdChange.farrowStartTime != null) {
                    val farrowing = noCycleIdChange.farrowings.firstOrNull {
                        val beforeCycle = beforeByFarrowingId[it.id]
                        beforeCycle != null && involvedPersistedCycles.contains(beforeCycle.cycleId)
                    }
                    if (farrowing != null) {
                        val beforeCycle = beforeByFarrowingId[farrowing.id]
                        if (beforeCycle != null && involvedPersistedCycles.contains(beforeCycle.cycleId)) {
                            persistedChanges.add(noCycleIdChange.copy(cycleId = beforeCycle.cycleId))
                            involvedPersistedCycles.remove(beforeCycle.cycleId)
                            ncIter.remove()
                        }
                    }
                }
            }
        }

        // Fourth pass: matches on a mating's id and time. Unlike the farrowing passes, it does not
        // require a farrow start time.
        if (noCycleIdChanges.isNotEmpty()) {

            val ncIter = noCycleIdChanges.listIterator()

            val affectedBefore = before.cycles.filter { involvedPersistedCycles.contains(it.cycleId) }

            val beforeByMating = affectedBefore.flatMap { cycle -> cycle.matings.map { (it.id to it.eventTime) to cycle } }
                .toMap()

            while (ncIter.hasNext()) {
                val noCycleIdChange = ncIter.next()
                val mating = noCycleIdChange.matings.firstOrNull {
                    val beforeCycle = beforeByMating[it.id to it.eventTime]
                    beforeCycle != null && involvedPersistedCycles.contains(beforeCycle.cycleId)
                }
                if (mating != null) {
                    val beforeCycle = beforeByMating[mating.id to mating.eventTime]
                    if (beforeCycle != null && involvedPersistedCycles.contains(beforeCycle.cycleId)) {
                        persistedChanges.add(noCycleIdChange.copy(cycleId = beforeCycle.cycleId))
                        involvedPersistedCycles.remove(beforeCycle.cycleId)
                        ncIter.remove()
                    }
                }
            }
        }

        // Fifth pass: matches on the cycle's start value.
        if (noCycleIdChanges.isNotEmpty()) {

            val ncIter = noCycleIdChanges.listIterator()

            val affectedBefore = before.cycles.filter { involvedPersistedCycles.contains(it.cycleId) }

            // Cycles with equal start values collapse to the last one in this map.
            val beforeByStart = affectedBefore.associateBy { it.start }

            while (ncIter.hasNext()) {
                val noCycleIdChange = ncIter.next()
                val beforeCycle = beforeByStart[noCycleIdChange.start]
                if (beforeCycle != null && involvedPersistedCycles.contains(beforeCycle.cycleId)) {
                    persistedChanges.add(noCycleIdChange.copy(cycleId = beforeCycle.cycleId))
                    involvedPersistedCycles.remove(beforeCycle.cycleId)
                    ncIter.remove()
                }
            }
        }

        // Sixth and last matching pass: matches on mating id alone. Cycles still unmatched after
        // it receive generated ids below.
        if (noCycleIdChanges.isNotEmpty()) {

            val ncIter = noCycleIdChanges.listIterator()

            val affectedBefore = before.cycles.filter { involvedPersistedCycles.contains(it.cycleId) }

            val beforeByMatingId = affectedBefore.flatMap { cycle -> cycle.matings.map { it.id to cycle } }.toMap()

            while (ncIter.hasNext()) {
                val noCycleIdChange = ncIter.next()
                val mating = noCycleIdChange.matings.firstOrNull {
                    val beforeCycle = beforeByMatingId[it.id]
                    beforeCycle != null && involvedPersistedCycles.contains(beforeCycle.cycleId)
                }
                if (mating != null) {
                    val beforeCycle = beforeByMatingId[mating.id]
                    if (beforeCycle != null && involvedPersistedCycles.contains(beforeCycle.cycleId)) {
                        persistedChanges.add(noCycleIdChange.copy(cycleId = beforeCycle.cycleId))
                        involvedPersistedCycles.remove(beforeCycle.cycleId)
                        ncIter.remove()
                    }
                }
            }
        }

        // new cycles with new ids
        for (noCycleIdChange in noCycleIdChanges) persistedChanges.add(noCycleIdChange.copy(cycleId = cycleIdGenerator.next()))

        // sortWith is stable, so cycles with equal starts keep their order: already-identified
        // cycles first, then matched ones in match order, then new ones.
        if (persistedChanges.size > 1) persistedChanges.sortWith(SequenceComparator())

        return persistedChanges
    }

    /**
     * Builds all diffs against the re-identified after cycles, so a cycle matched by a pass shows
     * up as modified or unchanged instead of as removed plus added.
     */
    private fun computeDiffs(): List<Action<*>> {

        val beforeCycles = before.cycles

        val afterCycles = buildChanges()

        // entity diff
        val entityDiff = MapDiff(
            beforeCycles.associateBy { it.cycleId },
            afterCycles.associateBy { it.cycleId },
            CycleEquality
        )

        // non cycle entites diff
        val animalDiff = MapDiff(
            before.animal?.let { mapOf(it.id to it) } ?: emptyMap(),
            after.animal?.let { mapOf(it.id to it) } ?: emptyMap()
        )

        // Keyed by id, so a location with a different id becomes a removal and an addition, while
        // the same id with changed fields becomes an update.
        val locationDiff = MapDiff(
            before.location?.let { mapOf(it.id to it) } ?: emptyMap(),
            after.location?.let { mapOf(it.id to it) } ?: emptyMap()
        )

        // hop events
        val hopDiff = MapDiff(
            before.hopEvents.associateBy { it.id },
            after.hopEvents.associateBy { it.id }
        )


        // event in cycle diffs
        val eventsDiffs = listOf(
            SelectPregnancyScans,
            SelectFarrowings,
            SelectPigletLosses,
            SelectWeanings,
            SelectPigletMedications,
            SelectFosteringsOn,
            SelectFosteringsOff,
            SelectMatings
        ).map { buildTypedDiff(beforeCycles, afterCycles, it) }


        // order is important


        val alleventsDiffsRemove = eventsDiffs.flatMap { it.removed }
        // Within each of these lists, actions follow the order of the selector list above.
        val alleventsDiffsAdd = eventsDiffs.flatMap { it.added }
        val alleventsDiffsModify = eventsDiffs.flatMap { it.modified }

        // Non-mating event removals come first. Then come animal, location, new cycle and
        // hop-event changes, then every event insert, then event updates with matings last. New
        // cycles are therefore inserted before any event insert in this list.
        val pack1 = listOf<List<Action<*>>>(
            alleventsDiffsRemove.filter { it.element.eventValue !is MatingEvent } +
                    animalDiff.removed +
                    animalDiff.modified +
                    animalDiff.added +
                    locationDiff.removed +
                    locationDiff.modified +
                    locationDiff.added +
                    entityDiff.added +
                    hopDiff.removed +
                    hopDiff.added +
                    hopDiff.modified +
                    alleventsDiffsAdd +
                    alleventsDiffsModify.sortedWith { first, second ->
                        compareChanges(
                            first,
                            second
                        )
                    }
        ).flatten()

        // Mating removals, cycle updates and cycle deletions are placed after every action in
        // pack1, so a cycle is deleted only after all event changes.
        val pack2 = listOf<List<Action<*>>>(
                alleventsDiffsRemove.filter { it.element.eventValue is MatingEvent } +
                entityDiff.modified +
                entityDiff.removed
        ).flatten()

        // The result is the one list exposed as diffs.
        return pack1 + pack2
    }


    /**
     * Wraps each event with the id of the cycle holding it and keys it by event id across all
     * cycles. If an event id appears in two cycles, the later one wins.
     */
    private fun <E : Event<*>> indexById(cycles: List<Cycle>, sel: (cycle: Cycle) -> List<E>) =
        cycles.flatMap { c -> sel(c).map { EventInCycle<E>(c.cycleId, it) } }.associateBy { it.eventValue.id }


    /**
     * Diffs one kind of event between the two cycle lists, matched by event id.
     */
    private fun <E : Event<*>> buildTypedDiff(
        beforeCycles: List<Cycle>,
        afterCycles: List<Cycle>,
        sel: (cycle: Cycle) -> List<E>
    ) = MapDiff(indexById(beforeCycles, sel), indexById(afterCycles, sel))


    /**
     * Orders cycles by start; compareValues places a null start before any non-null one.
     */
    private class SequenceComparator : Comparator<Cycle> {
        override fun compare(o1: Cycle, o2: Cycle) = compareValues(o1.start, o2.start)
    }

    /**
     * Splits two id-keyed maps into three groups. For example, before {1: a, 2: b} and after {2:
     * b2, 3: c} give removed [a], added [c] and modified [(b, b2)], but only if eqCheck(b, b2) is
     * false.
     */
    private class MapDiff<E>(
        before: Map<Long, E>,
        after: Map<Long, E>,
        eqCheck: (E, E) -> Boolean = DefaultEquality
    ) {


        val removed: Collection<Delete<E>> = before.filterKeys { !after.containsKey(it) }.values.map { Delete(it) }

        val added: Collection<Insert<E>> = after.filterKeys { !before.containsKey(it) }.values.map { Insert(it) }

        /**
         * Pairs of before and after values sharing a key; an unchanged pair is dropped from
         * modified below.
         */
        val matched: Collection<Pair<E, E>> = before.entries.mapNotNull { e -> after[e.key]?.let { e.value to it } }

        val modified: Collection<Update<E>> =
            matched.filterNot { (b, a) -> eqCheck(b, a) }.map { Update(it.first, it.second) }

        /**
         * By default relay on equals method of entity
         */
        private object DefaultEquality : (Any?, Any?) -> Boolean {
            override fun invoke(p1: Any?, p2: Any?) = p1 == p2
        }
    }


    /**
     * Compares only the cycle's own fields, not its event lists. A change to events alone yields
     * no cycle update; such changes appear in the event diffs instead.
     */
    private object CycleEquality : (Cycle, Cycle) -> Boolean {
        override fun invoke(b: Cycle, a: Cycle): Boolean =
            b.cycleId == a.cycleId &&
                    b.start == a.start &&
                    b.startLocationId == a.startLocationId &&
                    b.state == a.state &&
                    b.cycleType == a.cycleType &&
                    b.litter == a.litter &&
                    b.farrowingIssue == a.farrowingIssue &&
                    b.farrowStartTime == a.farrowStartTime &&
                    b.farrowEndTime == a.farrowEndTime &&
                    b.farrowLocationId == a.farrowLocationId &&
                    b.liveBorn == a.liveBorn &&
                    b.stillBorn == a.stillBorn &&
                    b.mummified == a.mummified &&
                    b.weakBorn == a.weakBorn &&
                    b.femalePiglets == a.femalePiglets &&
                    b.liveBornAvgWeight == a.liveBornAvgWeight &&
                    b.boarBreed == a.boarBreed &&
                    b.boarAnimalId == a.boarAnimalId &&
                    b.semenBatchNumbers == a.semenBatchNumbers
    }

    /**
     * Each selector exposes one event list of a cycle as Event values, so buildTypedDiff can treat
     * all kinds alike.
     */
    private object SelectPregnancyScans : (Cycle) -> List<Event<*>> {
        override fun invoke(cycle: Cycle) : List<Event<*>> = cycle.pregnancyScans
    }

    private object SelectFarrowings : (Cycle) -> List<Event<*>> {
        override fun invoke(cycle: Cycle) : List<Event<*>> = cycle.farrowings
    }

    private object SelectPigletLosses : (Cycle) -> List<Event<*>> {
        override fun invoke(cycle: Cycle) : List<Event<*>> = cycle.pigletLosses
    }

    private object SelectWeanings : (Cycle) -> List<Event<*>> {
        override fun invoke(cycle: Cycle) : List<Event<*>> = cycle.weanings
    }

    private object SelectPigletMedications : (Cycle) -> List<Event<*>> {
        override fun invoke(cycle: Cycle) : List<Event<*>> = cycle.pigletMedications
    }

    private object SelectFosteringsOn : (Cycle) -> List<Event<*>> {
        override fun invoke(cycle: Cycle) : List<Event<*>> = cycle.fosteringsOn
    }

    private object SelectFosteringsOff : (Cycle) -> List<Event<*>> {
        override fun invoke(cycle: Cycle) : List<Event<*>> = cycle.fosteringsOff
    }

    private object SelectMatings : (Cycle) -> List<Event<*>> {
        override fun invoke(cycle: Cycle) : List<Event<*>> = cycle.matings
    }

    /**
     * Puts mating updates after all others and otherwise orders by ascending event id. For
     * example, a weaning with id 9 sorts before a mating with id 3, and farrowings with ids 4 and
     * 7 keep that order.
     */
    private fun compareChanges(first: Update<EventInCycle<*>>, second: Update<EventInCycle<*>>) : Int {
        val a = first.afterValue.eventValue
        val b = second.afterValue.eventValue

        return when {
            a is MatingEvent && b !is MatingEvent -> 1
            a !is MatingEvent && b is MatingEvent -> -1
            a.id < b.id -> -1
            a.id > b.id -> 1
            else -> 0
        }

    }

}
