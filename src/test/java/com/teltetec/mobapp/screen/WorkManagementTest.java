package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.click;
import static com.teltetec.mobapp.screen.Screens.count;
import static com.teltetec.mobapp.screen.Screens.field;
import static com.teltetec.mobapp.screen.Screens.idle;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.screen.medicine.MedicineUsageActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The pig screener and the task assistant (WMActivity) opened from the main menu on the stand-in's
 * seed farm: worklists 1 (back fat) and 2 (vaccination) over the active sows 1001-1004, task 1
 * (cleaning, Piet's) and task 2 (the back fat list's round).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkManagementTest {
    @Rule
    public FarmServer farm = new FarmServer();

    @Before
    public void syncedFarm() {
        Screens.syncedSeedFarm();
    }

    @Test
    public void aWorklistShowsItsAnimalsAndARowOpensItsRegistration() {
        Activity screen = open(CfContext.PigScreener);
        assertEquals("Pig screener", text(screen.findViewById(R.id.wideCaptionTextView)));
        ListView lists = screen.findViewById(android.R.id.list);
        assertEquals(2, lists.getAdapter().getCount());
        View backFat = row(lists, 0);
        assertEquals("Back fat of the sows", text(backFat.findViewById(R.id.wlTitle)));
        assertEquals("Backfat:", text(backFat.findViewById(R.id.textViewGoal)));
        assertEquals("0/4", text(backFat.findViewById(R.id.textCount)));

        tap(lists, 0);
        assertEquals("Back fat of the sows", text(screen.findViewById(R.id.wideCaptionTextView)));
        ListView animals = screen.findViewById(android.R.id.list);
        assertEquals(4, animals.getAdapter().getCount());
        assertEquals("Sow 1001", text(row(animals, 0).findViewById(R.id.wlTitle)));
        assertEquals(View.INVISIBLE, row(animals, 0).findViewById(R.id.imageGreenLight).getVisibility());

        // The row opens the back fat screen for that sow, which closes after her record.
        tap(animals, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("action_enter_backfat", opened.getAction());
        assertEquals(101L, opened.getLongExtra("sowid", 0));
        Activity backFatScreen = Robolectric.buildActivity(BackFatActivity.class, opened).setup().get();
        type(backFatScreen, R.id.backFatEditText1, "13");
        click(backFatScreen, R.id.enterButton);
        assertTrue(backFatScreen.isFinishing());

        // The sync's end reloads the list: the sow is done.
        SyncRunner.runMainSync();
        animals = screen.findViewById(android.R.id.list);
        View done = null;
        for (int i = 0; i < animals.getAdapter().getCount(); i++)
            if (text(row(animals, i).findViewById(R.id.wlTitle)).equals("Sow 1001"))
                done = row(animals, i);
        assertEquals(View.VISIBLE, done.findViewById(R.id.imageGreenLight).getVisibility());

        // Back on the lists; the vaccination list opens medicine usage for the sow.
        screen.onBackPressed();
        idle();
        lists = screen.findViewById(android.R.id.list);
        assertEquals("Pig screener", text(screen.findViewById(R.id.wideCaptionTextView)));
        tap(lists, 1);
        tap(screen.findViewById(android.R.id.list), 1);
        opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("action_enter_medicine_usage", opened.getAction());
        assertEquals(102L, opened.getLongExtra("sow_id", 0));
        Activity medicine = Robolectric.buildActivity(MedicineUsageActivity.class, opened).setup().get();
        assertEquals("1002", field(medicine, R.id.muAnimalNameView).getText().toString());
        assertEquals("1", field(medicine, R.id.muAnimalsAmountView).getText().toString());
    }

    @Test
    public void aTaskIsRegisteredOnlyWhenChangedAndItsStatusIsSynced() {
        Activity screen = open(CfContext.TaskAssistant);
        assertEquals("Tasks", text(screen.findViewById(R.id.wideCaptionTextView)));
        ListView tasks = screen.findViewById(android.R.id.list);
        assertEquals(2, tasks.getAdapter().getCount());
        assertEquals("Back fat round", text(row(tasks, 0).findViewById(R.id.wtName)));
        assertEquals("01.01. - 07.01.  To do 0/4", text(row(tasks, 0).findViewById(R.id.wtDescription)));
        assertEquals("Piet de Vries", text(row(tasks, 1).findViewById(R.id.textViewWTUserName)));

        tap(tasks, 1);
        assertEquals("Piet de Vries", text(screen.findViewById(R.id.textViewWTAssignee)));
        // Nothing changed yet: nothing to register.
        assertFalse(screen.findViewById(R.id.registerButton).isEnabled());
        click(screen, R.id.checkBoxWTDone);
        ((TextView) screen.findViewById(R.id.editTextWTComment)).setText("Box B done");
        click(screen, R.id.registerButton);
        assertEquals(1, count("worktask where id = 1 and status = 'D' and comment = 'Box B done' and assignee_id = 2"));
        assertEquals(1, count("eventlog where data like 'worktask:%'"));
        assertFalse(screen.findViewById(R.id.registerButton).isEnabled());

        // After a moment the list is back, with the task done.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tasks = screen.findViewById(android.R.id.list);
        assertEquals("Tasks", text(screen.findViewById(R.id.wideCaptionTextView)));
        assertTrue(text(row(tasks, 1).findViewById(R.id.wtDescription)).contains("Done"));

        SyncRunner.runMainSync();
        assertEquals(0, count("eventlog"));
        assertTrue(farm.server.rows("worktask").get(0).startsWith("1,1,2,D,1,Box B done,"));
        assertEquals(1, count("worktask where id > 0 and status = 'D' and actor_id = 1"));

        // The task of a worklist opens that list.
        tap(screen.findViewById(android.R.id.list), 0);
        assertEquals("Back fat of the sows", text(screen.findViewById(R.id.wideCaptionTextView)));
        assertEquals(4, ((ListView) screen.findViewById(android.R.id.list)).getAdapter().getCount());
        assertNull(screen.findViewById(R.id.registerButton));
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Taps the list's row as a user does. */
    static void tap(ListView list, int i) {
        list.performItemClick(row(list, i), i, list.getItemIdAtPosition(i));
        idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
