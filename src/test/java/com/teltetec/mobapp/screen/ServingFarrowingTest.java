package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.db.DbUtils.formatSqlDateTimeMillis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.teltetec.mobapp.BaseActivity2;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.MenuActivity;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.ResourceIds.ViewIds;
import com.teltetec.mobapp.SyncConfig;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.IllnessType;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.screen.animalhistory.AnimalHistoryActivity;
import com.teltetec.pigs.sync.entities.PigStatus2;
import java.time.Duration;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The serving, farrowing and new-sow screens driven as a user would: typing the sow and picking
 * it from the drop-down, filling the fields and pressing register.
 */
@RunWith(RobolectricTestRunner.class)
public class ServingFarrowingTest {
    private static final long DAY = 24 * 3_600_000L;
    @Rule
    public FarmServer farm = new FarmServer();
    private SQLiteDatabase db;

    @Before
    public void loggedInFarmWithASowAndASemenBatch() {
        Screens.loggedIn(1L, "Anna Jansen").setInseminatorNumber(7);
        db = TelteTecApplication.getDatabase();
        ContentValues sow = new ContentValues();
        sow.put("id", 5);
        sow.put("sownumber", "1234");
        sow.put("state", PigStatus2.empty.ordinal());
        db.insertOrThrow("sow", null, sow);
        ContentValues batch = new ContentValues();
        batch.put("id", 3);
        batch.put("semenbatchnumber", "SB77");
        batch.put("actordate", formatSqlDateTimeMillis(new Date(System.currentTimeMillis() - DAY)));
        batch.put("usableuntil", formatSqlDateTimeMillis(new Date(System.currentTimeMillis() + 30 * DAY)));
        db.insertOrThrow("semenbatch", null, batch);
    }

    /** The history screen loads the illness types into their cache. */
    @After
    public void forgetCaches() {
        IllnessType.Companion.clearCache();
    }

    @Test
    public void serveThenFarrowASow() {
        BaseActivity2 serving = open(0);
        pickSow(serving, ViewIds.sowNumberView, "1234");
        type(serving, ViewIds.semenBatchNumberView, "SB77");
        assertTrue(serving.findViewById(ViewIds.registerButton).isEnabled());
        serving.findViewById(ViewIds.registerButton).performClick();
        long servingId = DatabaseUtils.longForQuery(db, "select id from serving where sow_id = 5", null);
        assertEquals(1, count("servingevent", "serving_id = " + servingId + " and semenbatch_id = 3"
                + " and semenbatch = 'SB77' and actor_id = 1 and actor = '7'"));
        assertEquals(PigStatus2.served, Sow.findById(5L).getStateOrDefault());
        assertEquals(1, count("eventlog", "data like 'serving:%'"));

        BaseActivity2 farrowing = open(1);
        pickSow(farrowing, ViewIds.farrowingAnimalNameView, "1234");
        type(farrowing, ViewIds.farrowingLiveBornView, "12");
        type(farrowing, ViewIds.farrowingWeakView, "13");
        farrowing.findViewById(ViewIds.registerButton).performClick();
        assertErrorShown();
        assertEquals(0, count("farrowevent", null));   // more weak than live born is refused
        type(farrowing, ViewIds.farrowingWeakView, "2");
        farrowing.findViewById(ViewIds.registerButton).performClick();
        assertEquals(1, count("farrowevent", "serving_id = " + servingId + " and liveborn = 12 and weakborn = 2"));
        assertEquals(1, count("serving", "id = " + servingId + " and liveborn = 12"
                + " and farrow_starttime is not null and farrow_endtime is not null"));
        assertEquals(PigStatus2.lactating, Sow.findById(5L).getStateOrDefault());
        assertEquals(1, count("eventlog", "data like 'farrow:%'"));

        // Serving a lactating sow asks first; confirming starts a new serving.
        serving = open(0);
        pickSow(serving, ViewIds.sowNumberView, "1234");
        type(serving, ViewIds.semenBatchNumberView, "SB77");
        serving.findViewById(ViewIds.registerButton).performClick();
        assertEquals(1, count("servingevent", null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(serving.getMainLooper()).idle();
        assertEquals(2, count("serving", "sow_id = 5"));
        assertEquals(PigStatus2.served, Sow.findById(5L).getStateOrDefault());
    }

    @Test
    public void newSowIsEmptyAndCannotBeFarrowed() {
        Intent intent = new Intent(TelteTecApplication.getInstance(), NewSowActivity.class)
                .putExtra(NewSowActivity.animalNumberExtra, "999");
        NewSowActivity newSow = Robolectric.buildActivity(NewSowActivity.class, intent).setup().get();
        newSow.findViewById(ViewIds.registerButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(newSow).getResultCode());
        long id = shadowOf(newSow).getResultIntent().getLongExtra("sowId", 0);
        assertTrue(id < 0);
        assertEquals(PigStatus2.empty, Sow.findById(id).getStateOrDefault());

        // A sow number in use is refused.
        NewSowActivity again = Robolectric.buildActivity(NewSowActivity.class, intent).setup().get();
        again.findViewById(ViewIds.registerButton).performClick();
        assertFalse(again.isFinishing());
        assertEquals("Sow number 999 is already in use", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("sow", "sownumber = '999'"));

        // Farrowing a sow without a serving is refused.
        BaseActivity2 farrowing = open(1);
        pickSow(farrowing, ViewIds.farrowingAnimalNameView, "999");
        type(farrowing, ViewIds.farrowingLiveBornView, "10");
        farrowing.findViewById(ViewIds.registerButton).performClick();
        assertErrorShown();
        assertEquals(0, count("farrowevent", null));
    }

    /**
     * A farrowing of seed sow 1003, synced, is deleted from her history on the sow card; after the next
     * sync it is gone on the device and on the server and she is served again, in two rounds.
     */
    @Test
    public void deleteASyncedFarrowingFromTheHistory() {
        SyncConfig.setSyncUrl("127.0.0.1:" + farm.server.port());
        TelteTecApplication.getInstance().setApplicationId("APP-SEEDED");
        SyncRunner.runMainSync();
        BaseActivity2 serving = open(0);
        pickSow(serving, ViewIds.sowNumberView, "1003");
        type(serving, ViewIds.semenBatchNumberView, "SB77");
        serving.findViewById(ViewIds.registerButton).performClick();
        for (int round = 1; round <= 2; round++) {
            BaseActivity2 farrowing = open(1);
            pickSow(farrowing, ViewIds.farrowingAnimalNameView, "1003");
            type(farrowing, ViewIds.farrowingLiveBornView, "9");
            farrowing.findViewById(ViewIds.registerButton).performClick();
            SyncRunner.runMainSync();
            assertEquals(1, count("farrowevent", "id > 0"));

            Activity card = Screens.open(CfContext.SowCard);
            pickSow(card, ViewIds.sowCardSowNumberView, "1003");
            Screens.click(card, R.id.actionToRight);
            Activity history = Robolectric.buildActivity(AnimalHistoryActivity.class, shadowOf(card).getNextStartedActivity())
                    .setup().get();
            shadowOf(history.getMainLooper()).idleFor(Duration.ofMillis(200));
            ListView rows = history.findViewById(R.id.actionListView);
            rows.getAdapter().getView(0, null, rows).performClick();
            ListView actions = ShadowAlertDialog.getLatestAlertDialog().getListView();
            int delete = 0;
            while (delete < actions.getCount() && !history.getString(R.string.delete).equals(actions.getItemAtPosition(delete)))
                delete++;
            assertTrue("Delete offered", delete < actions.getCount());
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(delete);
            SyncRunner.runMainSync();
            assertEquals(0, count("farrowevent", null));
            assertEquals(0, farm.server.rows("farrowevent").size());
            assertEquals(PigStatus2.served, Sow.findById(103L).getStateOrDefault());
        }
    }

    /** Opens the i-th screen of the main menu's first row (0 serving, 1 farrowing). */
    private BaseActivity2 open(int i) {
        Class<? extends Activity> screen = MenuActivity.Companion.getSCREENS().values().toArray(new Class[0])[i];
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ((ViewGroup) menu.findViewById(R.id.menu_row_0)).getChildAt(i).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        return (BaseActivity2) Robolectric.buildActivity(screen, opened).setup().get();
    }

    private EditText type(Activity screen, int viewId, String text) {
        EditText edit = screen.findViewById(viewId).findViewById(ViewIds.formEditText);
        edit.setText(text);
        shadowOf(screen.getMainLooper()).idle();
        return edit;
    }

    /** Types the number and taps the first row of the drop-down once the search has filled it. */
    private void pickSow(Activity screen, int viewId, String number) {
        AutoCompleteTextView edit = (AutoCompleteTextView) type(screen, viewId, number);
        ListAdapter rows = edit.getAdapter();
        SyncRunner.waitUntil(() -> rows.getCount() > 0);
        edit.getOnItemClickListener().onItemClick(new ListView(screen), rows.getView(0, null, new FrameLayout(screen)), 0,
                rows.getItemId(0));
        shadowOf(screen.getMainLooper()).idle();
    }

    private void assertErrorShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
    }

    private long count(String table, String where) {
        return DatabaseUtils.queryNumEntries(db, table, where);
    }
}
