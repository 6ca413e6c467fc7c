package app.issue.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import com.teltetec.mobapp.DateUtils;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.ChangeOperation;
import com.teltetec.mobapp.model.Account;
import com.teltetec.mobapp.model.AccountRoleUpdater;
import com.teltetec.mobapp.model.Grant;
import com.teltetec.mobapp.model.Right;
import com.teltetec.mobapp.model.Settings2;
import com.teltetec.mobapp.model.issues.IssueType;
import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.entities.Module;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which issues the logged-in account sees, and who is told of a new one; all data comes in as sync rows. */
@RunWith(RobolectricTestRunner.class)
public class IssueVisibilityTest {
    private static final int OPEN = 0, CLOSED = 1;
    private TelteTecApplication app;
    private final Date now = new Date();

    /** Accounts 1 (Anna) and 2 (Piet, a vet); Piet is logged in. */
    @Before
    public void farmWithPietLoggedIn() {
        app = TelteTecApplication.getInstance();
        app.setCurrentFarm(1L, "Demo farm");
        Account.applySync(app, ChangeOperation.UPSERT, "1,Anna Jansen,AJ,,,,,1");
        Account.applySync(app, ChangeOperation.UPSERT, "2,Piet de Vries,PV,,,,,1");
        AccountRoleUpdater.apply(ChangeOperation.UPSERT, "2,vet");
        app.login(Account.findById(app, 2L));
    }

    /**
     * An "issue" row: id, subject, status, reporter, assignee, last user, report date, last event
     * date, type, location, severity, private, reason, deadline.
     */
    private void issue(long id, int status, long reporter, Long assignee, int daysAgo, boolean isPrivate) {
        Date last = DateUtils.minusDays(now, daysAgo);
        Issue.applySyncChange(app, ChangeOperation.UPSERT, id + ",Issue " + id + "," + status + "," + reporter + ","
                + (assignee == null ? "" : assignee) + "," + reporter + "," + last.getTime() + "," + last.getTime()
                + ",general,,2," + (isPrivate ? 1 : 0) + ",,");
    }

    private static List<Long> visibleIds() {
        List<Long> ids = new ArrayList<>();
        for (Issue issue : Issue.Companion.listIssues(100, 0, null))
            ids.add(issue.getIssueId());
        ids.sort(null);
        return ids;
    }

    @Test
    public void privateIssuesShowOnlyToAssigneeReporterRoleOrMember() {
        issue(101, OPEN, 1, 1L, 1, false);
        issue(102, OPEN, 1, 1L, 1, true);
        issue(103, OPEN, 1, 2L, 1, true);
        issue(104, OPEN, 2, null, 1, true);
        issue(105, OPEN, 1, 1L, 1, true);
        IssueRoleSync.apply(ChangeOperation.UPSERT, "105,vet");
        issue(106, OPEN, 1, 1L, 1, true);
        IssueRoleSync.apply(ChangeOperation.UPSERT, "106,feeder");
        issue(107, OPEN, 1, 1L, 1, true);
        IssueMemberSync.apply(ChangeOperation.UPSERT, "107,2");
        issue(108, OPEN, 1, 1L, 1, true);
        IssueMemberSync.apply(ChangeOperation.UPSERT, "108,1");

        assertEquals(Arrays.asList(101L, 103L, 104L, 105L, 107L), visibleIds());
        assertEquals(5, Issue.Companion.countOpen(app));

        IssueMemberSync.apply(ChangeOperation.DELETE, "107,2");
        IssueRoleSync.apply(ChangeOperation.DELETE, "105,vet");
        assertEquals(Arrays.asList(101L, 103L, 104L), visibleIds());
    }

    @Test
    public void closedIssuesStayListedForTheExpirationDays() {
        issue(201, OPEN, 1, 1L, 60, false);
        issue(202, CLOSED, 1, 1L, 13, false);
        issue(203, CLOSED, 1, 1L, 15, false);
        assertEquals("default 14 days", Arrays.asList(201L, 202L), visibleIds());
        assertEquals(1, Issue.Companion.countOpen(app));

        Settings2.applySyncEntry(ChangeOperation.UPSERT, "issue_expiration_days,30");
        assertEquals(Arrays.asList(201L, 202L, 203L), visibleIds());
    }

    @Test
    public void serverIdsKeepThePrivateIssuesMembers() {
        issue(-1, OPEN, 1, 1L, 0, true);
        IssueMemberSync.apply(ChangeOperation.UPSERT, "-1,2");
        Issue.applySyncChange(app, ChangeOperation.ID_CHANGE, "-1,1000");
        assertEquals(Arrays.asList(1000L), visibleIds());
        Issue.applySyncChange(app, ChangeOperation.DELETE, "1000");
        assertNull(Issue.findById(1000L));
        assertEquals(0, visibleIds().size());
    }

    @Test
    public void aNewIssueIsNotifiedOnlyToItsAssigneeWithTheIssueRight() {
        Grant.Companion.applyMutation(ChangeOperation.UPSERT,
                Grant.GrantModule.issueManagement.ordinal() + "," + CsvUtils.formatDayStamp(DateUtils.plusDays(now, 30)) + ",1,farm");
        IssueType.applySync(app, ChangeOperation.UPSERT, "general,General,Any other issue,0");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        issue(301, OPEN, 1, 2L, 0, false);
        assertEquals("no issue right yet", 0, shadowOf(notifications).size());
        Right.applySyncUpdate(ChangeOperation.UPSERT, "2," + Module.issue.ordinal() + ",0");
        issue(302, OPEN, 1, 1L, 0, false);
        issue(303, OPEN, 2, 2L, 0, false);
        issue(301, OPEN, 1, 2L, 0, false);
        assertEquals("another's, own or already known", 0, shadowOf(notifications).size());

        issue(304, OPEN, 1, 2L, 0, false);
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getNotification(Issue.NOTIFICATION_ID);
        assertEquals("Issue 304", shadowOf(shown).getContentText());
    }
}
