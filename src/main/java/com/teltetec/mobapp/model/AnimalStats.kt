/*
 * Reads, deletes and syncs farrowing events in the farrowevent table, along with their remark
 * codes in farrowevent_remark and their joined serving row. Queries build instances through
 * fromCursor, which reads columns by position, so the farrowevent column order must match the
 * constructor's parameter order, and joined serving columns start at index 14. Deleting a locally
 * created event runs deleteFarrowEventCascade inside a transaction opened by deleteFarrowEvent,
 * which commits only when every step of the cascade reports success. Sync changes arrive through
 * applyChange, and synced farrow DTOs go to the event log through saveFromSync.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.PigRecord
import com.teltetec.pigs.sync.entities.SyncState
import com.teltetec.pigs.sync.events.CountEvent
import com.teltetec.pigs.sync.events.DetailedEvent
import com.teltetec.pigs.sync.events.DurationReadingsEvent
import com.teltetec.pigs.sync.events.PigEvent2
import com.teltetec.pigs.sync.events.StatusEvent
import java.util.Date

/**
 * Farrowing event stored in the farrowevent table.
 */
class AnimalStats() {
    /**
     * Sets every column-backed field at once; fromCursor passes a row's values here in column
     * order, and serving stays null until a caller joins it.
     */
    constructor(
        farrowEventId: Long,
        servingId: Long?,
        actorId: Long?,
        actorDate: Date?,
        liveBorn: Short,
        stillBorn: Short,
        mummificated: Short,
        femalePiglets: Short,
        state: SyncState,
        weakborn: Short,
        comment: String?,
        issueHelped: Boolean,
        livebornWeight: Double?,
        backfat: Short?
    ) : this() {
        this.farrowEventId = farrowEventId
        this.servingId = servingId
        this.actorId = actorId
        this.actorDate = actorDate
        this.liveborn = liveBorn
        this.stillborn = stillBorn
        this.mummificated = mummificated
        this.femalePiglets = femalePiglets
        this.state = state
        this.weakborn = weakborn
        this.comment = comment
        this.issueHelped = issueHelped
        this.livebornWeight = livebornWeight
        this.backfat = backfat
    }

    /**
     * Primary key; ids of zero or below mark events created on the device, and only those can be
     * removed by deleteFarrowEventCascade.
     */
    var farrowEventId: Long = 0
    var servingId: Long? = null
    var actorId: Long? = null
    /**
     * Exposed to Java callers as a plain field, without a getter or setter.
     */
    @JvmField
    var actorDate: Date? = null
    @JvmField
    var liveborn: Short = 0
    var stillborn: Short = 0
    var mummificated: Short = 0
    var femalePiglets: Short = 0
    /**
     * Stored in the database as the enum's ordinal, so reordering SyncState changes how existing
     * rows are read.
     */
    var state: SyncState = SyncState.notStarted
    var weakborn: Short = 0
    var comment: String? = null
    var issueHelped: Boolean = false
    var livebornWeight: Double? = null
    var backfat: Short? = null
    /**
     * Set only by findById and findLatestByServingId from the joined row; listByServingId leaves
     * it null.
     */
    var serving: Serving? = null
    /**
     * Cache behind remarks, filled from the database on first read and kept for the lifetime of
     * this instance.
     */
    private val remarkList = mutableListOf<String>()
    val remarks: List<String>
        get() {
            // The query runs whenever the cache is empty, so an event with no remarks queries
            // again on every read.
            if (remarkList.isEmpty()) {
                val cursor = TelteTecApplication.database.rawQuery(
                    "select id, farrowevent_id, remark_code from farrowevent_remark where farrowevent_id = ?",
                    arrayOf(farrowEventId.toString())
                )
                while (cursor.moveToNext()) {
                    // Only the remark_code column is kept; listRemarksByFarrowEventId returns the
                    // full rows instead.
                    val remarkCode = cursor.getString(2)
                    remarkList.add(remarkCode)
                }
                cursor.close()
            }
            return remarkList
        }

    companion object {
        const val TABLE_NAME = "farrowevent"
        /**
         * Reads columns 0 to 13 in the order of the constructor's parameters; column 12 is checked
         * for SQL null so that an unset liveborn weight stays null.
         */
        private fun fromCursor(cursor: Cursor): AnimalStats {
            // The state column holds a SyncState ordinal, and issue_helped counts as true only
            // when it holds 1; any other value reads as false.
            val animalStats = AnimalStats(
                cursor.getLong(0),
                cursor.getLong(1),
                cursor.getLong(2),
                parseSqlDate(cursor.getString(3)),
                cursor.getShort(4),
                cursor.getShort(5),
                cursor.getShort(6),
                cursor.getShort(7),
                SyncState.values()[cursor.getInt(8)],
                cursor.getShort(9),
                cursor.getString(10),
                cursor.getInt(11) == 1,
                if (!cursor.isNull(12)) cursor.getDouble(12) else null,
                cursor.getShort(13)
            )
            return animalStats
        }

        /// Check whether serving (farrowing) has any gilts connected to it.
        fun hasGilts(farrowEventId: Long): Boolean {
            // The subquery maps the farrow event to its serving_id, so the result is true when any
            // gilt row shares that serving, and false for an unknown event id.
            val cursor = TelteTecApplication.database.rawQuery(
                "select id from gilt where serving_id in (select serving_id from ${TABLE_NAME} where id = ?)",
                arrayOf(farrowEventId.toString())
            )
            // moveToFirst returns true only when at least one row exists; the rows themselves are
            // never read.
            val hasGilts = cursor.moveToFirst()
            cursor.close()
            return hasGilts
        }

        /**
         * Opens the transaction that deleteFarrowEventCascade requires and passes updateLog as
         * true; the finally block rolls back unless the cascade returned true, so a partial
         * cascade leaves no changes.
         */
        fun deleteFarrowEvent(farrowEventId: Long): Boolean {
            val app = TelteTecApplication
            app.database.beginTransaction()
            try {
                if (deleteFarrowEventCascade(farrowEventId, true)) {
                    app.database.setTransactionSuccessful()
                    return true
                }
            } finally {
                app.database.endTransaction()
            }
            return false
        }

        /**
         * Undoes a locally created farrowing. It deletes or restores the sow, deletes or resets
         * the serving, then removes the farrow event, its remarks and the matching event log
         * entries. It must run inside an open transaction, because it can return false midway
         * without undoing earlier writes. It relies on the caller to roll back. When updateLog is
         * false and the sow is local, the sow is neither deleted nor restored, yet that step still
         * counts as done.
         */
        fun deleteFarrowEventCascade(farrowEventId: Long, updateLog: Boolean): Boolean {
            val app = TelteTecApplication
            // only locally created farrow events (id <= 0) inside a transaction are deleted
            if (!app.database.inTransaction() || farrowEventId > 0) {
                return false
            }
            // findById joins the serving; without one, the sow and serving cannot be determined,
            // so the cascade stops before writing anything.
            val farrowEvent = findById(farrowEventId) ?: return false
            if (farrowEvent.serving == null) {
                return false
            }
            // Negative ids mark sow and serving rows created on the device; those rows are deleted
            // rather than restored or reset.
            val deleteSow = farrowEvent.serving!!.sowId < 0
            val deleteServing = farrowEvent.servingId!! < 0
            val registerPigletWeights = Settings2.getBoolean("register_piglet_weights", false)

            var sowDeleted = false
            // delete sow if created locally, otherwise find the previous sow state to restore.
            val changeEvent = if (deleteSow && updateLog) {
                // The sow step counts as done only when exactly one sow row was removed;
                // changeEvent stays null, so no restore follows.
                sowDeleted = app.database.delete(
                    "sow",
                    "id = ?",
                    arrayOf(farrowEvent.serving!!.sowId.toString())
                ) == 1
                null
            } else if (!deleteSow) {
                // For a synced sow, the state change returned by Sow.findStateChangeAt for the
                // farrowing's actorDate is applied after the log lookups; a null result leaves
                // sowRestored false and fails the cascade.
                Sow.findStateChangeAt(
                    farrowEvent.serving!!.sowId,
                    farrowEvent.actorDate
                )
            } else null

            // delete serving if created locally, otherwise reset its farrowing data.
            val servingArgs = arrayOf(farrowEvent.servingId.toString())
            // Either branch must affect exactly one serving row for the cascade to succeed.
            val servingChanged = if (deleteServing) {
                app.database.delete(
                    "serving",
                    "id = ?",
                    servingArgs
                ) == 1
            } else {
                val farrowCv = ContentValues()
                // With piglet weight registration enabled, every farrowing column of the serving
                // is cleared; otherwise only alarmtime is cleared.
                if (registerPigletWeights) {
                    farrowCv.putNull("pigletweights")
                    farrowCv.putNull("stillbornweights")
                    farrowCv.putNull("farrow_starttime")
                    farrowCv.putNull("farrow_endtime")
                    farrowCv.putNull("liveborn")
                    farrowCv.putNull("stillborn")
                    farrowCv.putNull("mummificated")
                    farrowCv.putNull("femalepiglets")
                    farrowCv.putNull("farrowingissue")
                }
                farrowCv.putNull("alarmtime")
                app.database.update(
                    "serving",
                    farrowCv,
                    "id = ?",
                    servingArgs
                ) == 1
            }

            // find the related event log entries.
            val farrowApp = EventLogger.findDto(
                app.database,
                "farrow",
                farrowEventId,
                farrowEvent.actorDate,
                0,
                DetailedEvent::class.java
            )
            // The sowdata and death entries are looked up by the farrowing's actorDate alone, not
            // by any id.
            val state = EventLogger.findDtoByDate(app.database, "sowdata", farrowEvent.actorDate, StatusEvent::class.java)
            val death = EventLogger.findDtoByDate(
                app.database,
                "death",
                farrowEvent.actorDate,
                PigEvent2::class.java
            )
            // This DurationReadingsEvent is filled from actorId, actorDate and servingId only to
            // produce the text that findDtoByValue compares with logged pigletweights values.
            val pigletWeightsDto = DurationReadingsEvent()
            pigletWeightsDto.version = farrowEvent.actorId!!
            pigletWeightsDto.timestamp = farrowEvent.actorDate
            pigletWeightsDto.durationSeconds = farrowEvent.servingId!!
            // logged piglet weights are matched by their text without the trailing comma
            val pigletWeights = EventLogger.findDtoByValue(
                app.database,
                "pigletweights",
                DurationReadingsEvent::class.java,
                Regex(",$").replace(pigletWeightsDto.toString(), "")
            )

            var sowRestored = false
            // Writes back the earlier state and its since time; the change event's servingId
            // becomes the sow's location_id only when it is not null.
            if (changeEvent != null) {
                // restore previous state
                val cv = ContentValues()
                cv.put("state", changeEvent.state.ordinal)
                cv.put("since", formatSqlDateTimeMillis(changeEvent.date))
                if (changeEvent.servingId != null) {
                    cv.put("location_id", changeEvent.servingId)
                }
                sowRestored = app.database.update(
                    "sow",
                    cv,
                    "id = ?",
                    arrayOf(farrowEvent.serving!!.sowId.toString())
                ) == 1
            }

            // Steps run left to right, and && stops at the first false, so later deletes are
            // skipped once a step fails. The farrow log entry must exist and its endTime must
            // equal this event id. Deleting remarks succeeds even when no rows match. The
            // pigletweights and sowdata entries are optional. A death entry requires exactly one
            // matching local piglet death row before its log entry is removed.
            return (sowDeleted || sowRestored || (deleteSow && !updateLog)) &&
                    servingChanged &&
                    farrowApp != null && farrowApp.endTime == farrowEventId &&
                    app.database.delete(
                        TABLE_NAME,
                        "id = ?",
                        arrayOf(farrowEventId.toString())
                    ) == 1 &&
                    app.database.delete(
                        "farrowevent_remark",
                        "farrowevent_id = ?",
                        arrayOf(farrowEventId.toString())
                    ) >= 0 &&
                    app.database.delete(
                        "eventlog",
                        "id = ?",
                        arrayOf(farrowApp.sequence.toString())
                    ) == 1 && (
                    pigletWeights == null ||
                            app.database.delete(
                                "eventlog",
                                "id = ?",
                                arrayOf(pigletWeights.sequence.toString())
                            ) == 1
                    ) && (
                    state == null ||
                            app.database.delete(
                                "eventlog",
                                "id = ?",
                                arrayOf(state.sequence.toString())
                            ) == 1
                    ) && (
                    // remove locally created piglet deaths of the farrowing date
                    death == null || (
                            app.database.delete(
                                "death",
                                "id < 0 and inhabitanttype_code == 'PIGL' and actordate = ?",
                                arrayOf(formatSqlDateTimeMillis(farrowEvent.actorDate))
                            ) == 1 &&
                                    app.database.delete(
                                        "eventlog",
                                        "id = ?",
                                        arrayOf(death.sequence.toString())
                                    ) == 1
                            )
                    )
        }

        /**
         * Deletes the logged farrow event of the given id, or queues a "delfarrow" change when none is logged.
         */
        fun deleteFarrow(farrowEventId: Long) {
            val app = TelteTecApplication
            val farrow = EventLogger.findDto(
                app.database,
                "farrow",
                farrowEventId,
                null,
                0,
                DetailedEvent::class.java
            )
            // A logged farrow entry is removed outright; otherwise a delfarrow CountEvent is
            // queued, carrying the event id in count, the current user's id in version and the
            // current time.
            if (farrow != null) {
                EventLogger.deleteEvent(farrow.sequence)
            } else {
                EventLogger.logEvent(
                    "delfarrow",
                    app.database,
                    CountEvent().also {
                        it.count = farrowEventId
                        // The current user must have an id, or the !! throws and nothing is
                        // logged.
                        it.version = app.instance.currentUser.id!!
                        it.timestamp = Date()
                    })
            }
        }

        /**
         * Returns null when no farrowevent row has this id; fromCursor consumes the first 14
         * columns, so the joined serving columns begin at index 14.
         */
        fun findById(id: Long): AnimalStats? {
            var result: AnimalStats? = null
            val cursor =
                TelteTecApplication.database.rawQuery(
                    "select f.*, s.* from farrowevent f left join serving s on f.serving_id = s.id where f.id = ?",
                    arrayOf(id.toString())
                )
            if (cursor.moveToFirst()) {
                val dto = fromCursor(cursor)
                dto.serving = Serving.readFromCursor(cursor, 14)
                result = dto
            }
            cursor.close()
            return result
        }

        /**
         * Results are ordered newest first by actordate, and serving stays unset on each one.
         */
        fun listByServingId(servingId: Long): List<AnimalStats> {
            val result = mutableListOf<AnimalStats>()
            val cursor =
                TelteTecApplication.database.rawQuery("select * from farrowevent where serving_id = ? order by actordate desc", arrayOf(servingId.toString()))
            while (cursor.moveToNext()) {
                result.add(fromCursor(cursor))
            }
            cursor.close()
            return result
        }

        /**
         * Unlike remarks, this returns the id and event id with each code and queries on every
         * call without caching.
         */
        fun listRemarksByFarrowEventId(farrowEventId: Long): List<FarrowingRemark.RemarkItem> {
            val result = mutableListOf<FarrowingRemark.RemarkItem>()
            val cursor = TelteTecApplication.database.rawQuery(
                "select id, farrowevent_id, remark_code from farrowevent_remark where farrowevent_id = ?",
                arrayOf(farrowEventId.toString())
            )
            while (cursor.moveToNext()) {
                result.add(
                    FarrowingRemark.RemarkItem(
                        cursor.getLong(0),
                        cursor.getLong(1),
                        cursor.getString(2)
                    )
                )
            }
            cursor.close()
            return result
        }

        /**
         * Finds the latest farrowing event of a serving, with the serving joined.
         */
        @JvmStatic
        fun findLatestByServingId(servingId: Long?): AnimalStats? {
            var stats: AnimalStats? = null
            // A null serving id returns null without querying.
            if (servingId == null) return stats
            val cursor =
                TelteTecApplication.database.rawQuery(
                    "select f.*, s.* from farrowevent f left join serving s on f.serving_id = s.id where f.serving_id = ? order by actordate desc limit 1",
                    arrayOf(servingId?.toString())
                )
            if (cursor.moveToFirst()) {
                val animalStats = fromCursor(cursor)
                animalStats.serving = Serving.readFromCursor(cursor, 14)
                stats = animalStats
            }
            cursor.close()
            return stats
        }

        /**
         * Counts events in the finished sync state across all servings of the sow, and returns 0
         * when the cursor yields no row; the ordinal is written into the SQL, so it follows
         * SyncState's declaration order.
         */
        fun countFinishedBySow(sowId: Long): Int {
            var count = 0
            val cursor =
                TelteTecApplication.database.rawQuery(
                    "select count() from farrowevent where serving_id in (select id from serving where sow_id = ?) and state = ${SyncState.finished.ordinal}",
                    arrayOf(sowId.toString())
                )
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0)
            }
            cursor.close()
            return count
        }

        /**
         * Applies one sync change to farrowevent. ID_CHANGE rewrites the id from a TwoPartKey.
         * DELETE removes the row and its remarks. UPSERT updates by id and inserts when no row
         * matched. A null or any other operation does nothing.
         */
        @JvmStatic
        fun applyChange(operation: ChangeOperation?, data: String) {
            val app = TelteTecApplication
            when (operation) {
                ChangeOperation.ID_CHANGE ->
                    // id could be changed.
                    app.database.execSQL("update $TABLE_NAME set id = ? where id = ?", TwoPartKey(data).toReversedArray())
                ChangeOperation.DELETE -> {
                    app.database.delete(TABLE_NAME, "id = ?", arrayOf(data))
                    app.database.delete(
                        "farrowevent_remark",
                        "farrowevent_id = ?",
                        arrayOf(data)
                    )
                }
                ChangeOperation.UPSERT -> {
                    // The data string is parsed as a single CSV record.
                    val pig = PigRecord(CsvUtils.CsvReader(data))
                    val cValues = ContentValues()

                    with(cValues) {
                        // The record's fields do not carry the column names; they are mapped
                        // by position.
                        put("serving_id", pig.pigId)
                        put("actor_id", pig.herdId)
                        put("actordate", formatSqlDateTimeMillis(pig.updatedAt))
                        put("liveborn", pig.ageDays)
                        put("stillborn", pig.weightGrams)
                        put("mummificated", pig.lengthCm)
                        put("femalepiglets", pig.bodyScore)
                        put("state", pig.pen)
                        put("weakborn", pig.heightCm)
                        put("issue_helped", pig.isActive)
                        put("livebornweight", pig.ratio)
                        put("backfat", pig.code)
                        put("comment", pig.label)
                    }

                    // update returns the number of affected rows; zero means the record is new, so
                    // the id is added and the row inserted, and insertOrThrow raises an exception
                    // if the insert fails.
                    if (app.database.update(
                            TABLE_NAME,
                            cValues, "id = ?", arrayOf(pig.recordId.toString())
                        ) == 0
                    ) {
                        cValues.put("id", pig.recordId)
                        app.database.insertOrThrow(TABLE_NAME, null, cValues)
                    }
                }
                else -> {}
            }
        }

        /**
         * Any farrow log entry found for dto.endTime, used here as the farrow event id, is deleted
         * before dto is logged, so a resync of the same event replaces its earlier entry instead
         * of adding another.
         */
        fun saveFromSync(dto: DetailedEvent) {
            val app = TelteTecApplication
            val existingDto =
                EventLogger.findDto(
                    app.database,
                    "farrow",
                    dto.endTime,
                    null,
                    0,
                    DetailedEvent::class.java
                )
            if (existingDto != null) {
                EventLogger.deleteEvent(existingDto.sequence)
            }
            EventLogger.logEvent(
                "farrow",
                app.database,
                dto
            )
        }
    }
}
