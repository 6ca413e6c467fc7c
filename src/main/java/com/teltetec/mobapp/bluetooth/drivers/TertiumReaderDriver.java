/*
 * Drives a UHF reader that sends '$:'-prefixed hex frames over a serial stream. start writes an
 * init command, then a daemon thread reads bytes, and feedBytes splits them into lines, keeping a
 * partial last line in buffer for the next call. handleLine parses each frame according to state:
 * after init it waits for a '00' status and resends init otherwise, then publishes the payload of
 * each data frame as a reading. Unlike the other threaded drivers here, lines are handled and
 * published on the reader thread itself.
 */
package com.teltetec.mobapp.bluetooth.drivers;

import android.text.TextUtils;
import android.util.Log;

import com.teltetec.mobapp.model.EarTag.RfidType;

import java.io.IOException;
import java.io.InputStream;

public class TertiumReaderDriver extends ReaderDriver {
    static final DriverFactory FACTORY = new DriverFactory() {
        @Override
        public RfidType getTagType() {
            return RfidType.UHF;
        }

        @Override
        public boolean matches(String name, String address) {
            return !TextUtils.isEmpty(name) && name.startsWith("TERTIUM_");
        }

        @Override
        public ReaderDriver createDriver() {
            return new TertiumReaderDriver();
        }
    };

    private static final byte[] INIT_CMD_ACTIVATE = "$:12000E020001000505\r\n".getBytes();
    private static final byte[] INIT_CMD_DEACTIVATE = "$:12000E020100000505\r\n".getBytes();
    private static final byte[] INIT_CMD = INIT_CMD_DEACTIVATE;

    // 0x0e: waiting for the reply to the init command, 0x11: reading tags
    private int state = 0x11;

    /**
     * Holds a partial line between feedBytes calls; it is cleared each time a complete line is
     * handled.
     */
    private StringBuilder buffer = new StringBuilder();

    @Override
    public ConnectionType getType() {
        return ConnectionType.serial;
    }

    @Override
    public RfidType getTagType() {
        return RfidType.UHF;
    }

    /**
     * Reads the two hex digits after "$:" as the length field, so "$:0A..." gives 10. The frame
     * needs at least 4 chars with hex digits there. Frames without the "$:" prefix or a readable
     * length field, or too short for the current state, return null.
     */
    private String[] parseFrame(int state, String frame)
    {
        if (!frame.startsWith("$:") || frame.length() < 4 || !frame.substring(2, 4).matches("[0-9a-fA-F]{2}"))
            return null;
        final int len = Integer.parseInt(frame.substring(2, 4), /*radix=*/16);
        switch (state) {
            case 0x0e:
                // In state 0x0e only the two chars at indexes 6 and 7 are returned, and handleLine
                // compares them with '00'; chars 4 and 5 are never read.
                return frame.length() >= 8 ? new String[]{frame.substring(6, 8)} : null;
            // In state 0x11, the frame '$:0C00AB01XYZ' gives len 12 > 8 and the tokens 'AB', '01'
            // and 'XYZ'; with len 8 or less only the two fields are returned, and a frame shorter
            // than 10 chars gives an empty array.
            case 0x11: {
                String[] results;
                if (len > 8 && frame.length() >= 10)
                    results = new String[]{frame.substring(6, 8), frame.substring(8, 10),
                                           frame.substring(10)};
                else if (frame.length() >= 10)
                    results = new String[]{frame.substring(6, 8), frame.substring(8, 10)};
                else
                    results = new String[0];
                return results;
            }
        }
        return null;
    }

    private void initDevice() {
        Log.i(getClass().getName(), "Going to init device.");
        // With no output stream nothing is sent and state is left unchanged.
        if (getOutputStream() == null)
            return;

        // state is set before writing so that the reply, whenever it arrives, is parsed as an init
        // response.
        state = 0x0e;
        try {
            getOutputStream().write(INIT_CMD);
        }
        catch (IOException ex) {
            // A write failure is rethrown unchecked, so it escapes from onConnected or start
            // instead of going through onConnectionError.
            throw new RuntimeException("Failed to write init data to bt device. ex=" + ex.getMessage(), ex);
        }
    }

    private void handleLine(String line)
    {
        Log.d("BTHandler", line);

        if (line.startsWith("$")) {
            final String[] tokens = parseFrame(state, line);
            switch (state) {
                case 0x11:
                    // Only frames with a payload after the two fields are published; shorter
                    // frames are dropped.
                    if (tokens != null && tokens.length == 3) {
                        publishReading(tokens[2]);
                    }
                    break;

                case 0x0e:
                    // Any reply other than '00', and any frame that cannot be parsed, resends init
                    // and keeps waiting, so init is retried on every '$' line until '00' comes
                    // back.
                    if (tokens != null && "00".equals(tokens[0]))
                        state = 0x11;
                    else
                        initDevice();
                    break;
            }
        }
        else
            Log.i("BTHandler", line);
    }

    @Override
    public void onConnected() {
        super.onConnected();
        initDevice();
    }

    @Override
    public void start() {
        // Init goes out before the reader thread is started; the thread below reads the reply.
        initDevice();
        final InputStream input = getInputStream();

        final Thread read_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads in 500-byte chunks; a line can span chunks, and feedBytes joins them.
                final byte[] input_buffer = new byte[500];

                try {
                    while (true) {
                        int count = input.read(input_buffer);
                        if (count == -1) {
                            Log.w(getClass().getName(), "Not going to read data anymore... is is closed.");
                            break;
                        }

                        feedBytes(input_buffer, count);
                    }
                }
                catch (IOException ex) {
                    Log.w(getClass().getName(), "Not going to read data anymore... ex=" + ex.getMessage(), ex);
                }
            }

        });

        // Daemon, so this thread does not keep the process alive; end of stream or an IOException
        // only logs and ends it, with no disconnect callback.
        read_thread.setDaemon(true);
        read_thread.setName("TertiumReaderThread");
        read_thread.start();
    }


    public void feedBytes(byte[] input_buffer, int count)
    {
        String s = new String(input_buffer, 0, count);
        // With buffer 'AB' and the chunk 'CD\nEF\nGH', lines are CD, EF and GH: 'ABCD' is handled,
        // then EF, and GH stays in buffer because the chunk does not end with a newline.
        final String[] lines = s.split("\r?\n");

        if (lines.length > 0) {
            buffer.append(lines[0]);

            // split drops trailing empty strings, so 'CD\n' yields one element; endsWith tells it
            // apart from a bare 'CD', which stays in buffer.
            if (lines.length == 1 && s.endsWith("\n") || lines.length > 1) {
                handleLine(buffer.toString());
                buffer.setLength(0);
            }

            for (int i=1; i<(lines.length-1); i++)
                handleLine(lines[i]);

            if (lines.length > 1) {
                if (s.endsWith("\n"))
                    handleLine(lines[lines.length-1]);
                else
                    buffer.append(lines[lines.length-1]);
            }
        }
        else if (s.endsWith("\n")) {
            handleLine(buffer.toString());
            buffer.setLength(0);
        }
    }

    private TertiumReaderDriver() {}
}
