/*
 * Splits bytes polled from a native device object into packets and hands each complete packet to a
 * registered callback. open starts a background thread that polls the device into a shared list
 * and ignores bytes until a start byte arrives. A length byte in the list then decides when the
 * packet is complete and where its end byte must sit. The running flag links the steps: open sets
 * it before starting the thread, sendData refuses to write while it is false, and close clears it
 * and joins the thread before the last device calls.
 */
package com.talvivan.sd;

import app.protocol.ByteArrayCallback;
import com.villiv.jni.sdcp;

import java.util.ArrayList;
import java.util.List;

public class SdcpReader {

    /**
     * Holds the packet in progress; an empty list means no start byte has been seen yet.
     */
    private List<Byte> buffer = new ArrayList<Byte>();
    private int pollIntervalMs = 200;
    /**
     * Declared volatile so the reader thread sees close clearing it.
     */
    private volatile boolean running = false;
    private sdcp device = new sdcp();
    private Thread readerThread;
    private byte startByte = (byte) 0xbb;
    private byte endByte = (byte) 0x7e;
    private byte lengthFieldGap = 1;
    private byte footerSize = 4;
    private byte unusedFlag = 1;
    private byte headerLength;
    private byte msgTypeIndex;

    private byte minPacketSize;

    public SdcpReader() {

        // With the defaults this is 4 + 1 + 1 = 6, and minPacketSize becomes 6 + 2 = 8 bytes.
        headerLength = (byte) (footerSize + unusedFlag + lengthFieldGap);
        msgTypeIndex = (byte) 2;
        minPacketSize = (byte) (headerLength + msgTypeIndex);

    }

    private Runnable readerTask = new Runnable() {

        @Override
        public void run() {

            byte buf[] = new byte[512];
            while (running) {

                try {
                    int cnt = 0;

                    // A count of zero or less skips scanning and goes straight to the poll sleep.
                    cnt = device.e(buf);
                    if (cnt > 0) {

                        for (int i = 0; i < cnt; i++) {
                            if ((buffer.size()) == 0 && !(buf[i] == startByte)) {
                                continue;
                            }
                            synchronized (this) {
                                buffer.add(buf[i]);

                                // 2. check header
                                if (buffer.size() < minPacketSize) {
                                    continue;
                                }
                                if (buffer.get(footerSize) > 255) {
                                    System.out.println(" 2. processInputBuffer: clear");
                                    buffer.clear();
                                    break;
                                }

                                // 3. check body
                                int targetPacketSize = (buffer.get(footerSize) & 0xFF) + minPacketSize;
                                // The byte at index 4 is read as an unsigned length, and the
                                // packet is complete at length + 8 bytes. With length 3 that is 11
                                // bytes, and the end byte is expected at index 3 + 1 + 4 = 8.
                                if (buffer.size() != targetPacketSize) {
                                    continue;
                                }
                                // A wrong end byte discards the packet, and the break also drops
                                // the remaining bytes of this read.
                                if (buffer.get((buffer.get(footerSize) & 0xFF) + lengthFieldGap + footerSize) != endByte) {
                                    System.out.println(" 3. processInputBuffer: clear");
                                    System.out.print(" ");

                                    buffer.clear();
                                    break;
                                }

                                System.out.println(" ");
                                // Copies the boxed list into a plain array before clearing, so the
                                // callback keeps its own bytes.
                                byte[] message = new byte[buffer.size()];
                                int toIndex = 0;
                                for (byte b : buffer.toArray(new Byte[0])) {
                                    message[toIndex++] = b;
                                }

                                buffer.clear();
                                // The callback runs on the reader thread while the lock is held.
                                dispatchPacket(message);
                                continue;
                            }

                        }
                    }

                    // Sleeps after every read, whatever its count.
                    Thread.sleep(pollIntervalMs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };
    private ByteArrayCallback listener = null;

    private void dispatchPacket(byte[] body) {
        if (this.listener != null) {
            this.listener.onBytes(body);
        }
    }

    /**
     * Returns true only when the device reports a positive count; nothing is sent before open
     * succeeds or after close.
     */
    public boolean sendData(byte data[], int length) {
        if (!this.running) {

            return false;
        }
        int cnt = device.g(data, length);
        if (cnt > 0)
            return true;
        return false;

    }

    /**
     * path names a directory, and SDCP.SYS is appended to it. After a positive result, f is called
     * with 3 and 4, first with 0x0000 and then with 0xFFFF, with 100 ms pauses between the two
     * rounds, and only then does polling start.
     */
    public boolean open(String path) {
        device.b(false);

        int r = device.d(path + "/SDCP.SYS");
        if (r > 0) {
            this.running = true;

            device.f((byte) 3, 0x0000);
            device.f((byte) 4, 0x0000);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }

            device.f((byte) 3, 0xFFFF);
            device.f((byte) 4, 0xFFFF);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }

            readerThread = new Thread(readerTask);
            readerThread.start();
            return true;
        }
        return false;
    }

    /**
     * The sleep and the join let the reader finish its current pass before the device gets its
     * final calls.
     */
    public void close() {
        this.running = false;
        try {
            Thread.sleep(100);

            this.readerThread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
        device.f((byte) 3, 0x0000);
        device.f((byte) 4, 0x0000);
        device.a();
    }

    public void setListener(ByteArrayCallback listener) {
        this.listener = listener;
    }
}
