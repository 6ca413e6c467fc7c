package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.dialogText;
import static com.teltetec.mobapp.screen.Screens.field;
import static com.teltetec.mobapp.screen.Screens.idle;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.type;
import static org.junit.Assert.assertEquals;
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
