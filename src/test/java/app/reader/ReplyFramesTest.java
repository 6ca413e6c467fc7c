package app.reader;

import static org.junit.Assert.assertEquals;

import com.milerio.rxobserver.RfidResponseObserver;
import java.util.ArrayList;
import java.util.List;
import model.TagRecord;
import org.junit.Test;
import packet.Frame;

/**
 * The UHF module's replies as the VH-81 connector takes them: FrameParser cuts frames from the
 * serial chunks and RfidResponseObserver decodes them.
 */
public class ReplyFramesTest {

    private final List<String> decoded = new ArrayList<>();
    private final FrameObservable frames = new FrameObservable();
    private final FrameParser parser = new FrameParser();

    {
        frames.addObserver(new RfidResponseObserver() {
            @Override
            protected void onTagRecord(TagRecord r) {
                decoded.add("tag " + r.epc.trim() + " pc " + r.pc.trim() + " rssi " + r.rssi + " antenna " + r.antenna);
            }

            @Override
            protected void onEventRecord(TagRecord.EventRecord r) {
                decoded.add("round rate " + r.readRate + " total " + r.totalRead);
            }

            @Override
            protected void onSerialRecord(TagRecord.SerialRecord r) {
                decoded.add("serials " + r.start + " to " + r.end);
            }

            @Override
            protected void onResponse(byte command, byte status) {
                decoded.add(String.format("response %02X %02X", command, status));
            }
        });
    }

    private static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static byte[] frame(int command, String data) {
        return new Frame((byte) 0xFF, (byte) command, bytes(data)).toBytes();
    }

    private void receive(byte[]... chunks) {
        for (byte[] chunk : chunks) {
            parser.parse(chunk, frames);
        }
    }

    @Test
    public void framesAreCutAcrossChunksAndStrayBytesSkipped() {
        byte[] tag = frame(0x89, "0D3000E2001A2B4A");
        byte[] round = frame(0x89, "01000A00000102");
        byte[] both = new byte[tag.length + round.length + 2];
        both[0] = 0x11;
        both[1] = 0x22;
        System.arraycopy(tag, 0, both, 2, tag.length);
        System.arraycopy(round, 0, both, 2 + tag.length, round.length);

        // Stray bytes, a tag, the round's end split after its third byte.
        receive(java.util.Arrays.copyOfRange(both, 0, 2 + tag.length + 3));
        assertEquals(List.of("tag E2 00 1A 2B pc 30 00 rssi 74 antenna 2"), decoded);
        receive(java.util.Arrays.copyOfRange(both, 2 + tag.length + 3, both.length));
        assertEquals("round rate 10 total 258", decoded.get(1));
        assertEquals(2, decoded.size());
    }

    @Test
    public void repliesWithoutTagsAreResponses() {
        // A status byte, and a tag data reply too short for its fields (0x58).
        receive(frame(0x89, "36"), frame(0x81, "0001"));
        assertEquals(List.of("response 89 36", "response 81 58"), decoded);
    }

    @Test
    public void serialRangesAreBigEndianNumbers() {
        // A 3-byte start and a 4-byte end.
        receive(frame(0x8A, "0001000000FF00"));
        assertEquals(List.of("serials 256 to 65280"), decoded);
    }
}
