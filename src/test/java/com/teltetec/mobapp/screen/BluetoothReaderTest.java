package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.field;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import com.teltetec.mobapp.BaseActivity2;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.bluetooth.BaseBluetoothService;
import com.teltetec.mobapp.model.CfContext;
import java.io.IOException;
import java.util.UUID;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A Bluetooth tag reader chosen in the admin screen, as Robolectric's shadows: a bonded device and
 * the socket whose input the reader's lines are fed into. Sows 1001 and 1002 of the seed farm
 * carry the LF tags 982000100000001 and 982000100000002.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothReaderTest {
    @Rule
    public FarmServer farm = new FarmServer();

    @Before
    public void syncedFarm() {
        Screens.syncedSeedFarm();
        shadowOf(TelteTecApplication.getInstance()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void stopReader() {
        BaseBluetoothService.shutdown();
    }

    /** Writes into the input of the device's socket, as the reader sends it. */
    static void send(BluetoothDevice device, String text) throws IOException {
        shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .getInputStreamFeeder().write(text.getBytes());
    }

    /** Waits until the field shows the text. */
    static void await(Activity screen, int fieldId, String text) {
        for (int i = 0; i < 100 && !text.equals(field(screen, fieldId).getText().toString()); i++)
            settle();
        assertEquals(text, field(screen, fieldId).getText().toString());
    }

    /** The PT/LF stick's line for an FDX-B tag: its 64 bits as hex, lowest byte first. */
    static String fdxb(int country, long serial) {
        return ":FDXB=" + String.format("%016X", Long.reverseBytes(((long) country << 38) | serial)) + "\r\n";
    }

    @Test
    public void tagsOfAPtLfStickFillTheAnimalField() throws IOException {
        BluetoothDevice stick = Screens.chooseDevice(R.id.buttonSelectReader, "PT00012345");
        BaseActivity2 screen = (BaseActivity2) open(CfContext.Serving);

        send(stick, fdxb(982, 100000001L));
        await(screen, R.id.sowNumberView, "1001");
        assertEquals(101L, screen.getSelectedTaggable().getId());

        // A line without a value is no tag: the field keeps the sow.
        send(stick, ":FDXB\r\n");
        settle();
        assertEquals("1001", field(screen, R.id.sowNumberView).getText().toString());

        send(stick, fdxb(982, 100000002L));
        await(screen, R.id.sowNumberView, "1002");
        assertEquals(102L, screen.getSelectedTaggable().getId());
    }
}
