/*
 * Holds a bit array with public position, index and timestamp fields for callers to manage.
 */
package com.talvivan.rcp;

public class BitBuffer {
	public byte[] bits;
	public int bitLength;
	public int startBit;
    public int endBit;
    public int bitIndex;
    public int byteIndex;
    public long timestamp;

	public BitBuffer(int bitLength) {
		this.bitLength = bitLength;
		// Rounds up to whole bytes, so 9 bits give (9 + 7) >> 3 = 2 bytes.
		bits = new byte[(bitLength + 7) >> 3];
	}
}
