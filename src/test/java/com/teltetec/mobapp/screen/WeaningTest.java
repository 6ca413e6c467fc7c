package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.answer;
import static com.teltetec.mobapp.screen.Screens.click;
import static com.teltetec.mobapp.screen.Screens.count;
import static com.teltetec.mobapp.screen.Screens.dialogText;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.pick;
import static com.teltetec.mobapp.screen.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.pigs.sync.entities.PigStatus2;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The weaning screen opened from the main menu on the stand-in's seed farm: sows 1001 and 1004
 * have farrowed and suckle, 1003 is only served.
 */
@RunWith(RobolectricTestRunner.class)
public class WeaningTest {
    @Rule
    public FarmServer farm = new FarmServer();
    private SQLiteDatabase db;

    @Before
    public void syncedFarmWithTwoLactatingSows() {
        Screens.syncedSeedFarm();
        db = TelteTecApplication.getDatabase();
        for (long sow : new long[] {101, 104}) {
            db.execSQL("insert into serving (id, sow_id, actordate, farrow_starttime, farrow_endtime, liveborn)"
                    + " values (?, ?, datetime('now', '-140 days'), datetime('now', '-25 days'), datetime('now', '-25 days'), 12)",
                    new Object[] {sow + 100, sow});
            db.execSQL("update sow set state = ?, location_id = 12 where id = ?", new Object[] {PigStatus2.lactating.ordinal(), sow});
        }
        db.execSQL("insert into serving (id, sow_id, actordate) values (203, 103, datetime('now', '-20 days'))");
    }

    @Test
    public void weanALactatingSowAndANurserySow() {
        ActivityController<? extends Activity> controller = Screens.openController(CfContext.Weaning);
        Activity screen = controller.get();
        pick(screen, R.id.sowNumberView, "1001");
        type(screen, R.id.pigletAmountView, "11");
        type(screen, R.id.pigletsWeightView, "75.5");
        pick(screen, R.id.locationView, "N1");
        pick(screen, R.id.toLocationView, "A");
        click(screen, R.id.registerButton);
        assertEquals(1, count("weaned where serving_id = 201 and amount = 11 and weight = 75.5 and location_id = 21"
                + " and sow_location_id = 11 and farrow_location_id = 12 and nursery = 0 and actor_id = 1 and id < 0"));
        assertEquals(PigStatus2.empty, Sow.findById(101L).getStateOrDefault());
        assertEquals(Long.valueOf(11), Sow.findById(101L).getLocationId());

        // The second sow stays on as a nursery sow: asked to move, she stays where she is.
        pick(screen, R.id.sowNumberView, "1004");
        type(screen, R.id.pigletAmountView, "4");
        pick(screen, R.id.locationView, "N1");
        pick(screen, R.id.toLocationView, "A");
        click(screen, R.id.enterNurseryButton);
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, count("weaned where serving_id = 204 and amount = 4 and sow_location_id = 12 and nursery = 1"));
        assertEquals(PigStatus2.nursery, Sow.findById(104L).getStateOrDefault());

        // A sow that has not farrowed: asked first, cancelled, nothing written.
        pick(screen, R.id.sowNumberView, "1003");
        type(screen, R.id.pigletAmountView, "5");
        pick(screen, R.id.locationView, "N1");
        click(screen, R.id.registerButton);
        assertTrue(dialogText(), dialogText().contains("Do you want to register the weaning?"));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, count("weaned"));
        assertEquals(2, count("eventlog where data like 'weaning:%'"));

        // The stand-in keeps both weanings and the sows' new states.
        SyncRunner.runMainSync();
        assertEquals(2, farm.server.rows("weaned").size());
        assertEquals(2, count("weaned where id > 0"));
        assertEquals(PigStatus2.empty, Sow.findById(101L).getStateOrDefault());
        assertEquals(PigStatus2.nursery, Sow.findById(104L).getStateOrDefault());

        // Turned to landscape, the screen shows this week's weanings.
        ListView history = Screens.rotate(controller).findViewById(R.id.listView);
        assertEquals(2, history.getAdapter().getCount());
    }

    /**
     * A nursery sow told to move goes to the chosen location; a second weaning on the same day
     * asks first; a gilt becomes a sow when the user agrees, but without a serving it is not weaned.
     */
    @Test
    public void nurseryMoveRepeatAndGiltRules() {
        Activity screen = open(CfContext.Weaning);
        pick(screen, R.id.sowNumberView, "1001");
        type(screen, R.id.pigletAmountView, "3");
        pick(screen, R.id.locationView, "N1");
        pick(screen, R.id.toLocationView, "A");
        click(screen, R.id.enterNurseryButton);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count("weaned where serving_id = 201 and sow_location_id = 11 and nursery = 1"));
        assertEquals(Long.valueOf(11), Sow.findById(101L).getLocationId());

        pick(screen, R.id.sowNumberView, "1001");
        type(screen, R.id.pigletAmountView, "8");
        pick(screen, R.id.locationView, "N1");
        click(screen, R.id.registerButton);
        assertTrue(dialogText(), dialogText().contains("already weaned today"));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, count("weaned where serving_id = 201"));
        assertEquals(PigStatus2.empty, Sow.findById(101L).getStateOrDefault());

        db.execSQL("insert into gilt (id, animalnumber, smallnumber, sownumber, sex, active, location_id) values (301, 'G301', 'G301', '3010', 'female', 1, 13)");
        pick(screen, R.id.sowNumberView, "G301");
        type(screen, R.id.pigletAmountView, "2");
        pick(screen, R.id.locationView, "N1");
        pick(screen, R.id.toLocationView, "C");
        click(screen, R.id.registerButton);
        assertTrue(dialogText(), dialogText().contains("create a sow"));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count("sow where animalnumber = 'G301' and id < 0"));
        assertEquals(1, count("gilt where id = 301 and active = 0 and sow_id < 0"));
        assertTrue(dialogText(), dialogText().contains(screen.getString(R.string.trying_to_register_event_on_empty_sow)));
        assertEquals(2, count("weaned"));
    }
}
