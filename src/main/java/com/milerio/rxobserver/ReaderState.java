/*
 * Holds one shared, mutable record of reader settings and a list of parsed packets. Handlers in
 * RfidResponseObserver write its public fields straight from response payloads. Packet slices a
 * raw byte array into fixed header bytes, content and a trailing checksum.
 */
package com.milerio.rxobserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReaderState {
    /**
     * Created once when the class is initialised, so getInstance returns this same object without
     * locking. The fields themselves have no synchronisation.
     */
    private static final ReaderState INSTANCE = new ReaderState();
    /**
     * Wrapped with Collections.synchronizedList, so each single call is synchronised. Iterating
     * over the list still needs a lock on the list.
     */
    public List<Packet> packets;
    public byte address;
    public byte startCode;
    public byte endCode;
    public byte paramE;
    public byte paramF;
    public byte[] key;
    public byte region;
    public byte modeType;
    public byte modeFlags;
    public byte modeLevel;
    public byte scaleY;
    public byte scaleZ;
    public byte selectCode;
    public String name;
    @Deprecated
    public byte legacyFlag;
    @Deprecated
    public byte legacyIndex;
    public byte extraM;
    public boolean enabled;
    public byte countA;
    public byte countB;
    public byte extraP;
    public byte extraQ;
    public byte extraR;
    public byte extraS;
    public byte[] userData;
    public byte level;
    @Deprecated
    public byte legacyW;
    public int frequencyRaw;

    private ReaderState() {
        // Starts at -1 until a response handler copies a frame address in.
        address = -1;
        startCode = 0;
        endCode = 0;
        legacyFlag = 0;
        paramE = 0;
        paramF = 0;
        key = null;
        region = 0;
        legacyIndex = 0;
        modeType = 0;
        modeFlags = 0;
        modeLevel = 0;
        extraM = 0;
        enabled = false;
        countA = 0;
        countB = 0;
        extraP = 0;
        extraQ = 0;
        extraR = 0;
        extraS = 0;
        // Fixed at 12 bytes. handleUserData copies exactly 12 bytes into this array in place.
        userData = new byte[12];
        level = 0;
        legacyW = 0;
        frequencyRaw = 0;
        scaleY = 0;
        scaleZ = 0;
        selectCode = 0;
        name = null;
        packets = Collections.synchronizedList(new ArrayList<>());
    }

    public static ReaderState getInstance() {
        return INSTANCE;
    }

    public static class Packet {
        public byte type;
        public byte subtype;
        public byte code;
        public byte yellow;
        public byte length;
        public byte command;
        public byte address;
        public byte[] content;
        public byte checksum;

        public Packet(byte[] payload) {
            this.type = payload[0];
            this.subtype = payload[1];
            this.code = payload[2];
            this.yellow = payload[3];
            this.length = payload[4];
            this.command = payload[5];
            this.address = payload[6];
            // The positions are fixed: bytes 0 to 6 are header fields, the last byte is the
            // checksum and everything between is content. For example, a 12-byte payload gives 4
            // content bytes at indices 7 to 10. A payload shorter than 8 bytes makes the array
            // size negative, and the constructor throws.
            this.content = new byte[payload.length - 8];
            System.arraycopy(payload, 7, this.content, 0, this.content.length);
            this.checksum = payload[payload.length - 1];
        }

        @Override
        public boolean equals(Object other) {
            return this.type == ((Packet) other).type;
        }
    }
}
