package app.issue.event

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.media.RingtoneManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import app.sparepart.SparePartLog
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.PrefsHelper
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewId
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.model.Grant
import com.teltetec.mobapp.model.Right
import com.teltetec.mobapp.model.Settings2
import com.teltetec.mobapp.screen.issues.IssueListActivity
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.AnimalRecord
import com.teltetec.pigs.sync.entities.Module
import com.teltetec.pigs.sync.entities.OpenState
import com.teltetec.pigs.sync.events.PigEvent
import kotlin.jvm.JvmStatic
import java.util.Date

class Issue constructor(
    var issueId: Long = 0,
    var subject: String? = null,
    var status: OpenState? = null,
    //TODO! make non-null. must check usage carefully!
    var reporterId: Long? = null,
    var assigneeId: Long? = null,
    var lastUserId: Long = 0,
    var reportDate: Date? = null,
    var lastEventDate: Date? = null,
    var issueTypeCode: String? = null,
    var locationId: Long? = null,
    severity: Int? = null,
    var isPrivate: Boolean? = null,
    var reasonTypeCode: String? = null,
    var deadline: Date? = null
) {

    // TODO! update usage of severity - int vs short int in pigevent
    /**
     * the severity of the issue
     */
    var severity: Int = severity ?: 0

    /**
     * number of events in the issue
     */
    var eventCount: Int = 0

    /**
     * list of events in the issue
     */
    var events: List<IssueEvent> = listOf()

    /**
     * number of pictures in issue
     */
    var pictureCount: Int? = null
        private set
        get() {
            // null means not loaded yet. After the first read the count is cached for this
            // instance and does not change when events are added later.
            if (field == null) {
                // load picture count
                val dbs = TelteTecApplication.database
                val cursor = dbs.rawQuery("select count(*) from issueevent where issue_id = ? and picture_id is not null",
                    arrayOf(issueId.toString()))
                if (cursor.moveToFirst()) {
                    field = cursor.getInt(0)
                }
                cursor.close();
            }
            return field
        }
    /**
     * 0 counts as unassigned because fromCursor returns 0 for a NULL assignee column.
     */
    val isAssigned: Boolean get() = assigneeId != null && assigneeId != 0L

    /**
     * A null flag counts as not private.
     */
    val isMarkedPrivate: Boolean get() = isPrivate != null && isPrivate!!

    /**
     * Returns a fresh instance and leaves this one unchanged; null if the row is gone.
     */
    fun reload(): Issue? {
        return findById(issueId)
    }

    /**
     * load list of events into memory
     * @param loadSpareParts if true, loads spare part log events as well
     */
    fun loadEvents(loadSpareParts: Boolean = false) {
        // With spare parts included, eventCount also counts the spare part log rows.
        this.events = if(loadSpareParts) listEventsWithSpareParts(this.issueId) else listEvents(this.issueId)
        this.eventCount = events.size;

    }

    /**
     * get the eventcount from DB
     * @return number of events
     */
    fun loadEventCount() : Int {
        // A count of 0 is treated as not loaded, so an issue with no events queries the database
        // on every call.
        if( this.eventCount <= 0 )
            this.eventCount = countEvents(this.issueId)
        return this.eventCount
    }

    companion object {
        private const val TAG = "Issue"
        const val PENDING_INTENT_REQUEST_CODE = 111111
        //TODO refactor into CFApp
        const val NOTIFICATION_ID = 108108

        /**
         * Used only when the "issue_expiration_days" setting is absent.
         */
        var expirationDays = 14

        /**
         * find an issue by id
         * @param issue_id id of required issue.
         * @return issue object with given id, or null if not found
         */
        @JvmStatic
        fun findById(issue_id: Long?): Issue? {
           // A null id returns null without querying.
           if(issue_id == null)
                return null;
            val dbs = TelteTecApplication.database

            val cursor = dbs.rawQuery("select * from issue where id = ?", arrayOf(issue_id.toString()))
            var entry: Issue? = null
            if (cursor.moveToFirst()) {
                entry = fromCursor(cursor)
            }
            cursor.close()
            return entry

        }

        private fun fromCursor(cursor: Cursor?): Issue? {
            // Columns are read by position, so this depends on the issue table's column order
            // under "select *". Columns that queryIssues appends come after index 13 and don't
            // shift it. getLong on a NULL column returns 0, so reporterId, assigneeId and
            // locationId come back as 0 rather than null. A status ordinal beyond the enum falls
            // back to open, and a NULL private column becomes false.
            return if (cursor == null || cursor.count <= 0) null else Issue(
                issueId = cursor.getLong(0),
                subject = cursor.getString(1),
                status = if (cursor.getInt(2) < OpenState.values().size) OpenState.fromOrdinal(cursor.getInt(2)) else OpenState.open,
                reporterId = cursor.getLong(3),
                assigneeId = cursor.getLong(4),
                lastUserId = cursor.getLong(5),
                reportDate = parseSqlDate(cursor.getString(6)),
                lastEventDate = parseSqlDate(cursor.getString(7)),
                issueTypeCode = cursor.getString(8),
                locationId = cursor.getLong(9),
                severity = cursor.getInt(10),
                isPrivate = if (!cursor.isNull(11)) cursor.getInt(11) == 1 else false,
                reasonTypeCode = cursor.getString(12),
                deadline = parseSqlDate(cursor.getString(13))
            )
        }

        /**
         * create a cursor object for all the rows in an issues table
         * @param app reference to application
         * @return cursor with all issues sorted by status asc, lastevent date descending
         */
        private fun queryAll(app: TelteTecApplication): Cursor {
            return queryIssues(app, null, null, null)
        }

        /**
         * create a cursor for all the issues with given params
         * @param app reference to application
         * @param whereClause optional query where clause part excluding "where" keyword
         * @return cursor with issues sorted by status asc and last event date descending
         */
        private fun queryWhere(app: TelteTecApplication, whereClause: String): Cursor {
            return queryIssues(app, whereClause, null, null)
        }

        /**
         * create a cursor for limited set of issues with given params
         * @param app reference to application
         * @param whereClause optional query where clause part excluding "where" keyword
         * @param limit how many records max
         * @param offset skip the beginning records. for effective paging
         * @param whereArgs values of the where clause's "?" placeholders
         * @return cursor with issues sorted by status asc and last event date descending
         */
        private fun queryIssues(
            app: TelteTecApplication,
            whereClause: String?,
            limit: Int?,
            offset: Int?,
            whereArgs: List<String> = emptyList()
        ): Cursor {
            // Closed issues stay listed only while their last event is newer than the cutoff. With
            // the default of 14 days, an issue closed 15 days ago is hidden. lastevent_date is
            // written with formatSqlDateTimeMillis in this class too, so both sides of the
            // comparison use one format.
            val days = Settings2.getCachedInt("issue_expiration_days", expirationDays)
            val displayCutoff = DateUtils.minusDays(Date(), days)
            // find all open issues, plus recently closed issues
            val params: MutableList<String?> = ArrayList()
            params.add(app.currentUser.id.toString())
            params.addAll(whereArgs)
            params.add(OpenState.open.ordinal.toString())
            params.add(OpenState.closed.ordinal.toString())
            params.add(formatSqlDateTimeMillis(displayCutoff))
            if (limit != null) params.add(limit.toString())
            if (offset != null) params.add(offset.toString())
            val dbs = TelteTecApplication.database
            // Parameters bind by position, and the first "?" is in the select list, not the where
            // clause. The order is therefore current user id, the where clause's values, open
            // ordinal, closed ordinal, cutoff date, then limit and offset. Limit and offset are added to both the SQL and the
            // params only when non-null, so the two stay aligned. whereClause is pasted into the
            // SQL text as is, so it must be a complete condition without the "where" keyword.
            val cursor = dbs.rawQuery(
                "select *, ? as current_user_id, (select 1 from issue_role where issue_id = i.id) hasroles, (select 1 from issue_member where issue_id = i.id) hasmembers  from issue i " +
                        (if (whereClause != null && whereClause.isNotEmpty()) " where $whereClause  and " else " where ") +
                        // show issues, if open or recently closed, and either not private or visible to the current user
                        "(status = ? OR (status = ? and lastevent_date > ?)) " +
                        "and case " +
                        " when i.private = 1 then i.assignee_id = current_user_id or i.reporter_id = current_user_id or   case   when hasroles = 1 then (select 1 from account_role ar left join issue_role ir where ar.roletype_code = ir.roletype_code and ar.account_id = current_user_id and ir.issue_id = i.id limit 1) = 1\n" +
                        "   when hasmembers = 1 then i.reporter_id = current_user_id or i.assignee_id = current_user_id or (select 1 from account a left join issue_member im where a.id = im.account_id and a.id = current_user_id and im.issue_id = i.id limit 1) = 1\n" +
                        "  end " +
                        " else 1 end" +
                        " order by status asc, lastevent_date desc" +
                        (if (limit != null) " limit ?" else "") +
                        (if (offset != null) " offset ?" else ""),
                params.toTypedArray()
            )
            return cursor
        }
        /**
         * update with new event posted. uses the provided database
         * @param db db, opened for write
         * @param entryIssue issue object where update happens
         * @param e issueevent with update values
         * @return true if update on issue was a success, else false
         */
        fun updateOnNewEvent(db: SQLiteDatabase, entryIssue: Issue?, e: IssueEvent?): Boolean {
            var result = false
            if (e == null || entryIssue == null || entryIssue.issueId == 0L) {
                logError("Issue updateOnNewEvent error - one ore more object missing.")
            } else {
                val update = ContentValues()
                if (e.severity != null) update.put("severity", e.severity)
                if (e.assigneeId != null) update.put("assignee_id", e.assigneeId)
                if (!TextUtils.isEmpty(e.subject)) update.put("subject", e.subject)
                if (!TextUtils.isEmpty(e.issueTypeCode)) update.put("issuetype_code", e.issueTypeCode)
                if (e.status != null) update.put("status", e.status!!.ordinal)
                // The fields above are kept when the event leaves them empty. Location, reason and
                // deadline are always written, so a null in the event clears them on the issue.
                update.put("location_id", e.locationId)
                update.put("reason_type_code", e.reasonTypeCode)
                update.put("deadline", formatSqlDateTimeMillis(e.deadline))
                update.put("lastuser_id", e.actorId)
                update.put("lastevent_date", formatSqlDateTimeMillis(e.actorDate))
                val changedRows = db.update(
                    "issue",
                    update,
                    "id = ?",
                    arrayOf(entryIssue.issueId.toString())
                )
                log("Update result on id:" + entryIssue.issueId + " , is " + changedRows)
                // Returns true only when exactly one row changed. A missing issue gives 0 rows and
                // false.
                if (changedRows == 1) result = true else logError(
                    "Error, issue not updated with new event!"
                            + " Issue id: " + entryIssue.issueId
                            + ", update values:" + update
                )
            }
            return result
        }

        /**
         * insert a new Issue in DB
         * @param app reference to application
         * @param i Issue object with data
         * @return new Issue id
         */
        fun insert(app: TelteTecApplication?, i: Issue?): Long {
            // Stays 0 when app or issue is null; callers treat 0 as failure.
            var id = 0L
            if (i != null && app != null) {
                val update = ContentValues()
                update.put("subject", i.subject)
                // Throws if status is null; every new issue needs a status.
                update.put("status", i.status!!.ordinal)
                update.put("reporter_id", i.reporterId)
                update.put("assignee_id", i.assigneeId)
                update.put("lastuser_id", i.lastUserId)
                update.put("report_date", formatSqlDateTimeMillis(i.reportDate))
                update.put("lastevent_date", formatSqlDateTimeMillis(i.lastEventDate))
                update.put("issuetype_code", i.issueTypeCode)
                update.put("location_id", i.locationId)
                update.put("severity", i.severity)
                // A null private flag is stored as false.
                update.put("private", if (i.isPrivate == null) false else i.isPrivate)
                update.put("reason_type_code", i.reasonTypeCode)
                update.put("deadline", formatSqlDateTimeMillis(i.deadline))
                id = insertWithNewId("issue", update)
            }
            return id
        }

        /**
         * insert a new issue and a new issue event for transfer to webserver.
         * @param app reference to application
         * @param i Issue entity
         * @param e IssueEvent entity
         * @return PigEvent object set up with all required fields for storage on webserver. null if any error occurs
         */
        fun createSyncEvent(app: TelteTecApplication, i: Issue?, e: IssueEvent): PigEvent? {
            var result: PigEvent? = null
            val issueId = Issue.insert(app, i)
            // If the issue is inserted but the event insert fails, the issue row stays and null is
            // returned.
            if (issueId != 0L) {
                e.issueId = issueId
                val evId = IssueEvent.insertEvent(e)
                if (evId != 0L) {
                    // Issue event fields are carried in generic PigEvent fields. For example,
                    // timestamp holds the issue id, weight the assignee and sequence2 the event
                    // id. The receiving side must read the same mapping.
                    result = PigEvent()
                    result.setTimestamp(issueId)
                    result.weight = e.assigneeId
                    result.name = e.description
                    result.notes = e.issueTypeCode
                    result.parentId = e.locationId
                    result.imageData = e.pictureBytesOrNull
                    // Severity goes through its string form. A null severity ("null") or a value
                    // outside -32768..32767 throws NumberFormatException.
                    result.setVersion(java.lang.Short.parseShort(e.severity.toString()))
                    result.status = e.status
                    result.code = e.subject
                    // The base event's version and timestamp carry the actor id and date; the
                    // short and long overloads above set PigEvent's own columns.
                    result.setVersion(app.currentUser.id!!)
                    result.setTimestamp(Date())
                    result.sequence2 = evId
                    result.active = e.getPrivateFlag()
                    result.comment = e.reasonTypeCode
                    result.createdDate = e.deadline
                }
            }
            return result
        }

        /**
         * delete an issue with all the related records
         * @param app reference to application
         * @param issueId target issue record id
         */
        fun delete(app: TelteTecApplication, issueId: Long) {
            val db = TelteTecApplication.database
            deleteWithEvents(app, db, issueId)
        }

        /**
         * delete an issue with all the related records
         * @param app reference to application
         * @param db database ref
         * @param issueId target issue record id
         * @return true if successful
         */
        fun deleteWithEvents(app: TelteTecApplication, db: SQLiteDatabase, issueId: Long): Boolean {
            var result: Boolean
            //get events for issue
            val events = listEvents(issueId)
            //delete pictures
            for (eventRec in events) {
                // Pictures are looked up by event id, so they must go before the event rows are
                // deleted.
                IssueEvent.deleteOldPicture(eventRec.id, db)
            }
            //delete related events
            var eventsDeleted = db.delete("issueevent", "issue_id = ?",
                arrayOf(issueId.toString()))
            //delete issue
            val issuesDeleted = db.delete("issue", "id = ?",
                arrayOf(issueId.toString()))
            // An issue with no events is still deleted but reported as false, because at least one
            // event row is required.
            result = (eventsDeleted >= 1 && issuesDeleted == 1)
            log("deleted " + eventsDeleted + " events")
            log(if (result) "deleted the issue $issueId" else "failed to delete issue")
            return result
        }

        fun log(text: String?) {
            // debug output is disabled
        }

        fun logError(errorText: String?) {
            // Throws NullPointerException when passed null.
            Log.e(TAG, errorText!!)
        }

        fun countAll(): Int {
            val allCursor = TelteTecApplication.database
                .rawQuery("select count(*) from issue", null)
            // count(*) always returns exactly one row, so no check on moveToFirst is needed.
            allCursor.moveToFirst()
            val count = allCursor.getInt(0)
            allCursor.close()
            return count
        }

        /**
         * return all events for a given issue id
         * @param issueId identified of the issue for which events to be listed.
         * @return an empty list if none
         */
        fun listEvents(issueId: Long): List<IssueEvent> {
            val result: MutableList<IssueEvent> = ArrayList()
            val dbs = TelteTecApplication.database
            val events = dbs
                .rawQuery(
                    "select id, issue_id, description, subject, status, assignee_id, issuetype_code, location_id, picture_id, actor_date, actor_id, severity, private, reason_type_code, deadline from issueevent where issue_id = ? order by actor_date desc",
                    arrayOf(issueId.toString())
                )
            log("cursor count: " + events.count)
            if (events.moveToFirst()) {
                while (!events.isAfterLast) {
                    val ev = IssueEvent.fromCursor(events)
                    //load related records - pig and issue
                    ev.loadRelations()
                    result.add(ev)
                    events.moveToNext()
                }
            }
            events.close()
            return result
        }

        /**
         * return all events for a given issue id, including spare part log entries
         * @param issueId identified of the issue for which events to be listed.
         * @return an empty list if none
         */
        fun listEventsWithSpareParts(issueId: Long): List<IssueEvent> {
            val result: MutableList<IssueEvent> = ArrayList()
            val db = TelteTecApplication.database
            val events = db
                .rawQuery(
                    "select " +
                            " ie.id, ie.issue_id, ie.description, ie.subject, ie.status, ie.assignee_id, ie.issuetype_code, ie.location_id, ie.picture_id, ie.actor_date as actordate, ie.actor_id, ie.severity, ie.private, ie.reason_type_code, ie.deadline, " +
                            " null as splog_id, " +
                            " null as splog_packages, " +
                            " null as splog_fraction, " +
                            " null as splog_serial, " +
                            " null as splog_actorid, " +
                            " null as splog_storage_id, " +
                            " null as splog_type_code, " +
                            " null as price, " +
                            " null as splog_updatedate " +
                            "from issueevent  ie where ie.issue_id = ? " +
                            " union select " +
                            " null, " +
                            " null, " +
                            " null, " +
                            " null, " +
                            " null, " +
                            " null, " +
                            " null, " +
                            " null, " +
                            " null, " +
                            " s.actordate, " +
                            " s.actorid, " +
                            " null, " +
                            " null, " +
                            " null, " +
                            " null, " +
                            " s.id as sparepart_log_id, " +
                            " packages, " +
                            " fraction, " +
                            " serial, " +
                            " actorid, " +
                            " sparepart_storage_id, " +
                            " sparepart_type_code, " +
                            " price, " +
                            " updatedate " +
                            " from sparepart_log s where s.issueid = ? " +
                            " order by actor_date desc",

                    arrayOf(issueId.toString(), issueId.toString())
                )
            log("cursor count: " + events.count)
            if (events.moveToFirst()) {
                while (!events.isAfterLast) {
                    // Both halves of the union yield 24 columns in the same order. Index 15 and up
                    // are the spare part columns, and issueevent rows have NULL there. A row
                    // counts as a spare part log only when packages (index 16) is non-null.
                    if (events.isNull(16)) {
                        val ev = IssueEvent.fromCursor(events)
                        //load related records - pig and issue
                        ev.loadRelations()
                        result.add(ev)
                    } else {
                        // it's not IssueEvent but SpareParLog instead
                        // that's why we parse it manually
                        val sparePartLog =
                            SparePartLog(
                                events.getLong(15), //id
                                events.getInt(16), //packages
                                events.getDouble(17), //fraction
                                events.getString(18), //serial
                                parseSqlDate(events.getString(9)), // actordate
                                events.getLong(19), //actorid
                                events.getLong(20), //sparePartStorageId
                                events.getString(21), //sparePartTypeCode
                                issueId, //issueId
                                if (events.isNull(22)) null else events.getDouble(22), //price
                                parseSqlDate(events.getString(23)) //updateDate
                            )

                        val ev = IssueEvent(sparePartLog)

                        // The actor date (index 9) is shared by both halves of the union. The
                        // actor id is taken from the spare part column at index 19.
                        ev.actorDate = parseSqlDate(events.getString(9))
                        ev.actorId = events.getLong(19)
                        result.add(ev)
                    }
                    events.moveToNext()
                }
            }
            events.close()
            return result
        }


        /**
         * get all issues matching the criteria
         * @param app app
         * @param limit rows to return
         * @param offset number of rows to skip before listing
         * @param whereCondition optional additional filter
         * @return list of matching issues
         */
        fun listPage(
            app: TelteTecApplication,
            limit: Int,
            offset: Int,
            whereCondition: String?
        ): List<Issue> {
            //load issues, closed ones less than x days ago
            val days =
                Settings2.getCachedInt("issue_expiration_days", Issue.expirationDays)
            val displayCutoff = DateUtils.minusDays(Date(), days)
            val dbs = TelteTecApplication.database
            // Limit and offset are concatenated as integers. Unlike listIssues, this applies no
            // private, role or member visibility filter.
            val sql =
                ("select * from issue "
                        + (if (whereCondition != null && whereCondition.isNotEmpty()) " where $whereCondition  and " else " where ")
                        + "(status = ? OR (status = ? and lastevent_date > ?)) "
                        + "order by status asc, lastevent_date desc limit " + limit + " offset " + offset)
            val issueCursor = dbs
                .rawQuery(
                    sql, arrayOf(
                        OpenState.open.ordinal.toString(),
                        OpenState.closed.ordinal.toString(),
                        formatSqlDateTimeMillis(displayCutoff)
                    )
                )
            log("cursor count: " + issueCursor.count)
            val result: MutableList<Issue> = ArrayList()
            if (issueCursor.moveToFirst()) {
                while (!issueCursor.isAfterLast) {
                    val issue = fromCursor(issueCursor)
                    result.add(issue!!)
                    issueCursor.moveToNext()
                }
            }
            //TODO use abstract paged list implementation, like parents, based on bitmap indexsource
            issueCursor.close()
            return result
        }

        /**
         * get list of issues for lsit view
         *
         * @param limit  max count of issues
         * @param offset leading records to skip
         * @param searchTerm optional where clause part excluding "where" keyword
         * @param searchArgs values of the search term's "?" placeholders
         * @return list of issues matching the search
         */
        @JvmOverloads
        fun listIssues(limit: Int, offset: Int, searchTerm: String?, searchArgs: List<String> = emptyList()): List<Issue> {
            val result: MutableList<Issue> = ArrayList()
            val cursor = queryIssues(TelteTecApplication.instance, searchTerm, limit, offset, searchArgs)
            log("cursor count: " + cursor.count)
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val issue = fromCursor(cursor)
                    result.add(issue!!)
                    cursor.moveToNext()
                }
            }
            //TODO use abstract paged list implementation, like parents, based on bitmap indexsource
            cursor.close()
            return result
        }

        /**
         * count open issues visible to the current user
         * TODO add a virtual field in DB to always provide an up to date count for this
         * @param app reference to app for database access
         * @return number of matching open issues
         */
        fun countOpen(app: TelteTecApplication): Int {
            // The count includes the visibility rules of queryIssues, but it walks the whole
            // cursor to get it.
            val cursor = queryWhere(app, "status = " + OpenState.open.ordinal)
            try {
                return cursor.count
            } finally {
                cursor.close()
            }
        }

        /**
         * count open issues assigned to current user
         * @return number of open issues, assigned to current user
         */
        fun countAssignedOpen(): Int {
            val app = TelteTecApplication
            val db = app.database
            // Counts by assignee only, with no expiration cutoff and no visibility check.
            val args = arrayOf(OpenState.open.ordinal.toString(), app.instance.currentUser.id.toString())
            val cursor =
                db.rawQuery("select count() from issue where status = ? and assignee_id = ?", args, null)
            try {
                return if (cursor.moveToFirst()) {
                    cursor.getInt(0)
                } else 0
            } finally {
                cursor.close()
            }
        }

        /**
         * checks if there are any definitions in database of usable Issue types
         * @return true if issue types found, else false
         */
        fun hasIssueTypes(): Boolean {
            val iTypeCursor = TelteTecApplication.database
                .query("issuetype", null, null, null, null, null, null)
            try {
                return iTypeCursor.moveToFirst()
            } finally {
                iTypeCursor.close()
            }
        }

        fun isIssueManagementEnabled(): Boolean {
            return Grant.isGranted(Grant.GrantModule.issueManagement)
        }

        /**
         * checks if the current user has any usable issueTypes otherwise (with grant, and can use issues
         * @return true if database has usable issue types
         */
        fun canUseIssues(): Boolean {
            return isIssueManagementEnabled() && hasIssueTypes()
        }

        /**
         * count events per issue
         * @param issue_id issue for which event count needed
         * @return number of events assigned to the issue
         */
        fun countEvents(issue_id: Long): Int {
            val countCursor = TelteTecApplication.database
                .rawQuery("select count() from issueevent where issue_id = ?", arrayOf(issue_id.toString()))
            countCursor.moveToFirst()
            val result = countCursor.getInt(0)
            countCursor.close()
            return result
        }

        fun notifyNewIssue(app: TelteTecApplication, issueId: Long) {

            val context: Context = app.baseContext
            val lastNotifDate = PrefsHelper.getLongPref("LAST_ISSUE_NOTIFICATION_TIMESTAMP", 0L)
            // Throws if the issue row is not in the database, so call this only after it has been
            // inserted.
            val issue: Issue = findById(issueId)!!
            val userId = app.currentUser.id!!
            // A null reporter counts as not the author. Issues loaded by fromCursor carry 0
            // instead of null.
            val notAuthor = issue.reporterId == null || issue.reporterId != userId
            // This is a 5 second debounce. The timestamp is refreshed on every qualifying call,
            // even a suppressed one. Example: issues at 0 s, 3 s and 6 s notify only at 0 s,
            // because each later call sees a timestamp under 5000 ms old.
            val instantly = lastNotifDate > System.currentTimeMillis() - 5000L
            val assignedToUser = issue.assigneeId != null && userId == issue.assigneeId

            if (Issue.canUseIssues() && Right.hasRight(Module.issue) && notAuthor && assignedToUser) {

                PrefsHelper.setLongPref("LAST_ISSUE_NOTIFICATION_TIMESTAMP", System.currentTimeMillis())
                if (!instantly) {
                    val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    val r = RingtoneManager.getRingtone(app, uri)
                    // getRingtone returns null when the sound cannot be opened (e.g. none is set);
                    // the notification is still shown.
                    r?.play()
                    val notificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // The request code is fixed and FLAG_UPDATE_CURRENT is used, so every
                    // notification reuses the same PendingIntent to the issue list.
                    val builder = Notification.Builder(app.applicationContext)
                        .setContentIntent(
                            PendingIntent.getActivity(
                                context,
                                PENDING_INTENT_REQUEST_CODE,
                                Intent(context, IssueListActivity::class.java),
                                UiUtils.withBitFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                            )
                        )
                        .setContentTitle(app.getString(R.string.notification_new_issue, app.currentUser.name))
                        .setContentText(issue.subject)
                        .setSmallIcon(R.drawable.ic_stat_notify_notification_logo)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val channelIdIssues = "Teltetec_issue_notifications"
                        val mChannel = NotificationChannel(
                            channelIdIssues,
                            app.getString(R.string.teltetec),
                            NotificationManager.IMPORTANCE_HIGH
                        )
                        // Creating a channel whose id already exists does not make a duplicate, so
                        // calling this on every notification is allowed.
                        notificationManager.createNotificationChannel(mChannel)
                        builder.setChannelId(channelIdIssues)
                    }

                    val notification = builder.build()
                    // Hide the notification after its selected
                    notification.flags = Notification.FLAG_AUTO_CANCEL
                    // The id is fixed, so a new notification replaces any earlier one still shown
                    // instead of stacking.
                    notificationManager.notify(NOTIFICATION_ID, notification)
                }
            }
        }

        @JvmStatic
        fun applySyncChange(app: TelteTecApplication, op: ChangeOperation?, data: String) {
            val db = TelteTecApplication.database
            // Null and any other operation fall through and change nothing.
            when (op) {
                ChangeOperation.UPSERT -> {
                    // The issue row arrives in the same CSV layout as an animal record. Its
                    // generic fields map onto issue columns, for example kind to status, parentId
                    // to reporter and ownerId to assignee.
                    val csvReader = CsvUtils.CsvReader(data)
                    val animalRecord = AnimalRecord(csvReader)
                    val update = ContentValues()
                    update.put("subject", animalRecord.label)
                    update.put("status", animalRecord.kind.ordinal)
                    update.put("reporter_id", animalRecord.parentId)
                    update.put("assignee_id", animalRecord.ownerId)
                    update.put("lastuser_id", animalRecord.groupId)
                    update.put("report_date", formatSqlDateTimeMillis(animalRecord.startDate))
                    update.put(
                        "lastevent_date",
                        formatSqlDateTimeMillis(animalRecord.endDate)
                    )
                    update.put("issuetype_code", animalRecord.note)
                    update.put("location_id", animalRecord.sequence)
                    update.put("severity", animalRecord.status)
                    update.put("private", animalRecord.active)
                    update.put("reason_type_code", animalRecord.comment)
                    update.put("deadline", formatSqlDateTimeMillis(animalRecord.reviewDate))
                    val id = animalRecord.recordId
                    // This is an upsert. The update runs first, and the insert with the server's
                    // id happens only when no row matched. That is why a notification fires only
                    // for issues not seen before.
                    if (db.update("issue", update, "id = ?", arrayOf(id.toString())) == 0) {
                        //new issue added
                        update.put("id", id)
                        db.insertOrThrow("issue", null, update)
                        // TODO! handle new events before adding issue roles?
                        if(app.isNotificationEnabled){
                            notifyNewIssue(app, id)
                        }
                    }

                    // Role and member rows are cleared on every upsert. Until they are synced
                    // again, queryIssues treats a private issue as having no roles or members.
                    IssueRoleSync.deleteByIssue(db, id)
                    IssueMemberSync.deleteByIssue(db, id)
                }
                ChangeOperation.DELETE -> {
                    // Here data is the bare issue id. Only issue, issue_role and issue_member rows
                    // are removed; issueevent rows are not.
                    db.delete("issue", "id = ?", arrayOf(data))
                    db.delete("issue_role", "issue_id = ?", arrayOf(data))
                    db.delete("issue_member", "issue_id = ?", arrayOf(data))
                }
                ChangeOperation.ID_CHANGE -> {
                    val idKey = TwoPartKey(data)
                    val ids = idKey.toReversedArray()
                    // The statement binds the first element as the new id and the second as the
                    // old one, so the reversed key must put the new id first.
                    db.execSQL("update issue set id = ? where id = ?", ids)
                    IssueRoleSync.remapIssueIds(db, ids)
                    IssueMemberSync.remapIssueIds(db, ids)
                    EventLogger.remapIds(app, idKey)
                }
                else -> {}
            }
        }
    }
}
