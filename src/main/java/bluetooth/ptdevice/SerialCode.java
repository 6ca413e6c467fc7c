package bluetooth.ptdevice;

public class SerialCode extends CodeBase {
	

	
	/**
	 * Uses the same framing as LicenseKey.decodeBits, but the checksum covers bytes 0 to 10 and is
	 * stored in bytes 11 and 12. Returns null on any framing or checksum failure.
	 */
	public static SerialCode decode(BitVector bits) {
		int numZeros = 0;
		int startPos = -1;
		int i;
		for (i = 0; i < bits.length() + 9; i++) {
			if (0 == bits.getBit(i % bits.length())) { 
				numZeros += 1;
			} else {
				if (numZeros == 10) {
					startPos = i + 1;
					break;
				}
				numZeros = 0;
			}
		}
		if (startPos < 0) {
			return null;
		}
		
		int[] output = new int[13];
		int byteNum;
		int bitNum;
		for (byteNum = 0; byteNum < 13; byteNum += 1) {
			for (bitNum = 0; bitNum < 8; bitNum += 1) {
				if (0 != bits.getBit(startPos % bits.length())) {
					output[byteNum * 8 + bitNum >> 3] |= 1 << ((byteNum * 8 + bitNum) % 8);
				}
				startPos += 1;
			}
			if (0 == bits.getBit(startPos % bits.length())) {
				return null;
			}
			startPos += 1;
		}
		int crc1 = ByteUtils.checksum(output, 0, 11);
		int crc2 = output[11] + output[12] * 256;
		if (crc1 != crc2) {
			return null;
		}
		
		return fromCodes(output);
	}
	
	public static SerialCode fromString(String s) {
		return fromCodes(ByteUtils.parseHexInts(s));
	}
	
	/**
	 * Bytes 5 to 7 are the prefix characters. They are zeroed before the conversion so they do not
	 * end up in the serial number, which changes the caller's array in place.
	 */
	public static SerialCode fromCodes(int[] codes) {
		SerialCode result = new SerialCode();
		char[] chars = { (char)codes[5], (char)codes[6], (char)codes[7] };
		result.setPrefix(String.valueOf(chars));
		codes[7] = 0;
		codes[6] = 0;
		codes[5] = 0;
		result.setSerialNumber(ByteUtils.readLong(codes, 0, true));
		return result;
	}
	
	@Override
	public String render() {
		StringBuilder sb = new StringBuilder();
		sb.append(prefix);
		// Pads the number to 12 digits, so prefix "ABC" with 42 renders as "ABC000000000042".
		sb.append(String.format("%1$012d", serialNumber));
		return sb.toString();
	}

	public String getPrefix() {
		return prefix;
	}
	
	public long getSerialNumber() {
		return serialNumber;
	}
	
	public void setPrefix(String p) {
		this.prefix = p;
	}
	
	public void setSerialNumber(long n) {
		this.serialNumber = n;
	}
	
	public SerialCode() {
		
	}
	
	public SerialCode(String aPrefix, String strNumber) {
		setPrefix(aPrefix);
		// Long.parseLong throws NumberFormatException unless strNumber is a decimal long.
		setSerialNumber(Long.parseLong(strNumber));
	}
	
	public SerialCode(String aPrefix, long serialNumber) {
		setPrefix(aPrefix);
		setSerialNumber(serialNumber);
	}

	private String prefix;
	private long serialNumber;
}
