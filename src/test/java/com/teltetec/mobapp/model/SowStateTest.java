package com.teltetec.mobapp.model;

import static com.teltetec.mobapp.db.DbUtils.formatSqlDateTimeMillis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.ui.Warnings;
import com.teltetec.pigs.sync.entities.PigStatus2;
import com.teltetec.pigs.sync.events.RecordEvent;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A sow's state as the model derives it from her serving, farrowing, weaning and death rows: the
 * state at a moment (recomputeState, used when a sale is undone), the change in effect before a
 * moment (findStateChangeAt, used when a serving or farrowing is undone), and the warnings for a
 * death dated in the past or a lactating sow taken to serving.
 */
@RunWith(RobolectricTestRunner.class)
public class SowStateTest {
    private static final long HOUR = 3_600_000L;
    private static final long DAY = 24 * HOUR;

    private TelteTecApplication app;
    private SQLiteDatabase db;
    /** Whole seconds, as the event tables keep them. */
    private final Date now = new Date(System.currentTimeMillis() / 1000 * 1000);

    @Before
    public void openFarm() {
        app = TelteTecApplication.getInstance();
        app.setCurrentFarm(1L, "Demo farm");
        db = TelteTecApplication.getDatabase();
        Settings2.INSTANCE.clearCache();
        row("location", "id", 7, "number", "7", "fullnumber", "7", "farrowingallowed", 1);
        row("location", "id", 8, "number", "8", "fullnumber", "8", "farrowingallowed", 0);
    }

    @Test
    public void sowGoesThroughServingFarrowingWeaningAndDeath() {
        Sow sow = sow(1, PigStatus2.empty);
        Date served = ago(150 * DAY), farrowStart = ago(35 * DAY), farrowEnd = new Date(farrowStart.getTime() + 6 * HOUR);
        Date weaned = ago(7 * DAY), died = ago(DAY);

        row("serving", "id", 1, "sow_id", 1, "actordate", served);
        row("servingevent", "id", 1, "serving_id", 1, "actordate", served);
        assertState(sow, now, PigStatus2.served, served);
        assertChange(1, now, PigStatus2.served, served);

        db.execSQL("update serving set farrow_starttime = ? where id = 1", new Object[] {formatSqlDateTimeMillis(farrowStart)});
        row("farrowevent", "id", 1, "serving_id", 1, "actordate", farrowStart, "state", 1);
        assertState(sow, now, PigStatus2.farrowing, farrowStart);
        assertChange(1, now, PigStatus2.farrowing, farrowStart);

        db.execSQL("update serving set farrow_endtime = ? where id = 1", new Object[] {formatSqlDateTimeMillis(farrowEnd)});
        db.execSQL("update farrowevent set state = 2, actordate = ? where id = 1", new Object[] {formatSqlDateTimeMillis(farrowEnd)});
        assertState(sow, now, PigStatus2.lactating, farrowEnd);
        assertChange(1, now, PigStatus2.lactating, farrowEnd);

        // weaning ends the lactation; the change also tells where the sow went
        row("weaned", "id", 1, "serving_id", 1, "actordate", weaned, "amount", 11, "sow_location_id", 8, "nursery", 0);
        assertState(sow, now, PigStatus2.empty, weaned);
        Sow.StateChange change = assertChange(1, now, PigStatus2.empty, weaned);
        assertEquals(Long.valueOf(8), change.servingId);

        row("death", "id", 1, "sow_id", 1, "actordate", died, "inhabitanttype_code", "SOW");
        assertState(sow, now, PigStatus2.inactive, died);
        assertTrue(Sow.findById(1L).isInactive());
        assertFalse(Sow.findById(1L).isAlive());

        // the state at a moment before the death (a sale undone at that date) ignores it
        assertState(sow, ago(2 * DAY), PigStatus2.empty, weaned);
        // and nothing before the serving is a change
        assertNull(Sow.findStateChangeAt(1L, served));
    }

    @Test
    public void emptyScanAndNurseryWeaningOverrideTheServing() {
        Sow scanned = sow(1, PigStatus2.served);
        Date served = ago(60 * DAY), scan = ago(30 * DAY);
        row("serving", "id", 1, "sow_id", 1, "actordate", served);
        row("servingevent", "id", 1, "serving_id", 1, "actordate", served);
        row("sowscan", "id", 1, "serving_id", 1, "actordate", scan, "pregnancy", 0);
        assertState(scanned, now, PigStatus2.empty, scan);
        assertChange(1, now, PigStatus2.empty, scan);
        // before the scan she was still served
        assertState(scanned, ago(40 * DAY), PigStatus2.served, served);

        // a nursery weaning leaves the sow nursing other piglets
        Sow nurse = sow(2, PigStatus2.lactating);
        Date weaned = ago(3 * DAY);
        row("serving", "id", 2, "sow_id", 2, "actordate", ago(150 * DAY), "farrow_starttime", ago(30 * DAY),
                "farrow_endtime", ago(30 * DAY));
        row("weaned", "id", 2, "serving_id", 2, "actordate", weaned, "amount", 12, "nursery", 1);
        assertState(nurse, now, PigStatus2.nursery, weaned);
        assertChange(2, now, PigStatus2.nursery, weaned);
    }

    @Test
    public void deathIsFinalAndWarnsAboutEventsAfterIt() {
        Sow sow = sow(1, PigStatus2.empty);
        row("serving", "id", 1, "sow_id", 1, "actordate", ago(150 * DAY), "farrow_starttime", ago(35 * DAY),
                "farrow_endtime", ago(35 * DAY));
        row("servingevent", "id", 1, "serving_id", 1, "actordate", ago(150 * DAY));
        row("weaned", "id", 1, "serving_id", 1, "actordate", ago(7 * DAY), "nursery", 0);

        // a death registered in the past, before the farrowing and weaning already on record
        Date died = ago(60 * DAY);
        Warnings warnings = new Warnings();
        Death.Companion.checkSowDeadInPast(app, warnings, sow, died);
        assertTrue(warnings.hasMessageCode(R.string.warning_dead_in_past_on_farrowing_sow));
        assertTrue(warnings.hasMessageCode(R.string.warning_dead_in_past_on_weaned_sow));
        assertFalse(warnings.hasMessageCode(R.string.warning_dead_in_past_on_served_sow));

        // once recorded, nothing after it brings her back
        row("death", "id", 1, "sow_id", 1, "actordate", died, "inhabitanttype_code", "SOW");
        assertState(sow, now, PigStatus2.inactive, died);

        // a death after everything on record raises nothing
        warnings = new Warnings();
        Death.Companion.checkSowDeadInPast(app, warnings, sow, now);
        assertEquals(0, warnings.getMessageCount());
    }

    @Test
    public void servingALactatingSowWarnsUnlessTheFarmAllowsIt() {
        row("serving", "id", 1, "sow_id", 1, "actordate", ago(150 * DAY), "farrow_endtime", ago(20 * DAY));
        Sow lactating = sow(1, PigStatus2.lactating);

        Warnings warnings = new Warnings();
        lactating.checkMoveWarnings(warnings, 7, CfContext.Serving);
        assertTrue(warnings.hasMessageCode(R.string.warning_lactating_sow_moved_to_nonfarrowing_location));

        Settings2.INSTANCE.saveString("serv_lactating", "true");
        warnings = new Warnings();
        lactating.checkMoveWarnings(warnings, 7, CfContext.Serving);
        assertEquals(0, warnings.getMessageCount());
        // a pen without farrowing is refused whatever the setting
        lactating.checkMoveWarnings(warnings, 8, CfContext.Serving);
        assertTrue(warnings.hasMessageCode(R.string.warning_lactating_sow_moved_to_nonfarrowing_location));

        // an empty sow whose weaning is planned ahead still counts as lactating, and the weaning
        // is to be moved to now
        Settings2.INSTANCE.clearCache();
        db.delete("settings", "name = 'serv_lactating'", null);
        row("serving", "id", 2, "sow_id", 2, "actordate", ago(150 * DAY), "farrow_endtime", ago(20 * DAY));
        row("weaned", "id", 2, "serving_id", 2, "actordate", new Date(now.getTime() + 2 * DAY), "nursery", 0);
        warnings = new Warnings();
        sow(2, PigStatus2.empty).checkMoveWarnings(warnings, 7, CfContext.Serving);
        assertTrue(warnings.hasMessageCode(R.string.warning_date_of_future_weaning_will_be_moved_to_now));
        assertTrue(warnings.hasFlag(Sow.WarningKind.FutureWeanings));

        warnings = new Warnings();
        sow(3, PigStatus2.empty).checkMoveWarnings(warnings, 7, CfContext.Serving);
        assertEquals(0, warnings.getMessageCount());
    }

    @Test
    public void undoingALocalServingRestoresTheStateBeforeIt() {
        Date weaned = ago(7 * DAY), served = ago(2 * DAY);
        row("serving", "id", 1, "sow_id", 1, "actordate", ago(150 * DAY), "farrow_endtime", ago(35 * DAY));
        row("weaned", "id", 1, "serving_id", 1, "actordate", weaned, "sow_location_id", 8, "nursery", 0);
        // the serving registered here, not yet sent: negative ids
        row("serving", "id", -1, "sow_id", 1, "actordate", served);
        row("servingevent", "id", -1, "serving_id", -1, "actordate", served, "actor_id", 5);
        saveLocalServingEvent(served);
        Sow sow = sow(1, PigStatus2.served);
        db.execSQL("update sow set location_id = 7, since = ? where id = 1", new Object[] {formatSqlDateTimeMillis(served)});

        assertTrue(ServingEvent.Companion.deleteWithTransaction(-1));
        Sow restored = Sow.findById(1L);
        assertEquals(PigStatus2.empty, restored.getStateOrDefault());
        assertEquals(weaned, restored.getSince());
        assertEquals(Long.valueOf(8), restored.getLocationId());
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "serving", "id = -1"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "eventlog", "data like 'serving:%'"));

        // a serving the server already has cannot be undone here
        row("servingevent", "id", 3, "serving_id", 1, "actordate", served);
        assertFalse(ServingEvent.Companion.deleteWithTransaction(3));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "servingevent", "id = 3"));
    }

    /** The serving event of the local serving -1, as the serving screen saves it. */
    private static void saveLocalServingEvent(Date served) {
        RecordEvent event = new RecordEvent();
        event.setVersion(5);
        event.setTimestamp(served);
        event.setEventSeq(-1);
        event.setEndSeq(-1);
        ServingEvent.Companion.save(event);
    }

    @Test
    public void undoingALocalServingRemovesItsRemarks() {
        Date served = ago(2 * DAY);
        row("serving", "id", -1, "sow_id", -1, "actordate", served);
        row("servingevent", "id", -1, "serving_id", -1, "actordate", served, "actor_id", 5);
        row("servingevent_remark", "id", -1, "servingevent_id", -1, "remark_code", "R1");
        saveLocalServingEvent(served);
        sow(-1, PigStatus2.served);

        assertTrue(ServingEvent.Companion.deleteWithTransaction(-1));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "servingevent_remark", "servingevent_id = -1"));
    }

    private Sow sow(long id, PigStatus2 state) {
        row("sow", "id", id, "sownumber", "S" + id, "state", state.ordinal(), "location_id", 7);
        return Sow.findById(id);
    }

    /** recomputeState at the given moment writes the sow row; the row then holds state and since. */
    private void assertState(Sow sow, Date at, PigStatus2 state, Date since) {
        sow.recomputeState(app, at);
        Sow stored = Sow.findById(sow.getId());
        assertEquals(state, stored.getStateOrDefault());
        assertEquals(since, stored.getSince());
    }

    private Sow.StateChange assertChange(long sowId, Date at, PigStatus2 state, Date date) {
        Sow.StateChange change = Sow.findStateChangeAt(sowId, at);
        assertEquals(state, change.state);
        assertEquals(date, change.date);
        return change;
    }

    private Date ago(long millis) {
        return new Date(now.getTime() - millis);
    }

    private void row(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            Object value = columnsAndValues[i + 1];
            String column = (String) columnsAndValues[i];
            if (value instanceof Date)
                values.put(column, formatSqlDateTimeMillis((Date) value));
            else if (value instanceof Number)
                values.put(column, ((Number) value).longValue());
            else
                values.put(column, (String) value);
        }
        db.insertOrThrow(table, null, values);
    }
}
