/*
 * Drives a UHF reader library as one shared, reference-counted instance. obtain attaches a holder;
 * after the last close the reader is closed and dropped five minutes later, unless a new holder
 * arrives first. startScan and startInfinite claim the scanning flag atomically and start a
 * ScanThread. That thread polls the reader, broadcasts each new tag once, and stops at the
 * deadline, at the first tag of a timed scan, or when the flag is cleared. The thread reads the
 * shared deadline on every poll, so extendTimeout can cut a running scan short.
 */
package com.teltetec.mobapp.alps;

import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.model.EarTag;
import uhfreader.UhfReader;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class AlpsVh82Connector implements RfidConnector {

    private static final String LOG_TAG = "AlpsVh82Connector";

    private static final AlpsVh82Connector INSTANCE = new AlpsVh82Connector();

    private TelteTecApplication application;
    /**
     * Null until the first attach and again after detach; the scan thread checks it again on every
     * poll.
     */
    private UhfReader reader;
    private final AtomicInteger refCount = new AtomicInteger();
    private final AtomicLong lastStartTime = new AtomicLong();
    /**
     * Deadline in epoch milliseconds; Long.MAX_VALUE marks an infinite scan.
     */
    private final AtomicLong timeout = new AtomicLong();
    private final AtomicBoolean scanning = new AtomicBoolean();
    private final Handler handler = new Handler();

    private String deviceModel;

    private AlpsVh82Connector() {
        deviceModel = Build.MODEL;
        if (deviceModel == null) { deviceModel = ""; }
    }

    private synchronized void attach(TelteTecApplication telteTecApplication) {
        // Removes a pending delayed detach, so a holder arriving within the grace period keeps the
        // reader.
        INSTANCE.handler.removeCallbacksAndMessages(null);
        this.application = telteTecApplication;
        // The reader is fetched on first attach. detach closes it and drops the reference, so a
        // later attach fetches it again.
        if (refCount.getAndIncrement() == 0 && reader == null) {
            reader = UhfReader.getInstance();
        }
    }

    private synchronized void detach() {
        // Releases only when no holder remains; otherwise it checks again every second until
        // attach removes the pending call.
        if (refCount.get() == 0) {
            if (reader != null) {
                reader.close();
                reader = null;
            }
        } else {
            handler.postDelayed(this::detachDelayed, 1000);
        }
    }

    private void detachDelayed() {
        detach();
    }

    public static RfidConnector obtain(TelteTecApplication telteTecApplication) {
        INSTANCE.attach(telteTecApplication);
        return INSTANCE;
    }

    /**
     * Blocks the calling thread for 200 ms; an interruption ends the wait early.
     */
    private void pause() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public boolean isActive() {
        return scanning.get();
    }

    @Override
    public boolean startScan() {
        if (reader != null) {
            // compareAndSet lets only one caller start a scan thread; a call during a running scan
            // just returns true.
            if (scanning.compareAndSet(false, true)) {

                lastStartTime.set(System.currentTimeMillis());
                timeout.set(System.currentTimeMillis() + 30000);

                if (reader != null) {
                    // The reader is configured here, before the thread starts polling; both result
                    // codes are only logged.
                    com.uhf.api.cls.Reader.READER_ERR scanResponse = reader.singleScan(30, 30);
                    com.uhf.api.cls.Reader.READER_ERR regionResponse = reader.setRegion(com.uhf.api.cls.Reader.Region_Conf.RG_NA);
                    Log.d(LOG_TAG, "startSingleScan: " + scanResponse + " / " + regionResponse);
                }
                new ScanThread().start();
            }
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public EarTag.RfidType getType() {
        return EarTag.RfidType.UHF;
    }

    @Override
    public void close() {
        extendTimeout();
        if (INSTANCE.refCount.decrementAndGet() == 0) {
            // If the looper is exiting, postDelayed fails and the reader is released at once.
            if (!handler.postDelayed(this::detachDelayed, 5 * 60 * 1000)) {
                detach();
            }
        }
    }

    @Override
    public boolean extendTimeout() {
        // Example: a scan started at 5,000 ms gets a deadline of 15,000 ms, so even an infinite
        // scan ends on its first poll after that.
        timeout.set(lastStartTime.get() + 10000);
        return true;
    }

    @Override
    public boolean startInfinite() {
        if (reader != null) {
            if (scanning.compareAndSet(false, true)) {
                lastStartTime.set(System.currentTimeMillis());
                timeout.set(Long.MAX_VALUE);
                new ScanThread().start();
            }
            return true;
        } else {
            return false;
        }
    }

    private class ScanThread extends Thread {

        public void run() {
            boolean found = false;
            scanning.set(true);
            EarTag.broadcastScanning(application);
            // A new set for each thread, so a scan reports each tag at most once and every scan
            // starts empty.
            Set<String> allTags = new TreeSet<>();

            do {
                String strEPC;
                if (reader != null) {
                    List<com.uhf.api.cls.Reader.TAGINFO> tagList = reader.readTags((short) 50);

                    if (tagList != null && !tagList.isEmpty()) {
                        for (com.uhf.api.cls.Reader.TAGINFO tag : tagList) {
                            byte[] epcByteArray = tag.EpcId;
                            // The EPC bytes become a hex string, which serves as both the
                            // de-duplication key and the broadcast value.
                            strEPC = cn.pda.serialport.Tools.Bytes2HexString( epcByteArray, epcByteArray.length);
                            if (!allTags.contains(strEPC)) {
                                allTags.add(strEPC);
                                found = true;
                                EarTag.broadcastTag(application, EarTag.RfidType.UHF, strEPC);
                                EarTag.broadcastScanning(application);
                                // A timed scan ends at its first new tag; the scan loop then
                                // ends, as scanning is false.
                                if (timeout.get() < Long.MAX_VALUE) {
                                    scanning.set(false);
                                    break;
                                }
                            }
                        }
                    }
                }
                try {
                    // Each poll waits 100 ms, so a passed deadline is seen within about one poll.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // wake up
                }
                if (timeout.get() < System.currentTimeMillis()) { scanning.set(false); }

            } while (scanning.get());

            // The tone plays only when the whole scan saw no new tag.
            if (!found) {
                AlpsConnector.playNoTagTone();
            }
            // Broadcast again after the loop, now that scanning is false.
            EarTag.broadcastScanning(application);
        }
    }
}
