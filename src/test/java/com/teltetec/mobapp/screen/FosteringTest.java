package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.db.DbUtils.formatSqlDateTimeMillis;
import static com.teltetec.mobapp.screen.Screens.answer;
import static com.teltetec.mobapp.screen.Screens.click;
import static com.teltetec.mobapp.screen.Screens.count;
import static com.teltetec.mobapp.screen.Screens.dialogText;
import static com.teltetec.mobapp.screen.Screens.field;
import static com.teltetec.mobapp.screen.Screens.idle;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.pick;
import static com.teltetec.mobapp.screen.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.pigs.sync.entities.PigStatus2;
import java.util.Date;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The fostering screen opened from the main menu on the stand-in's seed farm: sow 1001 suckles
 * 12 piglets in farrowing box B, sow 1003 is only served.
 */
@RunWith(RobolectricTestRunner.class)
public class FosteringTest {
    private static final long DAY = 24 * 3_600_000L;
    @Rule
    public FarmServer farm = new FarmServer();
    private SQLiteDatabase db;

    @Before
    public void syncedFarmWithASucklingSow() {
        Screens.syncedSeedFarm();
        db = TelteTecApplication.getDatabase();
        db.execSQL("insert into serving (id, sow_id, actordate, farrow_starttime, farrow_endtime, liveborn, fatherbreed)"
                + " values (201, 101, datetime('now', '-130 days'), datetime('now', '-12 days'), datetime('now', '-12 days'), 12, 'DU')");
        db.execSQL("insert into farrowevent (id, serving_id, liveborn, actordate) values (201, 201, 12, datetime('now', '-12 days'))");
        db.execSQL("update sow set state = ?, location_id = 12 where id = 101", new Object[] {PigStatus2.lactating.ordinal()});
        db.execSQL("insert into serving (id, sow_id, actordate) values (203, 103, datetime('now', '-20 days'))");
    }

    /**
     * Sow 1004 is served and farrows ten on the device; piglets of 1001 go to her litter, three
     * counted in group mode and one named in breeding selection in individual mode, and one more
     * after the first sync: each sync keeps them with her litter.
     */
    @Test
    public void fosterPigletsFromOneSowToAnother() {
        db.execSQL("insert into semenbatch (id, semenbatchnumber, actordate, usableuntil) values (3, 'SB77', ?, ?)",
                new Object[] {formatSqlDateTimeMillis(new Date(System.currentTimeMillis() - DAY)),
                        formatSqlDateTimeMillis(new Date(System.currentTimeMillis() + 30 * DAY))});
        Activity serving = open(CfContext.Serving);
        pick(serving, R.id.sowNumberView, "1004");
        type(serving, R.id.semenBatchNumberView, "SB77");
        click(serving, R.id.registerButton);
        Activity farrowing = open(CfContext.Farrowing);
        pick(farrowing, R.id.farrowingAnimalNameView, "1004");
        type(farrowing, R.id.farrowingLiveBornView, "10");
        click(farrowing, R.id.registerButton);
        String litter = "(select id from serving where sow_id = 104)";
        assertEquals(1, count("serving where id < 0 and sow_id = 104 and liveborn = 10"));

        Activity screen = open(CfContext.FosteringGroup);
        pick(screen, R.id.sowNumberEditText, "1001");
        assertEquals("B/1", field(screen, R.id.locationEditText).getText().toString());
        assertEquals("12", text(screen, R.id.pigletsCountTextView));
        fosterGroup(screen, 3);
        assertEquals(1, count("fostering where fromserving_id = 201 and toserving_id = " + litter + " and fromsow_id = 101"
                + " and tosow_id = 104 and amount = 3 and inprogress = 0 and given = 1 and actor_id = 1 and id < 0"));
        assertEquals(1, count("eventlog where data like 'foster:%'"));

        // a piglet of 1001's litter, named in breeding selection, goes to 1004 on its own
        db.execSQL("insert into settings (name, value) values ('besaetningsnummer', '\"1234\"'), ('breed_rules',"
                + " '[{\"damBreed\":\"LW\",\"sireBreed\":\"DU\",\"progenyBreed\":\"LD\",\"idFarmNumber\":\"1234\","
                + "\"smallNumberFrom\":\"100\",\"smallNumberTo\":\"999\",\"animalIdEnding\":\"25\"}]')");
        Activity selection = open(CfContext.BreedingSelection);
        SyncRunner.waitUntil(() -> selection.findViewById(R.id.registerButton).isEnabled());
        pick(selection, R.id.sowNumberView, "1001");
        type(selection, R.id.breedingFemalesView, "1");
        click(selection, R.id.registerButton);
        click(selection, R.id.registerButton);
        Activity individual = open(CfContext.FosteringIndividual);
        pick(individual, R.id.sowNumberEditText, "1001");
        line(individual, R.id.pigletsList).findViewById(R.id.buttonTakeIndividual).performClick();
        pick(individual, R.id.sowNumberEditText, "1004");
        line(individual, R.id.cartList).findViewById(R.id.buttonGiveIndividual).performClick();
        click(individual, R.id.enterIndividualsButton);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count("fostering where gilt_id = (select id from gilt where serving_id = 201) and gilt_id < 0"
                + " and toserving_id = " + litter));

        // The stand-in keeps the fosterings with the litters; a second round keeps them there too.
        for (int round = 1; round <= 2; round++) {
            SyncRunner.runMainSync();
            assertEquals(round + 1, farm.server.rows("fostering").size());
            assertEquals(0, count("eventlog"));
            assertEquals(round + 1, count("fostering where id > 0 and fromserving_id = 201 and toserving_id = " + litter
                    + " and toserving_id > 0"));
            assertEquals(1, count("fostering where gilt_id = (select id from gilt where serving_id = 201) and gilt_id > 0"));
            Activity again = open(CfContext.FosteringGroup);
            pick(again, R.id.sowNumberEditText, "1004");
            assertEquals(Integer.toString(13 + round), text(again, R.id.pigletsCountTextView));
            assertEquals(Integer.toString(3 + round), text(again, R.id.fosterInText));
            if (round == 1) { // (1001's litter is only the device's: the stand-in's 1001 comes back served)
                db.execSQL("update sow set state = ? where id = 101", new Object[] {PigStatus2.lactating.ordinal()});
                pick(again, R.id.sowNumberEditText, "1001");
                fosterGroup(again, 1);
            }
        }

        // Turned to landscape, the screen shows its report.
        Activity turned = Screens.rotate(Screens.openController(CfContext.FosteringGroup));
        assertTrue(text(turned, R.id.reportHeaderTextView).startsWith(turned.getString(R.string.unfinished_fostering)));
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

    /** Takes piglets from the sow on screen, gives them to 1004 and enters the fostering. */
    private static void fosterGroup(Activity screen, int piglets) {
        for (int i = 0; i < piglets; i++)
            click(screen, R.id.takeButton);
        assertEquals(Integer.toString(piglets), text(screen, R.id.cartCountText));
        pick(screen, R.id.sowNumberEditText, "1004");
        for (int i = 0; i < piglets; i++)
            click(screen, R.id.giveButton);
        assertEquals("0", text(screen, R.id.cartCountText));
        click(screen, R.id.enterButton);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** The first line of a list on screen, as its adapter makes it. */
    private static View line(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }
}
