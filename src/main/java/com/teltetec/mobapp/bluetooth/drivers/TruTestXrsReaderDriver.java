/*
 * Reads LF tag numbers and reader replies from a serial stream on a background thread. The thread
 * sends six setup commands, each wrapped in braces and sent only after a '^' has been read for the
 * previous one, then keeps reading with empty commands. A small state machine splits incoming
 * bytes into tag numbers ended by CR or LF, '[...]' results and '(...)' errors. Each of these is
 * posted to the main looper: tag numbers go to publishReading, the rest to showStatus. End of
 * stream and IOException post disconnect and error actions, and the thread closes both streams as
 * it ends.
 */
package com.teltetec.mobapp.bluetooth.drivers;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.teltetec.mobapp.model.EarTag.RfidType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TruTestXrsReaderDriver extends ReaderDriver {
    private static final String READER_NAME = "TruTestXrsReader";

    static final DriverFactory FACTORY = new DriverFactory() {
        @Override
        public RfidType getTagType() {
            return RfidType.LF;
        }

        @Override
        public boolean matches(String name, String address) {
            // A null name never matches, and an empty one fails both prefix tests.
            return name != null && (name.startsWith("XRS") || name.startsWith("SRS"));
        }

        @Override
        public ReaderDriver createDriver() {
            return new TruTestXrsReaderDriver();
        }
    };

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

    /**
     * Like the other actions, one Runnable is reused for every '^' received.
     */
    private final Runnable ackAction = () -> this.onAck();
    private void onAck()
    {
        showStatus("Ack");
    }
    /**
     * onError and onResult run on the main thread through ErrorPoster and ResultPoster; with the
     * base showStatus they have no visible effect.
     */
    private void onError(String token)
    {
        showStatus("Error: " + token);
    }
    private void onResult(String token)
    {
        showStatus("Result: " + token);
    }

    private void startReaderThread(InputStream input, OutputStream output)
    {
        final Handler handler = new Handler(Looper.getMainLooper());

        Thread bg_thread = new Thread(new Runnable() {
            final private int bufferSize = 1024;
            final private byte[] readBuffer = new byte[bufferSize];
            // Bytes from bufPos to bufLen are left over from the last read and are parsed first.
            private int bufPos = 0;
            private int bufLen = 0;
            // '[' collects a result, '(' collects an error, 0 collects a tag number
            private byte state = 0;
            // Shared by all three states and cleared only when a token ends, so text collected
            // before a '[' or '(' becomes part of that result or error.
            private final StringBuilder sb = new StringBuilder();

            private void notifyAck()
            {
                handler.post(ackAction);
            }

            private boolean sendCommand(String cmd) throws IOException
            {
                if (!TextUtils.isEmpty(cmd)) {
                    // 123 and 125 are the codes of '{' and '}', so 'ZA1' goes out as '{ZA1}'.
                    output.write((char) 123);
                    output.write(cmd.getBytes());
                    output.write((char) 125);
                    output.flush();
                }
                while (true) {
                    // The stream is read only once the bytes left from the previous call are used
                    // up, so a call can return at '^' mid-buffer without losing the bytes after
                    // it.
                    if (bufPos >= bufLen) {
                        final int len = input.read(readBuffer);
                        if (len < 0) {
                            notifyDisconnected();
                            return false;
                        }
                        bufPos = 0;
                        bufLen = len;
                    }

                    for (int i=bufPos; i<bufLen; i++) {
                        // bufPos moves past each byte before it is handled, so after a return at
                        // '^' the next call resumes with the byte that follows.
                        bufPos = i + 1;
                        switch (state) {
                            case '[':
                                // Every byte inside brackets, CR and LF included, is collected
                                // until the closing bracket.
                                if (readBuffer[i] == ']') {
                                    handleResult(sb.toString().trim());
                                    state = 0;
                                    sb.setLength(0);
                                }
                                else {
                                    sb.append((char) readBuffer[i]);
                                }
                                break;
                            case '(':
                                if (readBuffer[i] == ')') {
                                    handleError(sb.toString().trim());
                                    state = 0;
                                    sb.setLength(0);
                                } else {
                                    sb.append((char) readBuffer[i]);
                                }
                                break;
                            default:
                                final byte b = readBuffer[i];
                                switch (b) {
                                    case '\n':
                                    case '\r':
                                        // CR and LF end a tag number; empty or non-digit text is
                                        // then dropped by handleNumber.
                                        handleNumber(sb.toString().trim());
                                        sb.setLength(0);
                                        break;
                                    case '[':
                                    case '(':
                                        // The opening bracket itself is not stored.
                                        state = b;
                                        break;
                                    case '^':
                                        // '^' ends the wait for this command; any text in sb stays
                                        // there for the next call.
                                        notifyAck();
                                        return true;
                                    default:
                                        sb.append((char) b);
                                }
                                break;
                        }
                    }
                }
            }

            private void notifyConnectionError()
            {
                handler.post(errorAction);
            }

            private void notifyDisconnected()
            {
                handler.post(disconnectedAction);
            }

            private void handleError(String token)
            {
                handler.post(new ErrorPoster(token));
            }

            private void handleResult(String token)
            {
                handler.post(new ResultPoster(token));
            }

            private void handleNumber(String token)
            {
                if (token.isEmpty()) return;
                if (!token.matches("\\d+")) return;

                handler.post(new ReadingPoster(token));
            }

            @Override
            public void run() {
                try {
                    // Setup commands, each sent after the previous call returns. The sequence
                    // stops once the stream ends.
                    if (sendCommand("ZA1")
                            && sendCommand("ZC1")
                            && sendCommand("CS0")
                            && sendCommand("FS1")
                            && sendCommand("CD0")
                            && sendCommand("BT2")) {
                        // An empty command writes nothing, so each call only waits for the next
                        // '^', handling tags and replies on the way; the loop ends when the stream
                        // ends.
                        while (sendCommand("")) {}
                    }
                }
                catch (IOException ex) {
                    Log.d("TruTestXrsReader", ex.getMessage());
                    // Posted before the finally block closes the streams.
                    notifyConnectionError();
                }
                finally {
                    try {
                        input.close();
                    } catch (IOException ex_unused) {
                    }
                    try {
                        output.close();
                    } catch (IOException ex_unused) {
                    }
                }
            }
        });

        // Non-daemon, so the thread keeps the process alive while it waits for data.
        bg_thread.setDaemon(false);
        bg_thread.setName("TruTestXrsReaderReaderThread");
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

    private TruTestXrsReaderDriver() {}

    /**
     * Hands a tag number to publishReading on the main thread; ErrorPoster and ResultPoster below
     * do the same for onError and onResult.
     */
    class ReadingPoster implements Runnable {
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

    class ErrorPoster implements Runnable {
        final String message;
        ErrorPoster(String message)
        {
            this.message = message;
        }

        @Override
        public void run() {
            onError(this.message);
        }
    }

    class ResultPoster implements Runnable {
        final String message;
        ResultPoster(String message)
        {
            this.message = message;
        }

        @Override
        public void run() {
            onResult(this.message);
        }
    }
}
