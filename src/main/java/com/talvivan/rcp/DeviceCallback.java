/*
 * Declares device operations that each take a Packet as their first argument and return a boolean.
 * Operations that move structured data use the holder classes of this package: FrameBuffer2 for
 * headers, blocks, tables and profiles, BitBuffer for filter storage, and ScanInfo for scan
 * geometry.
 */
package com.talvivan.rcp;

public interface DeviceCallback {
	public boolean sendBytes(Packet packet, final byte[] data);
	public boolean sendPacket(Packet packet, byte[] data, byte[] values, byte opVal0, byte velocity, byte pulse, byte channel, byte condition);
	public boolean startScan(Packet packet);
	public boolean stopScan(Packet packet);
	/**
	 * FrameBuffer2 carries a header buffer and a block buffer of four bytes per block, and the
	 * block, header and table methods below all share this holder.
	 */
	public boolean checkBlock(Packet packet, FrameBuffer2 frame);
	public boolean enableOutput(Packet packet);
	public boolean disableOutput(Packet packet);
	public boolean flushBuffer(Packet packet);
	public boolean setBias(Packet packet, int handleValue);
	public boolean setGain(Packet packet, int handleValue);
	/**
	 * The BitBuffer is sized in bits, and its constructor rounds the array up to whole bytes.
	 */
	public boolean applyFilter(Packet packet, BitBuffer storage);
	public boolean setFilter(Packet packet, byte mode);
	public boolean setDelay(Packet packet, int value);
	public boolean clearErrors(Packet packet);
	public boolean resetDevice(Packet packet);	
	public boolean checkReady(Packet packet);
	public boolean readStatus(Packet packet);	
	public boolean closeDevice(Packet packet);
	public boolean setChannel(Packet packet, int channel);
	public boolean setRegion(Packet packet, int start, int frameCount, int samples);
	public boolean saveBlock(Packet packet, FrameBuffer2 frame);
	public boolean loadBlock(Packet packet, FrameBuffer2 frame);
	public boolean loadProfile(Packet packet, FrameBuffer2 frame);
	public boolean calibrate(Packet packet);
	public boolean setLevels(Packet packet, int topChannel, int laneChannel, int frontChannel);
	public boolean powerOff(Packet packet);
	public boolean powerOn(Packet packet);
	public boolean setFlag(Packet packet, boolean flag);
	public boolean applyConfig(Packet packet, IntRange range);
	public boolean setWindow(Packet packet, int offsetX, int offsetY, int count);
	public boolean writeHeader(Packet packet, FrameBuffer2 frame);
	public boolean readHeader(Packet packet, FrameBuffer2 frame);
	public boolean readTable(Packet packet, FrameBuffer2 frame);
	public boolean writeTable(Packet packet, FrameBuffer2 frame);
	public boolean verifyPayload(Packet packet, byte[] payload, byte[] data, byte channel, byte count);
	public boolean setMode(Packet packet, int mode);
	public boolean writeBlock(Packet packet, FrameBuffer2 frame);
	public boolean configure(Packet packet, boolean first, byte[] sequence, byte[] table);
	public boolean applyMode(Packet packet, DeviceStatus status);
	public boolean setThreshold(Packet packet, int value);
	public boolean setOffset(Packet packet, int first, int second);
	public boolean startCapture(Packet packet);
	public boolean stopCapture(Packet packet);
	/**
	 * ScanInfo has only public int fields and no constructor logic, so results can be written into
	 * the passed object.
	 */
	public boolean readInfo(Packet packet, ScanInfo info);
	public boolean finishCapture(Packet packet);
	/**
	 * Declared without public, but interface methods are implicitly public, so implementers must
	 * still declare it public.
	 */
	boolean setInterval(Packet packet, int interval);
	public boolean pollEvents(Packet packet);
	public boolean setLimit(Packet packet, int offset);
	public boolean setCount(Packet packet, int offset);
	public boolean setCounter(Packet packet, int offset);

	
}
