/*
 * Drives the RFID reader built into certain handhelds as one shared, reference-counted connector:
 * open() runs connect() and returns the single instance, and the close() that brings the count to
 * zero schedules disconnect() five minutes later, a delay that a new open() cancels. On the first
 * open, connect() picks a back end: the UhfManager device from the application, a UhfReader that
 * it powers up itself, or an LF reader behind a SerialPort. startScan() and startInfinite() each
 * start a ScanThread that polls whichever back end is set, skips tag ids already seen in that scan
 * and broadcasts the rest through EarTag. The scanning flag and scanDeadline are shared by the
 * thread and the UhfCallback and decide when a scan stops.
 */
package com.teltetec.mobapp.alps;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import cn.pda.serialport.SerialPort;

import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.PrefsHelper;
import com.teltetec.mobapp.admin.AdminActivity;
import com.teltetec.mobapp.model.EarTag;
import com.velderel.uhf.UhfManager;
import com.velderel.uhf.tech.Uhf6CTech;
import com.velderel.uhf.tech.UhfCallback;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import uhfreader.UhfReader;
import uhftag.UhfTagInfo;

public class AlpsConnector implements RfidConnector {
    public static final String HANDHELD_WIRELESS_MANUFACTURER = "Handheld-Wireless";
    /**
     * Hardware name of mt6572 devices.
     */
    public static final String MT6572_HARDWARE = "mt6572";
    public static final String MT6735_HARDWARE = "mt6735";
    private static final int MODE_NONE = 0;
    private static final int MODE_UHF = 1;
    private static final int MODE_LF = 2;
    private static final int DEFAULT_POWER = 23;
    private static final String TAG = "AlpsConnector";
    public static final String LINDBERG_MODEL = "P_Lindberg-LF";
    public static final String AX6737_MODEL = "ax6737_65_n";
    public static final String C6_MODEL = "C6";
    public static final String VH71T_MODEL = "VH-71T";
    private static final AlpsConnector INSTANCE = new AlpsConnector();
    /**
     * Number of open() calls not yet matched by close(). Only the step from 0 to 1 in connect()
     * sets up hardware, and disconnect() tears down only when the count is back at 0.
     */
    private final AtomicInteger openCount = new AtomicInteger();
    // Start time of the current scan.
    private final AtomicLong scanStartTime = new AtomicLong();
    /**
     * Epoch milliseconds after which the scan loop stops. Long.MAX_VALUE marks a startInfinite()
     * scan; the loop and the callback treat any smaller value as a bounded scan that ends on the
     * first new tag.
     */
    private final AtomicLong scanDeadline = new AtomicLong();
    /**
     * True while a scan runs. The compareAndSet in startScan() and startInfinite() keeps it to one
     * ScanThread at a time; the thread, the callback and the deadline check clear it.
     */
    private final AtomicBoolean scanning = new AtomicBoolean();
    /**
     * Set by tagListener when the UhfManager path reports tags, because those tags never reach the
     * thread's own foundAny. The thread reads it at the end to decide whether to play the no-tag
     * tone.
     */
    private final AtomicBoolean callbackTagFound = new AtomicBoolean();
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * initializes this class; it runs the delayed disconnectTask.
     */
    private final Handler handler = new Handler();

    public static final String ALPS_MANUFACTURER = "alps";
    private final Runnable disconnectTask = AlpsConnector.this::onDisconnectTimeout;
    private TelteTecApplication application;
    private UhfManager uhfDevice;
    private UhfReader scanner;
    private Uhf6CTech uhfReader;
    private SerialPort serialPort;
    private final int portNumber;
    private int baudRate;
    /**
     * MODE_NONE until connect() derives a mode or the scan thread reads its first tag, then
     * MODE_UHF or MODE_LF.
     */
    private AtomicInteger mode = new AtomicInteger();
    private final int powerLevelHigh = 3;
    private final int powerLevelMid = 2;
    private final int powerLevelLow = 1;
    private final int powerLevelMax = 4;
    private String deviceModel;

    private AlpsConnector() {
        deviceModel = Build.MODEL;
        if (deviceModel == null) {
            deviceModel = "";
        }
        // Port 12 for the exact Lindberg, VH-71T and ax6737 model names, 13 otherwise. The test
        // uses equalsIgnoreCase, so a model named "VH-71T" gets 12 but "VH-71T-X" gets 13.
        portNumber = (deviceModel.equalsIgnoreCase(AlpsConnector.LINDBERG_MODEL) || deviceModel.equalsIgnoreCase(AlpsConnector.VH71T_MODEL) || deviceModel.equalsIgnoreCase(AlpsConnector.AX6737_MODEL)) ? 12 : 13;
        // 9600 baud for Teltetec-LF and for models starting with PAC, Lindberg or ax6737, and for
        // the VH-71T prefix only on mt6735 hardware; a VH-71T on mt6572 falls through to 19200.
        baudRate = (deviceModel.equalsIgnoreCase("Teltetec-LF") || deviceModel.startsWith("PAC") || deviceModel.startsWith(AlpsConnector.LINDBERG_MODEL) || deviceModel.startsWith(AlpsConnector.AX6737_MODEL) || (deviceModel.startsWith(AlpsConnector.VH71T_MODEL) && Build.HARDWARE.equals(AlpsConnector.MT6735_HARDWARE)))
                ? 9600 : 19200;
        // May be null; connect() then takes the UhfReader or SerialPort path instead.
        uhfDevice = TelteTecApplication.Companion.getUhfDevice();
    }

    /**
     * Fixed 200 ms settle delay between reader power and configuration steps. An interrupt cuts it
     * short, and the interrupt status is not restored.
     */
    private static void pause() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException ie) {
        }
    }

    /** The alarm tone of a scan that found no tag; its generator is released once the tone has played. */
    static void playNoTagTone() {
        ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
        toneGenerator.startTone(ToneGenerator.TONE_CDMA_ABBR_INTERCEPT, 200); // 200 is duration in ms
        pause();
        toneGenerator.release();
    }

    /**
     * Returns "UHF_POWER" from the TelteTec prefs. A missing or non-positive value counts as
     * unset: it is then read through getIntPref with a default of 23 and written back, so later
     * calls return from the first branch.
     */
    public static int getUhfPower(TelteTecApplication application) {
        int power = PrefsHelper.getTelteTecPrefs().getInt("UHF_POWER", 0);
        if (power > 0) {
            return power;
        }
        power = PrefsHelper.getIntPref("UHF_POWER", DEFAULT_POWER);
        PrefsHelper.getTelteTecPrefs().edit().putInt("UHF_POWER", power).apply();
        return power;
    }

    /**
     * Only the first of nested opens touches hardware; later opens just cancel the pending
     * disconnect and replace application. The callbacks must be removed first: the close() that
     * reached zero posted disconnectTask, and if it stayed queued the reader would be powered off
     * under the new caller.
     */
    private synchronized void connect(TelteTecApplication application) {
        INSTANCE.handler.removeCallbacksAndMessages(null);
        this.application = application;
        if (openCount.getAndIncrement() == 0) {
            if (uhfDevice != null) {
                uhfDevice.openDevice();
                uhfDevice.resetDevice();
                uhfReader = uhfDevice.getTech6C();
                // startScan() sets the same 2800 again before each scan on this path.
                uhfDevice.setAntennaPower(2800);
            } else {
                String manufacturer = Build.MANUFACTURER;
                // Any other manufacturer without a UhfManager device gets no back end at all, so
                // startScan() returns false.
                if (manufacturer.equalsIgnoreCase(ALPS_MANUFACTURER) || manufacturer.equalsIgnoreCase(HANDHELD_WIRELESS_MANUFACTURER)) {
                    int mode = this.mode.get();
                    // A VH-71T UHF choice in the stored device type forces UHF for this connect
                    // only; the choice is not written to this.mode.
                    if (isVh71tUhf(application)) {
                        mode = MODE_UHF;
                    } else if (mode == MODE_NONE) {
                        if (deviceModel.equalsIgnoreCase("Teltetec-UHF")) {
                            mode = MODE_UHF;
                        } else if (deviceModel.equalsIgnoreCase("Teltetec-LF") || deviceModel.equalsIgnoreCase(LINDBERG_MODEL) || deviceModel.equalsIgnoreCase(AX6737_MODEL) || (deviceModel.equalsIgnoreCase(VH71T_MODEL)) && Build.HARDWARE.equals(AlpsConnector.MT6735_HARDWARE)) {
                            mode = MODE_LF;
                        } else {
                            mode = application.getReaderMode();
                        }
                        this.mode.set(mode);
                    }
                    // A reader kept from an earlier session that disconnect() did not close is
                    // reused and only gets the power setting again.
                    if (this.scanner == null && this.serialPort == null) {
                        switch (mode) {
                            case MODE_UHF: {
                                this.scanner = UhfReader.getInstance();
                                if (this.scanner != null) {
                                    pause();
                                    this.scanner.powerOn();
                                    pause();
                                    this.scanner.setInventoryMode(3);
                                    applyUhfPower();
                                }
                                break;
                            }
                            case MODE_LF: {
                                startReader();
                                break;
                            }
                            // Reached with MODE_NONE or any other stored value.
                            default: {
                                // Try UHF first and fall back to the LF reader when no UHF reader answers.
                                this.scanner = UhfReader.getInstance();
                                if (this.scanner != null) {
                                    pause();
                                    this.scanner.powerOn();
                                    pause();
                                    this.scanner.setInventoryMode(3);
                                    pause();
                                    pause();
                                    applyUhfPower();
                                    // A null reader info is treated as no UHF module answering;
                                    // the UhfReader is shut down and dropped before the serial LF
                                    // reader is tried.
                                    if (this.scanner.getReaderInfo() == null) {
                                        this.scanner.powerOff();
                                        pause();
                                        this.scanner.close();
                                        this.scanner = null;
                                        startReader();
                                    }
                                }
                            }
                        }
                    } else {
                        applyUhfPower();
                    }
                }
            }
        }
    }

    /**
     * True when the device type stored in prefs maps to the alpsvh_71t_64_uhf reader model.
     */
    private boolean isVh71tUhf(TelteTecApplication application) {
        final int selectedDeviceType = PrefsHelper.getSelectedDeviceType(application);
        final AdminActivity.ReaderModel model = AdminActivity.ReaderModel.Companion.fromId(selectedDeviceType);
        return model == AdminActivity.ReaderModel.alpsvh_71t_64_uhf;
    }

    /**
     * Runs from disconnectTask. If an open() has raised the count again, it re-posts itself every
     * second instead of closing; otherwise it shuts down each back end that is present, in turn.
     */
    private synchronized void disconnect() {
        Log.d("---AA---", "disconnect()");
        if (openCount.get() == 0) {
            if (uhfDevice != null) {
                uhfDevice.close();
            }
            if (scanner != null) {
                scanner.powerOff();
                pause();
                scanner.close();
                pause();
                scanner = null;
            }
            if (serialPort != null) {
                closeSerialPort();
            }
        } else {
            handler.postDelayed(disconnectTask, 1000);
        }
    }

    private void onDisconnectTimeout() {
        disconnect();
    }

    private void startReader() {
        // These models need the extra power_5Von step before rfid_poweron; the others start with
        // rfid_poweron alone.
        if (deviceModel.startsWith("PAC") || deviceModel.startsWith(LINDBERG_MODEL) || deviceModel.startsWith(VH71T_MODEL) || deviceModel.startsWith(AX6737_MODEL)) {
            startLfReaderFull();
        } else {
            startLfReader();
        }
    }

    private void startLfReaderFull() {
        try {
            serialPort = new SerialPort(portNumber, baudRate, 0);
            pause();
            serialPort.power_5Von();
            pause();
            serialPort.rfid_poweron();
            pause();
        } catch (IOException ie) {
            Log.e(TAG, "Error starting LF reader", ie);
            // Undoes the increment made in connect(), so the next open() runs the first-open setup
            // again. The RuntimeException then leaves open() without returning the instance.
            openCount.decrementAndGet();
            throw new RuntimeException(ie);
        }
    }

    private void startLfReader() {
        try {
            serialPort = new SerialPort(portNumber, baudRate, 0);
            pause();
            serialPort.rfid_poweron();
            pause();
        } catch (IOException ie) {
            Log.e(TAG, "Error starting LF reader", ie);
            openCount.decrementAndGet();
            throw new RuntimeException(ie);
        }
    }

    public static RfidConnector open(TelteTecApplication application) {
        INSTANCE.connect(application);
        return INSTANCE;
    }

    /**
     * Reads the stored power, sends it to the UhfReader and shows it in a toast. Any exception is
     * caught and dropped so setup continues; an example is the NullPointerException when only the
     * serial reader exists.
     */
    private void applyUhfPower() {
        try {
            int power = getUhfPower(application);
            scanner.setPower(power);
            Toast.makeText(application, "Power: " + power, Toast.LENGTH_SHORT).show();
            pause();
        } catch (Exception e) {

        }

    }

    /**
     * Powers the RFID module off before closing the port, then clears serialPort so that getType()
     * and startScan() no longer see an LF reader.
     */
    private void closeSerialPort() {
        serialPort.rfid_poweroff();
        pause();
        serialPort.close(portNumber);
        pause();
        serialPort = null;
    }

    @Override
    public boolean isActive() {
        return scanning.get();
    }

    @Override
    public boolean startScan() {
        // No back end was set up, for example on an unsupported manufacturer, so nothing can scan.
        if (scanner == null && serialPort == null && uhfReader == null) {
            return false;
        } else {
            // A second call while a scan runs leaves that scan alone but still returns true. A new
            // scan gets a deadline 30 s from now.
            if (scanning.compareAndSet(false, true)) {
                scanStartTime.set(System.currentTimeMillis());
                scanDeadline.set(System.currentTimeMillis() + 30000);
                if (uhfDevice != null) {
                    uhfDevice.setAntennaPower(2800);
                    uhfDevice.getStatus();
                }
                new ScanThread().start();
            }
            return true;
        }
    }

    @Override
    public EarTag.RfidType getType() {
        // UHF is reported when both a UHF reader and a serial port are set; null means nothing is
        // open.
        if (uhfReader != null || scanner != null) {
            return EarTag.RfidType.UHF;
        } else if (serialPort != null) {
            return EarTag.RfidType.LF;
        }
        return null;
    }

    @Override
    public void close() {
        extendTimeout();
        // Only the close() that brings the count to zero schedules disconnect, five minutes later.
        // If postDelayed returns false the post failed, so the reader is shut down at once.
        if (INSTANCE.openCount.decrementAndGet() == 0 && !handler.postDelayed(disconnectTask, 300000)) {
            disconnect();
        }
    }

    @Override
    public boolean extendTimeout() {
        Log.d("---AA---", "stopMultiScan()");
        // Sets the deadline to 10 s after the scan start rather than moving it later. A scan
        // started at t=1000 with deadline 31000 now ends at 11000, and one started over 10 s ago
        // ends at the next check. For a startInfinite() scan it also makes the deadline finite, so
        // the next new tag stops it.
        scanDeadline.set(scanStartTime.get() + 10000);
        return true;
    }

    /*
     * Scans for tags without a deadline until extendTimeout() is called.
     */
    @Override
    public boolean startInfinite() {
        // Same checks as startScan(), but the Long.MAX_VALUE deadline never passes the time check,
        // and each new tag is broadcast without stopping the scan; no antenna power is set here.
        if (scanner == null && serialPort == null && uhfReader == null) {
            return false;
        } else {
            if (scanning.compareAndSet(false, true)) {
                scanStartTime.set(System.currentTimeMillis());
                scanDeadline.set(Long.MAX_VALUE);
                new ScanThread().start();
            }
            return true;
        }

    }

    /**
     * Runs one scan: it polls the active back end about every 100 ms and broadcasts each tag id
     * once, until scanning is cleared.
     */
    private class ScanThread extends Thread {
        @Override
        public void run() {
            scanning.set(true);
            EarTag.broadcastScanning(application);
            boolean foundAny = false;
            callbackTagFound.set(false);
            // Ids already broadcast in this scan, so a tag read on every poll is reported only
            // once.
            Set<String> logged = new TreeSet<>();
            while (scanning.get()) {
                if (scanner != null) {
                    List<UhfTagInfo> tags = scanner.inventory();
                    if (tags != null && !tags.isEmpty()) {
                        for (UhfTagInfo tag : tags) {
                            final byte[] epc = tag.getEpc();
                            final String tagId = cn.pda.serialport.Tools.Bytes2HexString(epc, epc.length);
                            // The first UHF tag read while no mode is stored fixes the mode both
                            // in the application and here, so later connects skip the probe.
                            if (mode.get() == AlpsConnector.MODE_NONE) {
                                application.setReaderMode(AlpsConnector.MODE_UHF);
                                mode.set(AlpsConnector.MODE_UHF);
                            }
                            if (!logged.contains(tagId)) {
                                logged.add(tagId);
                                foundAny = true;
                                EarTag.broadcastTag(application, EarTag.RfidType.UHF, tagId);
                                EarTag.broadcastScanning(application);
                                // Bounded scan: the first new tag ends it. This break leaves only
                                // the for loop; the while loop ends after the sleep, when it
                                // rechecks scanning.
                                if (scanDeadline.get() < Long.MAX_VALUE) {
                                    scanning.set(false);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    if (serialPort == null) {
                        if (uhfReader != null) {
                            // UhfManager path: results arrive through tagListener, not here, so
                            // this loop only keeps calling inventory until the flag or the
                            // deadline stops it.
                            uhfReader.inventory(tagListener);
                        }
                    } else {
                        try {
                            // One 0xAA byte is written and a reply of up to 1024 bytes is read.
                            // The reply is decoded by model prefix: PAC, then Lindberg or VH-71T,
                            // then all others.
                            byte[] command = {(byte) 0xAA};
                            serialPort.getOutputStream().write(command[0]);
                            byte[] buffer = new byte[1024];
                            final int read = serialPort.getInputStream().read(buffer);
                            if (read > 0) {
                                String id;
                                if (deviceModel.startsWith("PAC")) {
                                    id = BcdCodec.decodeLongIdField(buffer, read);
                                } else if (deviceModel.startsWith(LINDBERG_MODEL) || deviceModel.startsWith(VH71T_MODEL)) {
                                    // This decoder gets the whole buffer but not the count of
                                    // bytes read, unlike the other two.
                                    id = BcdCodec.decodeIdField(buffer);
                                } else {
                                    id = BcdCodec.decodeNumber(buffer, read);
                                }
                                // A null id means the reply held no tag id, so this poll is
                                // ignored.
                                if (id != null) {
                                    if (mode.get() == AlpsConnector.MODE_NONE) {
                                        application.setReaderMode(AlpsConnector.MODE_LF);
                                        mode.set(AlpsConnector.MODE_LF);
                                    }
                                    if (!logged.contains(id)) {
                                        logged.add(id);
                                        foundAny = true;
                                        EarTag.broadcastTag(application, EarTag.RfidType.LF, id);
                                        EarTag.broadcastScanning(application);
                                        if (scanDeadline.get() < Long.MAX_VALUE) {
                                            scanning.set(false);
                                            // Here break leaves the while loop itself, skipping
                                            // the sleep and the final deadline check.
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (IOException ie) {
                            Log.e(TAG, "Error scanning LF tags", ie);
                        }
                    }
                }
                try {
                    sleep(100);
                } catch (InterruptedException ie) {
                }
                Log.d("---AA---", "set scan to false ? " + scanDeadline.get() + " < ? " + System.currentTimeMillis());
                // Checked after every poll. With Long.MAX_VALUE it never fires, so an infinite
                // scan runs until extendTimeout() makes the deadline finite.
                if (scanDeadline.get() < System.currentTimeMillis()) {
                    scanning.set(false);
                }
            }
            // foundAny covers the loop's own reads and callbackTagFound covers the UhfManager
            // callback; the tone plays only when both stayed false.
            if (!foundAny && !callbackTagFound.get()) {
                playNoTagTone();
            }
            EarTag.broadcastScanning(application);
        }
    }

    /**
     * Receives tag lists from the UhfManager 6C inventory. Each string loses its first 6
     * characters before broadcast, so each must be at least that long. A bounded scan broadcasts
     * only the first tag and stops; an infinite scan broadcasts every tag of every batch, without
     * the per-scan de-duplication that the thread applies.
     */
    private final UhfCallback tagListener = new UhfCallback.Stub() {
        @Override
        public void onTagsReceived(List<String> tags) throws RemoteException {
            if (!tags.isEmpty()) {
                callbackTagFound.set(true);
                if (scanDeadline.get() < Long.MAX_VALUE) {
                    EarTag.broadcastTag(application, EarTag.RfidType.UHF, tags.get(0).substring(6));
                    scanning.set(false);
                    EarTag.broadcastScanning(application);
                } else {
                    for (String tag : tags) {
                        EarTag.broadcastTag(application, EarTag.RfidType.UHF, tag.substring(6));
                    }
                }
            }
        }

        @Override
        public void onInventoryFinished(List<String> tags) throws RemoteException {

        }
    };
}
