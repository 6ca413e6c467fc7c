package model;

/**
 * A tag the UHF module read, with the records of an inventory round's end and of a serial range.
 */
public class TagRecord {
    public byte command;
    public String pc;
    public String epc;
    public String crc;
    public String rssi;
    public String frequency;
    public byte antenna;
    public int readCount;

    /** The end of an inventory round. */
    public static class EventRecord {
        public byte command;
        public byte antenna;
        public int tagCount;
        public int readRate;
        public int totalRead;
    }

    public static class SerialRecord {
        public int start;
        public int end;
    }
}
