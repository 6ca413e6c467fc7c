/*
 * Keeps a UHF reader open for a long-lived background inventory thread and lets callers switch
 * scanning on and off, through a shared reference-counted singleton. The first open() fetches the
 * UhfReader, sets inventory mode 3 and starts InventoryThread, which loops while openCount is
 * above zero. startScan() and startInfinite() only set scanning and scanDeadline, which that
 * thread polls. Each tag id is broadcast once per scan through EarTag. The close() that brings the
 * count to zero schedules disconnect() 20 seconds later, unless another open() cancels it.
 */
package com.teltetec.mobapp.alps;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.PrefsHelper;
import com.teltetec.mobapp.model.EarTag;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import uhfreader.UhfReader;
import uhftag.UhfTagInfo;

public class AlpsUhf64Connector implements RfidConnector {
    private static final String TAG = "AlpsUhf64Connector";
    private static final int DEFAULT_POWER = 23;
    private static final AlpsUhf64Connector INSTANCE = new AlpsUhf64Connector();
    private final AtomicInteger openCount = new AtomicInteger();
    // Start time of the current scan.
    private final AtomicLong scanStartTime = new AtomicLong();
    private final AtomicLong scanDeadline = new AtomicLong();
    private final AtomicBoolean scanning = new AtomicBoolean();
    private final Handler handler = new Handler();
    private final Runnable disconnectTask = AlpsUhf64Connector.this::onDisconnectTimeout;
    private TelteTecApplication application;
    private UhfReader scanner;
    private final int inventoryRounds = 3;

    private AlpsUhf64Connector() {
    }

    /**
     * Same lookup as AlpsConnector.getUhfPower: a stored positive value is returned; otherwise the
     * pref is read with default 23 and written back.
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
     * The first open starts a new InventoryThread, whose loop ends when openCount drops to zero.
     * Power is reapplied on every open, not only the first.
     */
    private synchronized void connect(TelteTecApplication application) {
        // Cancels a pending disconnectTask, so a reopen within the 20 s grace period keeps the
        // reader.
        INSTANCE.handler.removeCallbacksAndMessages(null);
        this.application = application;
        if (openCount.getAndIncrement() == 0) {
            if (scanner == null) {
                scanner = UhfReader.getInstance();
            }
            pause();
            scanner.setInventoryMode(3);
            new InventoryThread().start();
        }
        applyUhfPower();
    }

    private synchronized void disconnect() {
        Log.d(TAG, "disconnect()");
        // Re-posts itself every second while the count is above zero; otherwise it closes the
        // reader. It does not stop InventoryThread, which ends on its own once the count is zero.
        if (openCount.get() == 0) {
            if (scanner != null) {
                pause();
                Log.d(TAG, "closing.");
                scanner.close();
                pause();
                scanner = null;
            }
        } else {
            handler.postDelayed(disconnectTask, 1000);
        }
    }

    private void onDisconnectTimeout() {
        disconnect();
    }

    public static RfidConnector open(TelteTecApplication application) {
        INSTANCE.connect(application);
        return INSTANCE;
    }

    private void applyUhfPower() {
        try {
            int power = getUhfPower(application);
            scanner.setPower(power);
            Toast.makeText(application, "Power: " + power, Toast.LENGTH_SHORT).show();
            pause();
        } catch (Exception e) {
            Log.e(TAG, "error when setting power", e);
        }

    }

    private void pause() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException ie) {
        }
    }

    @Override
    public boolean isActive() {
        return scanning.get();
    }

    @Override
    public boolean startScan() {

        // Sent before the null check, so it goes out even when false is returned.
        EarTag.broadcastScanning(application);
        if (scanner != null) {
            // A scan already running keeps its start time and deadline. InventoryThread, not this
            // method, does the reading.
            if (!scanning.get()) {
                scanStartTime.set(System.currentTimeMillis());
                scanDeadline.set(System.currentTimeMillis() + 30000);
                scanning.set(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public EarTag.RfidType getType() {
        return EarTag.RfidType.UHF;
    }

    @Override
    public void close() {
        extendTimeout();
        // Once the count reaches zero, disconnect runs 20 s later, or at once if postDelayed
        // returns false.
        if (INSTANCE.openCount.decrementAndGet() == 0 && !handler.postDelayed(disconnectTask, 20000)) {
            disconnect();
        }
    }

    @Override
    public boolean extendTimeout() {
        Log.d(TAG, "stopMultiScan()");
        // Sets the deadline to 10 s after the scan start: a scan started at t=5000 now ends at the
        // first check after 15000.
        scanDeadline.set(scanStartTime.get() + 10000);
        return true;
    }

    /*
     * Scans for tags without a deadline until extendTimeout() is called.
     */
    @Override
    public boolean startInfinite() {
        EarTag.broadcastScanning(application);
        if (scanner != null) {
            if (!scanning.get()) {
                scanStartTime.set(System.currentTimeMillis());
                scanDeadline.set(Long.MAX_VALUE);
                scanning.set(true);
            }
            return true;
        }
        return false;
    }

    private class InventoryThread extends Thread {
        int iterations = 0;
        @Override
        public void run() {
            boolean foundAny = false;
            // Lives as long as any open() is unmatched. After the last close() drops the count to
            // zero, the thread finishes the current inner loop and exits.
            while (openCount.get() > 0) {
                // Counts outer passes; one log line per 5000 passes shows that the idle thread is
                // still alive.
                iterations++;
                if (iterations % 5000 == 0) {
                    Log.d(TAG, "inventoryThread running");
                }
                // A fresh set on each outer pass, so a new scan reports a tag again even if an
                // earlier scan already did.
                Set<String> logged = new TreeSet<>();
                // A scan still running when the count reaches zero continues until its deadline,
                // which close() has by then cut to 10 s after the start.
                while (scanning.get()) {
                    if (scanner != null) {
                        Log.d(TAG, "inventoryRealTime()");
                        List<UhfTagInfo> tags = scanner.inventory();
                        if (tags != null && !tags.isEmpty()) {
                            for (UhfTagInfo tag : tags) {
                                final byte[] epc = tag.getEpc();
                                final String tagId = cn.pda.serialport.Tools.Bytes2HexString(epc, epc.length);
                                if (!logged.contains(tagId)) {
                                    logged.add(tagId);
                                    foundAny = true;
                                    EarTag.broadcastTag(application, EarTag.RfidType.UHF, tagId);
                                    EarTag.broadcastScanning(application);
                                    // A bounded scan stops on the first new tag. The break leaves
                                    // only the for loop; the while condition ends the scan after
                                    // the sleep.
                                    if (scanDeadline.get() < Long.MAX_VALUE) {
                                        Log.d(TAG, "setting scan to false");
                                        scanning.set(false);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    try {
                        sleep(150);
                    } catch (InterruptedException ie) {
                    }
                    Log.d(TAG, "set scan to false ? " + scanDeadline.get() + " < ? " + System.currentTimeMillis());
                    if (scanDeadline.get() < System.currentTimeMillis()) {
                        scanning.set(false);
                    }
                    // Sent on every 150 ms pass, not only when a tag arrives.
                    EarTag.broadcastScanning(application);
                }
            }
            // foundAny spans every scan this thread ran, so the tone plays at most once, when the
            // thread ends, and only if no scan found a tag.
            if (!foundAny) {
                AlpsConnector.playNoTagTone();
            }
        }
    }
}
