/*
 * Runs UHF tag scans on a serial reader through one shared instance. getInstance counts open
 * connectors; on the first open of a device whose manufacturer is CFON640_50 it powers the device
 * on and sends a model-specific start command. After the last close, the device is powered off,
 * with the matching stop command if the model has one. startScan and startInfinite start a
 * PollThread that, round by round, registers a fresh FrameBuffer, sends a Command frame and reads
 * frames until an end frame arrives or the deadline passes. Frames are a start byte, sender,
 * command, two length bytes, payload, end byte and a CRC-16 over everything between start and CRC.
 * Each new tag in a scan is broadcast as a hex string. running, deadline and startTime, shared by
 * the caller and the poll thread, decide when polling stops.
 */
package com.teltetec.mobapp.cfon;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;

import android_serialport_api.SerialPort;

import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.alps.RfidConnector;
import com.teltetec.mobapp.model.EarTag;
import com.google.common.primitives.Bytes;

import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Reads tags from the CFON UHF reader over the serial device.
 */
public class CfonReader implements RfidConnector {

    /**
     * Every frame opens with FRAME_START and carries FRAME_END right after its payload, just
     * before the two CRC bytes. FrameBuffer checks both to find frame boundaries.
     */
    private static final byte FRAME_START = (byte) 0xBB;
    private static final byte FRAME_END = (byte) 0x7E;

    /**
     * Big-endian split: 3 gives {0x00, 0x03}, and 300 gives {0x01, 0x2C}. Command uses it for the
     * length field.
     */
    public static byte[] shortToBytes(short s) {
        byte[] shortBuf = new byte[2];
        shortBuf[0] = (byte) (s >>> 8);
        shortBuf[1] = (byte) ((s << 8) >>> 8);

        return shortBuf;
    }

    /**
     * The inverse of shortToBytes. Masking each byte with 0xFF stops sign extension, so 0x01, 0x2C
     * gives 300. A high byte of 0x80 or more gives a negative short; for example, 0x80, 0x00 gives
     * -32768.
     */
    public static short bytesToShort(byte x, byte y) {
        return (short) (((short) ((short) (x & 0x00FF) << 8) | (y & 0x00FF)));
    }

    private String toHexString(byte[] data) {
        return cn.pda.serialport.Tools.Bytes2HexString(data, data.length);
    }

    /**
     * Compares the last two bytes with crc16 over everything between the start byte and those two
     * bytes: sender, command, length, payload and end byte. This is the same span toBytes covers
     * when it appends its CRC.
     */
    private static boolean checkCrc(byte[] frame) {
        byte[] frameCrc = new byte[2];
        System.arraycopy(frame, frame.length - 2, frameCrc, 0, 2);

        byte[] toCheck = new byte[frame.length - 3];
        System.arraycopy(frame, 1, toCheck, 0, toCheck.length);
        byte[] computedCrc = crc16(toCheck);

        return computedCrc[0] == frameCrc[0] && computedCrc[1] == frameCrc[1];
    }

    /**
     * Reads the big-endian length at indexes 3 and 4 and copies that many bytes from index 5. A
     * frame from FrameBuffer.read always holds them, because read returns only frames of 8 +
     * length bytes with a length of at least 0.
     */
    public byte[] extractPayload(byte[] frame) {
        short len = CfonReader.bytesToShort(frame[3], frame[4]);

        byte[] payload = new byte[len];
        System.arraycopy(frame, 5, payload, 0, len);
        return payload;
    }

    public static class ReadResult {

        public static final int STATUS_ERROR = -1;
        public static final int STATUS_OK = 1;
        public static final int STATUS_TAG = 2;

        public int status;
        public byte[] payload;

    }

    private static class FrameParser {

        public static final int KIND_INIT = 1;
        public static final int KIND_TAG = 2;
        public static final int KIND_END = 3;

        /**
         * Index 1 is the sender, 2 the command and 5 the first payload byte; with an empty payload
         * index 5 is the end byte, since frames have at least 8 bytes. Sender 0x01 with CMD_STOP
         * and payload starting 0x00 is INIT. Sender 0x02 with CMD_TAG_LIST is TAG. Sender 0x02
         * with CMD_STOP and payload starting 0x1F is END. Anything else gives -1, which matches no
         * case in PollThread and is dropped.
         */
        public static int classify(byte[] data) {
            byte sender = data[1];
            if (sender == (byte) 0x01 && data[2] == CommandCodes.CMD_STOP && data[5] == (byte) 0x00)
                return KIND_INIT;
            else if (sender == (byte) 0x02 && data[2] == CommandCodes.CMD_TAG_LIST)
                return KIND_TAG;
            else if (sender == (byte) 0x02 && data[2] == CommandCodes.CMD_STOP && data[5] == (byte) 0x1F)
                return KIND_END;
            else
                return -1;
        }

    }

    /**
     * Values compared with the command byte at frame index 2. CMD_STOP is also the command byte of
     * the request each polling round sends.
     */
    private static final class CommandCodes {

        public static final byte CMD_TAG_LIST = 0x22;
        public static final byte CMD_STOP = 0x27;

    }

    private static final class FrameFlags {

        public static final byte FLAG_NONE = 0;
        public static final byte FLAG_FIRST = 1;
        public static final byte FLAG_LAST = 2;

    }

    /**
     * Outgoing frame: start byte, group, command, big-endian length, data, end byte, then the two
     * CRC bytes. lastFrame keeps the CRC from the latest toBytes call.
     */
    private class Command {

        byte start = FRAME_START;
        byte group;
        byte command;
        short length;
        byte[] data;
        byte end = FRAME_END;
        byte[] lastFrame;

        public Command(byte group, byte command, byte[] data) {
            super();
            this.group = group;
            this.command = command;
            this.length = (short) ((data == null) ? 0 : data.length);
            this.data = data;
        }

        /**
         * Example: the PollThread request (group 0x00, command 0x27, data 22 00 01) becomes BB 00
         * 27 00 03 22 00 01 7E followed by its two CRC bytes, 11 bytes in all.
         */
        public byte[] toBytes() {
            byte[] frame = null;

            // With a length of 0 the data array is left out of the concatenation, so a null data
            // array never reaches Bytes.concat.
            if (this.length == 0) {
                byte[] body = Bytes.concat(new byte[]{this.group}, new byte[]{this.command}, shortToBytes(this.length), new byte[]{this.end});
                this.lastFrame = crc16(body);
                frame = Bytes.concat(new byte[]{this.start}, body, this.lastFrame);
            } else {
                byte[] body = Bytes.concat(new byte[]{this.group}, new byte[]{this.command}, shortToBytes(this.length), this.data, new byte[]{this.end});
                this.lastFrame = crc16(body);
                frame = Bytes.concat(new byte[]{this.start}, body, this.lastFrame);
            }

            return frame;
        }

    }

    /**
     * ASCII commands sent through SerialDevice when the first connector opens or after the last
     * one closes. detectDeviceModel chooses the default pair, the alternative pair or neither.
     */
    private static final byte[] START_CMD_DEFAULT = "D&C0004010O".getBytes();
    private static final byte[] STOP_CMD_DEFAULT = "D&C0004010P".getBytes();
    private static final byte[] START_CMD_ALT = "D&C0004010D".getBytes();
    private static final byte[] STOP_CMD_ALT = "D&C0004010E".getBytes();

    // scanning happens on the thread
    private class PollThread extends Thread {

        /**
         * Runs polling rounds until running is cleared, then beeps if this run saw no new tag and
         * broadcasts the scanning state once more.
         */
        @Override
        public void run() {

            // The thread resets tagFound itself, so the beep after the loop reflects only this
            // run.
            running.set(true);
            lastTag = null;
            tagFound = false;

            EarTag.broadcastScanning(app);

            while (running.get() == true) {

                byte[] scanCmd = Bytes.concat(new byte[]{(byte) 0x22}, new byte[]{(byte) 0x00, (byte) 0x01});
                Command command = new Command((byte) 0x00, CommandCodes.CMD_STOP, scanCmd);

                // Each round gets a new FrameBuffer, so bytes left unread in an earlier round's
                // buffer never mix with this round's frames. It is registered with SerialDevice
                // before the request is sent.
                frameChannel = new FrameBuffer();

                SerialDevice.Companion.getInstance().setFrameChannel(frameChannel);
                SerialDevice.Companion.getInstance().send(command.toBytes());

                boolean done = false;
                // A round ends when an end frame arrives, or when the deadline has passed (an end
                // frame lost, or the device powered off by the last close). The running flag is
                // checked only between rounds.
                while (!done && deadline.get() >= System.currentTimeMillis()) {

                    byte[] data = frameChannel.read();

                    if (data != null) {

                        int kind = FrameParser.classify(data);
                        switch (kind) {
                            case FrameParser.KIND_INIT:
                                break;
                            case FrameParser.KIND_END:
                                // Detaches the buffer once the end frame arrives; the next round
                                // registers a new one.
                                SerialDevice.Companion.getInstance().setFrameChannel(null);
                                done = true;
                                break;
                            case FrameParser.KIND_TAG:
                                // extract payload
                                byte[] frame = extractPayload(data);

                                // hack: strip first two bytes
                                if (frame.length < 2)
                                    break;
                                // Example: a 14-byte payload leaves a 12-byte tag in buf.
                                byte[] buf = new byte[frame.length - 2];
                                System.arraycopy(frame, 2, buf, 0, buf.length);

                                // get hex string
                                String tagRead = toHexString(buf);

                                // foundTags makes each tag broadcast once per scan, even though
                                // every round can report it again.
                                if (!foundTags.contains(tagRead)) {
                                    foundTags.add(tagRead);
                                    EarTag.broadcastTag(app, EarTag.RfidType.UHF, tagRead);
                                    EarTag.broadcastScanning(app);
                                    tagFound = true;
                                    // finish unless we are in infinite mode
                                    if (deadline.get() < Long.MAX_VALUE) {
                                        running.set(false);
                                    }
                                }
                                break;
                        }
                    }

                    try {
                        // Pauses 10 ms between reads. Each read returns at most one frame or skips
                        // at most one stray byte, so noise in the buffer is used up slowly.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        // startScan started a new scan while this one still waited for its end
                        // frame: the new thread takes over the frame channel.
                        return;
                    }
                }

                // A 40 ms pause between rounds, before the next request is sent.
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e1) {
                    return;
                }

                // check deadline
                long now = System.currentTimeMillis();
                // This catches a deadline that passed during the pause. In infinite mode deadline
                // stays at Long.MAX_VALUE and this never triggers until extendTimeout replaces it.
                if (deadline.get() < now)
                    running.set(false);
            }

            // send warning if nothing detected
            if (!tagFound) {
                // Plays a 200 ms alarm tone and sleeps the same time so it can play before release
                // frees the generator.
                ToneGenerator beep = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
                beep.startTone(ToneGenerator.TONE_CDMA_ABBR_INTERCEPT, 200);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                }
                beep.release();
            }

            // notify scanning state
            EarTag.broadcastScanning(app);
        }

    }

    /**
     * A 51,200-byte buffer that cuts written bytes into frames for PollThread. Both methods are
     * synchronized on the instance, so positions stay consistent when write and read are called
     * from different threads.
     */
    public static class FrameBuffer implements FrameChannel {

        private byte[] buffer;
        private int readPos = 0;
        private int writePos = 0;

        {
            this.buffer = new byte[1024 * 50];
        }

        @Override
        public synchronized byte[] read() {

            byte[] frame = null;

            int len;
            // Each call returns at most one frame. A byte that does not start a plausible frame, a
            // negative length, a misplaced end byte or a bad CRC each move readPos on by exactly
            // one byte, so the next call looks for a frame from the following byte.
            if (this.readPos < this.writePos) {

                // wait until the whole header has arrived
                if (this.readPos + 4 >= this.writePos) {
                    // The header is five bytes: start, sender, command and two length bytes. Until
                    // all five are there, null is returned and nothing is consumed.
                    return frame;
                }

                // peek at length
                if (this.buffer[this.readPos] == FRAME_START && (this.buffer[this.readPos + 1] == (byte) 0x01 || this.buffer[this.readPos + 1] == (byte) 0x02)) {
                    // get length
                    short getLen = bytesToShort(this.buffer[this.readPos + 3], this.buffer[this.readPos + 3 + 1]);
                    // Big-endian length: 0x00, 0x0C gives 12. A first length byte of 0x80 or more
                    // gives a negative value, which is rejected just below.
                    len = getLen;
                } else {
                    // just skip trash until we find start on next read
                    this.readPos++;
                    return frame;
                }

                // invalid length - skip past header for next read
                if (len < 0) {
                    this.readPos++;
                    return frame;
                }

                // look for CRC + end
                if ((this.readPos + 4 + len + 3) < this.writePos && this.buffer[this.readPos + 4 + len + 1] == FRAME_END) {

                    // Example: a length of 12 makes a 20-byte frame. The test above needs index
                    // readPos + 19 to be below writePos, and the end byte at readPos + 17.
                    int frameLen = 1 + 1 + 1 + 2 + len + 1 + 2; // sync + sender + rec + 2(len) + len + end + crc
                    frame = new byte[frameLen];
                    System.arraycopy(this.buffer, this.readPos, frame, 0, frameLen);

                    // The CRC covers sender through end byte; see checkCrc.
                    if (checkCrc(frame)) {
                        // done
                    } else {
                        // corrupted advance pointer and return null
                        this.readPos += 1;

                        return null;
                    }

                    // move remaining data to front of memory
                    int remainingBytesLen = this.writePos - this.readPos - frameLen;
                    // Every returned frame shifts what follows it to index 0, so readPos is 0
                    // afterwards and any bytes skipped before the frame are gone.
                    byte[] remainingBytes = new byte[remainingBytesLen];
                    System.arraycopy(this.buffer, this.readPos + frameLen, remainingBytes, 0, remainingBytesLen);
                    System.arraycopy(remainingBytes, 0, this.buffer, 0, remainingBytesLen);
                    this.readPos = 0;
                    this.writePos = remainingBytesLen;

                } else {
                    // the whole frame has arrived without its end byte - skip past header for
                    // next read; otherwise wait for the rest of the frame
                    if ((this.readPos + 4 + len + 3) < this.writePos)
                        this.readPos++;
                    return frame;
                }

            } else {
                // An empty buffer resets both positions, so the next write starts at index 0.
                this.readPos = 0;
                this.writePos = 0;
            }

            return frame;

        }

        @Override
        public synchronized void write(byte[] data) {
            // When data does not fit after writePos, unread bytes are first moved to the front,
            // dropping what read has already passed.
            if (this.writePos + data.length > this.buffer.length) {
                // discard bytes already consumed to make room
                int pending = this.writePos - this.readPos;
                System.arraycopy(this.buffer, this.readPos, this.buffer, 0, pending);
                this.readPos = 0;
                this.writePos = pending;
                // If even the compacted data leaves no room, all unread bytes are dropped and
                // readPos and writePos are both 0.
                if (this.writePos + data.length > this.buffer.length) {
                    // still no room - drop pending data
                    this.writePos = 0;
                }
            }
            // keep only what fits into the buffer
            int offset = Math.max(0, data.length - this.buffer.length);
            // With the 51,200-byte buffer, a 60,000-byte write gives offset 8,800 and keeps only
            // its last 51,200 bytes. Such a write never fits, so by now writePos is 0. A write
            // that fits has offset 0.
            int count = data.length - offset;
            // copy to buffer
            System.arraycopy(data, offset, this.buffer, this.writePos, count);
            this.writePos += count;
        }

    }

    /**
     * Starts from 0xFFFF and returns the high byte first. That is the order toBytes appends and
     * checkCrc compares.
     */
    private static byte[] crc16(byte[] bytes) {
        int previousCrc = 0xFFFF;

        // Polynom that generates CRC:
        // G(x) = x^16 + x^12 + x^5 + x^0
        previousCrc = crcUpdate(bytes, previousCrc);
        byte[] outputCrcArray = new byte[2];
        outputCrcArray[0] = (byte) ((previousCrc >>> 8) & 0x00ff);
        outputCrcArray[1] = (byte) (previousCrc & 0x00ff);

        return outputCrcArray;
    }

    /**
     * Byte-at-a-time form of the CRC with polynomial 0x1021, no reflection and no final XOR.
     */
    private static int crcStep(byte currentByte, int previousCrc) {
        // Update last computed CRC value with the next byte of the array.
        // Auxiliary byte for the CRC computation.
        int x = 0;

        x = (((previousCrc >>> 8) & 0x00FF) ^ (currentByte & 0x00FF));
        x = (x ^ ((x >>> 4) & 0x00FF)) & 0x00FF;
        // The x << 12 term can set bits above 16. They are never read: the next step uses only
        // bits 0 to 15, and crc16 masks the result to 16 bits.
        previousCrc = ((previousCrc << 8) & 0x00FF00) ^ (x) ^ ((x << 5) & 0x00FFE0) ^ ((x << 12) & 0x0FF000);

        return previousCrc;
    }

    /**
     * Folds the bytes in array order into the running CRC.
     */
    private static int crcUpdate(byte[] currentBytes, int previousCrc) {

        for (int i = 0; i < currentBytes.length; i++)
            previousCrc = crcStep(currentBytes[i], previousCrc);

        return previousCrc;
    }

    /**
     * The single shared reader. getInstance returns it after counting one more open connector.
     */
    private static final CfonReader INSTANCE = new CfonReader();
    /**
     * The app passed to the latest getInstance call, used by PollThread for its broadcasts.
     */
    private TelteTecApplication app;

    /**
     * Replaced by PollThread at the start of every round.
     */
    private FrameChannel frameChannel;

    private SerialPort serialPort;

    // number of open connectors
    private final AtomicInteger refCount = new AtomicInteger();

    /**
     * Set when a scan starts. extendTimeout measures from it, not from the time of the call.
     */
    private final AtomicLong startTime = new AtomicLong();
    /**
     * Long.MAX_VALUE marks infinite mode. PollThread stops after a new tag only when deadline is
     * below it, and its deadline checks never pass.
     */
    private final AtomicLong deadline = new AtomicLong();

    /**
     * Set by compareAndSet in startScan and startInfinite, so only one of several racing calls
     * starts a thread. PollThread clears it after the deadline or, in a finite scan, after the
     * first new tag.
     */
    private final AtomicBoolean running = new AtomicBoolean();

    /**
     * Created during class initialisation of INSTANCE. The no-argument Handler binds to the looper
     * of the thread that first loads CfonReader and throws if that thread has none.
     */
    private final Handler handler = new Handler();

    /**
     * Hex tags already broadcast in the current scan. startScan and startInfinite clear it, so a
     * tag seen in an earlier scan is reported again.
     */
    private final Set<String> foundTags = new TreeSet<String>();

    private String lastTag = null;

    /**
     * Set on the first new tag and reset when a PollThread starts. If it is still false when
     * polling ends, the warning tone plays.
     */
    private boolean tagFound = false;

    /**
     * Posted with a one-second delay by stopReading while connectors are open. startReading
     * cancels it by clearing every callback on handler.
     */
    private final Runnable stopRunnable = this::stopAfterDelay;

    private void stopAfterDelay() {
        stopReading();
    }

    private PollThread pollThread;

    /**
     * Counts one more open connector. The device is powered on and sent a start command only when
     * the count goes from 0 to 1 on a CFON640_50 device.
     */
    private synchronized void startReading(TelteTecApplication app) {
        // Cancels any pending delayed stop before counting this open, so a quick reopen keeps the
        // device running.
        INSTANCE.handler.removeCallbacksAndMessages(null);
        this.app = app;
        // getAndIncrement returns the old count, so only the first open since the count was last
        // zero gets here.
        if (refCount.getAndIncrement() == 0) {
            if (Build.MANUFACTURER.equalsIgnoreCase("CFON640_50")) {
                SerialDevice.Companion.getInstance().powerOn();
                switch (detectDeviceModel()) {
                    case 0:
                        SerialDevice.Companion.getInstance().send(START_CMD_DEFAULT);
                        break;
                    case 1:
                        SerialDevice.Companion.getInstance().send(START_CMD_ALT);
                        break;
                    case 2:
                        break;
                }
            }
        }
    }

    /**
     * Called by close at a count of zero and by stopRunnable. At zero it powers the device off and
     * sends the model's stop command, with nothing sent for other models. If connectors are open
     * again, it posts itself once more one second later.
     */
    private synchronized void stopReading() {
        if (refCount.get() == 0) {
            SerialDevice.Companion.getInstance().powerOff();
            switch (detectDeviceModel()) {
                case 0:
                    SerialDevice.Companion.getInstance().send(STOP_CMD_DEFAULT);
                    break;
                case 1:
                    SerialDevice.Companion.getInstance().send(STOP_CMD_ALT);
                    break;
                case 2:
                    break;
            }
        } else {
            // scheduled shutdown as we closed
            this.handler.postDelayed(stopRunnable, 1000);
        }
    }

    /**
     * Each call counts as one more open connector and must be balanced by a close. The same
     * instance comes back every time.
     */
    public static CfonReader getInstance(TelteTecApplication app) {
        INSTANCE.startReading(app);
        return INSTANCE;
    }

    @Override
    public EarTag.RfidType getType() {
        return EarTag.RfidType.UHF;
    }

    /**
     * Moves the deadline of any running scan to 10 s after its start, even when other connectors
     * stay open. The device stops only when this close brings the count to zero.
     */
    @Override
    public void close() {
        extendTimeout();

        if (INSTANCE.refCount.decrementAndGet() == 0) {
            // actually stop reading when all connectors closed
            stopReading();
        }
    }

    /**
     * An exact match on A370 gives 0, and any model containing CFON640 gives 1. Everything else
     * gives 2, for which no start or stop command is sent.
     */
    private int detectDeviceModel() {
        String model = Build.MODEL;

        if (model.equals("A370"))
            return 0;
        if (model.contains("CFON640"))
            return 1;
        return 2;
    }

    /**
     * Reports running. In a finite scan it turns false at the first new tag, while the thread may
     * still be waiting for that round's end frame.
     */
    @Override
    public boolean isActive() {
        return running.get();
    }

    /**
     * Example: a scan started at T with a 30 s deadline and extended at T+4 s now ends at T+10 s.
     * If called after T+10 s, the deadline is already past, so polling stops at its next check.
     * The result is always true.
     */
    @Override
    public boolean extendTimeout() {
        // allow on discovery time after last scan duration
        long startStamp = startTime.get();
        long delay = 10 * 1000;
        deadline.set(startStamp + delay);
        return true;
    }

    /**
     * Returns true without doing anything if a scan is running. Otherwise polling goes on until
     * extendTimeout, also run by close, sets a finite deadline.
     */
    @Override
    public boolean startInfinite() {
        if (running.compareAndSet(false, true)) {
            // reset deadline
            foundTags.clear();
            startTime.set(System.currentTimeMillis());
            deadline.set(Long.MAX_VALUE);
            // before starting thread
            new PollThread().start();
        }
        return true;
    }

    @Override
    public boolean startScan() {
        // running is set here, so a second call cannot start a second poll thread while one scans;
        // one still waiting for the end frame after its tag is interrupted and ends. The 30 s
        // deadline holds unless extendTimeout changes it.
        if (running.compareAndSet(false, true)) {
            // Tags from an earlier scan can be broadcast again in this one.
            foundTags.clear();
            startTime.set(System.currentTimeMillis());

            // expiry after specific interval
            // with timeout being controlled by start and extension methods
            long delay = 30 * 1000;
            // Example: a call at T gives a deadline of T+30 s, checked during and between rounds.
            deadline.set(System.currentTimeMillis() + delay);

            // before starting thread
            if (this.pollThread != null) {
                this.pollThread.interrupt();
                this.pollThread = null;
            }
            this.pollThread = new PollThread();
            this.pollThread.start();
        }
        return true;
    }
}
