package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.count;
import static com.teltetec.mobapp.screen.Screens.field;
import static com.teltetec.mobapp.screen.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import app.issue.event.Issue;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.model.Right;
import com.teltetec.mobapp.screen.issues.IssueListActivity;
import com.teltetec.mobapp.screen.confinementlist.ConfinementListActivity;
import com.teltetec.mobapp.ui.alerts.AlertService;
import com.teltetec.mobapp.ui.alerts.ConfinementAlertService;
import com.teltetec.mobapp.ui.alerts.FarrowingAlertService;
import com.teltetec.pigs.sync.entities.Module;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/**
 * What a sync brings to the user's attention on the stand-in's seed farm: sow 1001, whose serving's
 * farrowing alarm has passed, sows confined too long, and issue 10, which Piet reported for Anna.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    @Rule
    public FarmServer farm = new FarmServer();

    @Test
    public void aSowDueToFarrowIsAlertedAndItsAlertOpensHerFarrowing() {
        ShadowSettings.setCanDrawOverlays(true);
        Screens.syncedSeedFarm();
        List<Intent> started = startedAlerts(FarrowingAlertService.class);
        assertEquals(1, started.size());
        FarrowingAlertService alerts = Robolectric.buildService(FarrowingAlertService.class).create().get();
        for (Intent alert : started)
            alerts.onStartCommand(alert, 0, 1);
        idle();
        TextView message = alerts.getRootView().findViewById(R.id.textMessage);
        assertEquals("Sow 1001", message.getText().toString());
        assertEquals(alerts.getString(R.string.farrowing_alerts), ((TextView) alerts.getRootView().findViewById(R.id.textTitle)).getText().toString());

        // its text opens the farrowing screen for the sow
        message.performClick();
        Intent farrowing = shadowOf(TelteTecApplication.getInstance()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(FarrowingActivity.class, farrowing).setup().get();
        assertEquals("1001", field(screen, R.id.farrowingAnimalNameView).getText().toString());

        // the opened screen minimized the alert; restored and closed, the sow is snoozed: the next
        // sync raises no alert for her
        assertEquals(View.GONE, alerts.getRootView().findViewById(R.id.layoutContent).getVisibility());
        alerts.getRootView().findViewById(R.id.imgButtonClose).performClick();
        assertEquals(0, count("sow where alertsnoozedto is not null"));
        alerts.getRootView().findViewById(R.id.imgButtonClose).performClick();
        idle();
        assertEquals(1, count("sow where sownumber = '1001' and alertsnoozedto > datetime('now')"));
        SyncRunner.runMainSync();
        assertEquals(0, startedAlerts(FarrowingAlertService.class).size());
    }

    /**
     * The seed farm's box A is a confinement location: sow 1001, confined there 10 hours, is alerted
     * after the sync, sow 1003, there for 2 hours, not; the alert opens the confinement list of box A.
     */
    @Test
    public void aSowConfinedTooLongIsAlerted() {
        ShadowSettings.setCanDrawOverlays(true);
        Screens.syncedSeedFarm();
        for (long[] hop : new long[][] {{901, 101, 10}, {902, 103, 2}})
            TelteTecApplication.getDatabase().execSQL("insert into hop (id, sow_id, to_location_id, actor_id, actordate) values (?, ?, 11, 1,"
                    + " strftime('%Y-%m-%d %H:%M:%f', 'now', 'localtime', '-" + hop[2] + " hours'))", new Object[] {hop[0], hop[1]});
        SyncRunner.runMainSync();
        List<Intent> started = startedAlerts(ConfinementAlertService.class);
        assertEquals(1, started.size());
        ConfinementAlertService alerts = Robolectric.buildService(ConfinementAlertService.class).create().get();
        alerts.onStartCommand(started.get(0), 0, 1);
        idle();
        TextView message = alerts.getRootView().findViewById(R.id.textMessage);
        assertEquals("Sow 1001", message.getText().toString());
        message.performClick();
        Intent list = shadowOf(TelteTecApplication.getInstance()).getNextStartedActivity();
        assertEquals(ConfinementListActivity.class.getName(), list.getComponent().getClassName());
        // the list opens filtered on the alert's location
        Activity screen = Robolectric.buildActivity(ConfinementListActivity.class, list).setup().get();
        assertEquals("A/1 (2)", ((TextView) screen.findViewById(R.id.filterConfinementLocationButton)).getText().toString());
    }

    /**
     * The alerts of the service that the sync started (Robolectric runs no started service); the
     * update of the alerts left aside.
     */
    private static List<Intent> startedAlerts(Class<?> service) {
        List<Intent> alerts = new ArrayList<>();
        for (Intent i = shadowOf(TelteTecApplication.getInstance()).getNextStartedService(); i != null;
                i = shadowOf(TelteTecApplication.getInstance()).getNextStartedService())
            if (!i.hasExtra(AlertService.UPDATE_ALERTS_KEY) && i.getComponent().getClassName().equals(service.getName()))
                alerts.add(i);
        return alerts;
    }

    @Test
    public void aNewIssueIsNotifiedToItsAssignee() {
        TelteTecApplication app = TelteTecApplication.getInstance();
        Screens.registered(1L, "Anna Jansen");
        // the farm's grant and issue types come before its issues, Anna's issue right after them
        TelteTecApplication.getDatabase().execSQL("insert into right (accountid, role) values (1, ?)", new Object[] {Module.issue.ordinal()});
        Right.clearCache();

        SyncRunner.runMainSync();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(Issue.NOTIFICATION_ID);
        assertEquals("New issue for Anna Jansen", shadowOf(notification).getContentTitle());
        assertEquals("Feeder blocked in box A", shadowOf(notification).getContentText());
        assertEquals(IssueListActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // an issue the device has is not new: the next sync notifies nothing
        manager.cancelAll();
        SyncRunner.runMainSync();
        assertNull(shadowOf(manager).getNotification(Issue.NOTIFICATION_ID));
    }
}
