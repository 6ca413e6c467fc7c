/*
 * Splits a byte stream that arrives in arbitrary chunks into frames made of 0xA0, a length byte
 * and that many bytes, passing each complete frame to the given PacketProcessor. Bytes after the
 * last complete frame are kept in a 4096-byte buffer and put in front of the next chunk, so each
 * instance holds state for one stream. Errors are printed and the call returns.
 */
package app.reader;

import com.module.interaction.PacketParser;
import com.module.interaction.PacketProcessor;

import java.util.Arrays;

public class FrameParser implements PacketParser {
    private byte[] buffer = new byte[4096];
    private int bufferLength = 0;

    @Override
    public void parse(byte[] chunk, PacketProcessor observable) {
        try {
            byte[] combined = new byte[chunk.length + bufferLength];
            System.arraycopy(buffer, 0, combined, 0, bufferLength);
            System.arraycopy(chunk, 0, combined, bufferLength, chunk.length);

            // index just after the last complete frame
            int lastProcessed = 0;
            // index of the last byte seen outside a frame
            int lastSkipped = 0;

            for (int i = 0; i < combined.length; i++) {
                // A final lone byte cannot hold a header, so the loop stops and that byte stays in
                // the tail.
                if (combined.length <= i + 1) {
                    break;
                }

                // a frame is 0xA0, a length byte and that many further bytes
                if (combined[i] == (byte) 0xA0) {
                    int frameLength = combined[i + 1] & 0xFF;

                    // The frame is incomplete: the loop jumps past its claimed end while
                    // lastProcessed stays before it, so the frame's start is kept for the next
                    // chunk.
                    if (i + 1 + frameLength >= combined.length) {
                        i = i + frameLength + 1;
                        continue;
                    }

                    // A frame is its header plus payload, frameLength + 2 bytes; A0 02 11 22 gives
                    // a 4-byte frame, i becomes 3 and lastProcessed 4.
                    byte[] frame = new byte[frameLength + 2];
                    System.arraycopy(combined, i, frame, 0, frame.length);
                    observable.process(frame);
                    i = i + frameLength + 1;
                    lastProcessed = i + 1;
                    continue;
                }

                lastSkipped = i;
            }

            // Moves the tail start past bytes skipped after the last frame, so those bytes are
            // discarded.
            if (lastProcessed < lastSkipped) {
                lastProcessed = lastSkipped + 1;
            }

            // keep the unconsumed tail for the next chunk
            if (lastProcessed < combined.length) {
                int remaining = combined.length - lastProcessed;
                bufferLength = remaining;
                Arrays.fill(buffer, (byte) 0);
                System.arraycopy(combined, lastProcessed, buffer, 0, remaining);
            } else {
                bufferLength = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
