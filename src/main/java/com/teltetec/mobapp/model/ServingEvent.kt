/*
 * Holds a serving event, reading and writing it in the app's SQLite database. Synced rows arrive
 * through sync as delete, id change or upsert commands, and findById reads one event joined with
 * its serving row, then fills sow and location. The backfat, weight and remark getters each query
 * related tables by the event's id on every call, except that remark codes are kept once loaded.
 * deleteServingEvent must run inside a transaction, which deleteWithTransaction opens and commits
 * only when it returns true, so a partial failure is rolled back.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.getLongOrZero
import com.teltetec.mobapp.db.getDoubleOrNull
import com.teltetec.mobapp.db.getStringOrNull
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.db.runQuery
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.MultiFieldRecord
import com.teltetec.pigs.sync.events.PenMeasurementEvent
import com.teltetec.pigs.sync.events.RecordEvent
import java.util.Date

class ServingEvent(
    var id: Long,
    var servingId: Long,
    var semenbatchId: Long,
    var semenbatch: String?,
    var comment: String?,
    var actorId: Long,
    var actor: String?,
    var actorDate: Date?,

    var sow: Serving?,
    var location: SemenBatch?) {

    val backfatLayer2: Short? get() {
        val c = TelteTecApplication.database.rawQuery("select bf.layer2 from backfat bf join hop h on bf.id = h.id where h.servingevent_id = ?",
                    arrayOf(id.toString()))

        // A stored layer2 of 0 is returned as null, the same as when no backfat row is linked
        // through hop.
        val r = if(c.moveToFirst() && c.getShort(0) != 0.toShort()) c.getShort(0) else null
        c.close()
        return r
    }

    /**
     * Cache filled by loadRemarkCodes, which appends to this list.
     */
    var remarkCodes: MutableList<String> = mutableListOf()

    val bodyConditionScoreCode: String? get() {
        val sql = SqlQuery("select bf.body_condition_score_code from backfat bf join hop h on bf.id = h.id where h.servingevent_id = ?",
            arrayOf(id.toString()))
        val c = TelteTecApplication.database.runQuery(sql)
        val result = if(c.moveToFirst()) c.getString(0) else null
        c.close()
        return result
    }

    fun loadRemarkCodes(): List<String> {
        // The query runs only while the list is empty, so an event with no remarks queries again
        // on each call.
        if(remarkCodes.isEmpty()) {
            val c = TelteTecApplication.database.rawQuery(
                "select id, servingevent_id, remark_code from servingevent_remark where servingevent_id = ?",
                arrayOf(id.toString())
            )
            while (c.moveToNext()) {
                remarkCodes.add(c.getString(2))
            }
            c.close()
        }
        return remarkCodes
    }


    val weight: Double? get() {
        val hop = TelteTecApplication.database.runQuery(SqlQuery("select weight from hop where servingevent_id = ?",
            arrayOf(id.toString())))
        val result = if(hop.moveToFirst()) {
            hop.getDoubleOrNull("weight")
        } else {
            null
        }
        hop.close()
        return result
    }

    companion object {
        const val TABLE_NAME="servingevent"

        /**
         * The data string is an id for DELETE, a two-part key for ID_CHANGE and a CSV record for
         * UPSERT; any other op, including null, does nothing.
         */
        @JvmStatic fun sync(op: ChangeOperation?, data: String) {
            when(op) {
                ChangeOperation.DELETE -> { TelteTecApplication.database.run {
                        delete("servingevent", "id = ?", arrayOf(data))
                       // Remarks are removed with their event so none point to a missing id.
                       delete("servingevent_remark","servingevent_id = ?", arrayOf(data) )
                        }
                }
                // The key's two parts are bound in reversed order to the set and where
                // placeholders.
                ChangeOperation.ID_CHANGE -> TelteTecApplication.database.execSQL("update servingevent set id = ? where id = ?",
                    TwoPartKey(data).toReversedArray())
                ChangeOperation.UPSERT -> {
                    val row = MultiFieldRecord(CsvUtils.CsvReader(data))
                    val cv = ContentValues().apply {
                        put("serving_id", row.herdNo)
                        put("semenbatch_id", row.groupId)
                        put("comment", row.tagNo)
                        put("actordate", formatSqlDateTimeMillis(row.eventDate))
                        put("actor_id", row.sireId)
                        put("actor", row.colour)
                        put("location_id", row.pedigreeId)
                    }
                    TelteTecApplication.database.run {
                        // Updates the row keyed by serialNo and inserts it with that id only when
                        // no row matched.
                        if (update("servingevent", cv,"id = ?",  arrayOf(row.serialNo.toString())) == 0) {
                            cv.put("id", row.serialNo)
                            TelteTecApplication.database.insertOrThrow("servingevent", null, cv)
                        }
                    }
                }
                else -> {}
            }
        }

        /**
         * Reads the se_-aliased columns so they don't clash with the serving columns selected by
         * srv.*; sow and location are left null for findById to fill.
         */
        private fun fromCursor(cursor: Cursor) =
            ServingEvent(
                id = cursor.getLongOrZero("se_id"),
                servingId = cursor.getLongOrZero("se_serving_id"),
                semenbatchId = cursor.getLongOrZero("se_semenbatch_id"),
                semenbatch = cursor.getStringOrNull("se_semenbatch"),
                comment = cursor.getStringOrNull("se_comment"),
                actorId = cursor.getLongOrZero("se_actor_id"),
                actor = cursor.getStringOrNull("se_actor"),
                actorDate = parseSqlDate(cursor.getStringOrNull("se_actordate")),
                sow = null,
                location = null
            )

        /**
         * Commits only when deleteServingEvent returns true; otherwise endTransaction rolls back
         * every delete and update it made.
         */
        fun deleteWithTransaction(id: Long): Boolean {
            TelteTecApplication.database.beginTransaction()
            var result = false
            try {

                result = deleteServingEvent(id, true)
                if(result)
                    TelteTecApplication.database.setTransactionSuccessful()
            } finally {
                TelteTecApplication.database.endTransaction()
            }

            return result
        }

        // Only locally created events (id <= 0) inside a running transaction can be removed;
        // the sow state, event log entries and related hop/backfat rows are rolled back with it.
        fun deleteServingEvent(id: Long, undoStateChanges: Boolean): Boolean {
            if(!TelteTecApplication.database.inTransaction() || id > 0 ) {
                return false
            }

            val se = findById(id)
            if(se != null) {
                val sow = se.sow
                if (sow == null) {
                    return false
                }

                // A negative sowId marks a sow created on the device.
                val isNewSow = sow!!.sowId < 0
                var deletionsOk = false
                var sowUpdate = false

                // With a new sow and undo requested, the sow row is deleted and any gilt linked to
                // it is detached; an existing sow instead gets the state change found at the
                // event's date to restore; a new sow without undo is left alone.
                val sowChange = if(isNewSow && undoStateChanges) {
                    deletionsOk = TelteTecApplication.database.delete("sow", "id = ?", arrayOf(sow.sowId.toString())) == 1
                    if(Gilt.findById(sow.sowId) != null) {
                        val cv = ContentValues().apply {
                            putNull("sow_id")
                        }
                        deletionsOk = deletionsOk
                                && TelteTecApplication.database.update("gilt", cv, "sow_id = ?", arrayOf(sow.sowId.toString())) == 1
                    }
                    null
                } else if(!isNewSow) {
                    Sow.findStateChangeAt(se.sow!!.sowId, se.actorDate)
                } else {
                    null
                }

                // A relocation tied to this event has a logged backfat measurement whose eventlog
                // row is removed with the event.
                var relocation = IndividualRelocation.getByServingEventId(id)
                val relocMeas = if(relocation != null) {
                    EventLogger.findDto(TelteTecApplication.database, "backfat", relocation.id, relocation.actorDate, relocation.actorId, PenMeasurementEvent::class.java)
                } else {
                    null
                }


                val seEvent = EventLogger.findDto(TelteTecApplication.database, "serving", id, se.actorDate, se.actorId, RecordEvent::class.java)
                if(sowChange != null) {
                    val cv = ContentValues().apply {
                        put("state", sowChange.state.ordinal)
                        put("since", formatSqlDateTimeMillis(sowChange.date))
                        if(sowChange.servingId != null) {
                            put("location_id", sowChange.servingId)
                        }
                    }
                    sowUpdate = TelteTecApplication.database.update("sow", cv, "id = ?", arrayOf(se.sow!!.sowId.toString())) == 1
                }
                // Counted before any delete, so a count of 1 means this event is the serving's
                // only one.
                val srvEventCount = se.sow!!.getEventCount()
                // At least one sow step must have succeeded, or the sow needed none; the serving's
                // logged event must exist and end at this id. The deletes then run in order and
                // stop at the first one that fails. Remarks pass with zero rows, since an event
                // may have none. For an existing sow with no matching state change, sowUpdate
                // stays false and nothing is deleted.
                return if((deletionsOk || (isNewSow && !undoStateChanges) || sowUpdate)
                                && seEvent != null && seEvent.endSeq == id
                                && TelteTecApplication.database.delete("servingevent", "id = ?", arrayOf(id.toString())) == 1
                                && TelteTecApplication.database.delete("servingevent_remark", "servingevent_id = ?", arrayOf(id.toString())) >= 0
                                && TelteTecApplication.database.delete("eventlog", "id = ?", arrayOf(seEvent.sequence.toString())) == 1
                                && (relocMeas == null || TelteTecApplication.database.delete("eventlog","id = ?", arrayOf(relocMeas.sequence.toString())) == 1)
                ) {
                    // When this was the serving's last event, the serving row and the relocation's
                    // hop and backfat rows are removed too; the result of those deletes is what
                    // this method returns.
                    if (srvEventCount == 1) {
                        TelteTecApplication.database.delete( "serving", "id = ?", arrayOf(se.servingId.toString())) == 1 &&
                                (relocation == null || TelteTecApplication.database.delete("hop", "id = ?", arrayOf(relocation.id.toString())) == 1) &&
                                (relocation == null || TelteTecApplication.database.delete("backfat", "id = ?", arrayOf(relocation.id.toString())) == 1)
                    } else {
                        true
                    }
                } else {
                    false
                }
            }

            return false
        }

        fun findById(id: Long): ServingEvent? {
            val c = TelteTecApplication.database.rawQuery("select se.id as se_id, se.serving_id as se_serving_id, se.semenbatch_id as se_semenbatch_id, se.semenbatch as se_semenbatch, " +
                    "se.comment as se_comment, se.actor_id as se_actor_id, se.actor as se_actor, se.actordate as se_actordate, se.location_id as se_location_id, " +
                    "srv.* from servingevent se left join serving srv on se.serving_id = srv.id where se.id = ?",
                arrayOf(id.toString()))
            // A missing id yields null; otherwise sow is built from the serving columns. location
            // is loaded by the semenbatch id in column 2, not by location_id.
            val event = if (c.moveToFirst()) {
                // serving columns start at index 9, after the se_* aliases
                ServingEvent.fromCursor(c).also {
                    it.sow = Serving.readFromCursor(c, 9)
                    it.location = SemenBatch.findById(c.getLong(2))
                }
            } else null
            c.close()
            return event
        }

        fun findIdByServingId(servingId: Long): Long? {
            // The where clause on srv.id drops unmatched rows, so the left join acts as an inner
            // join; only the first matching id is returned.
            val c = TelteTecApplication.database.rawQuery("select se.id from servingevent se left join serving srv on se.serving_id = srv.id where srv.id = ?",
                arrayOf(servingId.toString()))
            val id = if (c.moveToFirst()) {
                c.getLong(0)
            } else null
            c.close()
            return id
        }

        fun listRemarks(servingEventId: Long): List<ServingRemark.ServingEventRemarkItem> {
            val items= ArrayList<ServingRemark.ServingEventRemarkItem>()
            val c = TelteTecApplication.database.rawQuery("select id, servingevent_id, remark_code from servingevent_remark where servingevent_id = ?",
            arrayOf(servingEventId.toString()))

            while(c.moveToNext()) {
                items.add(ServingRemark.ServingEventRemarkItem(c.getLong(0), c.getLong(1), c.getString(2)))
            }
            c.close()
            return items
        }

        fun countBySemenbatch(semenbatchId: Long): Int {
            val c = TelteTecApplication.database.rawQuery("select count(*) from servingevent where semenbatch_id = ?",
                arrayOf(semenbatchId.toString()))
            // Zero when the query gives no row.
            val amount = if(c.moveToFirst()) c.getInt(0) else 0
            c.close()
            return amount
        }

        /**
         * Any logged serving event with the dto's eventSeq is removed first, so logging the dto
         * replaces it rather than adding a second entry.
         */
        fun save(dto: RecordEvent) {
            val existingEvent = EventLogger.findDto(TelteTecApplication.database, "serving", dto.eventSeq, null, 0, RecordEvent::class.java)
            if(existingEvent != null) {
                EventLogger.deleteEvent(existingEvent.sequence)
            }
            EventLogger.logEvent("serving", TelteTecApplication.database, dto)
        }

        fun deleteHops(servingEventId: Long) {
            TelteTecApplication.database.run {
                // Backfat goes first because its subquery finds ids through hop rows that the next
                // delete removes; only negative ids, created on the device, are deleted.
                execSQL("delete from backfat where id < 0 and id in (select id from hop where servingevent_id = ?)",
                arrayOf(servingEventId.toString()))
                delete("hop", "servingevent_id = ? and id < 0", arrayOf(servingEventId.toString()))
            }
        }
    }

}
