/*
 * Drives a serial reader that reports tags as text lines. start hands the streams from
 * getInputStream and getOutputStream to a background thread, which writes a fixed series of setup
 * commands and then reads lines until the stream ends or fails. Tag lines are posted to the main
 * looper, where LineDispatcher passes them to publishReading, so readings reach the base class on
 * the UI thread. End of stream posts retryTask, which calls onDisconnected; an IOException posts
 * stopTask, which calls onConnectionError. In both cases the thread closes both streams before it
 * ends.
 */
package com.teltetec.mobapp.bluetooth.drivers;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.teltetec.mobapp.model.EarTag;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Driver for TSL readers.
 */

public class TslDriver extends ReaderDriver {

    /**
     * Selects and builds this driver. matches ignores the address, and TextUtils.isEmpty turns
     * down a null or empty name before the substring test, so a device with no name never matches.
     */
    static final DriverFactory FACTORY = new DriverFactory() {
        @Override
        public ReaderDriver createDriver() {
            return new TslDriver();
        }

        @Override
        public boolean matches(String name, String address) {
            return !TextUtils.isEmpty(name) && name.contains("EU-1128");
        }

        @Override
        public EarTag.RfidType getTagType() {
            return EarTag.RfidType.UHF;
        }
    };

    private static final String TAG = "TslDriver";

    /**
     * Both are built once per driver, so every post from the reader thread reuses the same
     * Runnable. Each only calls a base-class handler, which therefore runs on the main looper.
     */
    private final Runnable retryTask;
    private final Runnable stopTask;

    private TslDriver() {
        // call back into handler methods
        retryTask = this::retry;
        stopTask = this::shutdown;
    }

    private void retry() {
        onDisconnected();
    }

    private void shutdown() {
        onConnectionError();
    }

    /**
     * Carries one tag line to the main thread. A new instance for each line keeps every posted
     * reading separate.
     */
    private class LineDispatcher implements Runnable {

        final String line;

        LineDispatcher(String line) {
            this.line = line;
        }

        @Override
        public void run() {
            publishReading(line);
        }
    }

    private void startReader(InputStream input, OutputStream output) {

        Log.i(TAG, "Connection to TSL opening");

        // dispatch on the UI thread
        final Handler handler = new Handler(Looper.getMainLooper());

        // From here the reader thread owns both streams. Its finally block closes them however the
        // loop ends, so after the thread ends they are closed.
        Thread newReader = new Thread(new Runnable() {

            final BufferedReader reader;

            {
                // InputStreamReader with no charset decodes with the platform default. readLine
                // splits on \n, \r or \r\n and drops the terminator.
                reader = new BufferedReader(new InputStreamReader(input));
            }

            private void postStopped() {
                handler.post(stopTask);
            }

            private void postDisconnected() {
                handler.post(retryTask);
            }

            // An "EP:" line with nothing after the prefix trims to an empty string and is not
            // posted.
            private void postLine(String line) {
                if (!line.isEmpty())
                    handler.post(new LineDispatcher(line));
            }

            // Returns false only at end of stream, after posting retryTask. An IOException from
            // readLine passes up to run, which posts stopTask instead.
            private boolean readLoop() throws IOException {
                String line = reader.readLine();
                if (line == null) {
                    postDisconnected();
                    Log.i(TAG, "Connection to TSL closed");
                    // end thread
                    return false;
                } else {
                    Log.i(TAG, line);
                    // Only "EP:" lines are published, other lines are just logged. substring
                    // drops up to four characters and trim drops spaces, so "EP: 3000ABCD" becomes
                    // "3000ABCD". postLine skips an empty result.
                    if (line.startsWith("EP:")) {
                        // skip the "EP:" prefix
                        line = line.substring(Math.min(4, line.length())).trim();
                        postLine(line);
                    }
                    // keep reading
                    return true;
                }
            }

            @Override
            public void run() {

                // An IOException from any setup write skips the read loop and goes straight to the
                // catch. End of stream never reaches the catch, because readLoop returns false and
                // the loop breaks.
                try {
                    Log.i(TAG, "Connection to TSL open");

                    // prime TSL reader
                    output.write(".fd\r\n".getBytes());
                    // getBytes uses the platform default charset. Each command ends in CR LF and
                    // is written before the first read.
                    output.write(".iv -n -x -io on\r\n".getBytes());
                    output.write(".sa -x -d usr -s usr\r\n".getBytes());
                    output.write(".dp -s .iv -x -io on -fs on -o 12\r\n".getBytes());
                    output.write(".sp -s .iv -x -io on -fs off -o 29\r\n".getBytes());

                    // read loop
                    while (true) {
                        if (!readLoop())
                            break;
                    }

                } catch (IOException ex) {

                    Log.e(TAG, ex.getMessage());

                    postStopped();

                } finally {
                    // Each close has its own try, so a failure closing the input still lets the
                    // output close.
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                    try {
                        output.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });

        // A non-daemon thread, so a blocked read keeps running independent of other threads until
        // the stream ends or fails. The name labels it in logs and thread dumps.
        newReader.setDaemon(false);
        newReader.setName("TslReaderThread");
        newReader.start();
    }

    @Override
    public ConnectionType getType() {
        return ConnectionType.serial;
    }

    /**
     * Returns the same type as FACTORY.getTagType, so the factory and the driver agree.
     */
    @Override
    public EarTag.RfidType getTagType() {
        return EarTag.RfidType.UHF;
    }

    /**
     * Each call starts a new reader thread on the current streams. The driver keeps no reference
     * to it, so it stops only when those streams end or fail.
     */
    @Override
    public void start() {
        startReader(getInputStream(), getOutputStream());
    }
}
