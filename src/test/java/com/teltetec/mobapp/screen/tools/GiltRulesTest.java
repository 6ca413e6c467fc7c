package com.teltetec.mobapp.screen.tools;

import static com.teltetec.mobapp.db.DbUtils.formatSqlDateTimeMillis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.model.Account;
import com.teltetec.mobapp.model.Gilt;
import com.teltetec.mobapp.model.Settings2;
import com.teltetec.mobapp.screen.DNATest;
import com.teltetec.mobapp.screen.model.CycleTracker;
import com.teltetec.mobapp.ui.Message;
import com.teltetec.mobapp.ui.Warnings;
import com.teltetec.pigs.sync.entities.PigStatus2;
import java.util.Date;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules under the gilt tools: which sow numbers a gilt may take, the heat intervals and the
 * heat to record next, setting a gilt aside from breeding, and when a DNA test can be saved.
 */
@RunWith(RobolectricTestRunner.class)
public class GiltRulesTest {
    private static final long DAY = 24 * 3_600_000L;
    private SQLiteDatabase db;

    @Before
    public void openFarm() {
        TelteTecApplication app = TelteTecApplication.getInstance();
        app.setCurrentFarm(1L, "Demo farm");
        Account anna = new Account();
        anna.setId(1L);
        app.login(anna);
        db = TelteTecApplication.getDatabase();
        Settings2.INSTANCE.clearCache();
    }

    @Test
    public void sowNumbersInUseOrReusedEarly() {
        // Reusing a number within 30 days of the sow leaving is an error, within a year a warning.
        db.execSQL("insert into settings (name, value) values ('sow_number_reuse_early_error', '30')");
        sow(1, "700", PigStatus2.served, 100);
        sow(2, "701", PigStatus2.inactive, 10);
        sow(3, "702", PigStatus2.inactive, 200);
        sow(4, "703", PigStatus2.inactive, 400);
        db.execSQL("insert into gilt (id, sownumber, sex, active) values (11, '704', 'female', 1), (12, '705', 'female', 0),"
                + " (13, '706', 'male', 1)");

        assertEquals(Message.Severity.Error, severity("700"));
        assertEquals(Message.Severity.Error, severity("701"));
        assertEquals(Message.Severity.Critical, severity("702"));
        assertNull(severity("703"));
        assertEquals(Message.Severity.Error, severity("704"));
        assertNull(severity("705"));
        assertNull(severity("706"));
        assertNull(severity("999"));
        // The gilt keeps its own sow number without a word.
        ToolsModel model = new ToolsModel();
        model.setGilt(Gilt.findById(11L));
        model.setSowNumber("704");
        assertTrue(model.validate().isEmpty());
    }

    @Test
    public void heatIntervalsAndTheHeatToRecordNext() {
        Date now = new Date();
        TelteTecApplication app = TelteTecApplication.getInstance();
        assertEquals(0, tracker(now, 21, 21, app).checkIntervals().getMessageCount());
        Warnings tooShort = tracker(now, 10, 21, app).checkIntervals();
        assertTrue(tooShort.hasMessageCode(R.string.time_between_heats_too_short));
        assertEquals(2, tooShort.getMessageCount()); // 1-2 and 1-3
        Warnings tooLong = tracker(now, 30, 21, app).checkIntervals();
        assertTrue(tooLong.hasMessageCode(R.string.time_between_heats_too_long));
        assertFalse(tooLong.hasMessageCode(R.string.time_between_heats_too_short));

        // The heat to record follows the last one by at least the shortest cycle (18 days).
        assertEquals("1", new CycleTracker(ago(now, 5), null, null, app).getCurrentLabel());
        assertEquals("2", new CycleTracker(ago(now, 20), null, null, app).getCurrentLabel());
        assertEquals("3", new CycleTracker(ago(now, 40), null, null, app).getCurrentLabel());
        assertEquals("3", new CycleTracker(ago(now, 40), ago(now, 19), null, app).getCurrentLabel());

        // Toggling today's heat on a heat with no date sets it now; toggling again takes it back.
        CycleTracker tracker = new CycleTracker(app);
        tracker.toggleCurrent();
        assertTrue(tracker.hasOverride());
        assertNotNull(tracker.getCurrentDate());
        tracker.toggleCurrent();
        assertFalse(tracker.hasOverride());
        assertNull(tracker.getCurrentDate());
    }

    @Test
    public void aGiltIsSetAsideFromBreedingOnce() {
        db.execSQL("insert into gilt (id, animalnumber, sex, active, location_id, observation) values (11, 'G1', 'female', 1, 13, 0)");
        db.execSQL("insert into gilt (id, animalnumber, sex, active, location_id, forslaughter) values (12, 'G2', 'female', 0, 13, ?)",
                new Object[] {formatSqlDateTimeMillis(ago(new Date(), 100))});
        for (long id : new long[] {11, 12}) {
            ToolsModel model = new ToolsModel();
            model.setLocationId(13L);
            model.setNonBreedSet(true);
            model.saveGilt(new HashMap<>(), Gilt.findById(id));
        }
        // The first is set aside today; the second keeps the date it was set aside on.
        try (Cursor c = db.rawQuery("select id, active, forslaughter from gilt order by id", null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(1));
            assertTrue(c.getString(2).startsWith(formatSqlDateTimeMillis(new Date()).substring(0, 10)));
            c.moveToNext();
            assertEquals(formatSqlDateTimeMillis(ago(new Date(), 100)).substring(0, 10), c.getString(2).substring(0, 10));
        }
        // Taking it back clears the date.
        ToolsModel model = new ToolsModel();
        model.setLocationId(13L);
        model.saveGilt(new HashMap<>(), Gilt.findById(12L));
        assertNull(Gilt.findById(12L).getForSlaughterDate());
    }

    @Test
    public void aGiltTakenBackToBreedingIsActiveAgain() {
        db.execSQL("insert into gilt (id, animalnumber, sex, active, location_id, forslaughter) values (12, 'G2', 'female', 0, 13, ?)",
                new Object[] {formatSqlDateTimeMillis(ago(new Date(), 100))});
        ToolsModel model = new ToolsModel();
        model.setLocationId(13L);
        model.saveGilt(new HashMap<>(), Gilt.findById(12L));
        assertEquals(1, DatabaseUtils.longForQuery(db, "select active from gilt where id = 12", null));
    }

    @Test
    public void aDnaTestNeedsOneAnimalAnIdAndAName() {
        DNATest test = new DNATest();
        test.setDnaTestId("DNA-1");
        test.setAnimalName("1001");
        assertFalse(test.isReadyToSubmit());
        test.setSowId(101L);
        assertTrue(test.isReadyToSubmit());
        test.setGiltId(11L);
        assertFalse(test.isReadyToSubmit());
        test.setGiltId(null);
        test.setDnaTestId("");
        assertFalse(test.isReadyToSubmit());
    }

    private Message.Severity severity(String sowNumber) {
        ToolsModel model = new ToolsModel();
        model.setSowNumber(sowNumber);
        Warnings warnings = model.validate();
        return warnings.isEmpty() ? null : warnings.getFirstMessage().getSeverity();
    }

    private void sow(long id, String number, PigStatus2 state, int daysSince) {
        db.execSQL("insert into sow (id, sownumber, state, since) values (?, ?, ?, ?)",
                new Object[] {id, number, state.ordinal(), formatSqlDateTimeMillis(ago(new Date(), daysSince))});
    }

    private static CycleTracker tracker(Date now, int firstGap, int secondGap, TelteTecApplication app) {
        Date third = ago(now, 1);
        Date second = new Date(third.getTime() - secondGap * DAY);
        return new CycleTracker(new Date(second.getTime() - firstGap * DAY), second, third, app);
    }

    private static Date ago(Date now, int days) {
        return new Date(now.getTime() - days * DAY);
    }
}
