package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.BluetoothReaderTest.await;
import static com.teltetec.mobapp.screen.Screens.field;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android_serialport_api.SerialPort;
import com.teltetec.mobapp.BaseActivity2;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.PrefsHelper;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.cfon.CfonReader;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.model.CfContext;
import com.velderel.mdm.uhf.UhfMdmService;
import com.velderel.uhf.IUhfAdapter;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;
import stubs.uhfservice.UhfService;
import uhfreader.UhfReader;

/**
 * The built-in UHF readers: of a VH-81 handheld, whose module's reply frames are fed into its
 * serial port (/dev/ttyS4), and of a handheld with the UHF system service, whose stand-in
 * (stubs.uhfservice) is given the tags. Sows 1001 and 1002 of the seed farm carry the UHF tags
 * E20000172211014418900001 and E20000172211014418900002.
 */
@RunWith(RobolectricTestRunner.class)
public class BuiltInReaderTest {
    private static final String PORT = "/dev/ttyS4";

    @Rule
    public FarmServer farm = new FarmServer();

    /** The handheld's external storage has its Android/data folder, where the tag counts are kept. */
    @Before
    public void externalStorage() {
        new File(Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
    }

    /**
     * Robolectric keeps a service added to its ServiceManager (its reset leaves it) for the later
     * tests of the JVM: the UHF service is taken out again.
     */
    @After
    public void removeUhfService() {
        Map<String, ?> services =
                ReflectionHelpers.getStaticField(ShadowServiceManager.class, "binderServices");
        services.remove("uhf");
    }

    /** A frame of the module: A0, length, address, command, data and the checksum to a zero sum. */
    static byte[] frame(int command, String hexData) {
        byte[] data = new byte[hexData.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hexData.substring(2 * i, 2 * i + 2), 16);
        }
        byte[] frame = new byte[data.length + 5];
        frame[0] = (byte) 0xA0;
        frame[1] = (byte) (data.length + 3);
        frame[2] = (byte) 0xFF;
        frame[3] = (byte) command;
        System.arraycopy(data, 0, frame, 4, data.length);
        int sum = 0;
        for (byte b : frame) {
            sum += b;
        }
        frame[frame.length - 1] = (byte) -sum;
        return frame;
    }

    /** An inventory reply with a tag: frequency and antenna, PC, the EPC and the RSSI. */
    static byte[] tag(String epc) {
        return frame(0x89, "05" + "3000" + epc + "4A");
    }

    @Test
    public void inventoryOfTheVh81FillsTheAnimalField() {
        Screens.syncedSeedFarm();
        ShadowBuild.setModel("VH-81");
        BaseActivity2 screen = (BaseActivity2) open(CfContext.Serving);

        // The program powered the module and started an inventory (command 0x89).
        byte[] written = SerialPort.written(PORT);
        assertEquals((byte) 0x89, written[written.length - 3]);

        SerialPort.feed(PORT, tag("E20000172211014418900001"));
        await(screen, R.id.sowNumberView, "1001");
        assertEquals(101L, screen.getSelectedTaggable().getId());

        // A reply of one status byte (no tag read) is no tag: the field keeps the sow.
        SerialPort.feed(PORT, frame(0x89, "36"));
        settle();
        assertEquals("1001", field(screen, R.id.sowNumberView).getText().toString());

        // The end of the round, then the next tag, split over two chunks as the port delivers.
        byte[] second = tag("E20000172211014418900002");
        SerialPort.feed(PORT, frame(0x89, "01000A00000014"));
        SerialPort.feed(PORT, java.util.Arrays.copyOfRange(second, 0, 7));
        SerialPort.feed(PORT, java.util.Arrays.copyOfRange(second, 7, second.length));
        await(screen, R.id.sowNumberView, "1002");
        assertEquals(102L, screen.getSelectedTaggable().getId());
    }

    @Test
    public void tagsReadAreCountedByDate() {
        Screens.syncedSeedFarm();
        ShadowBuild.setModel("VH-81");
        open(CfContext.Serving);
        UhfMdmService mdm = new UhfMdmService(TelteTecApplication.getInstance());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        int before = mdm.countRfidBetween(today + " 00:00:00", today + " 23:59:59");

        // Two tags of no animal and a rejected reply: the two count, today only.
        SerialPort.feed(PORT, tag("E200001722110144189000A1"));
        SerialPort.feed(PORT, frame(0x89, "36"));
        SerialPort.feed(PORT, tag("E200001722110144189000A2"));
        for (int i = 0; i < 50 && mdm.countRfidBetween(today + " 00:00:00", today + " 23:59:59") < before + 2; i++)
            settle();
        assertEquals(before + 2, mdm.countRfidBetween(today + " 00:00:00", today + " 23:59:59"));
        assertEquals(0, mdm.countRfidBetween("2000-01-01 00:00:00", "2000-01-01 23:59:59"));
    }

    /**
     * Tags counted on the reader's thread while the device management reads the counts on the
     * main thread: every tag is kept and no read falls back.
     */
    @Test
    public void tagsCountedWhileTheCountsAreReadAreAllKept() {
        Screens.syncedSeedFarm();
        ShadowBuild.setModel("VH-81");
        open(CfContext.Serving);
        UhfMdmService mdm = new UhfMdmService(TelteTecApplication.getInstance());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String from = today + " 00:00:00";
        String to = today + " 23:59:59";
        int before = mdm.countRfidBetween(from, to);

        for (int i = 0; i < 40; i++)
            SerialPort.feed(PORT, tag(String.format("E200001722110144189001%02X", i)));
        int read = before;
        long end = System.currentTimeMillis() + 20000;
        while (read < before + 40 && System.currentTimeMillis() < end) {
            int now = mdm.countRfidBetween(from, to);
            assertTrue("read " + now + " after " + read, now >= read);
            read = now;
        }
        settle();
        assertEquals(before + 40, mdm.countRfidBetween(from, to));
    }

    /**
     * A tag frame of the CFON module: start BB, from the module 02, tag list 22, 14 bytes (two, then
     * the EPC of sow 1001), end 7E and the CRC-16 of the bytes from 02 to 7E.
     */
    private static final String CFON_TAG_FRAME_OF_SOW_1001 = "BB0222000E0000E200001722110144189000017EA8C2";

    /** The CFON handheld's reader: a tag frame that comes in two chunks fills the animal field. */
    @Test
    public void aTagFrameOfTheCfonReaderInTwoChunksFillsTheAnimalField() {
        Screens.syncedSeedFarm();
        ShadowBuild.setManufacturer("CFON640_50");
        int written = SerialPort.written("/dev/ttyS1").length;
        BaseActivity2 screen = (BaseActivity2) open(CfContext.Serving);
        // The reader takes the module's bytes once its scan command is written.
        SyncRunner.waitUntil(() -> SerialPort.written("/dev/ttyS1").length > written);

        byte[] frame = epc(CFON_TAG_FRAME_OF_SOW_1001);
        SerialPort.feed("/dev/ttyS1", java.util.Arrays.copyOfRange(frame, 0, 8));
        settle();
        SerialPort.feed("/dev/ttyS1", java.util.Arrays.copyOfRange(frame, 8, frame.length));
        await(screen, R.id.sowNumberView, "1001");
        assertEquals(101L, screen.getSelectedTaggable().getId());
    }

    /** Bytes of noise before a frame of the CFON module are skipped, and the frame is handed out once. */
    @Test
    public void aCfonFrameAfterNoiseIsReadOnce() {
        CfonReader.FrameBuffer buffer = new CfonReader.FrameBuffer();
        byte[] frame = epc(CFON_TAG_FRAME_OF_SOW_1001);
        buffer.write(new byte[frame.length]);
        buffer.write(frame);
        int frames = 0;
        for (int i = 0; i < 3 * frame.length; i++)
            if (buffer.read() != null)
                frames++;
        assertEquals(1, frames);
    }

    /**
     * Leaving the CFON handheld's screen ends its scan within ten seconds of the scan's start,
     * though the module sent no end frame.
     */
    @Test
    public void theCfonScanEndsWhenItsScreenIsLeftWithoutAnEndFrame() throws InterruptedException {
        Screens.syncedSeedFarm();
        ShadowBuild.setManufacturer("CFON640_50");
        Screens.openController(CfContext.Serving).pause();

        CfonReader reader = ReflectionHelpers.getStaticField(CfonReader.class, "INSTANCE");
        for (int i = 0; i < 150 && reader.isActive(); i++)
            Thread.sleep(100);
        assertFalse(reader.isActive());
    }

    /** The UHF64 module chosen in the admin screen: two tags in the field at once both come through. */
    @Test
    public void inventoryOfTheUhf64TakesEveryTagOfARound() {
        Screens.syncedSeedFarm();
        PrefsHelper.getTelteTecPrefs().edit().putInt(PrefsHelper.selectedDeviceType, 1).commit();
        ActivityController<? extends Activity> controller = Screens.openController(CfContext.Serving);
        BaseActivity2 screen = (BaseActivity2) controller.get();

        UhfReader.offer(epc("E20000172211014418900001"));
        UhfReader.offer(epc("E20000172211014418900002"));
        await(screen, R.id.sowNumberView, "1002");
        assertEquals(102L, screen.getSelectedTaggable().getId());
        controller.pause();
    }

    private static byte[] epc(String hex) {
        byte[] epc = new byte[hex.length() / 2];
        for (int i = 0; i < epc.length; i++) {
            epc[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return epc;
    }

    @Test
    public void inventoryOfTheUhfServiceFillsTheAnimalField() {
        Screens.syncedSeedFarm();
        UhfService service = new UhfService();
        ShadowServiceManager.addBinderService("uhf", IUhfAdapter.class, service);
        ActivityController<? extends Activity> controller = Screens.openController(CfContext.Serving);
        BaseActivity2 screen = (BaseActivity2) controller.get();

        // The service puts six characters before a tag, which the connector drops.
        service.give("000000E20000172211014418900001");
        await(screen, R.id.sowNumberView, "1001");
        assertEquals(101L, screen.getSelectedTaggable().getId());

        // A round without tags is no tag: the field keeps the sow.
        service.give();
        settle();
        assertEquals("1001", field(screen, R.id.sowNumberView).getText().toString());

        service.give("000000E20000172211014418900002");
        await(screen, R.id.sowNumberView, "1002");
        assertEquals(102L, screen.getSelectedTaggable().getId());
        // Leaving the screen ends the connector's scan.
        controller.pause();
    }
}
