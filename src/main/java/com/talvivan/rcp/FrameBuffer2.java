/*
 * Holds a fixed-size header buffer and a block buffer, plus public position, state and timestamp
 * fields for callers.
 */
package com.talvivan.rcp;

public class FrameBuffer2 {
	public byte[] headerBuf;
	public byte[] blockBuf;
	public int pos;
	public int state;
	public byte typeA;
	public int headerSize;
	public int blockCount;
	public int count;
	public int flags;
    public byte typeB;

    public long timestamp;

	public FrameBuffer2(int headerSize, int blockCount) {
		this.headerSize = headerSize;
		this.blockCount = blockCount;
		headerBuf = new byte[headerSize];
		// Each block takes four bytes, so 3 blocks give a 12-byte buffer.
		blockBuf = new byte[blockCount* 4];
	}
}
