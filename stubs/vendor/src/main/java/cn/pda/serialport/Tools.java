package cn.pda.serialport;

/**
 * Stand-in for the handheld vendor's byte tools (cn.pda.serialport): the hex text of bytes.
 */
public class Tools {
    /** The first size bytes, two upper-case hex digits each. */
    public static String Bytes2HexString(byte[] b, int size) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append(String.format("%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }
}
