/*
 * Drives a serial-port UHF reader as one shared, reference-counted instance. obtain attaches a
 * holder and close releases one; the port, GPIO and reader observer are released only after the
 * last holder has been gone for five minutes. startScan and startInfinite arm a scan by setting
 * the scanning flag and a deadline, and the reader's callbacks then do the work. onTagRecord
 * broadcasts each new tag once per scan, while onEventRecord either reissues the start call or,
 * past the deadline, ends the scan and beeps if nothing was found. The flags and the deadline are
 * atomics shared by caller threads and the reader's callback thread.
 */
package com.teltetec.mobapp.alps;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import app.reader.CardReaderCommands;
import rfidreader.SerialPortController;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.model.EarTag;
import com.calvanor.tools.ModuleManager;
import com.velderel.mdm.uhf.RfidCountStore;
import com.milerio.rxobserver.RfidResponseObserver;
import model.TagRecord;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class AlpsVh81Connector implements RfidConnector {

    private static final String LOG_TAG = "AlpsVh81Connector";

    /**
     * Built when the class loads, so the port and reader are first opened before any obtain call.
     */
    private static final AlpsVh81Connector INSTANCE = new AlpsVh81Connector();

    private TelteTecApplication application;
    /** Each tag a scan reports counts one in the device's tag-count store. */
    private RfidCountStore counts;
    /**
     * Number of obtain calls not yet matched by close; attach reopens resources when it rises from
     * 0, and close schedules release when it falls to 0.
     */
    private final AtomicInteger refCount = new AtomicInteger();
    private final AtomicLong lastStartTime = new AtomicLong();
    /**
     * Deadline in epoch milliseconds; Long.MAX_VALUE marks an infinite scan, which neither stops
     * at its first tag nor passes its deadline on its own.
     */
    private final AtomicLong timeout = new AtomicLong();
    private final AtomicBoolean scanning = new AtomicBoolean();
    /**
     * Set when the current scan broadcasts a tag; decides whether the no-tag tone plays once the
     * deadline passes.
     */
    private final AtomicBoolean tagFound = new AtomicBoolean();
    /**
     * The no-argument Handler binds to the looper of the thread that loads this class, and the
     * delayed detach calls run there.
     */
    private final Handler handler = new Handler();
    private ToneGenerator toneGenerator;

    private final CardReaderCommands reader;
    private final SerialPortController serialPort = new SerialPortController();

    /**
     * EPCs already broadcast in the current scan; cleared when a scan starts and when one times
     * out.
     */
    private final Set<String> seenTags = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private final RfidResponseObserver listener = new RfidResponseObserver() {

        @Override
        protected void onTextData(byte cmd, String str) {
            super.onTextData(cmd, str);
        }

        @Override
        protected void onIntData(int newKey) {
            super.onIntData(newKey);
        }

        @Override
        protected void onTagRecord(TagRecord record) {
            if (scanning.get()) {
                // Whitespace is stripped so an EPC reported with spaces matches the same EPC
                // without them.
                String tag = record.epc.replaceAll("\\s+", "");
                if (!seenTags.contains(tag)) {
                    seenTags.add(tag);
                    EarTag.broadcastTag(application, EarTag.RfidType.UHF, tag);
                    EarTag.broadcastScanning(application);
                    // Counts one per distinct EPC in a scan, since a repeat of an already seen EPC
                    // skips this block.
                    counts.insertCount(1);
                    tagFound.set(true);
                    // A timed scan ends at its first new tag; an infinite scan keeps reporting
                    // tags.
                    if (timeout.get() < Long.MAX_VALUE) { scanning.set(false); }
                }
            }

        }

        @Override
        protected void onEventRecord(TagRecord.EventRecord r) {
            super.onEventRecord(r);
            if (scanning.get()) {
                // A timed-out scan is ended here, so scanning stays true past the deadline until
                // the next event record arrives.
                if (timeout.get() < System.currentTimeMillis()) {
                    scanning.set(false);
                    seenTags.clear();
                    EarTag.broadcastScanning(application);
                    if (!tagFound.get()) {
                        // The tone generator is made on the first scan that expires without a tag
                        // and is reused afterwards.
                        if (toneGenerator == null) {
                            toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
                        }
                        toneGenerator.startTone(ToneGenerator.TONE_CDMA_ABBR_INTERCEPT, 200); // 200 is duration in ms
                    }
                } else {
                    // Before the deadline, each event record reissues the call that startScan and
                    // startInfinite make to begin a scan.
                    reader.setPin((byte) -1, (byte) 1);
                }
            }
        }

        @Override
        protected void onStringData(byte cmd, String str) {
            super.onStringData(cmd, str);
        }
    };

    private String  deviceModel;

    private AlpsVh81Connector() {
        deviceModel = Build.MODEL;
        if (deviceModel == null) { deviceModel = ""; }

        // Any open port is closed first so the open below starts fresh; GPIO is set only when that
        // open succeeds.
        if (serialPort.isOpen()) { serialPort.close(); }
        if ((!serialPort.isOpen()) && (serialPort.open("/dev/ttyS4", 115200))){
            Log.d(LOG_TAG, "UHF activated :" + ModuleManager.getInstance().setGpio(true));
        }
        CardReaderCommands temp;
        // If this throws, reader stays null for the object's lifetime, and startScan and
        // startInfinite then return false.
        try {
            temp = CardReaderCommands.getInstance();
        }
        catch (Exception e){
            temp = null;
            Log.e(LOG_TAG, "Cannot connect to the RFID reader", e);
        }
        reader = temp;
        if (reader != null) {
            reader.registerObserver(listener);
            reader.open();
        }
    }

    private synchronized void attach(TelteTecApplication telteTecApplication) {
        // Removes a pending delayed detach, so a holder arriving within the five-minute grace
        // period keeps the port and reader open.
        INSTANCE.handler.removeCallbacksAndMessages(null);
        this.application = telteTecApplication;
        if (counts == null) {
            counts = new RfidCountStore(telteTecApplication);
        }
        // Only the holder that takes the count up from zero reopens port and reader; later holders
        // share them.
        if (refCount.getAndIncrement() == 0) {
            Log.d(LOG_TAG, "UFF activated :" + ModuleManager.getInstance().setGpio(true));
            // detach closes the port, so a later first holder opens it again.
            if (!serialPort.isOpen()) { serialPort.open("/dev/ttyS4", 115200); }
            if (reader != null) {
                reader.registerObserver(listener);
                reader.open();
                reader.getSerial((byte) -1);
            }
        }
    }

    private synchronized void detach() {
        // Releases only when no holder remains; otherwise it checks again every second until the
        // count is zero or attach removes the pending call.
        if (refCount.get() == 0) {
            if (reader != null) {
                reader.unRegisterObserver(listener);
                reader.close();
                serialPort.close();
                ModuleManager.getInstance().isReleased();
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
     * Blocks the calling thread for 200 ms; an interruption ends the wait early and is not
     * rethrown.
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
            // Restarts when idle, or when an earlier scan is past its deadline but no event record
            // has ended it yet; a live scan is left running and the call still returns true.
            if (!scanning.get() || timeout.get() < System.currentTimeMillis()){
                lastStartTime.set(System.currentTimeMillis());
                // Example: started at 1,000 ms, the deadline is 31,000 ms; a later extendTimeout
                // sets it to 11,000 ms.
                timeout.set(System.currentTimeMillis() + 30000);
                tagFound.set(false);
                scanning.set(true);
                seenTags.clear();
                reader.setPin((byte) -1, (byte) 1);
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
        // Moves the deadline to ten seconds after the last start, so an infinite scan also ends at
        // the first event record after that point.
        extendTimeout();
        if (INSTANCE.refCount.decrementAndGet() == 0) {
            // postDelayed returns false when the handler's looper is exiting, in which case
            // release happens at once.
            if (!handler.postDelayed(this::detachDelayed, 5 * 60 * 1000)) {
                detach();
            }
        }
    }

    @Override
    public boolean extendTimeout() {
        // Example: a scan started at 5,000 ms gets a deadline of 15,000 ms, even when its
        // 30-second deadline was later or the scan was infinite.
        timeout.set(lastStartTime.get() + 10000);
        return true;
    }

    @Override
    public boolean startInfinite() {
        if (reader != null) {
            // Does nothing while any scan is active, and it leaves tagFound as it was.
            if ( !scanning.get() ){
                seenTags.clear();
                lastStartTime.set(System.currentTimeMillis());
                timeout.set(Long.MAX_VALUE);
                scanning.set(true);
                reader.setPin((byte) -1, (byte) 1);
            }
            return true;
        } else {
            return false;
        }
    }
}
