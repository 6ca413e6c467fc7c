package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.db.DbUtils.formatSqlDateTimeMillis;
import static com.teltetec.mobapp.screen.Screens.dialogText;
import static com.teltetec.mobapp.screen.Screens.idle;
import static com.teltetec.mobapp.screen.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.IllnessType;
import com.teltetec.mobapp.model.medicine.MedicineUsage;
import java.util.Date;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

/**
 * The planned-medicine screen from the main menu on the synced seed farm: sows 1001 and 1002 are
 * each in a three-day cure whose first dose was given yesterday, and 1002 had another treatment
 * two days ago.
 */
@RunWith(RobolectricTestRunner.class)
public class PlannedMedicineTest {
    @Rule
    public FarmServer farm = new FarmServer();
    private SQLiteDatabase db;

    @Before
    public void syncedFarmWithTwoCures() {
        Screens.registeredOnSeedFarm();
        db = TelteTecApplication.getDatabase();
        IllnessType.Companion.clearCache();
        MedicineUsage.Companion.clearCache();
        db.execSQL("insert into illnesstype (code, type, description, disabled, deadreason) values ('DIA', 'I', 'Diarrhoea', 0, 1)");
        db.execSQL("insert into farmmedicine (id, medicine_id, name) values (3, 30, 'Amoxicillin')");
        db.execSQL("insert into prescription (id, name, medicine_id, withdrawaldays) values (5, 'Amoxi 10%', 3, 7)");
        db.execSQL("insert into cure (id, prescription_id, illnesstype_code, inhabitanttype_code, repetition, repetitiondelay)"
                + " values (9, 5, 'DIA', 'SOW', 3, 24)");
        long now = System.currentTimeMillis();
        usage(1, 101, 11, new Date(now - 24 * 3600_000L), "9, 1, 1");
        usage(2, 102, 12, new Date(now - 24 * 3600_000L), "9, 2, 1");
        usage(3, 102, 12, new Date(now - 48 * 3600_000L), "null, null, null");
    }

    @Test
    public void twoPlannedTreatmentsAreGivenTheRecentlyTreatedSowAfterItsWarning() {
        Activity screen = open(CfContext.PlannedMedicine);
        ListView list = screen.findViewById(R.id.listView);
        waitForLines(list, 2);

        // 1001: only her own cure before, so it is saved at once, by the user, as the second of three
        click(list, "1001");
        assertTrue(dialogText().contains("Amoxi 10%"));
        assertTrue(dialogText().contains("2/3"));
        positive();
        assertEquals(1, count("medicineusage where id < 0 and sow_id = 101 and first_usage_id = 1 and cure_id = 9"
                + " and repeat_no = 2 and prescription_id = 5 and illnesstype_code = 'DIA' and amountused = 2.5"
                + " and location_id = 11 and inhabitanttype_code = 'SOW' and actor_id = 1"));
        assertEquals(1, count("eventlog where data like 'medicineusage:%'"));
        waitForLines(list, 1);

        // 1002 was treated two days ago: a warning, and saved only when confirmed
        click(list, "1002");
        positive();
        assertTrue(dialogText().contains(screen.getString(R.string.warning_animal_recently_treated, "").replace("()", "").trim()));
        assertEquals(1, count("medicineusage where id < 0"));
        positive();
        assertEquals(1, count("medicineusage where id < 0 and sow_id = 102 and first_usage_id = 2 and repeat_no = 2"));
        assertEquals(2, count("eventlog where data like 'medicineusage:%'"));
        waitForLines(list, 0);

        SyncRunner.runMainSync();
        assertEquals(0, count("eventlog"));
        assertEquals(0, count("medicineusage where id < 0"));
        assertEquals(2, count("medicineusage where id > 3 and sow_id in (101, 102) and first_usage_id in (1, 2)"
                + " and cure_id = 9 and repeat_no = 2 and prescription_id = 5 and amountused = 2.5 and actor_id = 1"));
    }

    @Test
    public void sideMenuOpensTheDeathOfAPiglet() {
        Activity screen = open(CfContext.PlannedMedicine);
        screen.findViewById(R.id.sideMenuButton).performClick();
        idle();
        ListView menu = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            TextView title = menu.getAdapter().getView(i, null, menu).findViewById(R.id.actionText);
            if (title.getText().toString().equals(screen.getString(R.string.death_of_piglet)))
                menu.performItemClick(null, i, i);
        }
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeathRegisteringActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.teltetec.shortcut", opened.getAction());
        assertEquals("PIGL", opened.getStringExtra("extra_inhabitant_type"));
        Activity death = Robolectric.buildActivity(DeathRegisteringActivity.class, opened).setup().get();
        assertEquals(screen.getString(R.string.death_of_piglet),
                ((TextView) death.findViewById(R.id.captionTextView)).getText().toString());
        assertFalse(death.isFinishing());
    }

    /** A usage of prescription 5 against diarrhoea by Piet; cure, first usage and repeat as given. */
    private void usage(long id, long sowId, long locationId, Date at, String cureFirstRepeat) {
        db.execSQL("insert into medicineusage (id, sow_id, illnesstype_code, actordate, actor_id, location_id, amountused,"
                + " prescription_id, animalscount, inhabitanttype_code, cure_id, first_usage_id, repeat_no) values (" + id + ", "
                + sowId + ", 'DIA', ?, 2, " + locationId + ", 2.5, 5, 1, 'SOW', " + cureFirstRepeat + ")",
                new Object[] {formatSqlDateTimeMillis(at)});
    }

    /** The list is filled off the main thread. */
    private static void waitForLines(ListView list, int lines) {
        SyncRunner.waitUntil(() -> list.getAdapter().getCount() == lines);
    }

    /** Taps the line of the sow. */
    private static void click(ListView list, String sowNumber) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.animalNameText);
            if (name.getText().toString().equals(sowNumber)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no line of " + sowNumber);
    }

    private static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private long count(String tableAndWhere) {
        return DatabaseUtils.longForQuery(db, "select count(*) from " + tableAndWhere, null);
    }
}
