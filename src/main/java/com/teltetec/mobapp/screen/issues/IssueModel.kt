/*
 * Holds the state of an issue form and writes it to the local database. saveIssue appends a new
 * event to an existing issue, or, when issueId is 0, first inserts the issue and then its opening
 * event. toggleStatus appends an event that flips the issue between open and closed. Both run
 * inside one database transaction and update the issue from the new event. On success they record
 * a PigEvent through EventLogger under the "issue" key. saveIssue also rewrites the role and
 * member link rows, which needs issueId and eventId to be set first.
 */
package com.teltetec.mobapp.screen.issues

import android.text.TextUtils
import android.widget.Toast
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.model.Account
import com.teltetec.mobapp.model.RoleType
import com.teltetec.mobapp.model.issues.IssueReasonType
import com.teltetec.mobapp.model.issues.IssueType
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.pigs.sync.entities.OpenState
import com.teltetec.pigs.sync.events.PigEvent
import app.issue.event.Issue
import app.issue.event.IssueEvent
import app.issue.event.IssueEventMemberSync
import app.issue.event.IssueEventRoleSync
import app.issue.event.IssueMemberSync
import app.issue.event.IssueRoleSync
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * Mutable form state that can be parcelled. An issueId of 0 marks an issue that is not stored yet.
 * saveIssue and toggleStatus write the ids they create back into issueId and eventId.
 */
@Parcelize
data class IssueModel(var lastValidatedLocationId: Long? = null,
        var issueImageBytes: ByteArray? = null,
        var subject: String? = null,
        var accountAbbr: String = "",
        var description: String = "",
        var severity: Short = 1,
        var issueType: IssueType? = null,
        var selectedReason: IssueReasonType? = null,
        var selectedDeadline: Date? = null,
        var issueId: Long = 0,
        var eventId: Long = 0,
        var privateIssue: Boolean = false,
        var selectedRoles: MutableList<RoleType> = mutableListOf(),
        var selectedMembers: MutableList<Account> = mutableListOf(),
        var types: MutableList<IssueType> = mutableListOf()) : FormModel() {

    /**
     * Copies the form fields onto a PigEvent for EventLogger. Role codes become the tags and
     * member ids become the child ids, both in selection order. A member with a null id is kept as
     * a null entry.
     */
    private fun buildSyncEvent(transactionCurrentDate: Date, status : OpenState? = null): PigEvent {
        val syncEvent = PigEvent();
        syncEvent.setTimestamp(issueId);
        syncEvent.setVersion(TelteTecApplication.instance.currentUser.id!!);
        syncEvent.setTimestamp(transactionCurrentDate);
        syncEvent.setWeight(findAccountId(accountAbbr));
        syncEvent.setName(description);
        syncEvent.setNotes(issueType?.code);
        syncEvent.setParentId(lastValidatedLocationId);
        syncEvent.setVersion(severity);
        syncEvent.setCode(subject);
        syncEvent.setImageData(issueImageBytes);
        syncEvent.setSequence2(eventId);
        // A missing status means the issue is still open
        syncEvent.setStatus((if (status == null) OpenState.open else status)!!)

        val tags : MutableList<String?> = mutableListOf();
        for (role in selectedRoles) {
            tags.add(role.code)
        }
        val childIds : MutableList<Long?> = mutableListOf()
        for (member in selectedMembers) {
            childIds.add(member.id)
        }

        syncEvent.setTags(tags);
        syncEvent.setChildIds(childIds);
        syncEvent.setActive(privateIssue)
        syncEvent.setComment(selectedReason?.code)
        syncEvent.setCreatedDate(selectedDeadline)

        return syncEvent;
    }

    fun findAccount(id: Long?): Account? {
        if(id == null) {
            return null
        }
        return Account.findById(TelteTecApplication.instance, id!!)
    }

    /**
     * Looks up the account whose abbr matches exactly and returns the id from the first row. It
     * returns null when no row matches, so an empty or unknown abbreviation gives null. The cursor
     * is closed before returning.
     */
    fun findAccountId(abbr: String): Long? {
        val cs =
            TelteTecApplication.database.rawQuery("select id from account where abbr = ?", arrayOf<String>(abbr))
        var accountId: Long? = null
        if (cs.moveToFirst()) {
            accountId = cs.getLong(0)
        }
        cs.close()
        return accountId
    }

    // Falls back to 0 when the abbreviation is empty or no account matches
    private fun resolveAccountId(inputString: String): Long {
        if (!TextUtils.isEmpty(inputString)) {
            val accountId = findAccountId(accountAbbr)
            if (accountId != null) {
                return accountId
            }
        }

        return 0
    }

    /**
     * Deletes the issue's existing member and role links and inserts one link per current
     * selection, so afterwards the issue's links match the form. The event-level rows are only
     * inserted, because each save uses a newly created eventId. Members without an id get no link.
     */
    private fun saveLinks() {
        val config = TelteTecApplication
        IssueMemberSync.deleteByIssue(config.database, issueId)
        IssueRoleSync.deleteByIssue(config.database, issueId)
        for (role in selectedRoles) {
            IssueRoleSync.insertRole(config.database, issueId, role.code)
            IssueEventRoleSync.insertRole(config.database, eventId, role.code)
        }
        for (member in selectedMembers) {
            val accountId = member.id
            if (accountId != null) {
                val accId = accountId!!.toLong()
                IssueMemberSync.insertMember(config.database, issueId, accId)
                IssueEventMemberSync.insertMember(config.database, eventId, accId)
            }
        }
    }

    /**
     * Builds a new issue. Its status is always open, the reporter and last user are the current
     * user, and the report and last-event dates are both now. The assignee is null when
     * accountAbbr matches no account, whereas buildEvent stores 0 in that case.
     */
    private fun buildIssue(): Issue {
        val issue = Issue()
        with(issue) {
            subject = this@IssueModel.subject
            severity = this@IssueModel.severity.toInt()
            assigneeId = findAccountId(accountAbbr)
            issueTypeCode = issueType?.code
            locationId = lastValidatedLocationId
            val config = TelteTecApplication
            reporterId = config.instance.currentUser.id
            lastUserId = config.instance.currentUser.id!!
            reportDate = Date()
            lastEventDate = Date()
            status = OpenState.open
            isPrivate = privateIssue
            reasonTypeCode = selectedReason?.code
            deadline = selectedDeadline
        }

        return issue
    }

    /**
     * Builds the event that records this save against baseIssue, taking its issueId and its
     * current status. toggleStatus replaces that status afterwards.
     */
    private fun buildEvent(baseIssue: Issue): IssueEvent {
        val event = IssueEvent()
        with(event) {
            issueId = baseIssue.issueId
            severity = this@IssueModel.severity.toInt()
            subject = this@IssueModel.subject
            description = this@IssueModel.description
            issueTypeCode = issueType?.code
            locationId = lastValidatedLocationId
            assigneeId = resolveAccountId(accountAbbr)
            actorDate = Date()
            actorId = TelteTecApplication.instance.currentUser.id
            status = baseIssue.status
            setPrivate(privateIssue)
            // A picture is attached only when the bytes exist and are non-empty, so an empty array
            // adds no picture.
            if(issueImageBytes != null) {
                if (issueImageBytes!!.size > 0) {
                    setPictureBytes(issueImageBytes!!)
                }
            }
            reasonTypeCode = selectedReason?.code
            deadline = selectedDeadline
        }
        return event
    }

    /**
     * Returns the event that was built (null if none was) and an error flag that is true on
     * failure. A failure shows a toast and leaves the transaction unmarked, so endTransaction
     * rolls back every write made inside it.
     */
    fun saveIssue(): Pair<IssueEvent?, Boolean> {
        val config = TelteTecApplication
        config.database.beginTransaction()
        var err = false
        var issueEvent: IssueEvent? = null
        try {
            // A non-zero issueId means the issue already exists, so only a new event is added; for
            // example, issueId 42 loads issue 42 and appends to it. If Issue.findById returns
            // null, the !! throws and the unmarked transaction is rolled back.
            if (issueId != 0L) {
                val issue = Issue.findById(issueId)
                issueEvent = buildEvent(
                    issue!!
                )

                eventId = IssueEvent.insertEvent(issueEvent)

                if(eventId == 0L) {
                    Toast.makeText(config.instance, "Database error, issue event create failed.", Toast.LENGTH_SHORT).show()
                    err = true
                } else {
                    val success =
                        Issue.updateOnNewEvent(config.database, issue, issueEvent!!)
                    issueEvent!!.id = eventId

                    if (!success) {
                        Toast.makeText(config.instance, "Database error, issue event create failed.", Toast.LENGTH_SHORT).show()
                        err = true
                    }
                }
            } else {
                // New issue: it is inserted first because the event needs the generated issueId.
                // Issue.insert returning 0 counts as a failure.
                val newIssue: Issue = buildIssue()

                issueId = Issue.insert(
                    config.instance,
                    newIssue
                )

                if (issueId == 0L) {
                    Toast.makeText(config.instance, "Database error, issue and event create failed.", Toast.LENGTH_SHORT).show()
                    err = true
                } else {
                    // Copied back so that buildEvent reads the new id from newIssue.
                    newIssue.issueId = issueId

                    issueEvent = buildEvent(
                        newIssue
                    )

                    eventId = IssueEvent.insertEvent(issueEvent)
                    issueEvent!!.id = eventId
                    if (eventId == 0L) {
                        Toast.makeText(config.instance, "Database error, issue event create failed.", Toast.LENGTH_SHORT).show()
                        err = true
                    }
                }
            }

            // Runs for both branches, once issueId and eventId have been assigned without error.
            if (!err) {
                saveLinks();

                // No status is passed, so the sync event reports the issue as open.
                var syncEvent = buildSyncEvent(Date())
                EventLogger.logEvent("issue", config.database, syncEvent)

                config.database.setTransactionSuccessful()
            }
        } finally {
            // Ends the transaction on every path, including exceptions. The writes are kept only
            // if setTransactionSuccessful ran.
            TelteTecApplication.database.endTransaction()
        }
        return Pair<IssueEvent?, Boolean>(issueEvent, err)
    }

    /**
     * Returns true when the new event was stored and the issue row was updated, and false when
     * either step fails. For example, an open issue receives a closed event, and an issue in any
     * other status receives an open one.
     */
    fun toggleStatus(): Boolean {
        var configuration = TelteTecApplication

        configuration.database.beginTransaction()
        try {
            // Issue.findById returning null throws at the !!, and the exception leaves
            // toggleStatus through the finally block.
            val issue = Issue.findById(issueId)
            val issueEvent = buildEvent(
                issue!!
            )
            // Flip between open and closed
            val status = if (issue!!.status === OpenState.open) OpenState.closed else OpenState.open
            issueEvent.status = status

            eventId = IssueEvent.insertEvent(issueEvent)
            issueEvent!!.id = eventId
            if (eventId == 0L) {
                Toast.makeText(configuration.instance, R.string.error, Toast.LENGTH_LONG).show()
                configuration.database.setTransactionSuccessful()
                return false
            } else {
                val success =
                    Issue.updateOnNewEvent(configuration.database, issue, issueEvent)
                // The sync event is given the new status explicitly, because otherwise
                // buildSyncEvent would default it to open. It is logged only when the issue row
                // was updated.
                if (success) {
                    var syncEvent = buildSyncEvent(Date(), issueEvent.status);
                    EventLogger.logEvent("issue", configuration.database, syncEvent)
                }
                configuration.database.setTransactionSuccessful()
                return success
            }
        } finally {
            configuration.database.endTransaction()
        }
    }
}
