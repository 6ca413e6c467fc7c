package com.module.interaction;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Observer;

/**
 * Stand-in for the UHF module SDK's (com.module.interaction) command sender: commands go to the
 * module's output stream; while open, a thread reads the input stream and passes each chunk
 * through the parser to the processor, whose observers receive the frames.
 */
public class CommandSender {
    private InputStream in;
    private OutputStream out;
    private PacketParser parser;
    private PacketProcessor processor;
    private Thread receiver;

    protected CommandSender() {
    }

    /** The streams of the module's port, and how its bytes become frames. */
    public void setReader(InputStream in, OutputStream out, PacketParser parser, PacketProcessor processor) {
        this.in = in;
        this.out = out;
        this.parser = parser;
        this.processor = processor;
    }

    /** Bytes written, or -1 when no port is set or the write fails. */
    public int send(byte[] bytes) {
        if (out == null) {
            return -1;
        }
        try {
            out.write(bytes);
            out.flush();
            return bytes.length;
        } catch (IOException e) {
            return -1;
        }
    }

    public void registerObserver(Observer observer) {
        if (processor != null) {
            processor.addObserver(observer);
        }
    }

    public void unRegisterObserver(Observer observer) {
        if (processor != null) {
            processor.deleteObserver(observer);
        }
    }

    /** Starts receiving; an open sender stays as it is. */
    public synchronized void open() {
        if (in == null || (receiver != null && receiver.isAlive())) {
            return;
        }
        final InputStream input = in;
        receiver = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                int n;
                while ((n = input.read(buffer)) >= 0) {
                    byte[] chunk = new byte[n];
                    System.arraycopy(buffer, 0, chunk, 0, n);
                    parser.parse(chunk, processor);
                }
            } catch (IOException e) {
                // the port is gone
            }
        }, "module-receiver");
        receiver.setDaemon(true);
        receiver.start();
    }

    public synchronized void close() {
        receiver = null;
    }
}
