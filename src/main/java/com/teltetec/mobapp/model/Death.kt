/*
 * Reads and writes rows of the death table in the app's SQLite database. It sums death amounts per
 * serving, checks whether a back-dated death clashes with events already recorded for a boar,
 * gilt, sow, piglets or group, and applies synced changes to the table. Each check formats the
 * past date as SQL datetime text, runs one or more count queries through withQuery, and hands the
 * first row to addWarningIfCounted. That method adds a critical entry to the caller's Warnings
 * whenever the count is above zero. applySyncChange upserts a CSV record by id, deletes by id, or
 * renumbers an id, depending on the operation.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatDisplayDate
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.getIntOrMinusOne
import com.teltetec.mobapp.db.getDateOrNull
import com.teltetec.mobapp.db.withQuery
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.HerdRecord2
import java.util.Date

/**
 * Holds no instance state; every function sits in the companion object and reaches the database
 * through TelteTecApplication.database.
 */
class Death {
    companion object {

        /**
         * Adds up the amount column of every death linked to the serving. An aggregate query
         * yields one row even when nothing matches, so the 0 fallback covers only a cursor with no
         * row at all.
         */
        fun sumAmountForServing(servingId: Long): Int {
            val cursor = TelteTecApplication.database
                .rawQuery("select sum(amount) from death where serving_id = ?",
                    arrayOf(servingId.toString()))
            val sum = if (cursor.moveToFirst()) cursor.getInt(0) else 0
            cursor.close()
            return sum
        }

        // The following functions add a warning for each kind of recorded event that
        // conflicts with a death dated pastDate.

        fun checkBoarDeadInPast(app: TelteTecApplication, warnings: Warnings, boar: Boar,
                                pastDate: Date) {
            // Dates are compared in SQL against this text, so the ordering relies on stored dates
            // using the same datetime format.
            val pastDateText = formatSqlDateTimeMillis(pastDate)!!
            // eventDate is a bare column beside count(*), so SQLite takes it from one of the
            // matching hop rows, not necessarily the latest. When no hop matches, count is 0 and
            // no warning is added.
            TelteTecApplication.database.withQuery(
                SqlQuery("select count(*) as count, actordate as eventDate from hop where boar_id = ?1 and actordate > ?2",
                    arrayOf(boar.id.toString(), pastDateText)), {
                if (it.moveToFirst()) {
                    addWarningIfCounted(it, R.string.warning_dead_in_past_on_relocated_boar, warnings, boar.type,
                        it.getDateOrNull("eventDate"))
                }
            })
        }

        /**
         * The sow is optional. Without one, sowId stays -1 and only the gilt's hop check runs.
         */
        fun checkGiltDeadInPast(app: TelteTecApplication, warnings: Warnings, gilt: Gilt,
                                sow: Sow?, pastDate: Date) {
            val pastDateText = formatSqlDateTimeMillis(pastDate)!!
            val sowId = sow?.id ?: -1L

            // Because the where clause filters on h.actordate, gilts without a later hop drop out,
            // so the left join acts like an inner join here.
            TelteTecApplication.database.withQuery(SqlQuery(
                "select count(*) as count, h.actordate as eventDate from gilt g left join hop h on g.id = h.gilt_id where g.id = ?1 and h.actordate > ?2",
                arrayOf(gilt.id.toString(), pastDateText)), {
                if (it.moveToFirst()) {
                    addWarningIfCounted(it, R.string.warning_dead_in_past_on_relocated_gilt, warnings, gilt.getDisplayName(),
                        it.getDateOrNull("eventDate"))
                }
            })

            // Only a positive sow id runs the piglet query; the -1 default from a null sow is
            // skipped.
            if (sowId > 0L) {
                // Counts servings of the sow, while it is in state 5 or 6, where farrowing started
                // after the death date or a non-nursery weaning happened before it.
                TelteTecApplication.database.withQuery(SqlQuery(
                    "select count(*) as count from " +
                        "sow so left join serving se on se.sow_id = so.id " +
                        "left join weaned w on se.id = w.serving_id " +
                        "where so.id = ?1 and (so.state=5 or so.state=6) and (" +
                        "(se.farrow_starttime is not null and se.farrow_starttime > ?2) or " + // farrowing after date
                        "(w.actordate < ?2 and w.nursery = 0))", // weaning before date
                    arrayOf(sowId.toString(), pastDateText)), {
                    if (it.moveToFirst()) {
                        addWarningIfCounted(it, R.string.warning_dead_in_past_on_piglets, warnings,
                            sow?.getAnimalName() ?: "", pastDate)
                    }
                })
            }
        }

        /**
         * Checks that the death date falls inside the group's validity window.
         */
        fun checkLocationDeadInPast(app: TelteTecApplication, warnings: Warnings,
                                    location: Location, pastDate: Date) {
            val pastDateText = formatSqlDateTimeMillis(pastDate)!!

            // Either bound may be null and is then ignored. For example, a group valid from day 10
            // with a death dated day 5 gives a count of 1 and a warning.
            TelteTecApplication.database.withQuery(SqlQuery(
                "select count(*) as count from " +
                    "location where id = ?1 and ((validfrom is not null and validfrom > ?2) or " +
                    "(validto is not null and validto < ?2))",
                arrayOf(location.id.toString(), pastDateText)), {
                if (it.moveToFirst()) {
                    addWarningIfCounted(it, R.string.warning_dead_in_past_on_group, warnings,
                        location.fullName, pastDate)
                }
            })
        }

        /**
         * This differs from the piglet query in checkGiltDeadInPast: the weaning branch also needs
         * a non-null weaning dated before that serving's farrowing start.
         */
        fun checkPigletsDeadInPast(app: TelteTecApplication, warnings: Warnings, sow: Sow,
                                   pastDate: Date) {
            val pastDateText = formatSqlDateTimeMillis(pastDate)!!

            TelteTecApplication.database.withQuery(SqlQuery(
                "select count(*) as count from " +
                    "sow so left join serving se on se.sow_id = so.id " +
                    "left join weaned w on se.id = w.serving_id " +
                    "where so.id = ?1 and (so.state=5 or so.state=6) and (" +
                    "(se.farrow_starttime is not null and se.farrow_starttime > ?2) or " + // farrowing after date
                    "(w.actordate is not null and se.farrow_starttime > w.actordate and w.actordate < ?2 and w.nursery = 0))", // weaning before farrowing and before date
                arrayOf(sow.id.toString(), pastDateText)), {
                if (it.moveToFirst()) {
                    addWarningIfCounted(it, R.string.warning_dead_in_past_on_piglets, warnings, sow.getAnimalName(), pastDate)
                }
            })
        }

        /**
         * Runs six independent queries, each able to add one warning, so a single sow can collect
         * up to six. Only the first query shows pastDate; the others show the date read from the
         * row.
         */
        fun checkSowDeadInPast(app: TelteTecApplication, warnings: Warnings, sow: Sow, pastDate: Date) {
            val pastDateText = formatSqlDateTimeMillis(pastDate)!!

            // Counts servings, while the sow is in state 5 or 6, whose farrowing began before the
            // death date or whose weaning falls after it.
            TelteTecApplication.database.withQuery(SqlQuery(
                "select count(*) as count from " +
                    "sow so left join serving se on se.sow_id = so.id " +
                    "left join weaned w on se.id = w.serving_id " +
                    "where so.id = ?1 and (so.state=5 or so.state=6) and (" +
                    "(se.farrow_starttime is not null and se.farrow_starttime < ?2) or " + // farrowing before date
                    "w.actordate > ?2)", // weaning after date
                arrayOf(sow.id.toString(), pastDateText)), {
                if (it.moveToFirst()) {
                    addWarningIfCounted(it, R.string.warning_dead_in_past_on_lactating_nursery_sow, warnings, sow.getAnimalName(), pastDate)
                }
            })

            // In this query the alias se names servingevent and srv names serving, unlike the
            // other queries, where se is serving.
            TelteTecApplication.database.withQuery(SqlQuery(
                "select count(*) as count, se.actordate as eventDate from sow so left join serving srv on so.id = srv.sow_id "
                + "left join servingevent se on srv.id = se.serving_id where so.id = ?1 and se.actordate > ?2",
                arrayOf(sow.id.toString(), pastDateText)), {
                if (it.moveToFirst()) {
                    addWarningIfCounted(it, R.string.warning_dead_in_past_on_served_sow, warnings, sow.getAnimalName(),
                        it.getDateOrNull("eventDate"))
                }
            })

            // Any serving with a farrowing start after the death date counts.
            TelteTecApplication.database.withQuery(SqlQuery(
                "select count(*) as count, se.farrow_starttime as eventDate from sow so left join serving se on so.id = se.sow_id "
                        + "where so.id = ?1 and se.farrow_starttime > ?2", // farrowing after date
                arrayOf(sow.id.toString(), pastDateText)), {
                if (it.moveToFirst()) {
                    addWarningIfCounted(it, R.string.warning_dead_in_past_on_farrowing_sow, warnings, sow.getAnimalName(),
                        it.getDateOrNull("eventDate"))
                }
            })

            // Any weaning of one of the sow's servings dated after the death counts.
            TelteTecApplication.database.withQuery(SqlQuery(
                "select count(*) as count, w.actordate as eventDate from sow so left join serving se on so.id = se.sow_id left join weaned w on se.id = w.serving_id " +
                    "where so.id = ?1 and w.actordate > ?2", // weaning after date
                arrayOf(sow.id.toString(), pastDateText)), {
                if (it.moveToFirst()) {
                    addWarningIfCounted(it, R.string.warning_dead_in_past_on_weaned_sow, warnings, sow.getAnimalName(),
                        it.getDateOrNull("eventDate"))
                }
            })

            // Uses hop rows linked directly to the sow, not through a serving.
            TelteTecApplication.database.withQuery(SqlQuery(
                "select count(*) as count, h.actordate as eventDate from sow so left join hop h on so.id = h.sow_id " +
                    "where so.id = ?1 and h.actordate > ?2", // hop after date
                arrayOf(sow.id.toString(), pastDateText)), {
                if (it.moveToFirst()) {
                    addWarningIfCounted(it, R.string.warning_dead_in_past_on_relocated_sow, warnings, sow.getAnimalName(),
                        it.getDateOrNull("eventDate"))
                }
            })

            // Scans are reached through the sow's servings, so a scan on a serving of another sow
            // never counts.
            TelteTecApplication.database.withQuery(SqlQuery(
                "select count(*) as count, sc.actordate as eventDate from sow so left join serving se on so.id = se.sow_id "
                        + "left join sowscan sc on se.id = sc.serving_id where so.id = ?1 and sc.actordate > ?2", // scan after date
                arrayOf(sow.id.toString(), pastDateText)), {
                if (it.moveToFirst()) {
                    addWarningIfCounted(it, R.string.warning_dead_in_past_on_scanned_sow, warnings, sow.getAnimalName(),
                        it.getDateOrNull("eventDate"))
                }
            })
        }

        /**
         * Only a count above zero adds a warning. Callers pass boar.type or a display name as the
         * first argument. The date goes through formatDisplayDate and is null when the row had no
         * eventDate.
         */
        fun addWarningIfCounted(result: Cursor, stringRes: Int, warnings: Warnings,
                                inhabitantType: String, date: Date?) {
            if (result.getIntOrMinusOne("count") > 0) {
                warnings.addCriticalWithArgs(stringRes, inhabitantType, formatDisplayDate(date))
            }
        }

        // Synchronization stuff
        fun applySyncChange(application: TelteTecApplication, operation: ChangeOperation?, data: String) {
            // A null operation, or any operation other than the three handled, falls through to
            // the empty else branch and changes nothing.
            val database = TelteTecApplication.database
            when (operation) {
                ChangeOperation.UPSERT -> {
                    // The CSV payload is parsed into a HerdRecord2, and its fields are copied onto
                    // death columns by a fixed pairing. The field names do not match the column
                    // names, so the pairing below is the only reference for the layout.
                    val record = HerdRecord2(CsvUtils.CsvReader(data))
                    val values = ContentValues()
                    values.put("inhabitanttype_code", record.name)
                    values.put("sow_id", record.created)
                    values.put("boar_id", record.modified)
                    values.put("gilt_id", record.ownerId)
                    values.put("illnesstype_code", record.code)
                    values.put("amount", record.headCount)
                    values.put("weight", record.averageWeight)
                    values.put("actor_id", record.groupId)
                    // The start date is stored as SQL datetime text, the same form the date checks
                    // above compare against.
                    values.put("actordate", formatSqlDateTimeMillis(record.startDate))
                    values.put("comment", record.label)
                    values.put("animalname", record.description)
                    values.put("serving_id", record.locationId)
                    values.put("deathtype_code", record.remark)
                    values.put("location_id", record.version)
                    values.put("piglet_state", record.kind)
                    values.put("age", record.status)

                    // update needs an array of nullable strings, so the array is built empty and
                    // then filled with the record id.
                    val whereArgs = arrayOf<String?>(null)
                    whereArgs[0] = record.recordId.toString()
                    // Update first. Zero affected rows means no death with this id exists yet, so
                    // the row is inserted with the id from the record. insertOrThrow raises an
                    // exception instead of failing quietly when a constraint rejects the row.
                    if (database.update("death", values, "id = ?", whereArgs) == 0) {
                        values.put("id", record.recordId)
                        database.insertOrThrow("death", null, values)
                    }

                }
                // For a delete, the whole payload is used as the id to remove.
                ChangeOperation.DELETE -> database.delete("death", "id = ?", arrayOf<String?>(data))
                ChangeOperation.ID_CHANGE -> {
                    // The statement binds the new value for id first and the id that selects the
                    // row second. toReversedArray supplies the key's two parts in that order.
                    val key = TwoPartKey(data)
                    database.execSQL("update death set id = ? where id = ?", key.toReversedArray())
                }
                else -> {}
            }
        }

    } // companion object
} // class
