/*
 * Reads one sow's history from the app database with raw SQL and turns each row into farm-domain
 * events, cycles and a summary. The five event getters each join their event table to serving,
 * filter on sowId, sort by actor date and then id, and wrap each event with its serving id in a
 * ServingIdEvent. buildServingRecords takes those five lists and walks the sow's serving rows,
 * grouping events into one Cycle per serving by serving id, so callers must load the lists first.
 * Every method opens its own cursor and closes it before returning, and the class keeps no state
 * besides sowId.
 */
package com.teltetec.mobapp.timeline

import android.database.Cursor
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.getDate
import com.teltetec.mobapp.db.getIntOrDefault
import com.teltetec.mobapp.db.getIntOrNull
import com.teltetec.mobapp.db.getLongOrZero
import com.teltetec.mobapp.db.getDateOrNull
import com.teltetec.mobapp.db.getDoubleOrNull
import com.teltetec.mobapp.db.getLongOrNull
import com.teltetec.mobapp.db.getStringOrNull
import com.teltetec.mobapp.db.getStringOrDefault
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.db.nextNegativeId
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.pigs.sync.entities.PigStatus2
import com.teltetec.pigsdomain.state.Cycle
import com.teltetec.pigsdomain.state.CycleKind
import com.teltetec.pigsdomain.state.CycleState
import app.farm.event.BoughtEvent
import app.farm.event.ExitEvent
import app.farm.event.FarrowingEvent
import app.farm.event.MatingEvent
import app.farm.event.PigletLoss
import app.farm.event.PregnancyScan
import app.farm.event.SemenBatch
import app.farm.event.Weaning
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Date

/**
 * sowId is bound as the only query argument in every query below, so one instance reads the
 * records of exactly one sow.
 */
class SowRepository(val sowId: Long) {

    // Placeholder mating for a serving that has no recorded mating events
    private fun createMatingEvent(date: Date, locationId: Long): MatingEvent {
        // The mating and its semen batch draw separate negative ids from nextNegativeId under the
        // keys "servingevent" and "semenbatch", the actor is null, and the batch's production and
        // expiry times are taken from the clock at call time, so repeated builds of the same
        // serving give different placeholder values.
        return MatingEvent(
                nextNegativeId("servingevent"),
                date.toInstant(),
                locationId,
                null,
                SemenBatch(
                        nextNegativeId("semenbatch"),
                        "",
                        Instant.now(),
                        Instant.now().plus(28, ChronoUnit.DAYS)
                )
        )
    }

    /**
     * Keeps the input order, so events stay in the actor date and id order of the getter queries,
     * and returns an empty list when no event carries the serving id. Each call scans the whole
     * list, so buildServingRecords does servings × events comparisons for each of its five lists.
     */
    private fun <E> collectForServing(list: List<ServingIdEvent<E>>, servingId: Long): List<E> {
        return list.filter { it.servingIdValue == servingId }.map { it.eventValue }
    }

    fun getPurchase(): BoughtEvent? {
        // Only the first row is used, so if several transfer rows match the sow, the result
        // depends on the row order SQLite returns.
        val c = TelteTecApplication.database.rawQuery("SELECT i.id bought_id, i.location_id bought_location_id, t.actor_date bought_date FROM transferindividualin i JOIN transferin t ON t.id = i.transferin_id WHERE i.sow_id = ?", arrayOf(sowId.toString()))
        val result: BoughtEvent?
        if (c.moveToFirst()) {
            // A NULL id or location is read as 0, not null.
            val id = c.getLongOrZero("bought_id")
            val purchaseDate = c.getDate("bought_date")
            val locationId = c.getLongOrZero("bought_location_id")
            // The last two fields are passed as null because the query selects no columns for
            // them.
            result = BoughtEvent(
                    id,
                    purchaseDate.toInstant(),
                    locationId,
                    null,
                    null
            )
        } else {
            result = null
        }
        // Closed on both branches, after the values have been copied out of the cursor.
        c.close()
        return result
    }

    fun buildServingRecords(
            matingsInCycles: List<ServingIdEvent<MatingEvent>>,
            pregnancyScansInCycles: List<ServingIdEvent<PregnancyScan>>,
            pigletLossesInCycles: List<ServingIdEvent<PigletLoss>>,
            farrowingsInCycles: List<ServingIdEvent<FarrowingEvent>>,
            weaningsInCycles: List<ServingIdEvent<Weaning>>): List<Cycle> {
        val matingRecords = ArrayList<Cycle>()
        // Rows come back ordered by actordate and then by id, so the cycles are returned in that
        // order and servings on the same date follow their ids.
        val c = TelteTecApplication.database.rawQuery("SELECT * FROM serving WHERE sow_id = ? ORDER BY actordate, id;", arrayOf("$sowId"))
        while (c.moveToNext()) {
            val id = c.getLongOrZero("id")
            val matings = collectForServing(matingsInCycles, id).toMutableList()
            // A serving with no servingevent rows gets one synthetic mating built from the
            // serving's own date and location, so every Cycle has at least one mating. For
            // example, serving 17 with no matings gets a single MatingEvent with a negative id and
            // the serving's actordate.
            if (matings.isEmpty()) {
                val matingDateValue = c.getDate("actordate")
                val matingLocationId = c.getLongOrZero("location_id")
                matings.add(createMatingEvent(matingDateValue, matingLocationId))
            }
            val farrowings = collectForServing(farrowingsInCycles, id)
            val weanings = collectForServing(weaningsInCycles, id)
            val pregnancyScans = collectForServing(pregnancyScansInCycles, id)
            val pigletLosses = collectForServing(pigletLossesInCycles, id)
            // state and servingtype are used as indexes into the enum value arrays. A NULL state
            // maps to the first CycleState, a NULL servingtype maps to the third CycleKind, and an
            // out-of-range stored number throws ArrayIndexOutOfBoundsException. farrowingissue
            // becomes true for any value above 0, and the three empty lists and the null slot
            // receive no data here.
            val matingRecord = Cycle(
                // core fields
                    id,
                    c.getDate("actordate").toInstant(),
                    c.getLongOrZero("location_id"),
                    matings,
                    CycleState.values()[c.getIntOrDefault("state", 0)],
                    CycleKind.values()[c.getIntOrDefault("servingtype", 2)],
                    c.getIntOrDefault("litter", 0),
                    c.getIntOrDefault("farrowingissue", 0) > 0,
                    pregnancyScans,
                    farrowings,
                    pigletLosses,
                    weanings,
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    c.getDateOrNull("farrow_starttime")?.toInstant(),
                    c.getDateOrNull("farrow_endtime")?.toInstant(),
                    c.getLongOrNull("farrow_location_id"),
                    c.getIntOrNull("liveborn"),
                    c.getIntOrNull("stillborn"),
                    c.getIntOrNull("mummificated"),
                    c.getIntOrNull("weakborn"),
                    c.getIntOrNull("femalepiglets"),
                    null,
                    c.getStringOrNull("farrow_comment")
            )
            // Each serving row adds exactly one Cycle, whether or not it has any events.
            matingRecords.add(matingRecord)
        }
        c.close()
        return matingRecords
    }

    fun getSowSummary(createdLocationId: Long, lastSeen: Instant): DbSowParams {
        // A missing sow is an error here, not a null result: the cursor is closed and a plain
        // Exception is thrown.
        val c = TelteTecApplication.database.rawQuery("SELECT sownumber, sowdate, location_id, state FROM sow WHERE id = ?;", arrayOf(sowId.toString()))
        if (!c.moveToFirst()) {
            c.close()
            throw Exception("Wrong sow id")
        }
        val sowNumber = c.getStringOrQuestionMark("sownumber")
        val sowDate = c.getDate("sowdate").toInstant()
        val locationId = c.getLongOrZero("location_id")
        // A NULL state column is passed to PigStatus2.valueOf as 2.
        val sowState = PigStatus2.valueOf(c.getIntOrDefault("state", 2))
        // firstReported receives the createdLocationId argument and lastReported the lastSeen
        // argument, while acquired receives the sow row's location_id.
        val r = DbSowParams(
                number = sowNumber,
                birth = sowDate,
                firstReported = createdLocationId,
                lastReported = lastSeen,
                acquired = locationId,
                state = sowState
        )
        c.close()
        return r
    }

    fun getDeathRecord(): ExitEvent? {
        // The LEFT JOINs keep a death row even when the sow has no outgoing transfer. In that case
        // livesell is NULL and sold becomes false. If several transfer rows match, only the first
        // joined row is read.
        val c = TelteTecApplication.database.rawQuery("SELECT d.id dead_id, d.actordate exit_date, d.location_id exit_location_id, d.actor_id, d.illnesstype_code, d.deathtype_code, ts.livesell soldalive FROM death d LEFT JOIN transferindividualout tio ON tio.sow_id = d.sow_id LEFT JOIN transferout ts ON ts.id = tio.transferout_id WHERE d.sow_id = ?", arrayOf(sowId.toString()))
        val result: ExitEvent?
        if (c.moveToFirst()) {
            // Id and location are read with getColumnIndexOrThrow, so a missing column throws
            // IllegalArgumentException instead of falling back to 0 as the other getters do.
            val deathId = c.getLong(c.getColumnIndexOrThrow("dead_id"))
            val deathDate = c.getDate("exit_date").toInstant()
            val deathLocationId = c.getLong(c.getColumnIndexOrThrow("exit_location_id"))
            val deathActorId = c.getLongOrNull("actor_id")
            val illness = c.getStringOrNull("illnesstype_code")
            val deathtype = c.getStringOrNull("deathtype_code")
            // Only a livesell value above 0 counts as sold alive. NULL and 0 both give false.
            val sold = c.getIntOrDefault("soldalive", 0) > 0
            // The sixth argument is always null because the query selects no column for it.
            result = ExitEvent(
                    deathId,
                    deathDate,
                    deathLocationId,
                    deathActorId,
                    illness,
                    null,
                    deathtype,
                    sold
            )
        } else {
            result = null
        }
        c.close()
        return result
    }

    fun getFarrowings(): List<ServingIdEvent<FarrowingEvent>> {
        val farrowings = ArrayList<ServingIdEvent<FarrowingEvent>>()
        // The farrow location, farrowingissue and farrow_comment come from the serving row, not
        // the farrow event, so all farrowings of one serving share those three values.
        val c = TelteTecApplication.database.rawQuery("SELECT e.id, e.serving_id, e.actordate, e.actor_id, c.farrow_location_id, e.liveborn, e.stillborn, e.weakborn, e.femalepiglets, e.mummificated, e.state, c.farrowingissue, c.farrow_comment FROM serving c JOIN farrowevent e ON c.id = e.serving_id WHERE c.sow_id = ? ORDER BY e.actordate, e.id;", arrayOf(sowId.toString()))
        while (c.moveToNext()) {
            val servingId = c.getLongOrZero("serving_id")
            val farrowingId = c.getLongOrZero("id")
            val farrowingDate = c.getDate("actordate").toInstant()
            val farrowLocationId = c.getLongOrZero("farrow_location_id")
            val actorId = c.getLongOrNull("actor_id")
            // Missing piglet counts become 0 here, whereas buildServingRecords reads the serving's
            // own counts as nullable.
            val liveBorn = c.getIntOrDefault("liveborn", 0)
            val stillBorn = c.getIntOrDefault("stillborn", 0)
            val mummified = c.getIntOrDefault("mummificated", 0)
            val weakBorn = c.getIntOrDefault("weakborn", 0)
            val femalePiglets = c.getIntOrDefault("femalepiglets", 0)
            // Shutdown is true only when the stored state is exactly 2. A NULL state reads as 0
            // and gives false.
            val shutdown = c.getIntOrDefault("state", 0) == 2
            val differentiate = c.getIntOrDefault("farrowingissue", 0) > 0
            val comment = c.getStringOrNull("farrow_comment")
            // Three fields are always null because no columns are read for them.
            val farrowEvent = FarrowingEvent(
                    farrowingId,
                    farrowingDate,
                    farrowLocationId,
                    actorId,
                    liveBorn,
                    stillBorn,
                    mummified,
                    weakBorn,
                    femalePiglets,
                    shutdown,
                    null,
                    null,
                    null,
                    differentiate,
                    comment
            )
            farrowings.add(ServingIdEvent(servingId, farrowEvent))
        }
        c.close()
        return farrowings
    }

    fun getMatings(): List<ServingIdEvent<MatingEvent>> {
        val matings = ArrayList<ServingIdEvent<MatingEvent>>()
        // The LEFT JOIN on semenbatch keeps matings whose batch row is missing. Those read a batch
        // id of 0 and fall back to the defaults below for the other batch fields.
        val c = TelteTecApplication.database.rawQuery("SELECT e.id, e.serving_id, e.actordate, e.actor_id, e.location_id, e.semenbatch_id, sb.semenbatchnumber, sb.actordate sb_actor_date, sb.usableuntil, sb.breed, sb.animalnumber FROM serving c JOIN servingevent e ON c.id = e.serving_id LEFT JOIN semenbatch sb ON sb.id = e.semenbatch_id WHERE c.sow_id = ? ORDER BY e.actordate, e.id;", arrayOf(sowId.toString()))
        while (c.moveToNext()) {
            val servingId = c.getLongOrZero("serving_id")
            val matingId = c.getLongOrZero("id")
            val matingDate = c.getDate("actordate").toInstant()
            val matingLocationId = c.getLongOrZero("location_id")
            val matingActorId = c.getLongOrNull("actor_id")
            val semenBatchId = c.getLongOrZero("semenbatch_id")
            val semenBatchNumber = c.getStringOrDefault("semenbatchnumber", "")
            // When the batch has no production date, the current time is used, so the value
            // differs between calls.
            val produced = c.getDateOrNull("sb_actor_date")?.toInstant() ?: Instant.now()
            // When parseSqlDate yields null, validity is 28 days after the moment of the call,
            // so this value is not stable between calls.
            val validTo = parseSqlDate(c.getStringOrNull("usableuntil"))?.toInstant()
                    ?: Instant.now().plus(28, ChronoUnit.DAYS)
            // animalnumber and breed stay null when the batch row or the column value is missing.
            val animalNumber = c.getStringOrNull("animalnumber")
            val breed = c.getStringOrNull("breed")
            val semenBatch = SemenBatch(semenBatchId,
                    semenBatchNumber,
                    produced,
                    validTo,
                    animalNumber,
                    breed,
                    null)
            // The sixth argument is always null and the last is an empty set, because no columns
            // feed them.
            val matingEvent = MatingEvent(
                    matingId,
                    matingDate,
                    matingLocationId,
                    matingActorId,
                    semenBatch,
                    null,
                    emptySet())
            matings.add(ServingIdEvent(servingId, matingEvent))
        }
        c.close()
        return matings
    }

    fun getDeaths(): List<ServingIdEvent<PigletLoss>> {
        val deaths = ArrayList<ServingIdEvent<PigletLoss>>()
        // Piglet losses come from the same death table that getDeathRecord reads, but here rows
        // are matched through serving_id, so only deaths linked to one of this sow's servings are
        // returned.
        val c = TelteTecApplication.database.rawQuery("SELECT e.id, e.serving_id, e.actordate, e.actor_id, e.location_id, e.deathtype_code, e.illnesstype_code, e.amount, e.weight, e.gilt_id, e.age FROM serving c JOIN death e ON c.id = e.serving_id WHERE c.sow_id = ? ORDER BY e.actordate, e.id;", arrayOf(sowId.toString()))
        while (c.moveToNext()) {
            val servingId = c.getLongOrZero("serving_id")
            val deathId = c.getLongOrZero("id")
            val deathDate = c.getDate("actordate").toInstant()
            val deathLocationId = c.getLongOrZero("location_id")
            val deathActorId = c.getLongOrNull("actor_id")
            // Cause of death falls back through getStringOrQuestionMark, while illness stays
            // nullable.
            val causeOfDeath = c.getStringOrQuestionMark("deathtype_code")
            val amount = c.getIntOrDefault("amount", 0)
            val giltId = c.getLongOrNull("gilt_id")
            // Weight is stored as a double and narrowed to Float, and a NULL weight stays null.
            val weight = c.getDoubleOrNull("weight")?.toFloat()
            val age = c.getIntOrNull("age")
            val illnessType = c.getStringOrNull("illnesstype_code")
            // remarks is always null because the query selects no comment column.
            val pigletLoss = PigletLoss(
                    id = deathId,
                    actorId = deathActorId,
                    time = deathDate,
                    actorLocationId = deathLocationId,
                    causeOfDeath = causeOfDeath,
                    amount = amount,
                    giltId = giltId,
                    weight = weight,
                    age = age,
                    illnessType = illnessType,
                    remarks = null
            )
            deaths.add(ServingIdEvent(servingId, pigletLoss))
        }
        c.close()
        return deaths
    }

    fun getPregnancyScans(): List<ServingIdEvent<PregnancyScan>> {
        val scans = ArrayList<ServingIdEvent<PregnancyScan>>()
        val c = TelteTecApplication.database.rawQuery("SELECT e.id, e.serving_id, e.actordate, e.actor_id, e.location_id, e.pregnancy, e.illnesstype_code, e.comment, e.actor_id FROM serving c JOIN sowscan e ON c.id = e.serving_id WHERE c.sow_id = ? ORDER BY e.actordate, e.id;", arrayOf(sowId.toString()))
        while (c.moveToNext()) {
            val servingId = c.getLongOrZero("serving_id")
            val scanId = c.getLongOrZero("id")
            val scanDate = c.getDate("actordate").toInstant()
            val scanLocationId = c.getLongOrZero("location_id")
            val scanActorId = c.getLongOrNull("actor_id")
            // Any pregnancy value above 0 counts as pregnant. NULL reads as 0 and gives false.
            val pregnant = c.getIntOrDefault("pregnancy", 0) > 0
            val illnessType = c.getStringOrNull("illnesstype_code")
            val remarks = c.getStringOrNull("comment")
            // nextServingTime is always null because no column feeds it, and the comment column
            // becomes the remarks.
            val pregnancyScan = PregnancyScan(
                    id = scanId,
                    actorId = scanActorId,
                    time = scanDate,
                    actorLocationId = scanLocationId,
                    pregnant = pregnant,
                    illness = illnessType,
                    nextServingTime = null,
                    remarks = remarks
            )
            scans.add(ServingIdEvent(servingId, pregnancyScan))
        }
        c.close()
        return scans
    }

    fun getWeanings(): List<ServingIdEvent<Weaning>> {
        val weanings = ArrayList<ServingIdEvent<Weaning>>()
        // The weaned row's location_id is aliased to wean_location_id, which keeps it apart from
        // sow_location_id.
        val c = TelteTecApplication.database.rawQuery("SELECT e.id, e.serving_id, e.actordate, e.actor_id, e.location_id wean_location_id,e.sow_location_id, e.weight, e.amount, e.nursery FROM serving c JOIN weaned e ON c.id = e.serving_id WHERE c.sow_id = ? ORDER BY e.actordate, e.id;", arrayOf(sowId.toString()))
        while (c.moveToNext()) {
            val servingId = c.getLongOrZero("serving_id")
            val weaningId = c.getLongOrZero("id")
            val weaningDate = c.getDate("actordate").toInstant()
            val sowLocationId = c.getLongOrZero("sow_location_id")
            val actorId = c.getLongOrNull("actor_id")
            val weaningLocationId = c.getLongOrZero("wean_location_id")
            val amount = c.getIntOrDefault("amount", 0)
            val weight = c.getDoubleOrNull("weight")?.toFloat()
            // Inclusion in the nursery is true only for a nursery value above 0.
            val nurseryInclusion = c.getIntOrDefault("nursery", 0) > 0
            // actorLocationId takes the sow's location and litterLocationId takes the weaning
            // location, so swapping the two reads would move the litter to the sow's pen.
            val weaning = Weaning(
                    id = weaningId,
                    actorId = actorId,
                    time = weaningDate,
                    actorLocationId = sowLocationId,
                    litterLocationId = weaningLocationId,
                    litterCount = amount,
                    litterWeight = weight,
                    nurseryInclusion = nurseryInclusion,
                    litter = null,
                    remarks = null
            )
            // Each weaning is tagged with its serving id so that buildServingRecords can attach it
            // to the right Cycle.
            weanings.add(ServingIdEvent(servingId, weaning))
        }
        c.close()
        return weanings
    }
}
