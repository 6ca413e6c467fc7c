package bluetooth.ptdevice;

/**
 * The 64-bit value holds the serial in bits 0-37, the slot in 38-47, flag B in 48, the amount in
 * 49-62 and flag A in 63. Subcode (49-54), check (55-59) and type (60-62) lie inside the amount
 * field, so setting one changes the others.
 */
public class PtTag extends CodeBase {

	public static PtTag fromString(String s) {
		// Expects at least 15 characters: three slot digits, then twelve serial digits, as render
		// writes them. Slot 7 with serial 123 gives "007000000000123".
		short slot = Short.parseShort(s.substring(0,3));
		long serial = Long.parseLong(s.substring(3, 15));
		return new PtTag(slot, serial);
	}
	
	@Override
	public String render() {
		return String.format("%1$03d%2$012d", getSlot(), getSerial());
	}

	/**
	 * Encodes this tag into a 128-bit vector: bit 10 is set as a marker,
	 * then 13 bytes follow from bit 11, each written least significant bit
	 * first and followed by a set bit. The bytes are the 8 bytes of the tag
	 * value, a 16-bit checksum and the three words.
	 * @return the encoded bits
	 */
	public BitVector encodeFull() {
		
		BitVector result = new BitVector(128);
	
		int[] bytes = new int[8];
		for (int k = 0; k < 8; k += 1) {
			bytes[k] = (int)(getBits() >> (k * 8));
		}
		
		int[] output = new int[13];
		System.arraycopy(bytes, 0, output, 0, 8);
		output[8] = ByteUtils.checksum(bytes, 0, 8);
		// Only the low 8 bits of each output entry are written, so bytes 8 and 9 carry the
		// checksum low byte first.
		output[9] = output[8] >> 8;
		output[10] = getWords()[0];
		output[11] = getWords()[1];
		output[12] = getWords()[2];

		result.clearAll();
		result.setBitValue(10, 1);
		
	    int i, j;
		// Bits 0 to 9 stay clear before the marker because the decoders search for those ten clear
		// bits. 11 + 13 * 9 = 128, so the last separator falls on bit 127.
		int bitNum = 11;
		
	    for (i = 0; i < 13; i += 1) {
			for (j = 0; j < 8; j++) {
				if (0 != (output[i] & (1 << j))) {
					result.setBitValue(bitNum, 1);
				}
				bitNum += 1;
			}
			result.setBitValue(bitNum, 1);
			bitNum += 1;
	    }

		return result;
	}

    /**
     * Writes a clear bit 16, set bits 17 to 22 and a clear bit 23, then the 13 bytes from bit 24
     * with no separators: 24 + 104 = 128. When flag B is clear, the words are replaced by 0x7e, 0,
     * 0.
     */
    public BitVector encodeShort() {

	    BitVector result = new BitVector(128);

	    int[] bytes = new int[8];
	    for (int k = 0; k < 8; ++k) {
	        bytes[k] = (int)(getBits() >> (k * 8));
	    }

	    int[] output = new int[13];
	    System.arraycopy(bytes, 0, output, 0, 8);
	    output[8] = ByteUtils.checksum(bytes, 0, 8);
	    output[9] = output[8] >> 8;
	    if (!getFlagB()) {
        	output[10] = 0x7e;
        	output[11] = 0;
        	output[12] = 0;
    	} else {
        	output[10] = getWords()[0];
        	output[11] = getWords()[1];
        	output[12] = getWords()[2];
		}
		result.clearAll();
		result.setBitValue(16, 0);
		for (int i = 17; i <= 22; ++i) {
			result.setBitValue(i, 1);
		}

		int bitNum = 24;
		for (int i = 0; i < 13; ++i) {
			for (int j = 0; j < 8; ++j) {
				if (0 != (output[i] & (1 << j))) {
					result.setBitValue(bitNum, 1);
				}
			    ++bitNum;
			}
		}
	    return result;
	}

	public long getBits() {
		return bits;
	}
	
	public Boolean getFlagA() {
		if (0 != (bits & (1L << 63))) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
	
	public short getSlot() {
		return (short) ((bits >> 38) & 0x3ff);
	}
	
	public Boolean getFlagB() {
		if (0 != (bits & (1L << 48))) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
	
	public long getSerial() {
		return bits & ((1L << 38) - 1); 
	}
	
	public short getAmount() {
		return (short) ((bits >> 49) & ((1L << 14) - 1));
	}
	
	public int getSubcode() {
		return (int)((bits >> 49) & ((1L << 6) - 1));
	}
	
	public int getType() {
		return (int)((bits >> 60) & ((1L << 3) - 1));
	}
	
	public int[] getWords() {
		return words;
	}
	
	public int getCheck() {
		return (int)((bits >> 55) & ((1L << 5) - 1));
	}
	
	public void reset() {
		// A new tag starts with only flag A set. reset restores that state and clears the words.
		bits = 1L << 63;
		words[0] = 0;
		words[1] = 0;
		words[2] = 0;
	}
	
	public void setBits(long p) {
		bits = p;
	}
	
	public void setFlagA(Boolean flag) {
		// A null flag throws NullPointerException when unboxed.
		if (flag) {
			bits = bits | (1L << 63);
		} else {
			bits = bits & (~(1L << 63));
		}
	}
	
	public void setSlot(short slot) {
		// Only the low 10 bits are kept, so slot 1024 is stored as 0.
		bits = ((slot & 0x3ffL) << 38) | (bits & ~(0x3ffL << 38));
	}
	
	public void setFlagB(Boolean b) {
		if (b) {
			bits = bits | (1L << 48);
		} else {
			bits = bits & ~(1L << 48);
		}
	}
	
	public void setSerial(long p) {
		bits = p & ((1L << 38) - 1) | (bits & ~((1L << 38) - 1));
	}
	
	/** Sets the 14-bit amount field stored from bit 49.
	 */
	public void setAmount(short p) {
		// The mask keeps flag A and bits 0 to 48.
		bits = ((p & ((1L << 14) - 1)) << 49) | (bits & 0x8001ffffffffffffL); 
	}
	
	public void setSubcode(int p) {
		bits = ((p & ((1L << 6) - 1)) << 49) | (bits & ~(((1L << 6) - 1) << 49));
	}
	
	public void setType(int p) {
		bits = ((long) (p & 7) << 60) | (bits & 0x8fffffffffffffffL);
	}
	
	public void setCheck(int p) {
		bits = ((long) (p & 31) << 55) | (bits & 0xf07fffffffffffffL);
	}

	public PtTag() {
		
	}
	
	public PtTag(PtTag zis) {
		bits = zis.getBits();
		words[0] = zis.words[0];
		words[1] = zis.words[1];
		words[2] = zis.words[2];
	}
	
	public PtTag(long raw) {
		this.bits = raw;
	}
	
	public PtTag (short slot, long serial) {
		setSlot(slot);
		setSerial(serial);
		setAmount((short) 0);
	}
	
	public PtTag (short slot, long serial, short amount) {
		setSlot(slot);
		setSerial(serial);
		setAmount(amount);
	}
	
	public long getValue() {
		return bits;
	}

	long bits = 1L << 63;
	int words[] = new int[3];

}
