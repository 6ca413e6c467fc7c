/*
 * Holds six one-byte command constants; the casts are needed because values above 0x7F do not fit
 * a signed byte literal.
 */
package app.protocol;

public class CommandCodes {
    public final static byte CMD_B0 = (byte) 0xB0;
    public final static byte CMD_B1 = (byte) 0xB1;
    public final static byte CMD_F2 = (byte) 0xF2;
    public final static byte CMD_F3 = (byte) 0xF3;
    public final static byte CMD_F4 = (byte) 0xF4;
    public final static byte CMD_F6 = (byte) 0xF6;
}
