/*
 * Byte channel for frames. FrameBuffer stores written bytes and returns complete frames, or null,
 * from read.
 */
package com.teltetec.mobapp.cfon;

public interface FrameChannel {

    byte[] read();

    void write(byte[] bytes);

}
