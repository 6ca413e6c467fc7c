/*
 * Turns timeline matching results, which pair an event with a set of MatchAvailability issues,
 * into localized warning texts gathered in a Warnings object. createItems walks every pair and
 * calls buildIssueText for each issue. buildIssueText picks a string resource by issue type, fills
 * in the sow's display id, dates or limits from SowStateFactory, prefixes the event label and
 * time, logs the result and returns the text. createDiffItems first filters the new results
 * against the old ones with computeNewIssues and then renders only what remains. The object keeps
 * no state apart from the lazily created logger.
 */
package com.teltetec.mobapp.timeline

import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.formatSqlDateTimeSeconds
import com.teltetec.mobapp.model.Location2
import com.teltetec.mobapp.model.Serving
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.entities.PigStatus2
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
import issues.EmptyOrServedSowCannotFoster
import issues.EventOnEmptySow
import issues.EventOnInactiveSow
import issues.EventOnNonLactatingSow
import issues.EventsOutOfOrder
import app.matching.result.ExitAlreadyExists
import app.matching.result.FailedGestationTooShort
import issues.FarrowingMissing
import issues.FarrowingOfEmptySow
import app.matching.result.FarrowingOnAlreadyWeaned
import issues.FarrowingSowCannotExit
import app.matching.result.FarrowingTakesTooLong
import app.matching.result.GestationTooLong
import issues.LastServingHadNoFarrowing
import issues.LocationChangeDuringFarrowing
import issues.LocationForAnotherInhabitantType
import issues.LocationMandatory
import app.matching.result.LocationNotFound
import issues.LocationNotSuitable
import issues.LocationNotValidAtTime
import app.matching.result.MatchAvailability
import app.matching.result.NoWeaningAfterLastFarrowing
import app.matching.result.OngoingRestriction
import issues.PigletMedicationOnOpenOrServedSow
import issues.PregnancyScanTooEarly
import issues.ServingWithinReinseminationPeriod
import issues.SowAlreadyOnFarm
import issues.SowFarrowing
import app.matching.result.SowInactiveSince
import issues.SowLactating
import issues.SowNotYetOnFarm
import issues.SowWithPigletsCannotExit
import app.matching.result.SuccessfulGestationTooShort
import app.matching.result.TooManyMatings
import app.matching.result.TwoLocationsAtTheSameTime
import app.matching.result.WeaningFromAlreadyWeanedSow
import issues.WeaningLocationForAnotherInhabitantType
import issues.WeaningLocationNotSuitable
import app.matching.result.WeaningTooEarly
import app.matching.result.WeaningTooLate
import java.time.temporal.ChronoUnit
import java.util.Date

/**
 * Stateless singleton, so its functions may be called from anywhere once
 * TelteTecApplication.instance is set up.
 */
object WarningErrorAdapter {

    /**
     * Created on first use rather than when the object is loaded, so merely referencing
     * WarningErrorAdapter does not touch the application instance.
     */
    private val logger by lazy {TelteTecApplication.instance.createLogger("Timeline Issue")}

    // Keeps the non-empty new entries that no old entry covers.
    private fun computeNewIssues(
        oldIssues: List<Pair<Event<*>, Set<MatchAvailability>>>,
        issues: List<Pair<Event<*>, Set<MatchAvailability>>>
    ): List<Pair<Event<*>, Set<MatchAvailability>>> =
        issues.filter { issue ->
            oldIssues.none { issue.covers(it) } && issue.second.isNotEmpty()
        }

    /**
     * Called as new.covers(old). It is true only when both pairs are equal, meaning the same event
     * and an equal issue set, and that set is empty or holds only unavailable issues. Example: old
     * (mating, {TooManyMatings, isAvailable=false}) covers an identical new pair, so the new pair
     * is dropped. If that issue were available, the identical new pair would still be kept.
     */
    private fun Pair<Event<*>, Set<MatchAvailability>>.covers(other: Pair<Event<*>, Set<MatchAvailability>>): Boolean =
        this == other && (other.second.isEmpty() || other.second.all { it.isAvailable.not() })

    /**
     * The first matching branch wins, so order matters: the AbstractEvent branch only sees events
     * that are none of the four types tested above it. Anything matching no branch gets the
     * unknown label.
     */
    private fun describeEvent(event: Event<*>): String =
        when (event) {
            is BoughtEvent -> TelteTecApplication.instance.getString(R.string.buying)
            is PregnancyScan -> TelteTecApplication.instance.getString(R.string.pregnancy_scanning)
            is PigletLoss -> TelteTecApplication.instance.getString(R.string.dead_piglets)
            is ExitEvent -> TelteTecApplication.instance.getString(R.string.death)
            is FarrowingEvent -> TelteTecApplication.instance.getString(R.string.farrowing)
            is AbstractEvent -> TelteTecApplication.instance.getString(R.string.foster)
            is HopEvent -> TelteTecApplication.instance.getString(R.string.relocation)
            is MatingEvent -> TelteTecApplication.instance.getString(R.string.serving)
            is PigletMedication -> TelteTecApplication.instance.getString(R.string.medicine)
            is Weaning -> TelteTecApplication.instance.getString(R.string.weaning)
            else -> TelteTecApplication.instance.getString(R.string.unknown)
        }

    /**
     * Returns the user-facing text for one issue on one event. As a side effect, it writes a
     * fuller message with the sow id and the event's toString to the logger. A null sow is
     * accepted; most texts then use an empty display id.
     */
    private fun buildIssueText(issue: MatchAvailability, event: Event<*>, sow: Sow?): String {
        // The event time is converted once here and formatted later for the prefix. The
        // issue-specific dates below come from the issue itself, not from the event.
        val displayDate = Date.from(event.eventTime)
        // Each branch is a plain string lookup except the scan, restriction and location cases.
        // Issue types not listed fall through to an empty string, so the caller still gets the
        // event prefix with no detail.
        val issueText = when (issue) {
            is PregnancyScanTooEarly -> sow?.lastServingId
                ?.let { Serving.getServingDate(it) }
                ?.toInstant()
                ?.let { ChronoUnit.DAYS.between(it, event.eventTime)}
                ?.let { daysSinceLastServing ->
                    SowStateFactory
                        .buildState()
                        .pregnancyScanMinDays()
                        .minus(daysSinceLastServing)
                }
                ?.let { daysUntilAllowedScanning ->
                    TelteTecApplication
                        .instance()
                        .getString(
                            R.string.warning_sowscan_too_early,
                            TelteTecApplication
                                .instance()
                                .resources
                                .getQuantityString(
                                    R.plurals.days,
                                    daysUntilAllowedScanning.toInt(),
                                    daysUntilAllowedScanning
                                )
                        )
                } ?: TelteTecApplication
                .instance()
                .getString(R.string.pregnancy_scan_is_too_soon_after_serving)

            is EventOnEmptySow -> TelteTecApplication
                .instance()
                .getString(
                    R.string.trying_to_register_event_on_empty_sow,
                    sow?.displayId ?: ""
                )

            is EventOnNonLactatingSow -> TelteTecApplication
                .instance()
                .getString(
                    R.string.trying_to_register_event_on_nonlactating_sow,
                    sow?.displayId ?: ""
                )

            is ServingWithinReinseminationPeriod -> TelteTecApplication
                .instance()
                .getString(
                    R.string.warning_trying_to_serve_sow_within_reinsemination_period,
                    sow?.displayId ?: "",
                    SowStateFactory
                        .buildState()
                        .reinseminationPeriod()
                )

            is LastServingHadNoFarrowing -> TelteTecApplication
                .instance()
                .getString(R.string.warning_last_serving_had_no_farrowing)

            is TooManyMatings -> TelteTecApplication
                .instance()
                .getString(
                    R.string.warning_reinsemination_count_exceeded,
                    issue.countValue.toString(),
                    SowStateFactory
                        .buildState()
                        .maxReinseminationCount()
                        .toString()
                )

            is SowFarrowing -> TelteTecApplication
                .instance()
                .getString(
                    R.string.warning_sow_farrowing,
                    sow?.displayId ?: ""
                )

            is SowLactating -> TelteTecApplication
                .instance()
                .getString(
                    R.string.warning_sow_lactating,
                    sow?.displayId ?: ""
                )

            is OngoingRestriction -> when (sow
                ?.stateOrDefault) {
                // Reaching a PigStatus2 branch needs a non-null sow, because a null sow makes
                // stateOrDefault null and lands in else. So displayId here comes from a real sow,
                // and only else needs the empty-string fallback.
                PigStatus2.nursery -> TelteTecApplication
                    .instance()
                    .getString(
                        R.string.trying_to_register_event_on_nursery_sow,
                        sow?.displayId
                    )
                // A farrowing state gets its own wording. It does not reuse the SowFarrowing text
                // above, which is a separate issue type.
                PigStatus2.farrowing -> TelteTecApplication
                    .instance()
                    .getString(
                        R.string.trying_to_register_event_on_farrowing_sow,
                        sow?.displayId
                    )
                // Reuses the same resource as the EventOnEmptySow branch, so both issue kinds read
                // the same to the user.
                PigStatus2.empty -> TelteTecApplication
                    .instance()
                    .getString(
                        R.string.trying_to_register_event_on_empty_sow,
                        sow?.displayId
                    )
                else -> TelteTecApplication
                    .instance()
                    .getString(
                        R.string.trying_to_register_event_on_lactating_sow,
                        sow?.displayId ?: ""
                    )
            }

            is EventsOutOfOrder -> TelteTecApplication
                .instance()
                .getString(R.string.events_are_out_of_order)
            is SowAlreadyOnFarm -> TelteTecApplication
                .instance()
                .getString(R.string.sow_is_already_on_farm)
            is SowNotYetOnFarm -> TelteTecApplication
                .instance()
                .getString(R.string.sow_is_not_yet_on_the_farm)
            is LocationMandatory -> TelteTecApplication
                .instance()
                .getString(R.string.location_is_mandatory)
            is LocationNotFound -> TelteTecApplication
                .instance()
                .getString(
                    R.string.location_was_not_found,
                    issue.locationIdValue
                )
            is TwoLocationsAtTheSameTime -> TelteTecApplication
                .instance()
                .getString(
                    R.string.locations_and_are_the_same,
                    issue.locationId1Value,
                    issue.locationId2Value
                )
            is SowInactiveSince -> TelteTecApplication
                .instance()
                .getString(
                    R.string.sow_is_inactive_since,
                    formatSqlDateTimeSeconds(Date.from(issue.exitDate))
                )
            is FarrowingSowCannotExit -> TelteTecApplication
                .instance()
                .getString(R.string.farrowing_sow_cannot_exit)
            is LocationForAnotherInhabitantType -> TelteTecApplication
                .instance()
                .getString(R.string.location_is_for_another_inhabitant_type)
            is WeaningLocationForAnotherInhabitantType -> TelteTecApplication
                .instance()
                .getString(R.string.weaning_location_is_for_another_inhabitant_type)
            is LocationChangeDuringFarrowing -> TelteTecApplication
                .instance()
                .getString(R.string.location_change_during_farrowing)
            is LocationNotSuitable -> {
                // The location name comes from the event's own locationId, not from the issue. The
                // message therefore names where the event was registered.
                val location = Location2
                    .getById(event.locationId)
                    .fullName
                // A PigletLoss in an unsuitable location gets wording about a non-sow location.
                // Every other event type gets the generic unsuitable-location text.
                if (event is PigletLoss) {
                    // The same location name fills the placeholder in both branches.
                    TelteTecApplication
                        .instance()
                        .getString(R.string.trying_to_register_event_in_non_sow_location, location)
                } else {
                    // Covers all non-PigletLoss events flagged as LocationNotSuitable.
                    TelteTecApplication
                        .instance()
                        .getString(R.string.location_is_not_suitable, location)
                }
            }
            is WeaningLocationNotSuitable -> TelteTecApplication
                .instance()
                .getString(R.string.weaning_location_is_not_suitable)
            is WeaningFromAlreadyWeanedSow -> TelteTecApplication
                .instance()
                .getString(
                    R.string.weaning_of_already_weaned_sow_weaning_date,
                    formatSqlDateTimeSeconds(Date.from(issue.weaningDate))
                )
            is LocationNotValidAtTime -> TelteTecApplication
                .instance()
                .getString(R.string.location_is_not_valid_at_the_time)
            is FarrowingTakesTooLong -> TelteTecApplication
                .instance()
                .getString(
                    R.string.farrowing_takes_too_long_started_at,
                    formatSqlDateTimeSeconds(Date.from(issue.startedAt))
                )
            is GestationTooLong -> TelteTecApplication
                .instance()
                .getString(
                    R.string.lactating_is_too_long_started_at,
                    formatSqlDateTimeSeconds(Date.from(issue.startedAt))
                )
            is FailedGestationTooShort -> TelteTecApplication
                .instance()
                .getString(
                    R.string.failed_lactating_is_too_short_started_at,
                    formatSqlDateTimeSeconds(Date.from(issue.startedAt))
                )
            is SuccessfulGestationTooShort -> TelteTecApplication
                .instance()
                .getString(
                    R.string.successful_lactating_is_too_short_started_at,
                    formatSqlDateTimeSeconds(Date.from(issue.startedAt))
                )
            is WeaningTooEarly -> TelteTecApplication
                .instance()
                .getString(
                    R.string.weaning_too_early_farrowing_at,
                    formatSqlDateTimeSeconds(Date.from(issue.farrowingAt))
                )
            is WeaningTooLate -> TelteTecApplication
                .instance()
                .getString(
                    R.string.weaning_too_late_farrowing_at,
                    formatSqlDateTimeSeconds(Date.from(issue.farrowingAt))
                )
            is EmptyOrServedSowCannotFoster -> TelteTecApplication
                .instance()
                .getString(R.string.empty_or_served_sow_cannot_foster)
            is PigletMedicationOnOpenOrServedSow -> TelteTecApplication
                .instance()
                .getString(R.string.piglets_can_not_be_medicated_on_open_or_served_sow)
            is EventOnInactiveSow -> TelteTecApplication
                .instance()
                .getString(R.string.event_on_inactive_sow)
            is NoWeaningAfterLastFarrowing -> TelteTecApplication
                .instance()
                .getString(R.string.no_weaning_was_found_after_the_last_farrowing)
            is ExitAlreadyExists -> TelteTecApplication
                .instance()
                .getString(R.string.exit_already_exists)
            is SowWithPigletsCannotExit -> TelteTecApplication
                .instance()
                .getString(R.string.sow_has_piglets_it_can_not_exit)
            is FarrowingMissing -> TelteTecApplication
                .instance()
                .getString(R.string.farrowing_is_missing)
            is FarrowingOnAlreadyWeaned -> TelteTecApplication
                .instance()
                .getString(R.string.farrowing_on_already_weaned_sow)
            is FarrowingOfEmptySow -> TelteTecApplication
                .instance()
                .getString(R.string.farrowing_of_empty_sow)
            else -> ""
        }

        // Builds the text that is shown, for example "Weaning <formatted event time> :\n<issue
        // text>". With the else fallback above, it ends right after the line break.
        val combinedIssueText = "${describeEvent(event)} ${formatSqlDateTimeSeconds(displayDate)} :\n$issueText"
        // Built only for logging. A null sow shows up as "Sow name: null" through string
        // templating, and the event appears through its toString.
        val message = "Sow name: ${sow?.displayId}" +
                "\nEvent: $event" +
                "\nIssue: $combinedIssueText"
        // The logging path is chosen by isAvailable. The Warnings severity in createItems is
        // chosen by isEnabled instead, so the two can differ for the same issue.
        if (issue.isAvailable) {
            // Used for issues whose isAvailable is true.
            logger.l(message)
        } else {
            // Used for issues whose isAvailable is false.
            logger.Q(message)
        }
        // Only the display text is returned; the sow id and event dump stay in the log.
        return combinedIssueText
    }

    /**
     * Renders every issue of every pair, including pairs the diff step would drop. A pair with an
     * empty set adds nothing. Passing no sow still works, with empty or missing ids in the texts.
     */
    fun createItems(
        issues: List<Pair<Event<*>, Set<MatchAvailability>>>,
        sow: Sow? = null
    ): Warnings {

        // A single Warnings instance is filled through side effects inside the loop below and
        // returned as is.
        val items = Warnings()
        // The flatMap serves only as a loop. Texts are added in list order of the pairs and,
        // within a pair, in the set's iteration order.
        @Suppress("unused")
        val itemsList = issues.flatMap { (event, issue) ->
            issue.map {
                // Each call also logs, so rendering the same issues twice logs them twice.
                val text = buildIssueText(it, event, sow)
                // The isEnabled flag decides severity: enabled issues become critical entries, and
                // all others become info text.
                if (it.isEnabled) {
                    // Critical entries keep the same combined text format as info entries; only
                    // the list they go into differs.
                    items.addCritical(text)
                } else {
                    // Info entries carry the same text, including the event label and time.
                    items.addInfoText(text)
                }
            }
        }

        // If the input is empty, or every set in it is empty, this returns an empty Warnings.
        return items
    }

    /**
     * Shows only results that are new relative to oldIssues. Example: old [(scan, {A
     * unavailable})] and new [(scan, {A unavailable}), (weaning, {B}), (hop, {})]. Only (weaning,
     * {B}) survives: scan is covered by its identical old pair, and hop has an empty set.
     */
    fun createDiffItems(
        oldIssues: List<Pair<Event<*>, Set<MatchAvailability>>>,
        newIssues: List<Pair<Event<*>, Set<MatchAvailability>>>,
        sow: Sow?
    ): Warnings =
        createItems(computeNewIssues(oldIssues, newIssues), sow)
}
