package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.db.DbUtils.formatSqlDateTimeMillis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.teltetec.mobapp.BaseActivity2;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.MenuActivity;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.ResourceIds.ViewIds;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.pigs.sync.entities.PigStatus2;
import java.util.Date;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Gilts picked on the gilt card and served, driven from the main menu on the stand-in's seed farm. */
@RunWith(RobolectricTestRunner.class)
public class GiltServingTest {
    private static final long DAY = 24 * 3_600_000L;
    @Rule
    public FarmServer farm = new FarmServer();
    private SQLiteDatabase db;

    @Before
    public void syncedFarmWithTwoMoreGiltsAndASemenBatch() {
        Screens.registered(1L, "Anna Jansen").setInseminatorNumber(7);
        SyncRunner.runMainSync();
        db = TelteTecApplication.getDatabase();
        gilt(11, "G77001", "LY", null);
        gilt(12, "G77002", "YY", "502");
        ContentValues batch = new ContentValues();
        batch.put("id", 3);
        batch.put("semenbatchnumber", "SB77");
        batch.put("actordate", formatSqlDateTimeMillis(new Date(System.currentTimeMillis() - DAY)));
        batch.put("usableuntil", formatSqlDateTimeMillis(new Date(System.currentTimeMillis() + 30 * DAY)));
        db.insertOrThrow("semenbatch", null, batch);
    }

    @Test
    public void pickAGiltOnTheGiltCard() {
        BaseActivity2 card = open(5);
        AutoCompleteTextView edit = (AutoCompleteTextView) type(card, ViewIds.animalNumberView, "G7700");
        ListAdapter rows = edit.getAdapter();
        SyncRunner.waitUntil(() -> rows.getCount() == 2);
        int row = rows.getItemId(0) == 11 ? 0 : 1;
        edit.getOnItemClickListener().onItemClick(new ListView(card), rows.getView(row, null, new FrameLayout(card)), row,
                rows.getItemId(row));
        shadowOf(card.getMainLooper()).idle();

        assertEquals("G77001", edit.getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(ViewIds.layoutGiltInfo).getVisibility());
        assertEquals("G77001", value(card, ViewIds.animalNumberLayout));
        assertEquals("LY", value(card, ViewIds.layoutBreed));
    }

    @Test
    public void serveAGiltThroughTheNewSowScreen() {
        BaseActivity2 serving = open(0);
        pick(serving, "G77001");
        type(serving, ViewIds.semenBatchNumberView, "SB77");
        serving.findViewById(ViewIds.registerButton).performClick();
        confirm(serving);

        Intent started = shadowOf(serving).getNextStartedActivity();
        NewSowActivity newSow = Robolectric.buildActivity(NewSowActivity.class, started).setup().get();
        assertEquals("G77001", ((TextView) newSow.findViewById(ViewIds.animalNumberView).findViewById(ViewIds.formEditText))
                .getText().toString());
        type(newSow, ViewIds.sowNumberView, "501");
        newSow.findViewById(ViewIds.registerButton).performClick();
        shadowOf(serving).receiveResult(started, shadowOf(newSow).getResultCode(), shadowOf(newSow).getResultIntent());
        shadowOf(serving.getMainLooper()).idle();

        long sowId = DatabaseUtils.longForQuery(db, "select id from sow where sownumber = '501' and animalnumber = 'G77001'", null);
        assertEquals(PigStatus2.served, Sow.findById(sowId).getStateOrDefault());
        assertEquals(1, count("servingevent se join serving s on s.id = se.serving_id", "s.sow_id = " + sowId));
        assertEquals(1, count("gilt", "id = 11 and active = 0 and sow_id = " + sowId));
    }

    /**
     * The seed farm's gilts without a sow number, served one after the other through the new-sow
     * screen, each synced: the sow keeps what the screen stored and her gilt stays her.
     */
    @Test
    public void aGiltServedThroughTheNewSowScreenStaysThatSowAfterTheSync() {
        for (int gilt = 201; gilt <= 202; gilt++) {
            BaseActivity2 serving = open(0);
            pick(serving, "NL200000" + gilt);
            type(serving, ViewIds.semenBatchNumberView, "SB77");
            serving.findViewById(ViewIds.registerButton).performClick();
            confirm(serving);
            Intent started = shadowOf(serving).getNextStartedActivity();
            NewSowActivity newSow = Robolectric.buildActivity(NewSowActivity.class, started).setup().get();
            type(newSow, ViewIds.sowNumberView, "2" + gilt);
            type(newSow, ViewIds.newSowBreedView, "LY");
            type(newSow, ViewIds.locationView, "A");
            newSow.findViewById(ViewIds.registerButton).performClick();
            shadowOf(serving).receiveResult(started, shadowOf(newSow).getResultCode(), shadowOf(newSow).getResultIntent());
            shadowOf(serving.getMainLooper()).idle();
            String stored = sow("2" + gilt);
            assertTrue(stored, stored.startsWith("NL200000" + gilt + ",LY,11,"));

            SyncRunner.runMainSync();
            for (int sown = 201; sown <= gilt; sown++) {
                long sowId = DatabaseUtils.longForQuery(db, "select id from sow where sownumber = '2" + sown + "'", null);
                assertTrue(sowId > 0);
                assertEquals(1, count("gilt", "id = " + sown + " and active = 0 and sow_id = " + sowId));
                assertEquals(1, count("servingevent se join serving s on s.id = se.serving_id", "s.sow_id = " + sowId));
                assertEquals(1, count("hop", "sow_id = " + sowId + " and to_location_id = 11"));
            }
            assertEquals(stored, sow("2" + gilt));
        }
    }

    @Test
    public void aGiltWithASowNumberBecomesThatSowOnConfirming() {
        BaseActivity2 serving = open(0);
        pick(serving, "502");
        type(serving, ViewIds.semenBatchNumberView, "SB77");
        serving.findViewById(ViewIds.registerButton).performClick();
        assertEquals(0, count("sow", "sownumber = '502'"));
        confirm(serving);

        long sowId = DatabaseUtils.longForQuery(db, "select id from sow where sownumber = '502' and animalnumber = 'G77002'", null);
        assertEquals(PigStatus2.served, Sow.findById(sowId).getStateOrDefault());
        assertEquals(1, count("gilt", "id = 12 and active = 0 and sow_id = " + sowId));
    }

    /**
     * Gilts with a sow number and no animal number, made on the gilt tools at C and synced, served
     * one after the other and synced: the sow that each becomes is the same on the device and on the
     * stand-in, and her gilt stays inactive and hers.
     */
    @Test
    public void aGiltWithASowNumberStaysThatSowAfterTheSync() {
        Screens.grantAllAnimals(1L);
        for (int gilt = 7707; gilt <= 7708; gilt++) {
            Activity tools = Screens.open(CfContext.IndividualGilts);
            Screens.type(tools, R.id.sowNumberEditText, "" + gilt);
            Screens.type(tools, R.id.locationEditText, "C");
            tools.findViewById(R.id.registerButton).performClick();
            confirm(tools);
            Intent started = shadowOf(tools).getNextStartedActivity();
            Activity newGilt = Robolectric.buildActivity(NewSowActivity.class, started).setup().get();
            newGilt.findViewById(ViewIds.registerButton).performClick();
            shadowOf(tools).receiveResult(started, shadowOf(newGilt).getResultCode(), shadowOf(newGilt).getResultIntent());
            shadowOf(tools.getMainLooper()).idle();
            SyncRunner.runMainSync();

            BaseActivity2 serving = open(0);
            pick(serving, "" + gilt);
            type(serving, ViewIds.semenBatchNumberView, "SB77");
            serving.findViewById(ViewIds.registerButton).performClick();
            confirm(serving);
            String stored = sow("" + gilt);
            assertTrue(stored, stored.contains(",13,"));

            SyncRunner.runMainSync();
            for (int served = 7707; served <= gilt; served++) {
                long sowId = DatabaseUtils.longForQuery(db, "select id from sow where sownumber = '" + served + "'", null);
                assertTrue(sowId > 0);
                assertEquals(1, count("gilt", "sownumber = '" + served + "' and active = 0 and sow_id = " + sowId));
                assertEquals(1, count("servingevent se join serving s on s.id = se.serving_id", "s.sow_id = " + sowId));
                String sowRow = sowId + "," + served + ",";
                assertEquals(1, farm.server.rows("sow").stream().filter(row -> row.startsWith(sowRow)).count());
            }
            assertEquals(stored, sow("" + gilt));
        }
    }

    private void gilt(long id, String animalNumber, String breed, String sowNumber) {
        ContentValues gilt = new ContentValues();
        gilt.put("id", id);
        gilt.put("animalnumber", animalNumber);
        gilt.put("sownumber", sowNumber);
        gilt.put("breed", breed);
        gilt.put("sex", "female");
        gilt.put("active", 1);
        gilt.put("birthdate", formatSqlDateTimeMillis(new Date(System.currentTimeMillis() - 200 * DAY)));
        db.insertOrThrow("gilt", null, gilt);
    }

    /** Opens the i-th screen of the main menu (two a row: 0 serving, 5 the gilt card). */
    private BaseActivity2 open(int i) {
        int[] rows = {R.id.menu_row_0, R.id.menu_row_1, R.id.menu_row_2};
        Class<? extends Activity> screen = MenuActivity.Companion.getSCREENS().values().toArray(new Class[0])[i];
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ((ViewGroup) menu.findViewById(rows[i / 2])).getChildAt(i % 2).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        return (BaseActivity2) Robolectric.buildActivity(screen, opened).setup().get();
    }

    private EditText type(Activity screen, int viewId, String text) {
        EditText edit = screen.findViewById(viewId).findViewById(ViewIds.formEditText);
        edit.setText(text);
        shadowOf(screen.getMainLooper()).idle();
        return edit;
    }

    /** Types the number in the serving's sow field and taps the only row of the drop-down. */
    private void pick(Activity screen, String number) {
        AutoCompleteTextView edit = (AutoCompleteTextView) type(screen, ViewIds.sowNumberView, number);
        ListAdapter rows = edit.getAdapter();
        SyncRunner.waitUntil(() -> rows.getCount() == 1);
        edit.getOnItemClickListener().onItemClick(new ListView(screen), rows.getView(0, null, new FrameLayout(screen)), 0,
                rows.getItemId(0));
        shadowOf(screen.getMainLooper()).idle();
    }

    private void confirm(Activity screen) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(screen.getMainLooper()).idle();
    }

    private String value(Activity screen, int rowId) {
        return ((TextView) screen.findViewById(rowId).findViewById(ViewIds.valueTextView)).getText().toString();
    }

    /** The sow's animal number, breed, location, birth date, ear tag, state and its date. */
    private String sow(String sowNumber) {
        try (Cursor c = db.rawQuery("select animalnumber, breed, location_id, birthdate, eartag, state, since from sow"
                + " where sownumber = ?", new String[] {sowNumber})) {
            assertTrue(sowNumber, c.moveToFirst());
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++)
                row.append(c.getString(i)).append(',');
            return row.toString();
        }
    }

    private long count(String table, String where) {
        return DatabaseUtils.queryNumEntries(db, table, where);
    }
}
