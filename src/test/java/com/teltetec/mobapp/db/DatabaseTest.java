package com.teltetec.mobapp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.pigs.sync.events.EventTypes;
import com.teltetec.pigs.sync.events.NoteEvent;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private TelteTecApplication app;

    @Before
    public void registerFarm() {
        app = TelteTecApplication.getInstance();
        app.setCurrentFarm(1L, "Demo farm");
    }

    @Test
    public void freshInstallBuildsTheCurrentSchema() {
        SQLiteDatabase db = TelteTecApplication.getDatabase();
        assertEquals(TelteTecDatabaseHelper.DATABASE_VERSION, db.getVersion());
        Map<String, String> tables = schemaOf(db);
        for (String table : new String[] {"account", "sow", "location", "eventlog", "settings", "issue", "backfat"})
            assertTrue(table, tables.containsKey(table));
    }

    @Test
    public void migrationsFromTheFirstVersionEndAtTheCreateScript() throws Exception {
        SQLiteDatabase old = version1();
        TelteTecDatabaseHelper.migrate(old, 1, TelteTecDatabaseHelper.DATABASE_VERSION);
        assertEquals(schemaOf(TelteTecApplication.getDatabase()), schemaOf(old));
    }

    @Test
    public void upgradeGivesOldSemenBatchesNowPlusTheUsageDays() throws Exception {
        SQLiteDatabase old = version1();
        old.execSQL("insert into semenbatch (id, semenbatchnumber) values (1, 'SB1')");
        TelteTecDatabaseHelper.migrate(old, 1, TelteTecDatabaseHelper.DATABASE_VERSION);
        Date usableUntil = DbUtils.parseSqlDate(DatabaseUtils.stringForQuery(old, "select usableuntil from semenbatch", null));
        long threeDays = 3 * 86400000L;
        assertTrue(String.valueOf(usableUntil), usableUntil != null
                && Math.abs(usableUntil.getTime() - System.currentTimeMillis() - threeDays) < 60000);
    }

    @Test
    public void queuedEventIsUploadedOnceAndRemovedWhenSent() {
        NoteEvent note = new NoteEvent();
        note.setTimestamp(new Date(1700000000000L));
        note.setDescription("gate, \"left\" open");
        EventLogger.INSTANCE.logEvent(EventTypes.COMMENT, TelteTecApplication.getDatabase(), note);

        SyncPayload payload = EventLogger.INSTANCE.takeSnapshot(app);
        assertTrue(payload.getBody(), payload.getBody().contains("\ncomment:"));
        assertTrue(payload.getBody(), payload.getBody().contains("\"gate, \\\"left\\\" open\""));
        assertTrue(payload.getBody().endsWith("\n*"));

        EventLogger.INSTANCE.deleteSnapshotUpTo(app, payload.getId());
        assertFalse(EventLogger.INSTANCE.takeSnapshot(app).getBody().contains("comment:"));
    }

    @Test
    public void locationNumbersLongerThanAnIntAreSortedByValue() {
        SQLiteDatabase db = TelteTecApplication.getDatabase();
        db.execSQL("insert into location (id, number) values (1, '10000000000')");
        db.execSQL("insert into location (id, number) values (2, '2')");
        TelteTecDatabaseHelper.recalculateLocationNumbers(db);
        assertEquals(1, DatabaseUtils.longForQuery(db, "select sorting from location where id = 1", null));
        assertEquals(0, DatabaseUtils.longForQuery(db, "select sorting from location where id = 2", null));
    }

    /** A database of the first version, which the migrations start from. */
    private SQLiteDatabase version1() throws Exception {
        SQLiteDatabase old = SQLiteDatabase.create(null);
        try (InputStream in = getClass().getResourceAsStream("/db/version1.sql")) {
            for (String statement : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";"))
                if (!statement.trim().isEmpty())
                    old.execSQL(statement);
        }
        return old;
    }

    /** Each table with its columns (name and type, in order). */
    private static Map<String, String> schemaOf(SQLiteDatabase db) {
        Map<String, String> result = new TreeMap<>();
        try (Cursor tables = db.rawQuery("select name from sqlite_master where type = 'table' "
                + "and name not in ('android_metadata', 'sqlite_sequence')", null)) {
            while (tables.moveToNext()) {
                StringBuilder columns = new StringBuilder();
                try (Cursor c = db.rawQuery("pragma table_info(" + tables.getString(0) + ")", null)) {
                    while (c.moveToNext())
                        columns.append(c.getString(1)).append(' ').append(c.getString(2)).append(", ");
                }
                result.put(tables.getString(0), columns.toString());
            }
        }
        return result;
    }
}
