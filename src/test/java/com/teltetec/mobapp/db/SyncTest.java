package com.teltetec.mobapp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.DatabaseUtils;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.model.FlexField;
import com.teltetec.mobapp.model.Location;
import com.teltetec.pigs.sync.events.PigMoveEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Date;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.syncserver.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    @Rule
    public FarmServer farm = new FarmServer();
    private TelteTecApplication app;
    private SQLiteDatabase db;

    /** A device the seed farm knows (App:APP-SEEDED), registered for farm 1. */
    @Before
    public void registeredDevice() {
        app = TelteTecApplication.getInstance();
        String host = com.teltetec.mobapp.SyncConfig.getDefaultSyncHost();
        app.setCurrentFarm(1L, "Demo farm");
        com.teltetec.mobapp.SyncConfig.setSyncUrl(host);
        app.setApplicationId("APP-SEEDED");
        db = TelteTecApplication.getDatabase();
    }

    /** A group moved offline: the local row and its queued event carry the temporary id -1. */
    private void relocateOffline() {
        ContentValues row = new ContentValues();
        row.put("id", -1);
        row.put("from_location_id", 21);
        row.put("to_location_id", 22);
        row.put("amount", 12);
        db.insert("grouptransfer", null, row);
        PigMoveEvent move = new PigMoveEvent();
        move.setTimestamp(new Date());
        move.setArrivedAt(-1);
        move.setDepartedAt(21);
        move.setMovedAt(22);
        move.setPenNumber(12);
        EventLogger.INSTANCE.logEvent("relocation", db, move);
    }

    private long count(String table, String where) {
        return DatabaseUtils.queryNumEntries(db, table, where);
    }

    @Test
    public void uploadsTheQueueAndAppliesTheFarmTables() {
        relocateOffline();
        SyncRunner.runMainSync();
        assertEquals(1, farm.server.events().stream().filter(e -> e.startsWith("APP-SEEDED relocation:")).count());
        assertEquals(0, count("eventlog", null));
        assertEquals(3, count("account", null));
        assertEquals(9, count("location", null));
        assertEquals(4, count("sow", null));
        assertTrue(app.getLastSyncTime() > 0);
    }

    @Test
    public void temporaryIdsTakeTheServersIds() {
        relocateOffline();
        SyncRunner.runMainSync();
        assertEquals(0, count("grouptransfer", "id < 0"));
        assertEquals(1, count("grouptransfer", "id >= 1000 and amount = 12"));
    }

    /** A location in no journal comes with an empty journaling_id column. */
    @Test
    public void aLocationWithoutAJournalIsApplied() {
        Location.applyChange(app, ChangeOperation.UPSERT, "23,20,SE,WEAN,N2,,,0,0,0,0,0,0,0,0,,0");
        assertEquals(1, count("location", "id = 23 and number = 'N2'"));
    }

    /** A flex field translated into two languages: each language shows its own name. */
    @Test
    public void aFlexFieldKeepsItsNameInEachLanguage() {
        db.execSQL("insert into flexfield (id, name) values (7, 'Weight')");
        FlexField.Companion.applyLangUpdate(app, ChangeOperation.UPSERT, "7,Gewicht,de,");
        FlexField.Companion.applyLangUpdate(app, ChangeOperation.UPSERT, "7,Poids,fr,");
        RuntimeEnvironment.setQualifiers("de");
        assertEquals("Gewicht", FlexField.Companion.getFlexFieldNames(app).get(7));
        RuntimeEnvironment.setQualifiers("fr");
        assertEquals("Poids", FlexField.Companion.getFlexFieldNames(app).get(7));
    }

    @Test
    public void anErrorKeepsTheQueueAndShowsTheMessage() {
        relocateOffline();
        farm.server.failWith(503, "Farm server is being updated");
        SyncRunner.runMainSync();
        assertEquals(1, count("eventlog", null));
        assertTrue(app.getHasSyncError());
        assertTrue(app.getSyncError(), app.getSyncError().contains("Farm server is being updated"));
    }

    /** A response that ends inside a table, from a server with the stand-in's key: the sync fails. */
    @Test(timeout = 120_000)
    public void aResponseCutOffInATableFails() throws Exception {
        char[] password = SyncServer.STORE_PASSWORD.toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File("stubs/syncserver/target/server.p12"), password), password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer cut = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cut.setHttpsConfigurator(new HttpsConfigurator(tls));
        cut.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            byte[] body = "Teltetec:0.1.0\n\nlocation\n+,23,20,SE,WEAN,N2,,,0,0,0,0,0,0,0,0,,0\n"
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        cut.start();
        try {
            com.teltetec.mobapp.SyncConfig.setSyncUrl("127.0.0.1:" + cut.getAddress().getPort());
            SyncRunner.runMainSync();
        } finally {
            cut.stop(0);
        }
        assertTrue(app.getHasSyncError());
        assertEquals(0, count("location", "id = 23"));
    }
}
