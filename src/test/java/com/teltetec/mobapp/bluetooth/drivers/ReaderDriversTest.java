package com.teltetec.mobapp.bluetooth.drivers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.bluetooth.BaseBluetoothService;
import com.teltetec.mobapp.model.EarTag;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Each reader's driver, picked by the device name, on a Robolectric socket whose input is fed
 * with what the reader sends; the tags it decodes are the app's RFID broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderDriversTest {
    private final BluetoothSocket bluetoothSocket = Shadow.newInstanceOf(BluetoothSocket.class);
    private final ShadowBluetoothSocket socket = shadowOf(bluetoothSocket);

    /** The connected link the driver reads from; a lost link is not reopened. */
    private class Link extends BaseBluetoothService {
        Link(ReaderDriver driver) {
            super(driver, TelteTecApplication.getInstance());
        }

        @Override
        public InputStream getInputStream() {
            try {
                return bluetoothSocket.getInputStream();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public OutputStream getOutputStream() {
            try {
                return bluetoothSocket.getOutputStream();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }
    }

    private ReaderDriver connect(String deviceName) {
        ReaderDriver driver = DriverFactory.create(deviceName, "00:11:22:33:44:55");
        new Link(driver);
        driver.start();
        return driver;
    }

    @After
    public void closeSocket() throws IOException {
        socket.getInputStreamFeeder().close();
    }

    private void send(byte[] bytes) throws IOException {
        socket.getInputStreamFeeder().write(bytes);
        socket.getInputStreamFeeder().flush();
        pause();
    }

    private void send(String text) throws IOException {
        send(text.getBytes());
    }

    /** The next bytes the driver wrote to the reader. */
    private byte[] sent(int count) throws IOException {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++)
            bytes[i] = (byte) socket.getOutputStreamSink().read();
        return bytes;
    }

    /** The tags broadcast so far, once there are as many as expected (or after 5 s). */
    private void tags(EarTag.RfidType type, String... expected) {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < 50 && tags.size() < expected.length; i++) {
            pause();
            tags.clear();
            for (Intent intent : shadowOf(TelteTecApplication.getInstance()).getBroadcastIntents())
                if (EarTag.ACTION.equals(intent.getAction())) {
                    assertEquals(type.ordinal(), intent.getIntExtra(EarTag.TYPE_EXTRA, -1));
                    tags.add(intent.getStringExtra(EarTag.TAG_EXTRA));
                }
        }
        assertEquals(Arrays.asList(expected), tags);
    }

    private static void pause() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agridentDropsSpacesAndLinesThatAreNoNumber() throws IOException {
        assertEquals(AgridentReaderDriver.class, connect("APR500 0815").getClass());
        send("982 000100000001\r\nERR 12\r\n9820001");
        send("00000002\n");
        tags(EarTag.RfidType.LF, "982000100000001", "982000100000002");
    }

    @Test
    public void allflexSetsTheReaderUpAndTakesTheLinesAfterStx() throws IOException {
        connect("LPR-123");
        assertEquals("\r\n++\r\nvw 4 0\r\n", new String(sent(14)));
        send("OK\r\n\u0002982000100000001\r\n982000100000003\r\n\u0002ABC\r\n\u0002982000100000002\r\n");
        tags(EarTag.RfidType.LF, "982000100000001", "982000100000002");
    }

    @Test
    public void truTestAcknowledgesEachCommandAndReadsTagsAfterAResult() throws IOException {
        connect("XRS2 4711");
        assertEquals("{ZA1}", new String(sent(5)));
        send("^");
        assertEquals("{ZC1}", new String(sent(5)));
        send("[ZC1 1](E4)982000100000001\r\n98200010000000X\r\n982000100000002\r");
        tags(EarTag.RfidType.LF, "982000100000001", "982000100000002");
    }

    @Test
    public void tslPublishesTheEpcLinesOnly() throws IOException {
        connect("1128 EU-1128");
        assertEquals(".fd\r\n", new String(sent(5)));
        send("CS: .iv\r\nEP: 3000E2801160600002051234ABCD\r\nOK:\r\nEP: \r\n");
        tags(EarTag.RfidType.UHF, "3000E2801160600002051234ABCD");
    }

    @Test
    public void tslKeepsReadingAfterAnEpcLineWithNothingAfterThePrefix() throws IOException {
        connect("1128 EU-1128");
        send("EP:\r\nEP: 3000E2801160600002051234ABCD\r\n");
        tags(EarTag.RfidType.UHF, "3000E2801160600002051234ABCD");
    }

    @Test
    public void tertiumPublishesTagFramesOnceTheReaderTookTheInit() throws IOException {
        connect("TERTIUM_BLE");
        byte[] init = "$:12000E020100000505\r\n".getBytes();
        assertArrayEquals(init, sent(init.length));
        send("$:050E01\r\n");
        assertArrayEquals(init, sent(init.length));
        send("$:050E00\r\n$:0800110000\r\n$:1A001100E28011");
        send("60600002051234ABCD\r\n");
        tags(EarTag.RfidType.UHF, "E2801160600002051234ABCD");
    }

    @Test
    public void tertiumKeepsReadingAfterATruncatedFrame() throws IOException {
        connect("TERTIUM_BLE");
        send("$:050E00\r\n$:1\r\n$:1A001100E2801160600002051234ABCD\r\n");
        tags(EarTag.RfidType.UHF, "E2801160600002051234ABCD");
    }

    @Test
    public void vh75AsksForItsParametersAndPublishesEachNewCard() throws IOException {
        connect("VH-75 Dual-SPP");
        assertArrayEquals(new byte[] {0x40, 0x02, 0x0D, (byte) 0xB1}, sent(4));
        send(new byte[] {(byte) 0xF0, 0x03, 0x0D, 0x00, 0x00});
        byte[] card = {0x55, (byte) 0xAA, 0, 0, 0, 0, 0, 0, 0, 0,
                (byte) 0xE2, (byte) 0x80, 0x11, 0x60, 0x60, 0x00, 0x02, 0x05, 0x12, 0x34, (byte) 0xAB, (byte) 0xCD};
        send(card);
        send(card);
        card[21] = (byte) 0xCE;
        send(card);
        tags(EarTag.RfidType.UHF, "E2801160600002051234ABCD", "E2801160600002051234ABCE");
    }
}
