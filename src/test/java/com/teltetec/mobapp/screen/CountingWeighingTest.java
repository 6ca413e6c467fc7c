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

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.Right;
import com.teltetec.mobapp.ui.UiUtils;
import com.teltetec.pigs.sync.entities.Module;
import java.io.OutputStream;
import java.time.Duration;
import java.util.UUID;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

/**
 * The counting and weighing screens as the main menu opens them, on the seed farm after its first
 * sync, filled in by hand: what each writes and queues, what it refuses, and what stands on the
 * server after the next sync.
 */
@RunWith(RobolectricTestRunner.class)
public class CountingWeighingTest {
    @Rule
    public FarmServer farm = new FarmServer();
    private SQLiteDatabase db;

    @Before
    public void syncedFarm() {
        Screens.registeredOnSeedFarm();
        db = TelteTecApplication.getDatabase();
        // Anna keeps all the animals, so every location is hers to count
        for (Module module : new Module[] {Module.sows, Module.gilts, Module.boars, Module.weaners, Module.fatteners})
            db.execSQL("insert or ignore into 'right' (accountid, role, poweruser) values (1, ?, 0)", new Object[] {module.ordinal()});
        Right.clearCache();
    }

    @Test
    public void twoLocationsAreCountedAndStandAfterTheSync() {
        Activity screen = open(CfContext.Stocktaking);

        // a location that does not exist: the field says so, nothing is counted
        find(screen, "Q9");
        assertEquals(screen.getString(R.string.location_was_not_found),
                ((EditText) screen.findViewById(R.id.locationEditText)).getError().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.sowsAndGiltsRow).getVisibility());

        // sow section A allows serving: sows and maidens, no piglets
        find(screen, "A");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.maidensRow).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pigletsRow).getVisibility());
        type(screen, R.id.sowAmountEditText, "40");
        type(screen, R.id.maidenAmountEditText, "12");
        enter(screen);

        // weaners in N1, weighed one by one: 30 of 15 kg
        find(screen, "N1");
        type(screen, R.id.weanerAmountEditText, "30");
        screen.findViewById(R.id.weanersWeightView).findViewById(R.id.formEditLabelImageView).performClick();
        type(screen, R.id.weanersWeightView, "15");
        enter(screen);

        assertEquals(3, count("stocktaking where id < 0 and stocktakingday_id = 1 and actor_id = 1"));
        assertEquals(3, count("eventlog where data like 'stocktaking:%'"));
        SyncRunner.runMainSync();
        assertEquals(0, count("eventlog where data like 'stocktaking:%'"));
        assertEquals(3, count("stocktaking"));
        assertEquals(1, count("stocktaking where id > 0 and location_id = 11 and inhabitanttype = 'SOW' and pigsamount = 40"));
        assertEquals(1, count("stocktaking where id > 0 and location_id = 11 and inhabitanttype = 'GILT' and pigsamount = 12"));
        assertEquals(1, count("stocktaking where id > 0 and location_id = 21 and inhabitanttype = 'WEAN'"
                + " and pigsamount = 30 and weight = 450"));
    }

    @Test
    public void theRowsFollowTheLocationAndARecountReplacesTheCount() {
        Activity screen = open(CfContext.Stocktaking);
        // sow section B farrows but does not serve: piglets, no maidens; its gilts are counted as PAR0
        find(screen, "B");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pigletsRow).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.maidensRow).getVisibility());
        type(screen, R.id.sowAmountEditText, "20");
        type(screen, R.id.giltAmountEditText, "5");
        type(screen, R.id.pigletAmountEditText, "110");
        type(screen, R.id.pigletsWeightView, "330");
        enter(screen);
        assertEquals(3, count("stocktaking where location_id = 12 and (inhabitanttype = 'SOW' and pigsamount = 20"
                + " or inhabitanttype = 'PAR0' and pigsamount = 5 or inhabitanttype = 'PIGL' and pigsamount = 110 and weight = 330)"));

        // house 1 is counted as a whole, with sows, gilts and boars: the type is chosen first, gilts
        // have no button
        db.execSQL("update location set journaldescendants = 1 where id = 10");
        find(screen, "1");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sowsButton).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.boarsButton).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.weanersButton).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.boarsRow).getVisibility());
        screen.findViewById(R.id.boarsButton).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.boarsRow).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.sowsAndGiltsRow).getVisibility());
        type(screen, R.id.boarAmountEditText, "3");
        enter(screen);

        // counted again the same day: the count is replaced, and queued again
        find(screen, "1");
        screen.findViewById(R.id.boarsButton).performClick();
        type(screen, R.id.boarAmountEditText, "2");
        enter(screen);

        assertEquals(4, count("stocktaking"));
        assertEquals(1, count("stocktaking where location_id = 10 and inhabitanttype = 'BOAR' and pigsamount = 2"));
        assertEquals(5, count("eventlog where data like 'stocktaking:%'"));
    }

    @Test
    public void aHouseWhoseSectionsHoldOneTypeIsCountedAsThatType() {
        // house 2 without a type of its own, and only weaners in its sections
        db.execSQL("update location set journaldescendants = 1 where id = 20");
        db.execSQL("update location set inhabitanttype = 'WEAN' where id = 22");
        Activity screen = open(CfContext.Stocktaking);
        find(screen, "2");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.weanersRow).getVisibility());
        type(screen, R.id.weanerAmountEditText, "55");
        enter(screen);
        assertEquals(1, count("stocktaking where location_id = 20 and inhabitanttype = 'WEAN' and pigsamount = 55"));
    }

    @Test
    public void aBatchIsCreatedOnceByItsName() {
        Activity screen = open(CfContext.Batches);
        type(screen, R.id.batchName, "B25-1");
        pick(screen, R.id.batchLocation, "N1");
        type(screen, R.id.batchTargetWeight, "110");
        register(screen);
        assertTrue(dialogText().contains("B25-1"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, count("location where id < 0 and type = 'BA' and number = 'B25-1' and inhabitanttype = 'WEAN'"));
        assertEquals(1, count("batch_location bl join location l on l.id = bl.batch_location_id"
                + " where bl.id < 0 and l.number = 'B25-1' and bl.location_id = 21 and bl.actor_id = 1"));
        assertEquals(1, count("eventlog where data like 'batch_creation:%'"));

        // the same name again: the name field says it is taken, and nothing is created
        type(screen, R.id.batchName, "B25-1");
        pick(screen, R.id.batchLocation, "F1");
        EditText name = (EditText) screen.findViewById(R.id.batchName).findViewById(R.id.formEditText);
        assertEquals(screen.getString(R.string.error_name_not_unique), name.getError().toString());
        assertFalse(screen.findViewById(R.id.registerButton).isEnabled());
        screen.findViewById(R.id.registerButton).performClick();
        idle();
        assertEquals(1, count("location where type = 'BA'"));

        SyncRunner.runMainSync();
        assertEquals(0, count("eventlog where data like 'batch_creation:%'"));
        assertEquals(1, count("batch_location bl join location l on l.id = bl.batch_location_id"
                + " where bl.id > 0 and l.id > 0 and l.type = 'BA' and l.number = 'B25-1' and bl.location_id = 21"));
    }

    @Test
    public void weightGroupsAreRegisteredWithTheirLocation() {
        Activity screen = open(CfContext.WeightGroups);

        // boars are not weighed in groups: their section D is not found, and nothing to register
        type(screen, R.id.locationEditText, "D");
        type(screen, R.id.amountEditText, "25");
        type(screen, R.id.weightEditText, "500");
        assertEquals(screen.getString(R.string.location_was_not_found),
                ((EditText) screen.findViewById(R.id.locationEditText)).getError().toString());
        assertFalse(screen.findViewById(R.id.registerButton).isEnabled());

        pick(screen, R.id.locationEditText, "N1");
        type(screen, R.id.groupNameEditText, "Light, pen 4");
        register(screen);
        // fatteners in F1, weighed one by one: 40 of 30 kg
        pick(screen, R.id.locationEditText, "F1");
        type(screen, R.id.amountEditText, "40");
        screen.findViewById(R.id.imgLabelWeight).performClick();
        type(screen, R.id.weightEditText, "30");
        register(screen);

        assertEquals(2, count("weightgroup where id < 0 and actor_id = 1"));
        assertEquals(2, count("eventlog where data like 'weightgroups:%'"));
        SyncRunner.runMainSync();
        assertEquals(0, count("eventlog where data like 'weightgroups:%'"));
        assertEquals(1, count("weightgroup where id > 0 and location_id = 21 and amount = 25 and weight = 500"
                + " and name = 'Light, pen 4' and actor_id = 1"));
        assertEquals(1, count("weightgroup where id > 0 and location_id = 22 and amount = 40 and weight = 1200"));
    }

    @Test
    public void theLiveScaleShowsTheWeightsTheScaleSends() throws Exception {
        Activity screen = openLiveScale().get();

        // the scale at the saved address sends its lines over the serial port profile
        OutputStream scale = shadowOf(scaleSocket()).getInputStreamFeeder();
        TextView actual = screen.findViewById(R.id.actualWeightText);
        TextView history = screen.findViewById(R.id.historyWeightText);
        scale.write("ST,GS,+  102.5kg\r\n".getBytes());
        scale.flush();
        SyncRunner.waitUntil(() -> actual.getText().toString().equals("102.5"));
        // a line without a weight is passed over
        scale.write("ST,GS,OVERLOAD\r\nUS,GS,+   98kg\r\n".getBytes());
        scale.flush();
        SyncRunner.waitUntil(() -> actual.getText().toString().equals("98"));
        assertEquals("102.5", history.getText().toString().trim());
    }

    /** Left for a while and shown again, the live scale screen still holds its scale. */
    @Test
    public void theLiveScaleStaysConnectedAfterTheScreenWasLeftAWhile() throws Exception {
        ActivityController<WeightDisplayActivity> controller = openLiveScale();
        BluetoothSocket socket = scaleSocket();
        SyncRunner.waitUntil(socket::isConnected);

        // shown again, the screen keeps the link past the delay after which a left scale is let go
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertTrue(socket.isConnected());
    }

    /** The live scale screen, opened from the weight groups' side menu with scale WS-200 chosen. */
    private ActivityController<WeightDisplayActivity> openLiveScale() {
        shadowOf(TelteTecApplication.getInstance()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Screens.chooseDevice(R.id.buttonSelectScale, "WS-200");
        Activity groups = open(CfContext.WeightGroups);
        groups.findViewById(R.id.sideMenuButton).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        return Robolectric.buildActivity(WeightDisplayActivity.class, shadowOf(groups).getNextStartedActivity()).setup();
    }

    /** The serial port profile socket of the scale chosen in the admin screen. */
    private static BluetoothSocket scaleSocket() throws Exception {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(TelteTecApplication.getInstance().getScaleAddress())
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
    }

    /** The weighing screen of the group selling counts every row, also rows of equal count or weight. */
    @Test
    public void theWeighingTotalsEveryRow() {
        Activity selling = open(CfContext.SellingGroup);
        selling.findViewById(R.id.sideMenuButton).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        Activity screen = Robolectric.buildActivity(WeightsActivity.class,
                shadowOf(selling).getNextStartedActivity()).setup().get();
        for (int row = 0; row < 2; row++) {
            type(screen, R.id.animalCount, "5");
            type(screen, R.id.animalWeight, "100");
            Screens.click(screen, R.id.registerButton);
        }
        assertEquals(screen.getString(R.string.label_total) + " 10, 200.00 " + UiUtils.Companion.unitLabel(),
                ((TextView) screen.findViewById(R.id.summaryText)).getText().toString());
    }

    /** Types the location and presses the button, which reads Find while no location is chosen. */
    private void find(Activity screen, String location) {
        type(screen, R.id.locationEditText, location);
        assertTrue(screen.findViewById(R.id.enterButton).isEnabled());
        screen.findViewById(R.id.enterButton).performClick();
        idle();
    }

    private void register(Activity screen) {
        assertTrue(screen.findViewById(R.id.registerButton).isEnabled());
        screen.findViewById(R.id.registerButton).performClick();
        idle();
    }

    private void enter(Activity screen) {
        assertTrue(screen.findViewById(R.id.enterButton).isEnabled());
        screen.findViewById(R.id.enterButton).performClick();
        idle();
    }

    private long count(String tableAndWhere) {
        return DatabaseUtils.longForQuery(db, "select count(*) from " + tableAndWhere, null);
    }
}
