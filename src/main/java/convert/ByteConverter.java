package convert;

/**
 * Bytes of numbers for the UHF module's frames.
 */
public class ByteConverter {

    /** The four bytes of value: with order 1 the lowest byte first, otherwise the highest. */
    public static byte[] fromInt(int value, int order) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[order == 1 ? i : 3 - i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }
}
