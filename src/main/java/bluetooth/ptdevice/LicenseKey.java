package bluetooth.ptdevice;

public class LicenseKey extends PtTag {

	public LicenseKey() {
		
	}

	public static LicenseKey fromString2(String s) {
		return new LicenseKey(ByteUtils.readLong(ByteUtils.parseHexInts(s), 0, true));
	};
		
	
	
	public LicenseKey(PtTag copy) {
		super(copy);
	}

	public LicenseKey(long raw) {
		super(raw);
	}

	public LicenseKey (short slot, long serial) {
		super(slot, serial);
	}

	public LicenseKey (short slot, long serial, short amount) {
		super(slot, serial, amount);
	}

	/**
	 * Decodes the frame PtTag.encodeFull writes: ten clear bits and a set marker, then 13 bytes,
	 * each least significant bit first and followed by a set bit. The search wraps around the
	 * vector, so the frame may start anywhere. Returns null if the marker is missing, a separator
	 * bit is clear or the checksum differs.
	 */
	public static LicenseKey decodeBits(BitVector bv) {
		
		int[] output = new int[13];
		int numZeros = 0;
		int startPos = -1;
		for (int i = 0; i < bv.length() + 9; i++) {
			if (1 == bv.getBit(i % bv.length())) {
				if (numZeros == 10) {
					startPos = i + 1;
					break;
				}
				numZeros = 0;
			} else {
				numZeros += 1;
			}
		}
		if (startPos < 0) {
			return null;
		}
	
		int currentPos = startPos;
		
		for (int byteNum = 0; byteNum < 13; byteNum += 1) {
			for (int bitNum = 0; bitNum < 8; bitNum += 1) {
				if (1 == bv.getBit(currentPos % bv.length())) {
					output[byteNum * 8 + bitNum >> 3] |= 1 << bitNum % 8;
				}
				currentPos += 1;
			}
			if (0 == bv.getBit(currentPos % bv.length())) {
				return null;
			}
			currentPos += 1;
		}
		// Bytes 8 and 9 hold the checksum of bytes 0 to 7, low byte first.
		int crc1 = ByteUtils.checksum(output, 0, 8);
		int crc2 = output[8] + output[9] * 256;
		if (crc1 != crc2) {
			return null;
		}
		
		LicenseKey result = new LicenseKey();
		long tagValue = 0;
		// Byte 0 becomes the lowest byte of the tag value and byte 7 the highest.
		tagValue = (output[0]        | ((long) output[1] << 8) | ((long) output[2] << 16) | ((long) output[3] << 24) |
					((long) output[4] << 32)  | ((long) output[5] << 40) | ((long) output[6] << 48) | ((long) output[7] << 56));
		
		result.setBits(tagValue);
		result.getWords()[0] = output[10];
		result.getWords()[1] = output[11];
		result.getWords()[2] = output[12];
		return result;
	}
}
