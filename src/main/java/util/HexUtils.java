package util;

/**
 * Hex text of byte arrays, two upper-case digits per byte.
 */
public class HexUtils {

    public static String toHex(byte[] bytes) {
        return toHexUntil(bytes, bytes.length - 1);
    }

    /**
     * The bytes from 0 up to and including last.
     */
    public static String toHexUntil(byte[] bytes, int last) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= last; i++) {
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
