package util;

/**
 * Hex text of the UHF module's bytes.
 */
public class ByteStrings {

    /** len bytes from off, each as two upper-case hex digits and a space. */
    public static String toText(byte[] bytes, int off, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = off; i < off + len; i++) {
            sb.append(String.format("%02X ", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
