/*
 * Reads LF tag numbers as text lines from a serial Bluetooth stream on a background thread. start
 * launches the thread on the connection's streams. The thread collects bytes into tokens that end
 * at CR or LF, and posts each all-digit token as a ReadingPoster to the main looper, so
 * publishReading runs on the main thread. End of stream posts disconnectedAction. An IOException
 * posts errorAction, closes both streams and ends the thread. Both actions call the base class
 * handlers, which restart the connection.
 */
package com.teltetec.mobapp.bluetooth.drivers;

import android.os.Handler;
import android.os.Looper;

import com.teltetec.mobapp.model.EarTag.RfidType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AgridentReaderDriver extends ReaderDriver {
    private static final String READER_NAME = "AgridentReader";

    public static final int MAX_RETRIES = 3;


    /**
     * DriverFactory matches the Bluetooth device name against these prefixes, and the first prefix
     * that fits selects this driver; a null name never matches.
     */
    static final DriverFactory FACTORY = new DriverFactory() {
        @Override
        public RfidType getTagType() {
            return RfidType.LF;
        }

        @Override
        public boolean matches(String name, String address) {
            return  name != null && (name.startsWith("APR500")
                    || name.startsWith("AWR300")
                    || name.startsWith("ASR550")
                    || name.startsWith("AWL200")
                    || name.startsWith("APR600")
                    || name.startsWith("AWR250")
                    || name.startsWith("APR250"));
        }

        @Override
        public ReaderDriver createDriver() {
            return new AgridentReaderDriver();
        }
    };

    /**
     * Kept as a field so the reader thread posts the same Runnable each time; the base handler it
     * calls then runs on the main thread.
     */
    private final Runnable disconnectedAction = () -> this.handleDisconnected();

    private void handleDisconnected()
    {
        onDisconnected();
    }

    private final Runnable errorAction = () -> this.handleConnectionError();
    private void handleConnectionError()
    {
        onConnectionError();
    }

    private void startReaderThread(InputStream input, OutputStream output)
    {
        // The handler is bound to the main looper, so readings and status callbacks leave the
        // reader thread and run on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());

        Thread bg_thread = new Thread(new Runnable() {
            final private int bufferSize = 1024;
            final private byte[] readBuffer = new byte[bufferSize];

            private void notifyConnectionError()
            {
                handler.post(errorAction);
            }

            private boolean readLoop() throws IOException
            {
                // sb lives across read calls, so a number split over two reads is still joined
                // before its line end arrives.
                StringBuilder sb = new StringBuilder();
                while (true) {
                    final int len = input.read(readBuffer);
                    // A negative length means the stream ended; returning false makes run leave
                    // its loop.
                    if (len < 0) {
                        notifyDisconnected();
                        return false;
                    }

                    for (int i=0; i<len; i++) {
                        final byte b = readBuffer[i];
                        switch (b) {
                            // Both CR and LF end a token, so a CRLF ending also yields an empty
                            // token for the LF, which handleNumber drops.
                            case '\n':
                            case '\r':
                                handleNumber(sb.toString().trim());
                                sb.setLength(0);
                                break;
                            // Spaces are skipped, so '982 000123' is collected as '982000123'.
                            case ' ':
                                break;

                            default:
                                // Each byte is cast to a char on its own, with no charset
                                // decoding.
                                sb.append((char) b);
                        }
                    }
                }
            }

            private void notifyDisconnected()
            {
                handler.post(disconnectedAction);
            }

            private void handleNumber(String token)
            {
                // Only non-empty all-digit tokens are posted; any token with letters or symbols is
                // ignored.
                if (token.isEmpty()) return;
                if (!token.matches("\\d+")) return;

                handler.post(new ReadingPoster(token));
            }

            @Override
            public void run() {
                // readLoop returns only false, and only at end of stream, so this loop ends there
                // or on the first IOException.
                while (true) {
                    try {
                        if (!readLoop())
                            break;
                    }
                    catch (IOException ex) {
                        // The error is posted before the streams are closed; a failed input close
                        // is ignored and a failed output close is only printed.
                        notifyConnectionError();
                        try {
                            input.close();
                        }
                        catch (IOException ex_unused) {
                        }
                        try {
                            output.close();
                        }
                        catch (IOException ex_unused) {
                            ex_unused.printStackTrace();
                        }
                        break;
                    }
                }
            }
        });

        // Non-daemon, so the thread keeps the process alive while it is blocked in read.
        bg_thread.setDaemon(false);
        bg_thread.setName("AgridentApr500Thread");
        bg_thread.start();
    }

    @Override
    public ConnectionType getType() {
        return ConnectionType.serial;
    }

    @Override
    public RfidType getTagType() {
        return RfidType.LF;
    }

    @Override
    public void start() {
        startReaderThread(getInputStream(), getOutputStream());
    }

    private AgridentReaderDriver() {}

    /**
     * Carries one reading from the reader thread to the main thread, where publishReading forwards
     * it to the connection.
     */
    private class ReadingPoster implements Runnable {
        final String reading;
        ReadingPoster(String reading)
        {
            this.reading = reading;
        }

        @Override
        public void run() {
            publishReading(this.reading);
        }
    }
}
