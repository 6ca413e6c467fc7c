package com.teltetec.mobapp.bluetooth.protocol;

/**
 * Command codes of the serial protocol frame (see FrameType).
 */
public enum Command {

    /**
     * Read the reader's factory parameters.
     */
    ReadFactoryParameter((byte) 0x0D);

    byte code;

    Command(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
