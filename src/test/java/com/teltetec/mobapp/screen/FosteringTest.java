package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.answer;
import static com.teltetec.mobapp.screen.Screens.click;
import static com.teltetec.mobapp.screen.Screens.count;
import static com.teltetec.mobapp.screen.Screens.dialogText;
import static com.teltetec.mobapp.screen.Screens.field;
import static com.teltetec.mobapp.screen.Screens.idle;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.pigs.sync.entities.PigStatus2;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The fostering screen (group mode) opened from the main menu on the stand-in's seed farm: sows
 * 1001 and 1004 suckle 12 and 10 piglets in farrowing box B, sow 1003 is only served.
 */
@RunWith(RobolectricTestRunner.class)
public class FosteringTest {
    @Rule
    public FarmServer farm = new FarmServer();
    private SQLiteDatabase db;

    @Before
    public void syncedFarmWithTwoSucklingSows() {
        Screens.syncedSeedFarm();
        db = TelteTecApplication.getDatabase();
        int[] born = {12, 0, 0, 10};
        for (long sow : new long[] {101, 104}) {
            db.execSQL("insert into serving (id, sow_id, actordate, farrow_starttime, farrow_endtime, liveborn)"
                    + " values (?, ?, datetime('now', '-130 days'), datetime('now', '-12 days'), datetime('now', '-12 days'), ?)",
                    new Object[] {sow + 100, sow, born[(int) sow - 101]});
            db.execSQL("insert into farrowevent (id, serving_id, liveborn, actordate) values (?, ?, ?, datetime('now', '-12 days'))",
                    new Object[] {sow + 100, sow + 100, born[(int) sow - 101]});
            db.execSQL("update sow set state = ?, location_id = 12 where id = ?", new Object[] {PigStatus2.lactating.ordinal(), sow});
        }
        db.execSQL("insert into serving (id, sow_id, actordate) values (203, 103, datetime('now', '-20 days'))");
    }

    @Test
    public void fosterPigletsFromOneSowToAnother() {
        Activity screen = open(CfContext.FosteringGroup);
        pick(screen, R.id.sowNumberEditText, "1001");
        assertEquals("B/1", field(screen, R.id.locationEditText).getText().toString());
        assertEquals("12", text(screen, R.id.pigletsCountTextView));
        for (int i = 0; i < 3; i++)
            click(screen, R.id.takeButton);
        assertEquals("3", text(screen, R.id.cartCountText));
        assertEquals("9", text(screen, R.id.pigletsCountTextView));

        pick(screen, R.id.sowNumberEditText, "1004");
        for (int i = 0; i < 3; i++)
            click(screen, R.id.giveButton);
        assertEquals("13", text(screen, R.id.pigletsCountTextView));
        assertEquals("0", text(screen, R.id.cartCountText));
        click(screen, R.id.enterButton);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count("fostering where fromserving_id = 201 and toserving_id = 204 and fromsow_id = 101"
                + " and tosow_id = 104 and amount = 3 and inprogress = 0 and given = 1 and actor_id = 1 and id < 0"));
        assertEquals(1, count("fostering"));
        assertEquals(1, count("eventlog where data like 'foster:%'"));

        // The stand-in keeps the fostering; the litters count it.
        SyncRunner.runMainSync();
        assertEquals(1, farm.server.rows("fostering").size());
        assertEquals(1, count("fostering where id > 0 and amount = 3 and fromserving_id = 201 and toserving_id = 204"));
        // (The stand-in knows no farrowings: its sows come back served.)
        db.execSQL("update sow set state = ? where id = 104", new Object[] {PigStatus2.lactating.ordinal()});
        ActivityController<? extends Activity> controller = Screens.openController(CfContext.FosteringGroup);
        Activity again = controller.get();
        pick(again, R.id.sowNumberEditText, "1004");
        assertEquals("13", text(again, R.id.pigletsCountTextView));
        assertEquals("3", text(again, R.id.fosterInText));

        // Turned to landscape, the screen shows its report.
        assertTrue(text(Screens.rotate(controller), R.id.reportHeaderTextView).startsWith(again.getString(R.string.unfinished_fostering)));
    }

    /**
     * A sow that has not farrowed gives nothing to take; leaving with piglets in the cart warns,
     * and the taken piglets wait as a draft for the next visit.
     */
    @Test
    public void onlySucklingSowsAndUnfinishedFosteringWaits() {
        ActivityController<? extends Activity> controller = Screens.openController(CfContext.FosteringGroup);
        Activity screen = controller.get();
        pick(screen, R.id.sowNumberEditText, "1003");
        assertFalse(screen.findViewById(R.id.takeButton).isEnabled());

        pick(screen, R.id.sowNumberEditText, "1001");
        click(screen, R.id.takeButton);
        click(screen, R.id.takeButton);
        screen.onBackPressed(); // the first back hides the keyboard
        screen.onBackPressed();
        idle();
        assertTrue(dialogText(), dialogText().contains(screen.getString(R.string.warning_fostering_not_finished,
                screen.getString(R.string.taken_piglets, "2"), "")));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();

        assertEquals(1, count("fostering where inprogress = 1 and taken = 1 and fromsow_id = 101 and amount = 2"));
        Activity again = open(CfContext.FosteringGroup);
        assertTrue(dialogText(), dialogText().contains(screen.getString(R.string.taken_piglets, 2)));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2", text(again, R.id.cartCountText));
    }

    private static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }
}
