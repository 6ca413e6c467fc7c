/*
 * Keeps the local worklist tables in step with sync data and turns them into lists of animals due
 * for work. applySyncUpdate deletes or upserts worklist_definition and worklist_line rows from
 * sync payloads. loadWLDefinitions reads the definitions active today and computes each one's
 * current period start in SQL. loadWorklistAnimals takes one such definition and builds a query
 * whose joins, columns and filters depend on its animal type, event type and goal, then maps each
 * row to an AnimalRecord. saveLine writes the user's result for one animal back to worklist_line
 * and logs a matching event in the same transaction, all through the shared
 * TelteTecApplication.database.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.DatabaseUtils
import android.text.TextUtils
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.getDate
import com.teltetec.mobapp.db.getIntOrNull
import com.teltetec.mobapp.db.getLongOrZero
import com.teltetec.mobapp.db.getDateOrNull
import com.teltetec.mobapp.db.getLongOrNull
import com.teltetec.mobapp.db.getStringOrNull
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.db.insertWithNewId
import com.teltetec.mobapp.db.isNullOrMissing
import com.teltetec.mobapp.db.putDate
import com.teltetec.mobapp.db.putInt
import com.teltetec.mobapp.db.putLong
import com.teltetec.mobapp.db.putNullableInt
import com.teltetec.mobapp.db.putNullableLong
import com.teltetec.mobapp.db.putNullableString
import com.teltetec.mobapp.db.putString
import com.teltetec.mobapp.db.traceSql
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.mobapp.DateUtils
import com.teltetec.pigs.sync.CsvUtils.CsvReader
import com.teltetec.pigs.sync.entities.Breeding
import com.teltetec.pigs.sync.entities.PigRecord4
import com.teltetec.pigs.sync.entities.PigStatus
import com.teltetec.pigs.sync.entities.PigStatus2
import com.teltetec.pigs.sync.entities.SyncState
import com.teltetec.pigs.sync.events.PigFeedEvent
import java.util.Date

/**
 * Holds the recorded status, comment and actor per animal, definition and period;
 * loadWorklistAnimals joins it by definition id and worklist_idx, and saveLine writes it.
 */
const val LINE_TABLE = "worklist_line"

/**
 * loadWLDefinitions returns only rows of this table whose required columns are non-null and whose
 * active_from..active_to span includes today.
 */
const val DEFINITION_TABLE = "worklist_definition"

/**
 * Passing 0 loads every qualifying definition, because loadWLDefinitions adds the id condition
 * only for values above 0.
 */
fun loadAllWLDefinitions(): List<WLDefinition> = loadWLDefinitions(0)

/**
 * Applies one synced change. DELETE removes the row whose id equals data from the definition
 * table, or from worklist_line for every other kind. UPSERT parses data as a CSV record and
 * updates or inserts it by id. Any other operation or entity kind is ignored.
 */
fun applySyncUpdate(app: TelteTecApplication, updateType: ChangeOperation, data: String, type: EntityKind) {
    when (updateType) {
        ChangeOperation.DELETE -> {
            // For deletes, data is bound directly as the id argument, so the payload is the row id
            // itself rather than a CSV record.
            TelteTecApplication.database.delete(if (type == EntityKind.definition) DEFINITION_TABLE else LINE_TABLE, "id = ?", arrayOf(data))
        }
        ChangeOperation.UPSERT -> {
            when (type) {
                EntityKind.line -> {
                    // The CSV line is read through the Breeding entity and its fields are copied
                    // into worklist_line columns; sowId becomes the row id.
                    with(Breeding(CsvReader(data))) {
                        val values = ContentValues().putLong("id", sowId)
                            .putNullableString("actor_date", formatSqlDateTimeMillis(mateDate))
                            .putNullableLong("sow_id", pregnancyId)
                            .putNullableLong("gilt_id", boarId)
                            .putLong("worklist_definition_id", sessionId)
                            .putString("status", method)
                            .putInt("worklist_idx", attempt)
                            .putNullableString("comment", semenBatch)
                            .putNullableLong("actor_id", resultId)
                        // Keyed by sowId, the same value written to the id column above.
                        updateOrInsertById(TelteTecApplication.database, LINE_TABLE, sowId, values)
                    }
                }
                EntityKind.definition -> {
                    // Definition payloads are read through PigRecord4 with pigId as the row id.
                    // comment is stored upper-cased as animal_type, the form loadWorklistAnimals
                    // compares against GILT, BOAR and SOW. Missing pregnancies or score are stored
                    // as 0 in event_show_ahead and days_between.
                    with(PigRecord4(CsvReader(data))) {
                        val values = ContentValues().putLong("id", pigId)
                            .putString("definition_name", tag)
                            .putNullableLong("location_id", motherId)
                            .putNullableLong("prescription_id", fatherId)
                            .putNullableLong("multiprescription_id", herdId)
                            .putString("event_type", notes)
                            .putNullableString("active_from", formatSqlDateTimeMillis(birthDate))
                            .putNullableString("active_to", formatSqlDateTimeMillis(saleDate))
                            .putString("animal_type", comment.uppercase())
                            .putNullableString("breed", colour)
                            .putNullableString("duration_grouping", sex)
                            .putNullableInt("event_grouping_from", weight)
                            .putNullableInt("event_grouping_span", age)
                            .putNullableInt("event_show_ahead", pregnancies ?: 0)
                            .putNullableInt("usecode", litters)
                            .putNullableInt("parity", lactation)
                            .putNullableString("goal", registration)
                            .putNullableInt("goal_tolerance", parity)
                            .putNullableInt("days_between", score ?: 0)
                            .putNullableString("comment", pigNumber)
                            .putNullableString("visible_columns", history?.toString())
                            .putNullableString("settings", attributes?.toString())
                        // Keyed by pigId, the value also stored in the id column.
                        updateOrInsertById(TelteTecApplication.database, DEFINITION_TABLE, pigId, values)
                    }
                }
                else -> {
                }
            }
        }
        else -> {
        }
    }
}

/**
 * Builds and runs one query listing the animals of the definition's type that are due in the
 * chosen window, each with any worklist_line row for the same period and any goal event found.
 * startIndex selects the period (worklist_idx); when null it is derived from wlStart. Without
 * wlEnd the window is the definition's currentWLRange; with wlEnd it is wlStart..wlEnd. Parameters
 * are numbered ?1 to ?8, and args must hold them in that order.
 */
fun loadWorklistAnimals(definition: WLDefinition, startIndex: Int?, wlStart: Date = Date(), wlEnd: Date? = null): MutableList<AnimalRecord> {
    var query: String
    val args: ArrayList<String> = arrayListOf()
    // Bound as ?6, so only worklist_line rows of this period are joined.
    val currentIndex = startIndex ?: definition.indexOfDateRange(wlStart)

    // Table alias used throughout the query. An animal type other than GILT, BOAR or SOW yields an
    // empty alias, and the row mapping below throws for it.
    val animalAbbr = when (definition.animalType) {
        "GILT" -> "g"
        "BOAR" -> "b"
        "SOW" -> "s"
        else -> ""
    }
    // Foreign-key column through which the medicine-usage and hop joins tie goal events to the
    // animal.
    val animalIdColumn = when (definition.animalType) {
        "GILT" -> "gilt_id"
        "BOAR" -> "boar_id"
        "SOW" -> "sow_id"
        else -> ""
    }

    // Each branch aliases goal_completion_date, goal_location_id and who, so the row mapping can
    // read them whatever the goal.
    val goalFields = when (definition.goal) {
        WorklistGoal.PREGNANCY_CHECK -> " sws.id as event_id, sws.actordate as goal_completion_date, sws.actor_id as who,${animalAbbr}.location_id as goal_location_id, sws.pregnancy, sws.illnesstype_code, sws.comment "
        WorklistGoal.MEDICINE_USAGE -> " m.id as event_id, m.actordate as goal_completion_date, m.location_id as goal_location_id, m.actor_id as who, m.prescription_id, m.multiprescription_id, m.amountused, m.illnesstype_code "
        WorklistGoal.BACKFAT -> " h.id as event_id, h.actordate as goal_completion_date, bf.layer1, bf.layer2, bf.layer3, h.to_location_id as goal_location_id, h.actor_id as who "
        WorklistGoal.BODY_CONDITION_SCORE -> " h.id as event_id, h.actordate as goal_completion_date, bf.body_condition_score_code, h.to_location_id as goal_location_id, h.actor_id as who "
        // For CHECK the worklist line itself marks completion, but only when its status is not
        // 'N'; otherwise goal_completion_date is null.
        WorklistGoal.CHECK -> " (case when wline.status != 'N' then wline.actor_date else null end) as goal_completion_date,${animalAbbr}.location_id as goal_location_id, wline.actor_id as who "
    }

    // Chooses the column that becomes event_date, the date dueDate is counted from. EMPTY_SOW
    // takes the weaning date and falls back to the latest empty scan.
    val eventFields = when (definition.eventType) {
        WorklistEventType.SERVING -> " se.actordate as event_date "
        WorklistEventType.FARROWING -> " f.actordate as event_date "
        WorklistEventType.NURSERY_WEANING -> " we.actordate as event_date "
        WorklistEventType.FINAL_WEANING -> " we.actordate as event_date "
        WorklistEventType.EMPTY_SOW -> " coalesce(we.actordate, last_scan.actordate) as event_date "
        WorklistEventType.BIRTHDATE -> " ${animalAbbr}.birthdate as event_date "
        WorklistEventType.HEAT_FIRST -> " g.heatdate as event_date "
        WorklistEventType.HEAT_SECOND -> " g.secondheatdate as event_date "
        WorklistEventType.HEAT_THIRD -> " g.thirdheatdate as event_date "
        WorklistEventType.PLANNED_SELLING -> " t.shippingdate as event_date "
        WorklistEventType.ACTIVE_INDIVIDUALS -> " datetime('now') as event_date "
    }

    // Every query starts from the animal table under its alias; sows also join their servings.
    // worklist_line is joined on definition id ?1, on the column named by the animal category key,
    // and on period ?6.
    query = "select ${animalAbbr}.*, wline.id as wline_id, wline.actor_date as wline_date, wline.sow_id as wline_sowid, wline.gilt_id as wline_giltid, wline.boar_id as wline_boarid, wline.worklist_definition_id as wline_defid, wline.status as wline_status, wline.comment as wline_comment, wline.actor_id as wline_actorid, $goalFields, $eventFields${
    when (definition.animalType) {
        "GILT" -> "from gilt"
        "BOAR" -> "from boar"
        "SOW" -> "from sow"
        else -> ""
    }} ${animalAbbr}" +
            " " +
            if (definition.isSow()) {
                "left join serving se on se.sow_id = " + animalAbbr + ".id "
            } else {
                ""
            } + "left join worklist_line wline on wline.worklist_definition_id = ?1 and wline." + definition.getAnimalCategory().key + " = " + animalAbbr + ".id and wline.worklist_idx = ?6 " + when (definition.eventType) {
        WorklistEventType.SERVING -> "left join servingevent sev on sev.serving_id = se.id "
        WorklistEventType.FINAL_WEANING -> "left join weaned we on we.serving_id = se.id "
        WorklistEventType.NURSERY_WEANING -> "left join weaned we on we.serving_id = se.id "
        WorklistEventType.FARROWING -> "left join farrowevent f on f.serving_id = se.id "
        // last_scan keeps only the sowscan row with the latest actordate for each serving, and
        // joins it only when that scan recorded pregnancy = 0. With includeAllEmptySows, a later
        // serving of the same sow is also joined so the filter can drop sows that were served
        // again.
        WorklistEventType.EMPTY_SOW -> ("left join weaned we on we.serving_id = se.id and we.nursery = 0 " +
                "left join ( select ss.serving_id, ss.pregnancy, ss.actordate from sowscan ss INNER JOIN (SELECT serving_id, max(actordate) AS max_actordate FROM sowscan GROUP BY serving_id) ss_max ON ss.serving_id = ss_max.serving_id AND ss.actordate = ss_max.max_actordate) last_scan on (last_scan.serving_id = se.id and last_scan.pregnancy = 0) " +
                if (definition.includeAllEmptySows) {
                    "left join serving next_serving on next_serving.sow_id = " + animalAbbr + ".id and next_serving.actordate > se.actordate "
                } else {
                    ""
                })
        WorklistEventType.BIRTHDATE -> ""
        WorklistEventType.ACTIVE_INDIVIDUALS -> ""
        WorklistEventType.HEAT_FIRST -> ""
        WorklistEventType.HEAT_THIRD -> ""
        WorklistEventType.HEAT_SECOND -> ""
        WorklistEventType.PLANNED_SELLING -> ""
    } + "left join transferindividualout tio on tio." + definition.animalType.lowercase() + "_id = " + animalAbbr + ".id " +
            "left join death d on d." + definition.animalType.lowercase() + "_id = " + animalAbbr + ".id " +
            "left join transferout t on t.id = tio.transferout_id " +
            when (definition.goal) {
                // Goal joins limit goal events to ?7..?8, the window widened by goalTolerance
                // below. CHECK adds no join and so binds neither ?7 nor ?8.
                WorklistGoal.PREGNANCY_CHECK -> "left join sowscan sws on sws.serving_id = se.id and date(sws.actordate) >= date(?7) and date(sws.actordate) <= date(?8) "
                WorklistGoal.MEDICINE_USAGE -> "left join medicineusage m on m." + animalIdColumn + " = " + animalAbbr + ".id and m.prescription_id = " + definition.prescriptionId + " and date(m.actordate) >= date(?7) and date(m.actordate) <= date(?8) "
                // Backfat counts only hop rows whose backfat record has at least one layer value;
                // the body-condition branch requires a score instead.
                WorklistGoal.BACKFAT -> "left join hop h on h." + animalIdColumn + " = " + animalAbbr + ".id and date(h.actordate) >= date(?7) and date(h.actordate) <= date(?8) and exists (select 1 from backfat where id = h.id and (layer1 is not null or layer2 is not null or layer3 is not null) ) " + "left join backfat bf on bf.id = h.id "
                WorklistGoal.BODY_CONDITION_SCORE -> "left join hop h on h." + animalIdColumn + " = " + animalAbbr + ".id and date(h.actordate) >= date(?7) and date(h.actordate) <= date(?8) and exists (select 1 from backfat where id = h.id and body_condition_score_code is not null) " + "left join backfat bf on bf.id = h.id "
                WorklistGoal.CHECK -> ""
            } + "where "
    // Binds ?1, the definition id. Each later args.add(i, …) runs while the list holds exactly i
    // items, so it appends and fixes that value's parameter number. Reordering or skipping a call
    // shifts every later parameter or throws IndexOutOfBoundsException.
    args.add(0, definition.id.toString())

    // Most branches keep animals whose event date lies between ?4 minus ?3 days and ?5 minus ?3
    // days, so that event date plus daysAfterEvent falls in the window. With daysAfterEvent 5 and
    // a window of the 10th to 16th, servings on the 5th to 11th qualify.
    query += when (definition.eventType) {
        WorklistEventType.SERVING -> {
            // Keeps sows whose state is below inactive's ordinal. With excludeNonPregnantSows, a
            // serving is dropped if an empty scan follows it before ?4, or if a later serving
            // exists in the same litter.
            args.add(1, PigStatus2.inactive.ordinal.toString())
            "s.state < ?2 and date(se.actordate) >= date(?4,'-'|| ?3 || ' days') and date(se.actordate) <= date(?5,'-'|| ?3 || ' days') " + if (definition.excludeNonPregnantSows) {
                " and not exists (select * from sowscan ss where ss.pregnancy = 0 and ss.serving_id = se.id and date(ss.actordate) > date(se.actordate) and date(ss.actordate) < date(?4)) " + " and not exists (select * from serving se2 where se2.sow_id = se.sow_id and se2.litter = se.litter and date(se2.actordate) > date(se.actordate)) "
            } else {
                ""
            }
        }
        WorklistEventType.FINAL_WEANING -> {
            args.add(1, 0.toString())
            "we.nursery = ?2 and date(we.actordate) >= date(?4,'-'|| ?3 || ' days') and date(we.actordate) <= date(?5,'-'|| ?3 || ' days') "
        }
        WorklistEventType.NURSERY_WEANING -> {
            args.add(1, 1.toString())
            "we.nursery = ?2 and date(we.actordate) >= date(?4,'-'|| ?3 || ' days') and date(we.actordate) <= date(?5,'-'|| ?3 || ' days') "
        }
        WorklistEventType.FARROWING -> {
            // ?2 is the ordinal of farrowState. The farrowing event must match the serving's start
            // time when that state is started, or its end time otherwise.
            args.add(1, definition.farrowState.ordinal.toString())
            (if (definition.farrowState == SyncState.started) {
                "se.farrow_starttime = f.actordate and "
            } else {
                "se.farrow_endtime = f.actordate and "
            }) + "f.state = ?2 and date(f.actordate) >= date(?4,'-'|| ?3 || ' days') and date(f.actordate) <= date(?5,'-'|| ?3 || ' days') "
        }
        // With includeAllEmptySows, any weaned or scanned-empty sow not served again qualifies,
        // subject only to the upper date bound. Otherwise the date must also be at or after ?4
        // minus ?3 days.
        WorklistEventType.EMPTY_SOW -> {
            args.add(1, PigStatus2.inactive.ordinal.toString())
            "s.state < ?2 and" +
                    (if (definition.includeAllEmptySows) {
                        "((we.actordate is not null or last_scan.actordate is not null) and next_serving.actordate is null) "
                    } else {
                        "(we.actordate is not null or last_scan.actordate is not null) and coalesce(we.actordate, last_scan.actordate) >= date(?4,'-'|| ?3 || ' days') "
                    }) +
                    "and coalesce(we.actordate, last_scan.actordate) <= date(?5,'-'|| ?3 || ' days') "
        }
        // Here the lower bound applies to the date itself and the upper bound to the date plus ?3
        // days. With daysAfterEvent 3 and a window of the 10th to 16th, birthdates from the 7th to
        // the 13th qualify; the heat-date branches work the same way.
        WorklistEventType.BIRTHDATE -> {
            args.add(1, "null")
            "${animalAbbr}.birthdate is not ?2 and date(${animalAbbr}.birthdate) >= date(?4,'-'|| ?3 || ' days') and date(${animalAbbr}.birthdate,'+'|| ?3 || ' days') <= date(?5) "
        }
        WorklistEventType.ACTIVE_INDIVIDUALS -> {
            // No date filter here: only an active check is added, with ?2 chosen per animal alias.
            when (animalAbbr) {
                "s" -> {
                    args.add(1, PigStatus2.inactive.ordinal.toString())
                    " s.state < ?2 "
                }
                "g" -> {
                    args.add(1, 1.toString())
                    " g.active = ?2 "
                }
                "b" -> {
                    args.add(1, PigStatus.active.ordinal.toString())
                    " b.state = ?2 "
                }
                else -> ""
            }
        }
        WorklistEventType.HEAT_FIRST -> {
            args.add(1, "null")
            "g.heatdate is not ?2 and date(g.heatdate) >= date(?4,'-'|| ?3 || ' days') and date(g.heatdate,'+'|| ?3 || ' days') <= date(?5) "
        }
        WorklistEventType.HEAT_SECOND -> {
            args.add(1, "null")
            "g.secondheatdate is not ?2 and date(g.secondheatdate) >= date(?4,'-'|| ?3 || ' days') and date(g.secondheatdate,'+'|| ?3 || ' days') <= date(?5) "
        }
        WorklistEventType.HEAT_THIRD -> {
            args.add(1, "null")
            "g.thirdheatdate is not ?2 and date(g.thirdheatdate) >= date(?4,'-'|| ?3 || ' days') and date(g.thirdheatdate,'+'|| ?3 || ' days') <= date(?5) "
        }
        // Uses the shipping date of the transfer-out the animal belongs to, with the same bounds
        // as the birthdate branch.
        WorklistEventType.PLANNED_SELLING -> {
            args.add(1, "null")
            "tio.transferout_id is not ?2 " +
                    "and date(t.shippingdate ) >= date(?4,'-'|| ?3 || ' days') " +
                    "and date(t.shippingdate ,'+'|| ?3 || ' days') <= date(?5)"
        }
    }

    // Optional definition filters. breed is escaped with sqlEscapeString; the other values are
    // written straight into the SQL text.
    if (!TextUtils.isEmpty(definition.breed)) {
        query += " and ${animalAbbr}.breed = ${DatabaseUtils.sqlEscapeString(definition.breed)} "
    }
    if (definition.parity != null) {
        query += " and ${animalAbbr}.parity = '${definition.parity}' "
    }
    if (definition.useCode != null) {
        query += " and s.usecode = ${definition.useCode} "
    }
    if (definition.locationId != null && definition.locationId != 0L) {
        query += " and ${animalAbbr}.location_id = ${definition.locationId}  "
    }
    // Gilts marked for slaughter before the window end ?5 are left out.
    if (animalAbbr == "g") {
        query += " and (g.forslaughter is null or g.forslaughter >= ?5) "
    }
    // Animals transferred out or dead before ?5 are left out; a transfer or death on or after ?5
    // still leaves them listed.
    query += " and (COALESCE(t.shippingdate, t.actordate) is null or COALESCE(t.shippingdate, t.actordate) >= ?5) "
    query += " and (d.actordate is null or d.actordate >= ?5) "

    //definition range, or wlStart..wlEnd when an end date is given
    val explicitRange = wlEnd != null
    // The event window (?4 and ?5) and the goal window (?7 and ?8) start out equal; only the goal
    // window is widened below.
    var rangeStart = if (explicitRange) wlStart else definition.currentWLRange?.start
    var rangeEnd = if (explicitRange) wlEnd else definition.currentWLRange?.end
    var eventRangeStart = rangeStart
    var eventRangeEnd = rangeEnd

    // A positive goalTolerance widens only the goal window, by that many days on each side.
    // Tolerance 2 on the 10th to 16th searches goal events from the 8th to the 18th, while the
    // event window stays the 10th to 16th.
    definition.goalTolerance?.let {
        if (it > 0 && eventRangeStart != null) {
            rangeStart = DateUtils.minusDays(eventRangeStart, it)
        }
        if (it > 0 && eventRangeEnd != null) {
            rangeEnd = DateUtils.plusDays(eventRangeEnd, it)
        }
    }
    args.add(2, definition.daysAfterEvent.toString())
    args.add(3, formatSqlDateTimeMillis(eventRangeStart).toString())
    args.add(4, formatSqlDateTimeMillis(eventRangeEnd).toString())
    args.add(5, currentIndex.toString())

    // ?7 and ?8 are bound only when the goal join uses them, so the argument count matches the
    // query; for CHECK the list ends at ?6.
    if (query.contains("?7")) {
        args.add(6, formatSqlDateTimeMillis(rangeStart).toString())
    }
    if (query.contains("?8")) {
        args.add(7, formatSqlDateTimeMillis(rangeEnd).toString())
    }

    // Grouping by animal id leaves one row per animal even when the joins match several servings,
    // lines or goal events. Rows are ordered by completion date, then by line date.
    val sql = "$query group by ${animalAbbr}.id order by goal_completion_date asc, wline.actor_date asc"
    traceSql("WL", sql, args.toTypedArray())

    val result = mutableListOf<AnimalRecord>()
    val c = TelteTecApplication.database.rawQuery(sql, args.toTypedArray())
    while (c.moveToNext()) {
        // Each row is read into the record type for the definition's animal type; any other type
        // throws NullPointerException and aborts the whole load.
        val animal: AnimalRecord = when (definition.animalType) {
            "SOW" -> SowRecord(Sow.fromCursor(c))
            "GILT" -> GiltRecord(Gilt.fromCursor(c))
            "BOAR" -> BoarWorklistItem(Boar.fromCursor(c))
            else -> {
                throw NullPointerException()
            }
        }
        // dueDate is event_date plus daysAfterEvent; for example, a serving on the 5th with 5 days
        // gives the 10th. checkedDate keeps the raw event_date, and checkedById receives
        // goal_location_id.
        animal.dueDate = DateUtils.plusDays(c.getDate("event_date"), definition.daysAfterEvent)
        // performedDate stays null when no goal event or completed line matched, and who then
        // reads as 0.
        animal.performedDate = c.getDateOrNull("goal_completion_date")
        animal.performedById = c.getLongOrZero("who")
        animal.checkedDate = c.getDate("event_date")
        animal.checkedById = c.getLongOrZero("goal_location_id")

        // A status is attached only when a worklist_line row was joined for this definition and
        // period. Its animal id comes from the column matching the animal type.
        if (!c.isNullOrMissing("wline_id")) {
            animal.status = AnimalEvent(
                c.getLongOrZero("wline_id"),
                c.getDate("wline_date"),
                definition.getAnimalCategory(),
                c.getLongOrZero(if (definition.isSow()) "wline_sowid" else if (definition.animalType == "BOAR") "wline_boarid" else "wline_giltid"),
                c.getLongOrZero("wline_defid"),
                c.getStringOrQuestionMark("wline_status").let {
                    // Only the first character of the status text is passed to
                    // ItemStatus.fromCode; an empty string gives a null status.
                    if (it.isNotEmpty()) {
                        ItemStatus.fromCode(it[0])
                    } else {
                        null
                    }
                },
                c.getStringOrNull("wline_comment"),
                c.getLongOrZero("wline_actorid")
            )
        }

        // Goal-specific values from the joined event go into the payload. CHECK selects no event
        // columns and gets Unit.
        animal.payload = when (definition.goal) {
            WorklistGoal.MEDICINE_USAGE -> TimedRecord(
                c.getIntOrNull("amountused"),
                c.getLongOrNull("prescription_id"),
                c.getStringOrNull("illnesstype_code")
            )
            WorklistGoal.BACKFAT, WorklistGoal.BODY_CONDITION_SCORE -> MatingRecord(
                c.getIntOrNull("layer1"),
                c.getIntOrNull("layer2"),
                c.getIntOrNull("layer3"),
                c.getStringOrNull("body_condition_score_code")
            )
            WorklistGoal.PREGNANCY_CHECK -> SowScanChange(
                c.getIntOrNull("pregnancy"),
                c.getStringOrNull("illnesstype_code"),
                c.getStringOrNull("comment")
            )
            else -> Unit
        }
        result.add(animal)
    }
    c.close()
    return result
}

/**
 * Returns the definitions active today that have all required columns set, or only the one with id
 * wl. Each definition is passed through loadDateRanges before it is returned. wl_start is computed
 * per row in SQL, is the current period start and orders the result.
 */
fun loadWLDefinitions(wl: Long): List<WLDefinition> {
    // Today's start and end are formatted once and written into the SQL text used by the recursive
    // period calculation.
    val wlDateFrom = formatSqlDateTimeMillis(DateUtils.startOfDay(Date()))
    val wlDateTo = formatSqlDateTimeMillis(DateUtils.endOfDay(Date()))
    var args: Array<String>? = null
    Log.d("Worklist", " -> getWLDefinition(s) ")
    val result: MutableList<WLDefinition> = mutableListOf<WLDefinition>()
    // Only a positive wl is bound as ?1; otherwise args stays null and the id condition is left
    // out.
    if (wl > 0L) {
        args = arrayOf(wl.toString())
    }
    // wl_start: the first grouping period start whose span still reaches today
    val sql = "select *, " +
            "(WITH RECURSIVE " +
            "  cnt(x) AS ( " +
            "  SELECT datetime(wd.active_from) " +
            "  UNION ALL " +
            "  SELECT  " +
            "  datetime(x, '+' || (wd.event_grouping_span + wd.days_between) || ' days') as date_from " +
            "  FROM cnt " +
            "  WHERE  date_from <= datetime('$wlDateTo') " +
            "  ) " +
            "  SELECT x as date_from from cnt where date_from <= datetime('$wlDateTo') and" +
            "  strftime('%Y-%m-%d 23:59:59',datetime(date_from, '+' || max(wd.event_grouping_span-1,0) || ' days')) >= datetime('$wlDateFrom')" +
            "  order by date_from asc) as wl_start " +
            "from worklist_definition wd where " +
            " (date(wd.active_from) is not null and date(wd.active_from) <= date(julianday('now'))) and  " +
            " (date(wd.active_to) is null or date(wd.active_to) >= date(julianday('now'))) and  " +
            " wd.event_type is not null and  " +
            " wd.event_grouping_span is not null and  " +
            " wd.goal is not null and  " +
            " wd.goal_tolerance is not null and  " +
            " wd.animal_type is not null " + (if (wl > 0L) {
        " and wd.id = ?1 "
    } else {
        ""
    }) + " order by wl_start asc"

    traceSql("getWLDefs", sql, args)

    // wl_start steps from active_from by event_grouping_span plus days_between days, up to the end
    // of today. It picks the first start whose span, ending at 23:59:59 on its last day, reaches
    // today's start. With active_from on the 1st, span 7 and days_between 0, starts fall on the
    // 1st, 8th and 15th, and on the 10th the 8th is chosen. On a gap day between periods no start
    // qualifies and wl_start is null.
    val c = TelteTecApplication.database.rawQuery(sql, args)
    while (c.moveToNext()) {
        result.add(WLDefinition.fromCursor(c).loadDateRanges())
    }
    c.close()
    Log.d("Worklist", " getWLDefinition(s) -> ")
    return result
}

/**
 * Writes the user's status and comment for one animal in period index of the definition, then logs
 * the change as a worklist_item event. Both happen inside one transaction, so a failure before
 * setTransactionSuccessful also rolls back the line. dateFrom is used only in the log message.
 */
fun saveLine(line: AnimalEvent, index: Int, status: ItemStatus, comment: String, dateFrom: Date, dateTo: Date) {
    val db = TelteTecApplication.database
    db.beginTransaction()
    try {
        val values = ContentValues()
        values.put("id", line.id)
        // actor_date is always the time of saving, not the line's earlier date.
        values.putDate("actor_date", Date())

        // The animal id goes into the column named by the animal type's key, and the definition id
        // comes from line.weight.
        values.put(line.animalType.key, line.count)
        values.put("worklist_definition_id", line.weight)
        values.put("status", status.code.toString())
        values.put("comment", comment)
        values.put("worklist_idx", index)
        values.put("actor_id", TelteTecApplication.instance.currentUser.id)
        var id: Long
        // A line with no id, or whose update changed no row, is inserted with a new id; otherwise
        // the existing id is kept. The event below needs the resulting id.
        if (line.id == 0L || db.update(LINE_TABLE, values, "id = ?", arrayOf(line.id.toString())) == 0) {
            id = insertWithNewId("worklist_line", values)
        } else {
            id = line.id
        }
        // The event mirrors the saved line: definition id, status code, line id, period index and
        // comment. The animal id is set as ownerId for sows or parentId for gilts; other kinds
        // carry none.
        val rowEvent = PigFeedEvent()
        rowEvent.endTime = line.weight
        rowEvent.feedType = status.code.toString()

        rowEvent.timestamp = line.actorDate
        // The non-null assertion throws when the current user has no id, which also rolls back the
        // line written above.
        rowEvent.version = TelteTecApplication.instance.currentUser.id!!
        rowEvent.startTime = id
        rowEvent.quantity = index
        rowEvent.ration = comment
        when (line.animalType) {
            PigKind.sow -> rowEvent.ownerId = line.count
            PigKind.gilt -> rowEvent.parentId = line.count
            else -> {
            }
        }

        EventLogger.logEvent("worklist_item", db, rowEvent)
        Log.d("Worklist", "Worklist line saved, index: $index, dateFrom: $dateFrom , definiton id: ${line.weight}, status: ${status.code}, comment: $comment")
        // Marking success only after logging keeps the line and its event together; endTransaction
        // in finally then commits, or rolls back if this was not reached.
        db.setTransactionSuccessful()
    } finally {
        db.endTransaction()
    }
}
