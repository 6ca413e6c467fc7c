package bluetooth.ptdevice;

/**
 * Helpers for byte values held in int arrays, one byte (0..255) per entry. Only the low 8 bits of
 * each entry are used, as OutputStream.write sends them.
 */
public class ByteUtils {

	/**
	 * The 16-bit transponder checksum (CRC-CCITT, polynomial 0x1021 processed least significant
	 * bit first, start value 0) over length entries from offset. Callers store it low byte first.
	 */
	public static int checksum(int[] data, int offset, int length) {
		int crc = 0;
		for (int i = offset; i < offset + length; i++) {
			crc ^= data[i] & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				if (0 != (crc & 1)) {
					crc = (crc >>> 1) ^ 0x8408;
				} else {
					crc >>>= 1;
				}
			}
		}
		return crc;
	}

	/**
	 * The one-byte frame checksum: init XOR-ed with length entries from offset.
	 */
	public static int checksum(int init, int[] data, int offset, int length) {
		int sum = init;
		for (int i = offset; i < offset + length; i++) {
			sum ^= data[i] & 0xFF;
		}
		return sum & 0xFF;
	}

	/**
	 * Two hex digits per entry, in string order, so "0A1B" gives { 0x0A, 0x1B }. A trailing odd
	 * digit is ignored.
	 */
	public static int[] parseHexInts(String s) {
		int[] result = new int[s.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}

	/**
	 * Eight bytes from offset; littleEndian puts data[offset] into the lowest byte.
	 */
	public static long readLong(int[] data, int offset, boolean littleEndian) {
		long result = 0;
		for (int i = 0; i < 8; i++) {
			int b = littleEndian ? data[offset + 7 - i] : data[offset + i];
			result = (result << 8) | (b & 0xFFL);
		}
		return result;
	}

	/**
	 * Four bytes from offset as an unsigned count of seconds; littleEndian puts data[offset] into
	 * the lowest byte.
	 */
	public static long readSeconds(int[] data, int offset, boolean littleEndian) {
		long result = 0;
		for (int i = 0; i < 4; i++) {
			int b = littleEndian ? data[offset + 3 - i] : data[offset + i];
			result = (result << 8) | (b & 0xFFL);
		}
		return result;
	}

	/**
	 * length bytes from offset as length * 8 bits, in BitVector's byte order: bit 0 is the most
	 * significant bit of data[offset].
	 */
	public static BitVector toBits(int[] data, int offset, int length) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = (byte) data[offset + i];
		}
		return new BitVector(bytes);
	}

	/**
	 * Two upper-case hex digits per entry, the inverse of parseHexInts.
	 */
	public static String toHexString(int[] data, int offset, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = offset; i < offset + length; i++) {
			sb.append(String.format("%02X", data[i] & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * Should undo the scrambling of the raw bits a PT terminal stores in an id record. Nothing in
	 * the code shows how they are scrambled, so this is not implemented.
	 */
	public static void unscramble(int[] data) {
		throw new UnsupportedOperationException("PT id record scrambling is unknown");
	}
}
