package com.teltetec.mobapp.bluetooth.protocol;

/**
 * Defines the 3 types of serial protocol frame.
 */

public enum FrameType {

    /**
     * Host tx.
     */
    SEND((byte) 0x40),
    /**
     * Receive success.
     */
    RECEIVE_OK((byte) 0xF0),
    /**
     * Receive fail.
     */
    RECEIVE_FAIL((byte) 0xF4);

    byte code;

    FrameType(byte code) {
        this.code = code;
    }

    /**
     * 0xF0 and 0xF4 are negative as Java bytes (-16 and -12), so comparing the result with the int
     * literals 0xF0 or 0xF4 never matches.
     */
    public byte getCode() {
        return code;
    }
}
