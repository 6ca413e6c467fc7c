package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.answer;
import static com.teltetec.mobapp.screen.Screens.click;
import static com.teltetec.mobapp.screen.Screens.count;
import static com.teltetec.mobapp.screen.Screens.dialogText;
import static com.teltetec.mobapp.screen.Screens.field;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.pick;
import static com.teltetec.mobapp.screen.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.integration.BackFatReaderService;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.pigs.sync.entities.PigStatus2;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The back-fat screen opened from the main menu on the stand-in's seed farm (sows 1001-1004; box A
 * and B are sow boxes, only B takes farrowing sows).
 */
@RunWith(RobolectricTestRunner.class)
public class BackFatTest {
    @Rule
    public FarmServer farm = new FarmServer();

    @Before
    public void syncedFarm() {
        Screens.syncedSeedFarm();
    }

    @Test
    public void recordBackFatForASowAndANewOne() {
        ActivityController<? extends Activity> controller = Screens.openController(CfContext.BackFatScanning);
        Activity screen = controller.get();
        pick(screen, R.id.sowNumberEditText, "1001");
        assertEquals("A/1", field(screen, R.id.locationEditText).getText().toString());
        type(screen, R.id.backFatEditText1, "12");
        type(screen, R.id.backFatEditText3, "15");
        type(screen, R.id.weightEditText, "210");
        click(screen, R.id.enterButton);
        assertEquals(1, count("hop h join backfat b on b.id = h.id where h.sow_id = 101 and h.to_location_id = 11"
                + " and h.actor_id = 1 and h.id < 0 and b.layer1 = 12 and b.layer2 is null and b.layer3 = 15"));
        assertEquals(1, count("eventlog where data like 'backfat:%'"));
        assertEquals("", field(screen, R.id.sowNumberEditText).getText().toString());

        // A number no animal has: asked first; cancelled, nothing is written.
        type(screen, R.id.sowNumberEditText, "2001");
        type(screen, R.id.backFatEditText2, "9");
        pick(screen, R.id.locationEditText, "B");
        click(screen, R.id.enterButton);
        assertTrue(dialogText(), dialogText().contains("Sow 2001 does not exist. Enter anyway?"));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, count("backfat"));
        click(screen, R.id.enterButton);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count("sow s join hop h on h.sow_id = s.id join backfat b on b.id = h.id"
                + " where s.sownumber = '2001' and s.id < 0 and s.location_id = 12 and b.layer2 = 9"));

        // The stand-in keeps both records and the new sow.
        SyncRunner.runMainSync();
        assertEquals(2, farm.server.rows("backfat").size());
        assertEquals(2, count("hop h join backfat b on b.id = h.id where h.id > 0"));
        assertEquals(1, count("sow where sownumber = '2001' and id > 0"));

        // Turned to landscape, the screen shows this week's records.
        TextView header = Screens.rotate(controller).findViewById(R.id.reportHeaderTextView);
        assertTrue(header.getText().toString().startsWith("Backfat registrations since"));
    }

    /** A weight of a lone decimal separator is refused at its field, and nothing is recorded. */
    @Test
    public void aWeightThatIsNoNumberIsRefused() {
        Activity screen = open(CfContext.BackFatScanning);
        pick(screen, R.id.sowNumberEditText, "1001");
        type(screen, R.id.backFatEditText1, "12");
        type(screen, R.id.weightEditText, ".");
        click(screen, R.id.enterButton);
        assertEquals(0, count("backfat"));
        assertTrue(field(screen, R.id.weightEditText).getError() != null);
    }

    /**
     * Opened from a worklist for one sow, the screen closes after her record; a lactating sow
     * moved out of the farrowing box is confirmed first.
     */
    @Test
    public void worklistSowClosesAfterOneRecordAndALactatingSowMoveIsConfirmed() {
        TelteTecApplication.getDatabase().execSQL("update sow set state = ?, location_id = 12 where id = 104",
                new Object[] {PigStatus2.lactating.ordinal()});
        Intent intent = new Intent("action_enter_backfat").setClass(TelteTecApplication.getInstance(), BackFatActivity.class)
                .putExtra("sowid", 104L);
        Activity screen = Robolectric.buildActivity(BackFatActivity.class, intent).setup().get();
        assertEquals("1004", field(screen, R.id.sowNumberEditText).getText().toString());
        assertEquals("B/1", field(screen, R.id.locationEditText).getText().toString());
        pick(screen, R.id.locationEditText, "A");
        type(screen, R.id.backFatEditText1, "14");
        click(screen, R.id.enterButton);
        assertTrue(dialogText(), dialogText().contains("A/1"));
        assertEquals(0, count("backfat"));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count("hop h join backfat b on b.id = h.id where h.sow_id = 104 and h.to_location_id = 11"));
        assertEquals(Long.valueOf(11), Sow.findById(104L).getLocationId());
        assertTrue(screen.isFinishing());
        assertFalse(screen.isDestroyed());
    }

    /**
     * The back-fat meter chosen in the admin screen: each reading fills the layers, a finished one
     * (its flag set) records them; the meter is Robolectric's Bluetooth device with its GATT.
     */
    @Test
    public void meterReadingsFillTheLayers() {
        BluetoothDevice device = Screens.chooseDevice(R.id.buttonSelectBackFatScanner, "BF-Meter");
        TelteTecApplication app = TelteTecApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Robolectric creates no bound service: the screen is handed this one's binder.
        BackFatReaderService meter = Robolectric.buildService(BackFatReaderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackFatReaderService.class), meter.onBind(null));
        Activity screen = open(CfContext.BackFatScanning);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);

        pick(screen, R.id.sowNumberEditText, "1001");
        // a reading still in progress fills the layers but records nothing
        read(gatt, 12, 14, 16, false);
        assertEquals("12 14 16", layers(screen));
        assertEquals(0, count("backfat"));
        read(gatt, 13, 14, 17, true);
        assertEquals(1, count("hop h join backfat b on b.id = h.id where h.sow_id = 101 and b.layer1 = 13 and b.layer2 = 14 and b.layer3 = 17"));
        assertEquals("", field(screen, R.id.sowNumberEditText).getText().toString());

        pick(screen, R.id.sowNumberEditText, "1003");
        read(gatt, 9, 10, 11, true);
        assertEquals(1, count("hop h join backfat b on b.id = h.id where h.sow_id = 103 and b.layer1 = 9 and b.layer2 = 10 and b.layer3 = 11"));
    }

    /** The meter notifies a reading of its three layers on its data characteristic. */
    private static void read(BluetoothGatt gatt, int layer1, int layer2, int layer3, boolean done) {
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(BackFatReaderService.DATA_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        byte[] frame = {(byte) 0xff, (byte) 0xfe, (byte) layer1, (byte) layer2, (byte) layer3, (byte) (done ? 1 : 0)};
        data.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data, frame);
        Screens.settle();
    }

    private static String layers(Activity screen) {
        return field(screen, R.id.backFatEditText1).getText() + " " + field(screen, R.id.backFatEditText2).getText()
                + " " + field(screen, R.id.backFatEditText3).getText();
    }
}
