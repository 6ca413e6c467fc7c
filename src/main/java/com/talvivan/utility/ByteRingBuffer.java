/*
 * Keeps bytes in a fixed-size array as a first-in first-out queue. write stores a byte at
 * writeIndex and read takes one from readIndex, and each index wraps to 0 when it reaches
 * capacity.
 */
package com.talvivan.utility;

import java.io.EOFException;
import java.nio.BufferOverflowException;

public class ByteRingBuffer  {
    /**
     * Counts the bytes not yet read. It is needed because equal indices can mean either empty or
     * full: with capacity 4, four writes wrap writeIndex back to 0, matching readIndex, and count
     * 4 marks the buffer full.
     */
    private int count;
    private final int capacity;
    private final byte[] buffer;
    private int readIndex;
    private int writeIndex;

    public ByteRingBuffer(int size) {
        capacity = size;
        buffer = new byte[capacity];
    }

    public synchronized void clear() {
        // Only the counters reset; old bytes stay in the array but can no longer be read.
        count = 0;
        readIndex = 0;
        writeIndex = 0;
    }
    
    public synchronized byte read() throws EOFException {
        if (count == 0)
            throw new EOFException();
        count--;
        byte b = buffer[readIndex++];
        if (readIndex >= capacity)
            readIndex = 0;
        return b;
    }

    public int size() {
        return count;
    }

    public synchronized void write(byte b) throws BufferOverflowException {
        if (count == capacity) {
            throw new BufferOverflowException();
        }
        count++;
        buffer[writeIndex++] = b;
        if (writeIndex >= capacity)
            writeIndex = 0;
    }

    public int getCapacity() {
        return capacity;
    }
}
