package android_serialport_api;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the vendor serial port library (android_serialport_api with its native
 * libserial_port): a device path is a line of two in-memory streams. What the module sends is
 * handed to the line with feed (by a test, or a try of the program); what the app writes is kept
 * for written.
 */
public class SerialPort {
    private static final Map<String, Line> LINES = new ConcurrentHashMap<>();
    private static final byte[] END = new byte[0];

    private final Line line;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        line = line(device.getPath());
        line.chunks.remove(END);
    }

    public InputStream getInputStream() {
        return line.in;
    }

    public OutputStream getOutputStream() {
        return line.out;
    }

    /** A blocked read of the port returns the end of its stream. */
    public void close() {
        line.chunks.add(END);
    }

    /** The module sends these bytes on the device's line. */
    public static void feed(String path, byte[] bytes) {
        line(path).chunks.add(bytes.clone());
    }

    /** Everything the app wrote on the device's line. */
    public static byte[] written(String path) {
        return line(path).out.toByteArray();
    }

    private static Line line(String path) {
        return LINES.computeIfAbsent(path, p -> new Line());
    }

    private static class Line {
        final BlockingQueue<byte[]> chunks = new LinkedBlockingQueue<>();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final InputStream in = new InputStream() {
            private byte[] chunk = new byte[0];
            private int pos;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public synchronized int read(byte[] b, int off, int len) throws IOException {
                if (pos == chunk.length) {
                    try {
                        chunk = chunks.take();
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                    pos = 0;
                    if (chunk == END) {
                        return -1;
                    }
                }
                int n = Math.min(len, chunk.length - pos);
                System.arraycopy(chunk, pos, b, off, n);
                pos += n;
                return n;
            }
        };
    }
}
