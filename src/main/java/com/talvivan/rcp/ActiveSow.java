/*
 * Builds outgoing command frames into a Packet, one method for each DeviceCallback operation. Most
 * methods call packet.build with a first byte of 0, a command byte, the payload byte count and
 * true. They then write the payload into packet.buffer from offset 5 through ByteUtils and finish
 * with writeCrc. Argument checks throw CommandException inside the same try block as the writes,
 * so any failure there is printed and becomes a false return, while true means the frame was fully
 * written. A few methods assemble variable payloads as hex text and convert it back to bytes
 * before copying, and the class keeps no fields of its own.
 */
package com.talvivan.rcp;

/**
 * 送信パケットの作成
 */
public class ActiveSow implements DeviceCallback{

	/**
	 * The payload is five bytes: a constant 0x02 at offset 5, specifier and value as single bytes
	 * at 6 and 7, and destination as two bytes at 8 to 9. No argument is range-checked in this
	 * method.
	 */
	@Override
	public boolean setWindow(Packet packet, int specifier, int value, int destination){
		try {
			// The length handed to build equals the bytes written from offset 5 (1 + 1 + 1 + 2 =
			// 5). Every build call in this class keeps that match, so widening a field means
			// changing this length as well.
			packet.build((byte)0x0, (byte)0x25, 0x0005, true);
			ByteUtils.writeUnsignedShort(0x02, packet.buffer, 0x05,  1);
			ByteUtils.writeUnsignedShort(specifier,  packet.buffer, 0x06, 1);
			ByteUtils.writeUnsignedShort(value,  packet.buffer, 0x07, 1);
			ByteUtils.writeUnsignedShort(destination, packet.buffer, 0x08, 2);
			// writeCrc stays last in each method, after every payload byte has been written; keep
			// that order when adding fields.
			packet.writeCrc();
			return true;
		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * gain must be 0 or 1 and is sent as one byte at offset 5.
	 */
	@Override
	public boolean setGain(Packet packet, int gain){

		try {
			//設定値が外れたらエラー
			if(gain<0 || gain> 1) {
				// This CommandException is caught by the method's own catch, so a gain of 2 only
				// prints a stack trace and returns false; build is never reached and the packet is
				// not written.
				throw new CommandException("invalid argument", (byte)2);
			}
			//パケットを作成
			packet.build((byte)0x0, (byte)0x01, 1, true);
			ByteUtils.writeUnsignedShort(gain, packet.buffer, 5, 1);
			packet.writeCrc();
			return true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * bias is not checked; it is written as one byte at offset 5.
	 */
	@Override
	public boolean setBias(Packet packet, int bias){

		try {

			packet.build((byte)0x0, (byte)0x3, 1, true);
			ByteUtils.writeUnsignedShort(bias, packet.buffer, 5, 1);
			packet.writeCrc();
			return true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setDelay(Packet packet, int delay){

		try {

			// Only these six codes pass. A value such as 0x22 fails here and returns false before
			// build is called.
			if(!(delay == 0x11 || delay == 0x21 || delay == 0x31|| delay == 0x41 || delay == 0x51 || delay == 0x52)) {
				throw new CommandException("invalid argument", (byte)2);
			}
			packet.build((byte)0x0, (byte)0x7, 1, true);
			ByteUtils.writeUnsignedShort(delay, packet.buffer, 5, 1);
			packet.writeCrc();

			return true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setCounter(Packet packet, int value) {

		try {
			// Only 0 and 255 are accepted.
			if(!( value == 0 || value == 255)){
				throw new CommandException("invalid argument", (byte)2);
			}
			packet.build((byte)0x0, (byte)0x17, 1, true);
			ByteUtils.writeUnsignedShort(value, packet.buffer, 5, 1);
			packet.writeCrc();
			return true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same five-byte layout as setWindow under a different command byte: the constant 0x02, then
	 * value and destination as single bytes, then threshold as two bytes at 8 to 9.
	 */
	@Override
	public boolean setLevels(Packet packet, int value, int destination, int threshold){

		try {
			packet.build((byte)0x0, (byte)0x38, 0x5, true);
			ByteUtils.writeUnsignedShort(0x02, packet.buffer, 0x05,  1);
			ByteUtils.writeUnsignedShort(value,  packet.buffer, 0x06, 1);
			ByteUtils.writeUnsignedShort(destination,  packet.buffer, 0x07, 1);
			ByteUtils.writeUnsignedShort(threshold, packet.buffer, 0x08, 2);
			packet.writeCrc();
			return true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The second argument is not sent; its byte is always 0.
	 */
	@Override
	public boolean setOffset(Packet packet, int value, int auto_increment){
		byte[] setting = new byte[2];
		try {
			packet.build((byte)0x0, (byte)0xAF, 0x02, true);
			// Masking keeps only the low byte, so a value of 300 (0x12C) is sent as 0x2C.
			setting[0] = (byte)(value&0xFF);
			setting[1] = (byte)(auto_increment&0x00);
			ByteUtils.copyBytes(setting,0x00, packet.buffer, 0x05,setting.length);
			packet.writeCrc();
			return true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setMode(Packet packet, int mode){

		try {
			// Accepts 0 to 4 inclusive.
			if(!(mode>=0 && mode<=4)){
				throw new CommandException("invalid argument", (byte)2);
			}
			packet.build((byte)0x0, (byte)0x2f, 1, true);
			ByteUtils.writeUnsignedShort(mode, packet.buffer, 5, 1);
			packet.writeCrc();
			return true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setCount(Packet packet, int count){
		try {
			// Only 0xFF passes, so the payload byte is always 0xFF.
			if(!(count == 0xff)){
				throw new CommandException("invalid argument", (byte)2);
			}
			packet.build((byte)0x0, (byte)0xd3, 1, true);
			ByteUtils.writeUnsignedShort(count, packet.buffer, 5, 1);
			packet.writeCrc();
			return true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setFilter(Packet packet, byte value) {
		byte[] setting = new byte[2];
		try {
			packet.build((byte)0x0, (byte)0xb2, 2, true);
			// Two-byte payload: a fixed 0 at offset 5, then value unchanged at offset 6. value is
			// already a byte, so it needs no masking.
			setting[0] = (byte)0;
			setting[1] = value;
			ByteUtils.copyBytes(setting,0, packet.buffer, 5, setting.length);
			packet.writeCrc();

			return true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean loadBlock(Packet packet, FrameBuffer2 buff){
		try {
			// Requires the timestamp to fit 4 bytes, headerSize to fit 2 bytes and flags to fit 20
			// bits. headerBuf must also hold at least headerSize bytes so the copy stays in range.
			if(!(buff.timestamp >= 0 && buff.timestamp <=0xFFFFFFFFL
					&& buff.headerSize >=0 && buff.headerSize <=0xFFFF
					&& buff.flags >=0 && buff.flags <=0xFFFFF) || buff.headerSize > buff.headerBuf.length){
				throw new CommandException("invalid argument", (byte)2);
			}
			// The payload is timestamp (4) + headerSize (2) + header + flags (3), hence 9 +
			// headerSize. With a headerSize of 4, flags land at offsets 15 to 17 and the 13-byte
			// payload ends at 17.
			packet.build((byte)0x0, (byte)0x82, 0x09 + buff.headerSize, true);
			ByteUtils.writeUnsignedLong(buff.timestamp, packet.buffer, 5, 4);
			ByteUtils.writeUnsignedShort(buff.headerSize, packet.buffer, 9, 2);
			ByteUtils.copyBytes(buff.headerBuf, 0, packet.buffer, 11, buff.headerSize);
			ByteUtils.writeUnsignedShort(buff.flags, packet.buffer,0x0B +buff.headerSize, 3);
			packet.writeCrc();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}

		return false;
	}


	@Override
	public boolean saveBlock(Packet packet, FrameBuffer2 buff){
		try {
			// Adds to loadBlock's checks: pos must be 0 to 3, and count and blockCount must fit
			// two bytes; headerBuf and blockBuf are compared against headerSize and blockCount.
			if(!(buff.timestamp >= 0 && buff.timestamp <=0xFFFFFFFFL
					&& buff.headerSize >=0 && buff.headerSize <=0xFFFF
					&& (buff.pos ==1 || buff.pos==0 ||buff.pos==2 ||buff.pos==3)
					&& buff.count >=0 && buff.count<=0xFFFF
					&& buff.blockCount >=0 && buff.blockCount<=0xFFFF) || buff.headerSize > buff.headerBuf.length || buff.blockCount > buff.blockBuf.length){
				throw new CommandException("invalid argument", (byte)2);
			}
			// blockCount counts two-byte entries, so the payload is 4 + 2 + headerSize + 1 + 2 + 2
			// + 2 * blockCount. With headerSize 3 and blockCount 2 this is 18: pos at 14, count at
			// 15 to 16, blockCount at 17 to 18 and the entries at 19 to 22.
			packet.build((byte)0x0, (byte)0x46, 11 + buff.headerSize + (2*buff.blockCount), true);
			ByteUtils.writeUnsignedLong(buff.timestamp, packet.buffer, 5, 4);
			ByteUtils.writeUnsignedShort(buff.headerSize, packet.buffer, 9, 2);
			ByteUtils.copyBytes(buff.headerBuf, 0, packet.buffer, 11, buff.headerSize);
			ByteUtils.writeUnsignedShort(buff.pos, packet.buffer,buff.headerSize+11, 1);
			ByteUtils.writeUnsignedShort(buff.count, packet.buffer,buff.headerSize+12, 2);
			ByteUtils.writeUnsignedShort(buff.blockCount, packet.buffer,buff.headerSize+14, 2);
			ByteUtils.copyBytes(buff.blockBuf, 0, packet.buffer, buff.headerSize + 16, buff.blockCount * 2);
			packet.writeCrc();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean readHeader(Packet packet, FrameBuffer2 buff){

		try {
			// Same checks as saveBlock except blockCount. blockCount is still written below
			// without a range check, and blockBuf is not used.
			if(!( buff.timestamp >= 0 && buff.timestamp <=0xFFFFFFFFL
					&& buff.headerSize >=0 && buff.headerSize <=0xFFFF
					&& (buff.pos ==1 || buff.pos==0 ||buff.pos==2 ||buff.pos==3)
					&& buff.count >=0 && buff.count<=0xFFFF) || buff.headerSize > buff.headerBuf.length){
				throw new CommandException("invalid argument", (byte)2);
			}
			// The layout is saveBlock's without the trailing entries, so the length is 11 +
			// headerSize.
			packet.build((byte)0x0, (byte)0x48, 11 + buff.headerSize, true);
			ByteUtils.writeUnsignedLong(buff.timestamp, packet.buffer, 5, 4);
			ByteUtils.writeUnsignedShort(buff.headerSize, packet.buffer, 9, 2);
			ByteUtils.copyBytes(buff.headerBuf, 0, packet.buffer, 11, buff.headerSize);
			ByteUtils.writeUnsignedShort(buff.pos, packet.buffer,buff.headerSize+11, 1);
			ByteUtils.writeUnsignedShort(buff.count, packet.buffer,buff.headerSize+12, 2);
			ByteUtils.writeUnsignedShort(buff.blockCount, packet.buffer,buff.headerSize+14, 2);
			packet.writeCrc();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds into the shared packet instance, not the given one, and does not validate.
	 */
	@Override
	public boolean writeHeader(Packet packet, FrameBuffer2 buff){

		try {
			// 11 is the sum of the fixed fields (4 + 2 + 1 + 2 + 2) and is added to headerSize for
			// the build length. The header itself is copied at the literal offset 11.
			int offset = 11;
			Packet p = Packet.getInstance();

			p.build((byte)0x0, (byte)0x2A, offset + buff.headerSize, true);
			ByteUtils.writeUnsignedLong(buff.timestamp, p.buffer, 5, 4);
			ByteUtils.writeUnsignedShort(buff.headerSize, p.buffer, 9, 2);
			ByteUtils.copyBytes(buff.headerBuf, 0, p.buffer, 11, buff.headerSize);
			ByteUtils.writeUnsignedShort(buff.pos, p.buffer,buff.headerSize+11, 1);
			ByteUtils.writeUnsignedShort(buff.count, p.buffer,buff.headerSize+12, 2);
			ByteUtils.writeUnsignedShort(buff.blockCount, p.buffer,buff.headerSize+14, 2);
			p.writeCrc();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean loadProfile(Packet packet, FrameBuffer2 buff){

		try {
			// Validates blockCount like saveBlock, but the payload carries it only as a field with
			// no entry data.
			if(!(buff.timestamp >= 0 && buff.timestamp <=0xFFFFFFFFL
					&& buff.headerSize >=0 && buff.headerSize <=0xFFFF
					&& (buff.pos ==1 || buff.pos==0 ||buff.pos==2 ||buff.pos==3)
					&& buff.count >=0 && buff.count<=0xFFFF
					&& buff.blockCount >=0 && buff.blockCount<=0xFFFF) || buff.headerSize > buff.headerBuf.length){
				throw new CommandException("invalid argument", (byte)2);
			}
			// As in readHeader, the length is 11 + headerSize with pos, count and blockCount after
			// the header.
			packet.build((byte)0x0, (byte)0x29, 11 + buff.headerSize, true);
			ByteUtils.writeUnsignedLong(buff.timestamp, packet.buffer, 5, 4);
			ByteUtils.writeUnsignedShort(buff.headerSize, packet.buffer, 9, 2);
			ByteUtils.copyBytes(buff.headerBuf, 0, packet.buffer, 11, buff.headerSize);
			ByteUtils.writeUnsignedShort(buff.pos, packet.buffer,buff.headerSize+11, 1);
			ByteUtils.writeUnsignedShort(buff.count, packet.buffer,buff.headerSize+12, 2);
			ByteUtils.writeUnsignedShort(buff.blockCount, packet.buffer,buff.headerSize+14, 2);
			packet.writeCrc();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean writeTable(Packet packet, FrameBuffer2 buff){
		try {
			// Same checks and layout as saveBlock under a different command byte. Entry data again
			// takes two bytes per blockCount.
			if(!(buff.timestamp >= 0 && buff.timestamp <=0xFFFFFFFFL
					&& buff.headerSize >=0 && buff.headerSize <=0xFFFF
					&& (buff.pos ==1 || buff.pos==0 ||buff.pos==2 ||buff.pos==3)
					&& buff.count >=0 && buff.count<=0xFFFF
					&& buff.blockCount >=0 && buff.blockCount<=0xFFFF) || buff.headerSize > buff.headerBuf.length || buff.blockCount > buff.blockBuf.length){
				throw new CommandException("invalid argument", (byte)2);
			}

			packet.build((byte)0x0, (byte)0x47, 11 + buff.headerSize + (2*buff.blockCount), true);
			ByteUtils.writeUnsignedLong(buff.timestamp, packet.buffer, 5, 4);
			ByteUtils.writeUnsignedShort(buff.headerSize, packet.buffer, 9, 2);
			ByteUtils.copyBytes(buff.headerBuf, 0, packet.buffer, 11, buff.headerSize);
			ByteUtils.writeUnsignedShort(buff.pos, packet.buffer,buff.headerSize+11, 1);
			ByteUtils.writeUnsignedShort(buff.count, packet.buffer,buff.headerSize+12, 2);
			ByteUtils.writeUnsignedShort(buff.blockCount, packet.buffer,buff.headerSize+14, 2);
			ByteUtils.copyBytes(buff.blockBuf, 0, packet.buffer, buff.headerSize + 16, buff.blockCount * 2);
			packet.writeCrc();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean readTable(Packet packet, FrameBuffer2 buff){

		try {
			// state must be 0 to 0xFF for the call to succeed, though the payload holds only
			// timestamp, headerSize and header: 4 + 2 + headerSize = 6 + headerSize.
			if(!(buff.timestamp >= 0 && buff.timestamp <=0xFFFFFFFFL
					&& buff.headerSize >=0 && buff.headerSize <=0xFFFF
					&& buff.state >=0 && buff.state <=0xFF) || buff.headerSize > buff.headerBuf.length){
				throw new CommandException("invalid argument", (byte)2);
			}
			packet.build((byte)0x0, (byte)0x65, 6 + buff.headerSize , true);
			ByteUtils.writeUnsignedLong(buff.timestamp, packet.buffer, 5, 4);
			ByteUtils.writeUnsignedShort(buff.headerSize, packet.buffer, 9, 2);
			ByteUtils.copyBytes(buff.headerBuf, 0, packet.buffer, 11, buff.headerSize);
			packet.writeCrc();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setInterval(Packet packet, int interval){
		try {
			// Only 1 is accepted.
			if(!(interval == 0x01 )){
				throw new CommandException("invalid argument", (byte)2);
			}
			packet.build((byte)0x0, (byte)0xd2, 1, true);
			ByteUtils.writeUnsignedShort(interval, packet.buffer, 5, 1);
			packet.writeCrc();
			return true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setRegion(Packet packet, int value, int specifier, int destination){

		try {
			packet.build((byte)0x0, (byte)0x36, 0x5, true);
			// Same five-byte layout as setWindow, but value goes to offset 6 and specifier to
			// offset 7, the reverse of setWindow's parameter order.
			ByteUtils.writeUnsignedShort(0x02, packet.buffer, 5,  1);
			ByteUtils.writeUnsignedShort(value,  packet.buffer, 6, 1);
			ByteUtils.writeUnsignedShort(specifier,  packet.buffer, 7, 1);
			ByteUtils.writeUnsignedShort(destination, packet.buffer, 8, 2);
			packet.writeCrc();
			return true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setChannel(Packet packet, int value) {
		try {
			// Accepts 0 to 9, written below as a two-byte field at offsets 5 to 6.
			if(!(value >=0 && value <=9)){
				throw new CommandException("invalid argument", (byte)2);
			}
			packet.build((byte)0x0, (byte)0xD4, 2, true);
			ByteUtils.writeUnsignedShort(value, packet.buffer, 5, 2);
			packet.writeCrc();
			return true;
		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds into the shared packet instance; the bitmask takes (blockCount + 7) / 8 bytes.
	 */
	@Override
	public boolean sendBitBlock(Packet packet, FrameBuffer2 buff){
		try {
			// + binds tighter than >>, so this is (blockCount + 7) >> 3; a blockCount of 10 gives
			// 17 >> 3 = 2 mask bytes. The 10 is selector 1 + timestamp 4 + option 1 + headerSize 2
			// + blockCount 2.
			int length = buff.headerSize + (buff.blockCount + 7 >> 3) + 10;
			Packet p = Packet.getInstance();

			p.build((byte)0x0, (byte)0x4D, length, true);
			// Because selector takes offset 5, the fields sit one byte later than in the other
			// header commands: timestamp at 6, headerSize at 11 and the header at 13.
			ByteUtils.writeUnsignedShort(buff.selector, p.buffer, 5, 1);
			ByteUtils.writeUnsignedLong(buff.timestamp, p.buffer, 6, 4);
			ByteUtils.writeUnsignedShort(buff.option, p.buffer, 10, 1);
			ByteUtils.writeUnsignedShort(buff.headerSize, p.buffer, 11, 2);
			ByteUtils.copyBytes(buff.headerBuf, 0, p.buffer, 13, buff.headerSize);
			ByteUtils.writeUnsignedShort(buff.blockCount, p.buffer, buff.headerSize+13, 2);
			ByteUtils.copyBytes(buff.blockBuf, 0, p.buffer, buff.headerSize + 15, buff.blockCount + 7 >> 3);
			p.writeCrc();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean sendHeaderCounts(Packet packet, FrameBuffer2 buff){
		try {
			// Only headerSize is checked. count and blockCount follow the header as two bytes
			// each, giving 2 + headerSize + 2 + 2 = 6 + headerSize.
			if(buff.headerSize < 0 || buff.headerSize > 0xFFFF || buff.headerSize > buff.headerBuf.length){
				throw new CommandException("invalid argument", (byte)2);
			}
			packet.build((byte)0x0, (byte)0x24, 6 + buff.headerSize, true);
			ByteUtils.writeUnsignedShort(buff.headerSize, packet.buffer, 5, 2);
			ByteUtils.copyBytes(buff.headerBuf, 0, packet.buffer, 7, buff.headerSize);
			ByteUtils.writeUnsignedShort(buff.count, packet.buffer,buff.headerSize+7, 2);
			ByteUtils.writeUnsignedShort(buff.blockCount, packet.buffer,buff.headerSize+9, 2);
			packet.writeCrc();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean flushBuffer(Packet packet){
		try {
			// Zero-length payload, so build and writeCrc are the only steps.
			packet.build((byte)0x0, (byte)0x11, 0x00, true);
			packet.writeCrc();
			return true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return false;

	}

	@Override
	public boolean configure(Packet packet, boolean specifier, byte[] buff, byte[] size) {

		// The payload is assembled as hex text and converted back to bytes, so its layout is
		// simply the order of the appends.
		StringBuffer strValue = new StringBuffer();
		// size.length is split into a high and a low byte, so only its low 16 bits are sent; a
		// length of 300 becomes 0x01, 0x2C. This runs before the try, so a null size throws
		// NullPointerException to the caller instead of returning false.
		byte upFlag = (byte)((size.length >> 8) & 0xFF);
		byte lowerFlag = (byte) (size.length&0xFF);

		// Both branches write the length pair, size, the same four fixed bytes, three
		// branch-specific bytes and then buff; the false branch adds three more fixed bytes at the
		// end. The payload is 9 + size.length + buff.length when specifier is true, and 12 +
		// size.length + buff.length otherwise.
		if(specifier){
			strValue.append(ByteUtils.byteToHex(upFlag));
			strValue.append(ByteUtils.byteToHex(lowerFlag));
			strValue.append(ByteUtils.toHex(size));
			strValue.append(ByteUtils.byteToHex((byte)0x01));
			strValue.append(ByteUtils.byteToHex((byte)0x01));
			strValue.append(ByteUtils.byteToHex((byte)0x00));
			strValue.append(ByteUtils.byteToHex((byte)0x00));
			strValue.append(ByteUtils.byteToHex((byte)0x60));
			strValue.append(ByteUtils.byteToHex((byte)0x00));
			strValue.append(ByteUtils.byteToHex((byte)0x00));
			strValue.append(ByteUtils.toHex(buff));
		}else{
			strValue.append(ByteUtils.byteToHex(upFlag));
			strValue.append(ByteUtils.byteToHex(lowerFlag));
			strValue.append(ByteUtils.toHex(size));
			strValue.append(ByteUtils.byteToHex((byte)0x01));
			strValue.append(ByteUtils.byteToHex((byte)0x01));
			strValue.append(ByteUtils.byteToHex((byte)0x00));
			strValue.append(ByteUtils.byteToHex((byte)0x00));
			strValue.append(ByteUtils.byteToHex((byte)0x78));
			strValue.append(ByteUtils.byteToHex((byte)0x20));
			strValue.append(ByteUtils.byteToHex((byte)0x01));
			strValue.append(ByteUtils.toHex(buff));
			strValue.append(ByteUtils.byteToHex((byte)0x00));
			strValue.append(ByteUtils.byteToHex((byte)0x00));
			strValue.append(ByteUtils.byteToHex((byte)0x11));
		}

		// byteStr.length drives both the build length and the copy size, so the two cannot
		// disagree.
		byte[] byteStr = ByteUtils.hexToBytes(strValue.toString());

		try {
			packet.build((byte)0x00, (byte)0x84, byteStr.length, true);
			ByteUtils.copyBytes(byteStr, 0, packet.buffer, 5, byteStr.length);
			packet.writeCrc();
			return true;

		}catch(Exception e){
			e.printStackTrace();
		}
		return false;

	}

	@Override
	public boolean applyConfig(Packet packet, IntRange intrange){
		try {
			// Each bound must fit one byte. They are checked separately, and no ordering between
			// minValue and maxValue is required.
			if(!(intrange.minValue >=0 && intrange.minValue <=0xFF && intrange.maxValue >=0 && intrange.maxValue <=0xFF)){
				throw new CommandException("invalid argument", (byte)2);
			}
			packet.build((byte)0x0, (byte)0x12, 2, true);
			ByteUtils.writeUnsignedShort(intrange.minValue, packet.buffer, 5, 1);
			ByteUtils.writeUnsignedShort(intrange.maxValue, packet.buffer, 6, 1);
			packet.writeCrc();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * One of several parameterless builders that differ only in the command byte passed to build.
	 */
	@Override
	public boolean buildCommandC6(Packet packet){
		try {
			packet.build((byte)0x0, (byte)0xC6, 0x00, true);
			packet.writeCrc();
			return true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean buildCommand2E(Packet packet){
		try {
			packet.build((byte)0x0, (byte)0x2E, 0x00, true);
			packet.writeCrc();
			return true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean buildCommandC5(Packet packet){
		try {
			packet.build((byte)0x0, (byte)0xC5, 0x00, true);
			packet.writeCrc();
			return true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean buildCommand13(Packet packet){
		try {
			packet.build((byte)0x0, (byte)0x13, 0x00, true);
			packet.writeCrc();
			return true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean buildCommandB3(Packet packet){
		try {
			packet.build((byte)0x0, (byte)0xB3, 0x00, true);
			packet.writeCrc();
			return true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 0x0000 is simply a zero-length payload, the same as the 0x00 used by the other parameterless
	 * builders.
	 */
	@Override
	public boolean disableOutput(Packet packet){
		try {
			packet.build((byte)0x0, (byte)0x37, 0x0000, true);
			packet.writeCrc();
			return true;

		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean calibrate(Packet packet){

		try {
			packet.build((byte)0x0, (byte)0x30, 0x00, true);
			packet.writeCrc();
			return true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return false;

	}

	@Override
	public boolean powerOff(Packet packet){

		try {
			packet.build((byte)0x0, (byte)0x8, 0x00, true);
			packet.writeCrc();
			return true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean applyMode(Packet packet, DeviceStatus status){
		try {
			// valueA to valueD must fit two bytes, and valueE to valueG must each be 0 or 1.
			if(!(status.valueA >=0 && status.valueA <=0xFFFF
					&& status.valueB >=0 && status.valueB <=0xFFFF
					&& status.valueC >=0 && status.valueC <=0xFFFF
					&& status.valueD >=0 && status.valueD <=0xFFFF
					&& (status.valueE ==1 || status.valueE ==0)
					&& (status.valueF ==1 || status.valueF ==0)
					&& (status.valueG ==1 || status.valueG ==0))){
				throw new CommandException("invalid argument", (byte)2);
			}
			// 0x0B is 11 bytes: four two-byte values at offsets 5, 7, 9 and 11, then three
			// one-byte flags at 13, 14 and 15.
			packet.build((byte)0x0, (byte)0x14, 0x0B, true);
			ByteUtils.writeUnsignedShort(status.valueA, packet.buffer, 5, 2);
			ByteUtils.writeUnsignedShort(status.valueB, packet.buffer, 7, 2);
			ByteUtils.writeUnsignedShort(status.valueC, packet.buffer, 9, 2);
			ByteUtils.writeUnsignedShort(status.valueD, packet.buffer, 11, 2);
			ByteUtils.writeUnsignedShort(status.valueE, packet.buffer, 13, 1);
			ByteUtils.writeUnsignedShort(status.valueF, packet.buffer, 14, 1);
			ByteUtils.writeUnsignedShort(status.valueG, packet.buffer, 15, 1);
			packet.writeCrc();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setThreshold(Packet packet, int value){
		try {
			// value is not checked; it is written as one byte at offset 5.
			packet.build((byte)0x0, (byte)0xCE, 0x01, true);
			ByteUtils.writeUnsignedShort(value, packet.buffer, 5,  1);
			packet.writeCrc();
			return true;
		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Zero-length payload; only the command byte distinguishes this frame.
	 */
	@Override
	public boolean checkReady(Packet packet){

		try {
			packet.build((byte)0x0, (byte)0x6, 0x00, true);
			packet.writeCrc();
			return true;
		} catch(Exception e){
			e.printStackTrace();
		}
		return false;

	}

	@Override
	public boolean finish(Packet packet){

		try {
			packet.build((byte)0x0, (byte)0xB7, 0x00, true);
			packet.writeCrc();
			return true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean resetDevice(Packet packet){

		try {
			packet.build((byte)0x0, (byte)0x0B, 0x00, true);
			packet.writeCrc();
			return true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean clearErrors(Packet packet){

		try {
			packet.build((byte)0x0, (byte)0xD8, 0x00, true);
			packet.writeCrc();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setFlag(Packet packet, boolean specifier){

		byte[] setting = new byte[1];

		try {
			packet.build((byte)0x0, (byte)0xAB, 1, true);
			// The boolean becomes 1 or 0 in a one-byte payload at offset 5.
			if(specifier){
				setting[0]=1;
			}else{
				setting[0]=0;
			}
			ByteUtils.copyBytes(setting, 0, packet.buffer, 5, setting.length);
			packet.writeCrc();
			return true;

		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean pollEvents(Packet packet){

		try {
			packet.build((byte)0x0, (byte)0x0D, 0x00, true);
			packet.writeCrc();
			return true;
		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean getTable(Packet packet, ScanInfo info){

		try {
			// Each limit matches the bit width used below: width, offsetX and channels get 1 bit,
			// height, offsetY and stride get 2 bits, and depth gets 4 bits. Within those limits
			// the shifted fields never overlap.
			if ( !((info.flags_width == 0x00 || info.flags_width == 0x01)
					&& (info.flags_height >= 0x00 && info.flags_height <= 0x03)
					&& (info.flags_offsetX == 0x00 || info.flags_offsetX == 0x01)
					&& (info.flags_offsetY >= 0x00 && info.flags_offsetY <= 0x03)
					&& (info.flags_stride >= 0x00 && info.flags_stride <= 0x03)
					&& (info.flags_channels == 0x00 || info.flags_channels == 0x01)
					&& (info.flags_depth >= 0x00 && info.flags_depth <= 0x0F))){
				throw new CommandException("invalid argument", (byte)2);
			}

			packet.build((byte)0x0, (byte)0x0E, 0x02, true);
			// First byte layout: width in bit 7, height in bits 6 to 5, offsetX in bit 4, offsetY
			// in bits 3 to 2 and stride in bits 1 to 0. For example, width 1, height 2, offsetX 0,
			// offsetY 3 and stride 1 give 0x80 | 0x40 | 0x0C | 0x01 = 0xCD.
			int temp2 = (info.flags_width << 7)|(info.flags_height << 5)|(info.flags_offsetX << 4)|(info.flags_offsetY << 2)|info.flags_stride ;
			ByteUtils.writeUnsignedShort(temp2, packet.buffer, 5,  1);
			// Second byte layout: channels in bit 7, depth in bits 6 to 3 and bits 2 to 0 left
			// zero. For example, channels 1 and depth 5 give 0x80 | 0x28 = 0xA8.
			temp2 = (info.flags_channels << 7)|(info.flags_depth << 3);
			ByteUtils.writeUnsignedShort(temp2, packet.buffer, 6, 1);
			packet.writeCrc();
			return true;
		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean applyMask(Packet packet, MaskParams params){
		int length = params.length;
		// total is the 7 fixed bytes (packed byte 1, pointer 4, length 1, flag 1) plus the data
		// bytes.
		int total = length + 7;
		try {
			// length must equal data.length, so the one-byte length field and the copied data
			// agree. action is not checked here.
			if(!((params.mode == 0 || params.mode == 1 || params.mode == 2 || params.mode == 3 || params.mode == 4)
					&& (params.area == 1 || params.area == 0 || params.area == 2 || params.area == 3)
					&& (params.flag == 1 || params.flag == 0)
					&& length == params.data.length)){
				throw new CommandException("invalid argument", (byte)2);
			}
			packet.build((byte)0x0, (byte)0x0C, total, true);
			// mode, action and area packed into one byte
			ByteUtils.writeUnsignedShort((params.mode << 5) + (params.action << 2) + params.area, packet.buffer, 5, 1);
			ByteUtils.writeUnsignedLong(params.pointer, packet.buffer, 6, 4);
			ByteUtils.writeUnsignedShort(params.length, packet.buffer, 10, 1);
			// A flag of 0 or 1 moves to bit 7, so this byte is 0x00 or 0x80.
			ByteUtils.writeUnsignedShort(params.flag << 7, packet.buffer, 11, 1);
			byte[] data = params.data;
			ByteUtils.copyBytes(data, 0, packet.buffer, 12, data.length);
			packet.writeCrc();
			return true;
		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean sendPacket(Packet packet,byte[] buff, byte[] addrList,byte a,byte b,byte e, byte d,byte big) {

		StringBuffer strValue = new StringBuffer();
		// The payload is buff, then addrList's length as a high and a low byte, then addrList,
		// then a, b, e, d and big as one byte each: buff.length + addrList.length + 7 in total. A
		// 4-byte buff with a 6-byte addrList gives 17. A null addrList throws here, before the
		// try.
		byte upFlag = (byte)((addrList.length >> 8) & 0xFF);
		byte lowerFlag = (byte) (addrList.length&0xFF);

		strValue.append(ByteUtils.toHex(buff));
		strValue.append(ByteUtils.byteToHex(upFlag));
		strValue.append(ByteUtils.byteToHex(lowerFlag));
		strValue.append(ByteUtils.toHex(addrList));
		strValue.append(ByteUtils.byteToHex(a));
		strValue.append(ByteUtils.byteToHex(b));
		strValue.append(ByteUtils.byteToHex(e));
		strValue.append(ByteUtils.byteToHex(d));
		strValue.append(ByteUtils.byteToHex(big));

		byte[] byteStr = ByteUtils.hexToBytes(strValue.toString());

		// The catch variable is named ex because e is already a parameter name.
		try {
			packet.build((byte)0x00, (byte)0x85, byteStr.length, true);
			ByteUtils.copyBytes(byteStr, 0, packet.buffer, 5, byteStr.length);
			packet.writeCrc();
			return true;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Copies a complete raw frame into the packet; auto read commands are rejected.
	 */
	@Override
	public boolean sendBytes(Packet packet, byte[] buff) {
		try {

			// Reads the declared length from buff bytes 3 to 4 and the command byte from buff[2].
			// A buff shorter than five bytes throws inside the try and yields false.
			int length = ByteUtils.readUnsignedShort(buff,3,2);
			byte cmd = buff[2];
			// These commands are rejected with code -11 instead of 2, but the exception is caught
			// below all the same, so the caller only gets false.
			if(cmd ==0x27 || cmd==0x36 || cmd ==0x28 || cmd ==0x37){
				throw new CommandException("auto read is not supported in native API", (byte)-11);
			}

			// setLength takes the length read from buff, not buff.length. buff is copied from
			// offset 0, so it must be a whole frame including the bytes before offset 5; an
			// exception from writeCrc or validate also yields false.
			packet.setLength(length, true);
			ByteUtils.copyBytes(buff, 0,  packet.buffer, 0, buff.length);
			packet.writeCrc();
			packet.validate();

			return true;

		}catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean verifyPayload(Packet packet,byte[] buff,byte[] addrList,byte a,byte b){

		StringBuffer strValue = new StringBuffer();
		// Same construction as sendPacket, but only a and b follow addrList, giving buff.length +
		// addrList.length + 4.
		byte upFlag = (byte)((addrList.length >> 8) & 0xFF);
		byte lowerFlag = (byte) (addrList.length&0xFF);

		strValue.append(ByteUtils.toHex(buff));
		strValue.append(ByteUtils.byteToHex(upFlag));
		strValue.append(ByteUtils.byteToHex(lowerFlag));
		strValue.append(ByteUtils.toHex(addrList));
		strValue.append(ByteUtils.byteToHex(a));
		strValue.append(ByteUtils.byteToHex(b));

		byte[] byteStr = ByteUtils.hexToBytes(strValue.toString());

		try {
			packet.build((byte)0x00, (byte)0x58, byteStr.length, true);
			ByteUtils.copyBytes(byteStr, 0, packet.buffer, 5, byteStr.length);
			packet.writeCrc();
			return true;

		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean stopCapture(Packet packet){

		try {
			packet.build((byte)0x0, (byte)0xAD, 0x00, true);
			packet.writeCrc();
			return true;
		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean stopCaptureAlt(Packet packet){

		try {
			packet.build((byte)0x0, (byte)0xAA, 0x00, true);
			packet.writeCrc();
			return true;
		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Sends 20 bytes of 0xAA as payload.
	 */
	@Override
	public boolean stopScan(Packet packet){

		byte[] addr = new byte[20];
		for(int i=0; i< addr.length; i++){
			addr[i] =(byte)0xAA;
		}
		try {
			// The build length 20 is written separately from addr.length, so the two must change
			// together.
			packet.build((byte)0x00, (byte)0xAC, 20, true);
			ByteUtils.copyBytes(addr, 0, packet.buffer, 5, addr.length);
			packet.writeCrc();
			return true;

		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setLimit(Packet packet, int a){

		byte[] range = new byte[2];
		try {
			packet.build((byte)0x00, (byte)0xAE, 2, true);
			// The first payload byte is fixed at 0xFF and the second is a's low byte, so an a of
			// 0x1234 sends 0x34.
			range[0] =(byte)0xFF;
			range[1] =(byte)(a&0xFF);
			ByteUtils.copyBytes(range, 0, packet.buffer, 5, range.length);
			packet.writeCrc();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

}
