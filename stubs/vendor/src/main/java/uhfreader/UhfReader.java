package uhfreader;

import com.uhf.api.cls.Reader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import uhftag.UhfTagInfo;

/**
 * Stand-in for the UHF64 module SDK's reader (uhfreader): an inventory hands over the tags given
 * to offer since the last one; power and mode settings do nothing here.
 */
public class UhfReader {
    private static final UhfReader INSTANCE = new UhfReader();
    private static final ConcurrentLinkedQueue<byte[]> TAGS = new ConcurrentLinkedQueue<>();

    public static UhfReader getInstance() {
        return INSTANCE;
    }

    /** The module reads a tag with this EPC. */
    public static void offer(byte[] epc) {
        TAGS.add(epc);
    }

    public void powerOn() {
    }

    public void powerOff() {
    }

    public void setInventoryMode(int mode) {
    }

    public void setPower(int power) {
    }

    public String getReaderInfo() {
        return "UHF64 stand-in";
    }

    public List<UhfTagInfo> inventory() {
        List<UhfTagInfo> tags = new ArrayList<>();
        for (byte[] epc; (epc = TAGS.poll()) != null; ) {
            tags.add(new UhfTagInfo(epc));
        }
        return tags;
    }

    public Reader.READER_ERR singleScan(int readTime, int sleepTime) {
        return Reader.READER_ERR.MT_OK_ERR;
    }

    public Reader.READER_ERR setRegion(Reader.Region_Conf region) {
        return Reader.READER_ERR.MT_OK_ERR;
    }

    public List<Reader.TAGINFO> readTags(short timeout) {
        List<Reader.TAGINFO> tags = new ArrayList<>();
        for (UhfTagInfo tag : inventory()) {
            Reader.TAGINFO info = new Reader.TAGINFO();
            info.EpcId = tag.getEpc();
            tags.add(info);
        }
        return tags;
    }

    public void close() {
    }
}
