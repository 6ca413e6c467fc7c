package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.dialogText;
import static com.teltetec.mobapp.screen.Screens.idle;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.pick;
import static com.teltetec.mobapp.screen.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.PrefsHelper;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.TelteTecQrCode;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.screen.individualrelocation.IndividualRelocationActivity;
import com.teltetec.mobapp.screen.tools.ToolsActivity;
import com.teltetec.pigs.sync.entities.Module;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The gilt, DNA, semen and breeding screens, driven from the main menu on the seed farm. */
@RunWith(RobolectricTestRunner.class)
public class GiltsAndBreedingTest {
    @Rule
    public FarmServer farm = new FarmServer();
    private SQLiteDatabase db;

    @Before
    public void loggedInOnTheSyncedSeedFarm() {
        Screens.registeredOnSeedFarm();
        db = TelteTecApplication.getDatabase();
        // Anna works with sows, gilts and boars, so their locations are offered.
        for (Module module : new Module[] {Module.sows, Module.gilts, Module.boars})
            db.execSQL("insert or ignore into right (accountid, role) values (1, ?)", new Object[] {module.ordinal()});
    }

    @Test
    public void recordHeatsForGilts() {
        Activity tools = open(CfContext.IndividualGilts);
        pick(tools, R.id.searchEditText, "NL200000201");
        assertEquals("E/1", text(tools, R.id.locationEditText));
        tools.findViewById(R.id.toggleButtonHeat).performClick();
        tools.findViewById(R.id.registerButton).performClick();
        idle();
        assertEquals(1, count("gilt where id = 201 and heatdate is not null and secondheatdate is null"));

        // A sow number that an active sow carries is refused with its message.
        type(tools, R.id.sowNumberEditText, "1001");
        type(tools, R.id.locationEditText, "C");
        tools.findViewById(R.id.registerButton).performClick();
        idle();
        assertTrue(dialogText(), dialogText().contains(tools.getString(R.string.dialog_msg_sow_number_used, "1001")));
        assertEquals(0, count("gilt where sownumber = '1001'"));

        // An unknown gilt is made through the new-sow screen, then saved with its heat.
        type(tools, R.id.sowNumberEditText, "601");
        type(tools, R.id.locationEditText, "C");
        tools.findViewById(R.id.toggleButtonHeat).performClick();
        tools.findViewById(R.id.registerButton).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent started = shadowOf(tools).getNextStartedActivity();
        Activity newSow = Robolectric.buildActivity(NewSowActivity.class, started).setup().get();
        type(newSow, R.id.newSowBreedView, "LY");
        newSow.findViewById(R.id.registerButton).performClick();
        shadowOf(tools).receiveResult(started, shadowOf(newSow).getResultCode(), shadowOf(newSow).getResultIntent());
        idle();
        assertEquals(1, count("gilt where id < 0 and sownumber = '601' and sex = 'female' and breed = 'LY'"
                + " and location_id = 13 and heatdate is not null"));
        assertEquals(2, count("eventlog where data like 'giltactions:%'"));

        SyncRunner.runMainSync();
        assertEquals(0, count("eventlog"));
        assertEquals(1, count("gilt where id = 201 and heatdate is not null and location_id = 15"));
        assertEquals(1, count("gilt where id > 0 and sownumber = '601' and breed = 'LY' and heatdate is not null and location_id = 13"));
    }

    @Test
    public void recordDnaTestIds() {
        Activity dna = open(CfContext.DNATesting);
        // An animal the farm does not have is no animal: nothing can be saved.
        type(dna, R.id.animalNumberView, "NL999");
        type(dna, R.id.dnaTestIdEdit, "DNA-0999");
        assertFalse(dna.findViewById(R.id.registerButton).isEnabled());
        pick(dna, R.id.animalNumberView, "NL200000202");
        type(dna, R.id.dnaTestIdEdit, "DNA-0202");
        dna.findViewById(R.id.registerButton).performClick();
        idle();
        assertEquals("", text(dna, R.id.animalNumberView));

        // The gilt tools' DNA button takes the scanned id to the same event.
        ToolsActivity tools = (ToolsActivity) open(CfContext.IndividualGilts);
        pick(tools, R.id.searchEditText, "NL200000201");
        tools.findViewById(R.id.buttonDNAScan).performClick();
        tools.onQrCodeScanned(TelteTecQrCode.parse("DNA-0201", true, CfContext.IndividualGilts));
        assertEquals("DNA-0201", text(tools, R.id.buttonDNAScan));
        tools.findViewById(R.id.registerButton).performClick();
        idle();
        assertEquals(2, count("eventlog where data like 'dna_test:%'"));
        assertEquals(1, count("gilt where id = 201 and dnatestid = 'DNA-0201'"));

        SyncRunner.runMainSync();
        assertEquals(0, count("eventlog"));
        assertEquals(1, count("gilt where id = 201 and dnatestid = 'DNA-0201'"));
        assertEquals(1, count("gilt where id = 202 and dnatestid = 'DNA-0202' and animalnumber = 'NL200000202'"));
    }

    @Test
    public void registerBoarCollectionsAndPrintTheirLabels() throws Exception {
        db.execSQL("insert into boar (id, boarnumber, location_id, state, breed, animalnumber) values"
                + " (301, 'B301', 14, 0, 'PI', 'NL300000301'), (302, 'B302', 14, 0, 'DU', 'NL300000302')");
        StringBuffer printed = new StringBuffer();
        try (ServerSocket printer = printer(printed)) {
            Activity semen = open(CfContext.SemenTapping);
            String connected = semen.getString(R.string.toast_printer_connected);
            SyncRunner.waitUntil(() -> connected.equals(ShadowToast.getTextOfLatestToast()));
            pick(semen, R.id.semenTapBoarName, "B301");
            type(semen, R.id.semenTapRawML, "250");
            type(semen, R.id.semenTapPortions, "4");
            type(semen, R.id.semenTapBatchNumber, "SB301");
            ((CheckBox) semen.findViewById(R.id.semenTapColorOk)).setChecked(true);
            semen.findViewById(R.id.registerButton).performClick();
            idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(semen.getString(R.string.toast_printing_started), ShadowToast.getTextOfLatestToast());

            // A batch number that is taken is refused with its message; the next one is stored.
            pick(semen, R.id.semenTapBoarName, "B302");
            type(semen, R.id.semenTapRawML, "180");
            type(semen, R.id.semenTapPortions, "3");
            type(semen, R.id.semenTapBatchNumber, "SB301");
            semen.findViewById(R.id.registerButton).performClick();
            idle();
            assertTrue(dialogText(), dialogText().contains(semen.getString(R.string.invalid_semen_batch_number, "SB301")));
            type(semen, R.id.semenTapBatchNumber, "SB302");
            semen.findViewById(R.id.registerButton).performClick();
            idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            SyncRunner.waitUntil(() -> printed.toString().contains("^XZ"));
        }
        String label = printed.toString();
        assertTrue(label, label.contains("Boar ID: B301, Farm ID: 1^FS") && label.contains("Breed: PI^FS")
                && label.contains("Batch number: SB301^FS") && label.contains("^PQ4^XZ"));
        assertFalse(label, label.contains("SB302"));
        assertEquals(2, count("semen where id < 0 and portionnumber in (3, 4)"));
        assertEquals(2, count("eventlog where data like 'semen_tapping:%'"));

        SyncRunner.runMainSync();
        assertEquals(0, count("eventlog"));
        assertEquals(1, count("semen s join semenbatch b on b.id = s.semenbatch_id where s.id > 0 and b.id > 0"
                + " and s.boar_id = 301 and s.amountrawsemen = 250 and s.colorright = 1 and b.semenbatchnumber = 'SB301'"
                + " and b.portionnumber = 4 and b.breed = 'PI'"));
        assertEquals(1, count("semen s join semenbatch b on b.id = s.semenbatch_id where s.id > 0 and b.id > 0"
                + " and s.boar_id = 302 and b.semenbatchnumber = 'SB302'"));
    }

    @Test
    public void twoLabelsPrintedInARowBothReachThePrinter() throws Exception {
        db.execSQL("insert into boar (id, boarnumber, location_id, state, breed, animalnumber) values"
                + " (301, 'B301', 14, 0, 'PI', 'NL300000301')");
        StringBuffer printed = new StringBuffer();
        try (ServerSocket printer = printer(printed)) {
            Activity semen = open(CfContext.SemenTapping);
            String connected = semen.getString(R.string.toast_printer_connected);
            SyncRunner.waitUntil(() -> connected.equals(ShadowToast.getTextOfLatestToast()));
            for (String batch : new String[] {"SB401", "SB402"}) {
                pick(semen, R.id.semenTapBoarName, "B301");
                type(semen, R.id.semenTapRawML, "250");
                type(semen, R.id.semenTapPortions, "4");
                type(semen, R.id.semenTapBatchNumber, batch);
                semen.findViewById(R.id.registerButton).performClick();
                idle();
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                idle();
            }
            SyncRunner.waitUntil(() -> printed.toString().contains("Batch number: SB402^FS"));
        }
        assertTrue(printed.toString(), printed.toString().contains("Batch number: SB401^FS"));
    }

    @Test
    public void selectPigletsOfALitterForBreeding() {
        // The herd number, a breeding rule for Landrace x Duroc litters, and sow 1003's litter of nine.
        db.execSQL("insert into settings (name, value) values ('besaetningsnummer', '\"1234\"'), ('breed_rules',"
                + " '[{\"damBreed\":\"LW\",\"sireBreed\":\"DU\",\"progenyBreed\":\"LD\",\"idFarmNumber\":\"1234\","
                + "\"smallNumberFrom\":\"100\",\"smallNumberTo\":\"999\",\"animalIdEnding\":\"25\"}]')");
        db.execSQL("insert into serving (id, sow_id, actordate, farrow_endtime, liveborn, fatherbreed) values"
                + " (501, 103, '2025-01-02 08:00:00.000', '2025-04-27 06:00:00.000', 9, 'DU')");
        Activity selection = open(CfContext.BreedingSelection);
        SyncRunner.waitUntil(() -> selection.findViewById(R.id.registerButton).isEnabled());
        pick(selection, R.id.sowNumberView, "1003");
        assertTrue(text(selection, R.id.litterSizeText), text(selection, R.id.litterSizeText).contains("9"));
        assertEquals("100", text(selection, R.id.editInitialSmallNumber));
        type(selection, R.id.breedingFemalesView, "2");
        type(selection, R.id.breedingMalesView, "1");
        selection.findViewById(R.id.registerButton).performClick();
        idle();
        ViewGroup rows = selection.findViewById(R.id.animalLineHolder);
        assertEquals(3, rows.getChildCount());
        assertEquals("12340010025", text(rows.getChildAt(0), R.id.textAnimalId));
        assertEquals("12340010125", text(rows.getChildAt(1), R.id.textAnimalId));
        // the male, not for breeding, goes on after the females
        assertEquals("12340010225", text(rows.getChildAt(2), R.id.textAnimalId));

        // A small number with letters is refused with its message; a free number renames the animal.
        smallNumber(rows.getChildAt(1), "10a");
        assertTrue(dialogText(), dialogText().contains(selection.getString(R.string.error_smallnumber_must_be_digits)));
        // the small number of another row: saving is refused, saying so
        smallNumber(rows.getChildAt(1), "100");
        selection.findViewById(R.id.registerButton).performClick();
        idle();
        assertTrue(dialogText(), dialogText().contains("12340010025: " + selection.getString(R.string.error_animal_id_already_in_list)));
        smallNumber(rows.getChildAt(1), "105");
        assertEquals("12340010525", text(rows.getChildAt(1), R.id.textAnimalId));
        selection.findViewById(R.id.registerButton).performClick();
        idle();
        assertEquals(0, rows.getChildCount());
        assertEquals(2, count("gilt where id < 0 and serving_id = 501 and sex = 'female' and breed = 'LD' and location_id = 11"
                + " and animalnumber in ('12340010025', '12340010525') and smallnumber in ('100', '105')"));
        assertEquals(1, count("gilt where id < 0 and serving_id = 501 and sex = 'male' and animalnumber = '12340010225' and smallnumber = '102'"));
        assertEquals(3, count("eventlog where data like 'newname:%'"));

        SyncRunner.runMainSync();
        assertEquals(0, count("eventlog"));
        assertEquals(2, count("gilt where id > 0 and serving_id = 501 and sex = 'female' and breed = 'LD' and location_id = 11"
                + " and animalnumber in ('12340010025', '12340010525') and smallnumber in ('100', '105')"));
        assertEquals(1, count("gilt where id > 0 and serving_id = 501 and sex = 'male' and animalnumber = '12340010225' and smallnumber = '102'"));
    }

    @Test
    public void startATestTeamAtALocation() {
        Activity teams = open(R.string.menu_test_teams);
        Screens.settle();
        tapLocation(teams, 15);
        assertTrue(dialogText(), dialogText().contains("Create test in E/1") && dialogText().contains("982000200000202"));
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, count("gilt where id in (201, 202) and testteam_id = (select id from testteam where location_id = 15)"));
        assertEquals(1, count("eventlog where data like 'testteams:%'"));
        SyncRunner.runMainSync();
        assertEquals(2, count("gilt where testteam_id = (select id from testteam where location_id = 15 and id > 0)"));

        // a second team where one has started gets its warning
        tapLocation(teams, 15);
        assertTrue(dialogText(), dialogText().contains("The test team already started"));
        Screens.answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, count("testteam"));

        // at a test location without animals, "Yes, add animals" goes on to moving gilts in
        tapLocation(teams, 13);
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, count("testteam where location_id = 13"));
        Intent moving = shadowOf(teams).getNextStartedActivity();
        assertTrue(teams.isFinishing());
        Activity relocation = Robolectric.buildActivity(IndividualRelocationActivity.class, moving).setup().get();
        assertEquals("C/1", text(relocation, R.id.toLocationEditText));
    }

    /** Taps the location's line in the test team screen's list and waits for its dialog. */
    private void tapLocation(Activity teams, long locationId) {
        ListView list = teams.findViewById(R.id.locationListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (Long.toString(locationId).equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("id")))
                list.performItemClick(null, i, i);
        Screens.settle();
    }

    /** Taps the small number of an animal row and enters the number in its dialog. */
    private void smallNumber(android.view.View row, String number) {
        row.findViewById(R.id.textSmallNumber).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.editSmallNumber)).setText(number);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The text of a text view, or of the text field inside a labelled field view. */
    private String text(Activity screen, int viewId) {
        return text(screen.getWindow().getDecorView(), viewId);
    }

    private String text(android.view.View parent, int viewId) {
        android.view.View view = parent.findViewById(viewId);
        if (!(view instanceof TextView))
            view = view.findViewById(R.id.formEditText);
        return ((TextView) view).getText().toString();
    }

    /**
     * The label printer: a local socket at the address of the printer setting, on the ZPL port. Like a
     * label printer, it serves one link at a time, the next once the last is closed; what comes is
     * kept as it comes.
     */
    private static ServerSocket printer(StringBuffer printed) throws Exception {
        PrefsHelper.setStringPref("ZPL_PRINTER_IP", "127.0.0.1");
        ServerSocket printer = new ServerSocket();
        printer.setReuseAddress(true);
        printer.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 9100));
        Thread reader = new Thread(() -> {
            try {
                while (true)
                    try (Socket label = printer.accept()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = label.getInputStream().read(buffer)) > 0; )
                            printed.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
                    }
            } catch (Exception closed) {
                // the test is over
            }
        });
        reader.setDaemon(true);
        reader.start();
        return printer;
    }

    private long count(String tableAndWhere) {
        return DatabaseUtils.longForQuery(db, "select count(*) from " + tableAndWhere, null);
    }
}
