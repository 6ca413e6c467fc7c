package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.dialogText;
import static com.teltetec.mobapp.screen.Screens.field;
import static com.teltetec.mobapp.screen.Screens.idle;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.SyncConfig;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.model.Account;
import com.teltetec.mobapp.db.ChangeOperation;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.Right;
import com.teltetec.mobapp.model.Settings2;
import com.teltetec.pigs.sync.entities.Module;
import android.widget.ListView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The relocation screens as opened from the main menu and filled in by hand: what each move
 * writes and queues, and the rules that stop or warn before it.
 */
@RunWith(RobolectricTestRunner.class)
public class RelocationTest {
    @Rule
    public FarmServer farm = new FarmServer();
    private SQLiteDatabase db;

    /** The seed farm's device, synced once: its sows 1001 (at A) and 1002 (at B), its locations. */
    @Before
    public void syncedFarm() {
        TelteTecApplication app = TelteTecApplication.getInstance();
        String host = SyncConfig.getDefaultSyncHost();
        app.setCurrentFarm(1L, "Demo farm");
        SyncConfig.setSyncUrl(host);
        app.setApplicationId("APP-SEEDED");
        app.setInstallState(TelteTecApplication.InstallState.initialized);
        db = TelteTecApplication.getDatabase();
        SyncRunner.runMainSync();
        app.login(Account.findById(app, 1L));
        Settings2.INSTANCE.clearCache();
        // Anna works with all kinds of animals, so locations of every kind are offered to her.
        for (Module module : new Module[] {Module.sows, Module.gilts, Module.boars, Module.weaners, Module.fatteners})
            Right.applySyncUpdate(ChangeOperation.UPSERT, "1," + module.ordinal() + ",0");
    }

    @Test
    public void sowsAreMovedOneByOneAndStayMovedAfterTheSync() {
        Activity screen = open(CfContext.RelocationSow);
        type(screen, R.id.animalNameEditText, "1001");
        assertEquals("A/1", ((TextView) screen.findViewById(R.id.fromLocationTextView)).getText().toString());

        // a location that does not exist: the field says so and nothing is moved
        type(screen, R.id.toLocationEditText, "XX");
        move(screen);
        assertEquals(screen.getString(R.string.location_was_not_found), field(screen, R.id.toLocationEditText).getError().toString());
        assertEquals(0, count("hop"));

        type(screen, R.id.toLocationEditText, "B");
        move(screen);
        assertEquals(1, count("hop where sow_id = 101 and to_location_id = 12 and id < 0 and actor_id = 1 and weight is null"));
        assertEquals(1, count("sow where id = 101 and location_id = 12"));
        assertEquals(1, count("eventlog where data like 'hop:%'"));
        assertEquals("", field(screen, R.id.animalNameEditText).getText().toString());

        type(screen, R.id.animalNameEditText, "1003");
        type(screen, R.id.toLocationEditText, "B");
        type(screen, R.id.weightEditText, "180");
        move(screen);
        assertEquals(1, count("hop where sow_id = 103 and to_location_id = 12 and weight = 180"));
        assertEquals(3, count("sow where location_id = 12"));

        SyncRunner.runMainSync();
        assertEquals(0, count("eventlog"));
        assertEquals(2, count("hop where id >= 1000 and gilt_id is null and boar_id is null"));
        assertEquals(3, count("sow where location_id = 12"));
    }

    /**
     * A boar and a sow that the farm does not know are made by moving them in; each sync gives
     * them back as those animals at their places, with their hops, and moves them on after.
     */
    @Test
    public void unknownAnimalsAreMadeByMovingThemInAndStayAfterTheSync() {
        Activity boars = open(CfContext.RelocationBoar);
        type(boars, R.id.animalNameEditText, "B55");
        type(boars, R.id.toLocationEditText, "D");
        move(boars);
        assertEquals(1, count("boar b join hop h on h.boar_id = b.id where b.id < 0 and b.boarnumber = 'B55' and b.location_id = 14"));
        Activity sows = open(CfContext.RelocationSow);
        type(sows, R.id.animalNameEditText, "7777");
        type(sows, R.id.toLocationEditText, "B");
        move(sows);
        assertEquals(1, count("sow s join hop h on h.sow_id = s.id where s.id < 0 and s.sownumber = '7777' and s.location_id = 12"));

        for (String to : new String[] {"A", null}) {
            SyncRunner.runMainSync();
            assertEquals(0, count("eventlog"));
            assertEquals(1, count("boar b join hop h on h.boar_id = b.id and h.to_location_id = 14 where b.id > 0"
                    + " and b.boarnumber = 'B55' and b.location_id = 14 and h.id > 0"));
            assertEquals(1, count("sow s join hop h on h.sow_id = s.id and h.to_location_id = 12 where s.id > 0"
                    + " and s.sownumber = '7777' and h.id > 0"));
            assertEquals(1, count("sow where sownumber = '7777' and location_id = " + (to != null ? 12 : 11)));
            if (to != null) { // a second round: the sow made by the sync moves on
                type(sows, R.id.animalNameEditText, "7777");
                type(sows, R.id.toLocationEditText, to);
                move(sows);
            }
        }
        assertEquals(2, count("hop where id > 0 and sow_id = (select id from sow where sownumber = '7777')"));
    }

    @Test
    public void aGiltIsMovedByItsSmallNumber() {
        Activity screen = open(CfContext.RelocationIndividual);
        type(screen, R.id.animalNameEditText, "201");
        assertEquals("E/1", ((TextView) screen.findViewById(R.id.fromLocationTextView)).getText().toString());
        type(screen, R.id.toLocationEditText, "C");
        move(screen);
        assertEquals(1, count("hop where gilt_id = 201 and to_location_id = 13 and id < 0"));

        SyncRunner.runMainSync();
        assertEquals(1, count("hop where gilt_id = 201 and to_location_id = 13 and id >= 1000"));
        assertEquals(1, count("gilt where id = 201 and location_id = 13"));
    }

    @Test
    public void aSowGoesOnlyToASowLocationAndAHeavyWeightWarnsFirst() {
        Activity screen = open(CfContext.RelocationSow);
        type(screen, R.id.animalNameEditText, "1001");

        // a weaner location is no place for a sow: it is not found for her
        type(screen, R.id.toLocationEditText, "N1");
        move(screen);
        assertEquals(0, count("hop"));

        type(screen, R.id.toLocationEditText, "B");
        type(screen, R.id.weightEditText, "250");
        move(screen);
        assertTrue(dialogText().contains(screen.getString(R.string.warning_weight_too_high, "250")));
        assertEquals(0, count("hop"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, count("hop where sow_id = 101 and to_location_id = 12 and weight = 250"));
    }

    @Test
    public void groupsAreMovedWithASavedWeighingWhichIsThenUsed() {
        db.execSQL("insert into weighing (id, name, used) values (5, '05.03.', 0)");
        db.execSQL("insert into weight (id, count, weight, weighing_id) values (1, 7, 300.5, 5)");
        db.execSQL("insert into weight (id, count, weight, weighing_id) values (2, 5, 240, 5)");
        Activity screen = open(CfContext.RelocationGroup);
        type(screen, R.id.groupRelocationFromLocationView, "N1");
        type(screen, R.id.groupRelocationToLocationView, "F1");

        // no pigs counted: refused with its message, nothing written
        type(screen, R.id.amountView, "0");
        enter(screen);
        assertTrue(dialogText().contains(screen.getString(R.string.warning_enter_number_of_sucklings)));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(0, count("grouptransfer"));

        // the weight comes from the saved weighing: its count and total
        field(screen, R.id.weightView).performLongClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals("12", field(screen, R.id.amountView).getText().toString());
        enter(screen);
        assertEquals(1, count("grouptransfer where from_location_id = 21 and to_location_id = 22 and amount = 12"
                + " and weight = 540.5 and actor_id = 1 and id < 0"));
        assertEquals(1, count("weighing where id = 5 and used = 1"));
        assertEquals(1, count("eventlog where data like 'relocation:%'"));

        // the target stays (frozen) for the next group
        assertEquals("F1/2", field(screen, R.id.groupRelocationToLocationView).getText().toString());
        type(screen, R.id.groupRelocationFromLocationView, "N1");
        type(screen, R.id.amountView, "30");
        enter(screen);
        assertEquals(1, count("grouptransfer where amount = 30 and weight is null and to_location_id = 22"));

        SyncRunner.runMainSync();
        assertEquals(0, count("eventlog"));
        assertEquals(2, count("grouptransfer where id >= 1000"));
    }

    @Test
    public void weanersGoOnlyToTheirTargetKindsAndAHeavyAverageWarnsFirst() {
        Activity screen = open(CfContext.RelocationGroup);
        type(screen, R.id.groupRelocationFromLocationView, "N1");
        // a sow location is no target for weaners
        type(screen, R.id.groupRelocationToLocationView, "A");
        type(screen, R.id.amountView, "10");
        assertFalse(screen.findViewById(R.id.enterButton).isEnabled());

        type(screen, R.id.groupRelocationToLocationView, "F1");
        type(screen, R.id.amountView, "10");
        // 2500 for ten pigs: 250 each
        type(screen, R.id.weightView, "2500");
        enter(screen);
        assertTrue(dialogText().contains(screen.getString(R.string.warning_average_weight_too_high, "250.0")));
        assertEquals(0, count("grouptransfer"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, count("grouptransfer where amount = 10 and weight = 2500"));
    }

    @Test
    public void aBoxIsMovedWholeButNotOntoItself() {
        Activity screen = open(R.string.box_transfer);
        type(screen, R.id.boxRelocationFromLocationView, "A");
        type(screen, R.id.boxRelocationToLocationView, "A");
        assertEquals("Sow 1001, Sow 1003, Sow 1004", ((TextView) screen.findViewById(R.id.relocationTextView)).getText().toString());
        assertEquals(screen.getString(R.string.box_relocation_enter_with_count, 3), ((TextView) screen.findViewById(R.id.enterButton)).getText().toString());

        // the same location twice: refused with its message
        enter(screen);
        assertTrue(dialogText().contains(screen.getString(R.string.warning_locations_must_be_different)));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(0, count("hop"));

        type(screen, R.id.boxRelocationToLocationView, "B");
        enter(screen);
        assertEquals(3, count("hop where sow_id in (101, 103, 104) and to_location_id = 12 and id < 0 and actor_id = 1"));
        assertEquals(4, count("sow where location_id = 12"));
        assertEquals(3, count("eventlog where data like 'hop:%'"));
        assertEquals(screen.getString(R.string.box_relocation_enter_without_count), ((TextView) screen.findViewById(R.id.enterButton)).getText().toString());

        SyncRunner.runMainSync();
        assertEquals(0, count("eventlog"));
        assertEquals(3, count("hop where id >= 1000"));
        assertEquals(4, count("sow where location_id = 12"));
    }

    @Test
    public void aBoxOfSowsAndABoarHasNoCommonPlace() {
        db.execSQL("insert into boar (id, boarnumber, location_id, state) values (7, 'B7', 11, 0)");
        Activity screen = open(R.string.box_transfer);
        type(screen, R.id.boxRelocationFromLocationView, "A");
        type(screen, R.id.boxRelocationToLocationView, "B");
        assertEquals(screen.getString(R.string.box_relocation_error_bad_animal_type),
                ((TextView) screen.findViewById(R.id.relocationTextView)).getText().toString());
        assertFalse(screen.findViewById(R.id.enterButton).isEnabled());

        // the sows alone may go to a sow location, not to a weaner one
        db.execSQL("delete from boar");
        type(screen, R.id.boxRelocationFromLocationView, "A");
        type(screen, R.id.boxRelocationToLocationView, "N1");
        enter(screen);
        assertEquals(screen.getString(R.string.location_was_not_found), field(screen, R.id.boxRelocationToLocationView).getError().toString());
        assertEquals(0, count("hop"));
        type(screen, R.id.boxRelocationToLocationView, "B");
        enter(screen);
        assertEquals(3, count("hop where to_location_id = 12"));
    }

    @Test
    public void sowsInConfinementAreListedWithTheirTimeAndByLocation() {
        db.execSQL("update location set confinement = 1 where id in (11, 12)");
        hop(-1, 101, 11, 10);
        hop(-2, 103, 11, 2);
        hop(-3, 102, 12, 30);
        Activity screen = open(R.string.confinement_list);
        // shortest confinement first
        assertEquals(List.of("Sow 1003, A/1: 2 h 00 min", "Sow 1001, A/1: 10 h 00 min", "Sow 1002, B/1: 30 h 00 min"), rows(screen));

        screen.findViewById(R.id.filterConfinementLocationButton).performClick();
        idle();
        AlertDialog locations = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A/1 (2)", locations.getListView().getAdapter().getItem(0).toString());
        assertEquals("B/1 (1)", locations.getListView().getAdapter().getItem(1).toString());
        locations.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(List.of("Sow 1003, A/1: 2 h 00 min", "Sow 1001, A/1: 10 h 00 min"), rows(screen));
        assertEquals("A/1 (2)", ((TextView) screen.findViewById(R.id.filterConfinementLocationButton)).getText().toString());

        screen.findViewById(R.id.cancelConfinementLocationButton).performClick();
        idle();
        assertEquals(3, rows(screen).size());
    }

    /** A hop of the sow into the location, the given hours ago. */
    private void hop(long id, long sowId, long locationId, int hoursAgo) {
        db.execSQL("insert into hop (id, sow_id, to_location_id, actor_id, actordate) values (?, ?, ?, 1,"
                + " strftime('%Y-%m-%d %H:%M:%f', 'now', 'localtime', '-" + hoursAgo + " hours'))",
                new Object[] {id, sowId, locationId});
    }

    private static List<String> rows(Activity screen) {
        ListView list = screen.findViewById(R.id.animalsInConfinementListView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        return rows;
    }

    private void enter(Activity screen) {
        View button = screen.findViewById(R.id.enterButton);
        assertTrue(button.isEnabled());
        button.performClick();
        idle();
    }

    private void move(Activity screen) {
        View button = screen.findViewById(R.id.moveButton);
        assertTrue(button.isEnabled());
        button.performClick();
        idle();
    }

    private long count(String tableAndWhere) {
        return DatabaseUtils.longForQuery(db, "select count(*) from " + tableAndWhere, null);
    }
}
