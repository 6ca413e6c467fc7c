/*
 * Configures an LF reader with a fixed list of variable writes, then reads its tag numbers on a
 * background thread. start launches the thread on the connection's streams. The thread sends a
 * wake-up string, then sends each 'vw' command and waits for an OK or ERR line, then keeps waiting
 * with no command so tag lines keep arriving. Tag lines begin with byte 0x02; their all-digit
 * payload is posted to the main looper and published there. End of stream posts
 * disconnectedAction, an IOException posts errorAction, and either way the finally block closes
 * both streams.
 */
package com.teltetec.mobapp.bluetooth.drivers;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.teltetec.mobapp.model.EarTag.RfidType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class AllflexReaderDriver extends ReaderDriver {
    private static final String READER_NAME = "AllflexReader";


    /**
     * A name matches when it is non-empty and starts with one of the three prefixes.
     */
    static final DriverFactory FACTORY = new DriverFactory() {
        @Override
        public RfidType getTagType() {
            return RfidType.LF;
        }

        @Override
        public boolean matches(String name, String address) {
            return  !TextUtils.isEmpty(name) && (name.startsWith("LPR")
                    || name.startsWith("DTR5")
                    || name.startsWith("RS420"));
        }

        @Override
        public ReaderDriver createDriver() {
            return new AllflexReaderDriver();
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

    private void startReaderThread(InputStream input, OutputStream output)
    {
        final Handler handler = new Handler(Looper.getMainLooper());

        Thread bg_thread = new Thread(new Runnable() {
            // One BufferedReader serves every sendAndAwait call, so lines it has already buffered
            // carry over from one command to the next.
            final BufferedReader reader = new BufferedReader(new InputStreamReader(input));

            // Shared by all sendAndAwait calls for the rest of the thread; once set it never goes
            // back to false.
            private boolean ended = false;

            // Writes cmd, skipped when empty, then reads lines until one starts with OK or ERR
            // (returns true) or the stream ends (returns false). Tag lines arriving while it waits
            // are still published. Once the stream has ended it returns false without writing.
            private boolean sendAndAwait(String cmd) throws IOException
            {
                if (ended) return false;
                if (!TextUtils.isEmpty(cmd)) {
                    output.write(cmd.getBytes());
                    output.flush();
                }
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        ended = true;
                        notifyDisconnected();
                        return false;
                    }
                    // An ERR line ends the wait in the same way as OK, and run does not check
                    // which of the two arrived.
                    if (line.startsWith("OK") || line.startsWith("ERR"))
                        return true;
                    // Tag lines start with the STX byte 0x02, which is stripped before the rest is
                    // trimmed; lines without it are skipped.
                    if (line.startsWith("\002"))
                        handleNumber(line.substring(1).trim());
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

            private void handleNumber(String token)
            {
                // Empty or non-digit payloads are dropped rather than published.
                if (token.isEmpty()) return;
                if (!token.matches("\\d+")) return;

                handler.post(new ReadingPoster(token));
            }

            private boolean sendVariable(int varId, int value) throws IOException
            {
                // For example, varId 4 with value 0 sends 'vw 4 0' followed by CRLF.
                return sendAndAwait("vw " + varId + " " + value + "\r\n");
            }

            @Override
            public void run() {
                try {
                    // Written with no wait for a reply; any lines it causes are read by the first
                    // sendVariable call, which stops at the first OK or ERR line.
                    output.write("\r\n++\r\n".getBytes());
                    // Return values are ignored; if the stream ends partway, each later call
                    // returns false without writing.
                    sendVariable(/*varId=*/4, /*value=*/0);
                    sendVariable(/*varId=*/124, /*value=*/1);
                    sendVariable(/*varId=*/301, /*value=*/1);
                    sendVariable(/*varId=*/306, /*value=*/1);
                    sendVariable(/*varId=*/313, /*value=*/0);
                    sendVariable(/*varId=*/314, /*value=*/1);
                    sendVariable(/*varId=*/315, /*value=*/1);
                    sendVariable(/*varId=*/316, /*value=*/7);
                    sendVariable(/*varId=*/317, /*value=*/3);
                    sendVariable(/*varId=*/318, /*value=*/0);
                    sendVariable(/*varId=*/319, /*value=*/0);
                    sendVariable(/*varId=*/320, /*value=*/0);
                    sendVariable(/*varId=*/321, /*value=*/0);
                    sendVariable(/*varId=*/322, /*value=*/1);
                    sendVariable(/*varId=*/323, /*value=*/2);
                    sendVariable(/*varId=*/324, /*value=*/5);
                    sendVariable(/*varId=*/325, /*value=*/2);
                    sendVariable(/*varId=*/326, /*value=*/1);
                    sendVariable(/*varId=*/332, /*value=*/1);
                    sendVariable(/*varId=*/333, /*value=*/3);
                    sendVariable(/*varId=*/342, /*value=*/0);
                    // An empty command writes nothing, so each pass only reads up to the next OK
                    // or ERR line and publishes tag lines on the way; the loop stops when the
                    // stream ends, and an IOException leaves through the catch.
                    while (sendAndAwait("")) {}
                }
                catch (IOException ex) {
                    // Posted to the main thread, where onConnectionError restarts the connection.
                    notifyConnectionError();
                }
                finally {
                    // The finally block closes both streams on every exit, including a normal end
                    // of stream; close failures are ignored.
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

        // Non-daemon, so the thread keeps the process alive while blocked in readLine.
        bg_thread.setDaemon(false);
        bg_thread.setName("AllflexReaderThread");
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

    private AllflexReaderDriver() {}

    /**
     * Hands one tag number to publishReading on the main thread.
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
