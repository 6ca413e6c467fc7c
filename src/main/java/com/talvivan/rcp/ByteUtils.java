/*
 * Static helpers for byte-level framing: a table-driven 16-bit CRC, big-endian integer reads and
 * writes at a given offset and width, signed-to-unsigned conversions, and hex or decimal text
 * rendering and parsing. The CRC routines share crcTable, which the static block fills once when
 * the class loads. crc16 and checkCrc work on int arrays holding one byte per element, while
 * packetCrc reads a Packet's buffer directly. Most read and write helpers report a bad width or
 * offset as CommandException code 2, the same exception type Packet uses for frame errors.
 */
package com.talvivan.rcp;

import android.annotation.SuppressLint;

public class ByteUtils {

	/**
	 * Lookup table for the CRC loops, with one entry per byte value; index 0 keeps Java's default
	 * 0 and the static block sets the other 255 entries.
	 */
	private static int[] crcTable = new int[256];
	
	static {		
		crcTable[0x01] = 4129;
		crcTable[0x02] = 8258;
		crcTable[0x03] = 12387;
		crcTable[0x04] = 16516;
		crcTable[0x05] = 20645;
		crcTable[0x06] = 24774;
		crcTable[0x07] = 28903;
		crcTable[0x08] = 33032;
		crcTable[0x09] = 37161;
		crcTable[0x0a] = 41290;
		crcTable[0x0b] = 45419;
		crcTable[0x0c] = 49548;
		crcTable[0x0d] = 53677;
		crcTable[0x0e] = 57806;
		crcTable[0x0f] = 61935;
		crcTable[0x10] = 4657;
		crcTable[0x11] = 528;
		crcTable[0x12] = 12915;
		crcTable[0x13] = 8786;
		crcTable[0x14] = 21173;
		crcTable[0x15] = 17044;
		crcTable[0x16] = 29431;
		crcTable[0x17] = 25302;
		crcTable[0x18] = 37689;
		crcTable[0x19] = 33560;
		crcTable[0x1a] = 45947;
		crcTable[0x1b] = 41818;
		crcTable[0x1c] = 54205;
		crcTable[0x1d] = 50076;
		crcTable[0x1e] = 62463;
		crcTable[0x1f] = 58334;
		crcTable[0x20] = 9314;
		crcTable[0x21] = 13379;
		crcTable[0x22] = 1056;
		crcTable[0x23] = 5121;
		crcTable[0x24] = 25830;
		crcTable[0x25] = 29895;
		crcTable[0x26] = 17572;
		crcTable[0x27] = 21637;
		crcTable[0x28] = 42346;
		crcTable[0x29] = 46411;
		crcTable[0x2a] = 34088;
		crcTable[0x2b] = 38153;
		crcTable[0x2c] = 58862;
		crcTable[0x2d] = 62927;
		crcTable[0x2e] = 50604;
		crcTable[0x2f] = 54669;
		crcTable[0x30] = 13907;
		crcTable[0x31] = 9842;
		crcTable[0x32] = 5649;
		crcTable[0x33] = 1584;
		crcTable[0x34] = 30423;
		crcTable[0x35] = 26358;
		crcTable[0x36] = 22165;
		crcTable[0x37] = 18100;
		crcTable[0x38] = 46939;
		crcTable[0x39] = 42874;
		crcTable[0x3a] = 38681;
		crcTable[0x3b] = 34616;
		crcTable[0x3c] = 63455;
		crcTable[0x3d] = 59390;
		crcTable[0x3e] = 55197;
		crcTable[0x3f] = 51132;
		crcTable[0x40] = 18628;
		crcTable[0x41] = 22757;
		crcTable[0x42] = 26758;
		crcTable[0x43] = 30887;
		crcTable[0x44] = 2112;
		crcTable[0x45] = 6241;
		crcTable[0x46] = 10242;
		crcTable[0x47] = 14371;
		crcTable[0x48] = 51660;
		crcTable[0x49] = 55789;
		crcTable[0x4a] = 59790;
		crcTable[0x4b] = 63919;
		crcTable[0x4c] = 35144;
		crcTable[0x4d] = 39273;
		crcTable[0x4e] = 43274;
		crcTable[0x4f] = 47403;
		crcTable[0x50] = 23285;
		crcTable[0x51] = 19156;
		crcTable[0x52] = 31415;
		crcTable[0x53] = 27286;
		crcTable[0x54] = 6769;
		crcTable[0x55] = 2640;
		crcTable[0x56] = 14899;
		crcTable[0x57] = 10770;
		crcTable[0x58] = 56317;
		crcTable[0x59] = 52188;
		crcTable[0x5a] = 64447;
		crcTable[0x5b] = 60318;
		crcTable[0x5c] = 39801;
		crcTable[0x5d] = 35672;
		crcTable[0x5e] = 47931;
		crcTable[0x5f] = 43802;
		crcTable[0x60] = 27814;
		crcTable[0x61] = 31879;
		crcTable[0x62] = 19684;
		crcTable[0x63] = 23749;
		crcTable[0x64] = 11298;
		crcTable[0x65] = 15363;
		crcTable[0x66] = 3168;
		crcTable[0x67] = 7233;
		crcTable[0x68] = 60846;
		crcTable[0x69] = 64911;
		crcTable[0x6a] = 52716;
		crcTable[0x6b] = 56781;
		crcTable[0x6c] = 44330;
		crcTable[0x6d] = 48395;
		crcTable[0x6e] = 36200;
		crcTable[0x6f] = 40265;
		crcTable[0x70] = 32407;
		crcTable[0x71] = 28342;
		crcTable[0x72] = 24277;
		crcTable[0x73] = 20212;
		crcTable[0x74] = 15891;
		crcTable[0x75] = 11826;
		crcTable[0x76] = 7761;
		crcTable[0x77] = 3696;
		crcTable[0x78] = 65439;
		crcTable[0x79] = 61374;
		crcTable[0x7a] = 57309;
		crcTable[0x7b] = 53244;
		crcTable[0x7c] = 48923;
		crcTable[0x7d] = 44858;
		crcTable[0x7e] = 40793;
		crcTable[0x7f] = 36728;
		crcTable[0x80] = 37256;
		crcTable[0x81] = 33193;
		crcTable[0x82] = 45514;
		crcTable[0x83] = 41451;
		crcTable[0x84] = 53516;
		crcTable[0x85] = 49453;
		crcTable[0x86] = 61774;
		crcTable[0x87] = 57711;
		crcTable[0x88] = 4224;
		crcTable[0x89] = 161;
		crcTable[0x8a] = 12482;
		crcTable[0x8b] = 8419;
		crcTable[0x8c] = 20484;
		crcTable[0x8d] = 16421;
		crcTable[0x8e] = 28742;
		crcTable[0x8f] = 24679;
		crcTable[0x90] = 33721;
		crcTable[0x91] = 37784;
		crcTable[0x92] = 41979;
		crcTable[0x93] = 46042;
		crcTable[0x94] = 49981;
		crcTable[0x95] = 54044;
		crcTable[0x96] = 58239;
		crcTable[0x97] = 62302;
		crcTable[0x98] = 689;
		crcTable[0x99] = 4752;
		crcTable[0x9a] = 8947;
		crcTable[0x9b] = 13010;
		crcTable[0x9c] = 16949;
		crcTable[0x9d] = 21012;
		crcTable[0x9e] = 25207;
		crcTable[0x9f] = 29270;		
		crcTable[0xa0] = 46570;
		crcTable[0xa1] = 42443;
		crcTable[0xa2] = 38312;
		crcTable[0xa3] = 34185;
		crcTable[0xa4] = 62830;
		crcTable[0xa5] = 58703;
		crcTable[0xa6] = 54572;
		crcTable[0xa7] = 50445;
		crcTable[0xa8] = 13538;
		crcTable[0xa9] = 9411;
		crcTable[0xaa] = 5280;
		crcTable[0xab] = 1153;
		crcTable[0xac] = 29798;
		crcTable[0xad] = 25671;
		crcTable[0xae] = 21540;
		crcTable[0xaf] = 17413;
		crcTable[0xb0] = 42971;
		crcTable[0xb1] = 47098;
		crcTable[0xb2] = 34713;
		crcTable[0xb3] = 38840;
		crcTable[0xb4] = 59231;
		crcTable[0xb5] = 63358;
		crcTable[0xb6] = 50973;
		crcTable[0xb7] = 55100;
		crcTable[0xb8] = 9939;
		crcTable[0xb9] = 14066;
		crcTable[0xba] = 1681;
		crcTable[0xbb] = 5808;
		crcTable[0xbc] = 26199;
		crcTable[0xbd] = 30326;
		crcTable[0xbe] = 17941;
		crcTable[0xbf] = 22068;
		crcTable[0xc0] = 55628;
		crcTable[0xc1] = 51565;
		crcTable[0xc2] = 63758;
		crcTable[0xc3] = 59695;
		crcTable[0xc4] = 39368;
		crcTable[0xc5] = 35305;
		crcTable[0xc6] = 47498;
		crcTable[0xc7] = 43435;
		crcTable[0xc8] = 22596;
		crcTable[0xc9] = 18533;
		crcTable[0xca] = 30726;
		crcTable[0xcb] = 26663;
		crcTable[0xcc] = 6336;
		crcTable[0xcd] = 2273;
		crcTable[0xce] = 14466;
		crcTable[0xcf] = 10403;
		crcTable[0xd0] = 52093;
		crcTable[0xd1] = 56156;
		crcTable[0xd2] = 60223;
		crcTable[0xd3] = 64286;
		crcTable[0xd4] = 35833;
		crcTable[0xd5] = 39896;
		crcTable[0xd6] = 43963;
		crcTable[0xd7] = 48026;
		crcTable[0xd8] = 19061;
		crcTable[0xd9] = 23124;
		crcTable[0xda] = 27191;
		crcTable[0xdb] = 31254;
		crcTable[0xdc] = 2801;
		crcTable[0xdd] = 6864;
		crcTable[0xde] = 10931;
		crcTable[0xdf] = 14994;
		crcTable[0xe0] = 64814;
		crcTable[0xe1] = 60687;
		crcTable[0xe2] = 56684;
		crcTable[0xe3] = 52557;
		crcTable[0xe4] = 48554;
		crcTable[0xe5] = 44427;
		crcTable[0xe6] = 40424;
		crcTable[0xe7] = 36297;
		crcTable[0xe8] = 31782;
		crcTable[0xe9] = 27655;
		crcTable[0xea] = 23652;
		crcTable[0xeb] = 19525;
		crcTable[0xec] = 15522;
		crcTable[0xed] = 11395;
		crcTable[0xee] = 7392;
		crcTable[0xef] = 3265;
		crcTable[0xf0] = 61215;
		crcTable[0xf1] = 65342;
		crcTable[0xf2] = 53085;
		crcTable[0xf3] = 57212;
		crcTable[0xf4] = 44955;
		crcTable[0xf5] = 49082;
		crcTable[0xf6] = 36825;
		crcTable[0xf7] = 40952;
		crcTable[0xf8] = 28183;
		crcTable[0xf9] = 32310;
		crcTable[0xfa] = 20053;
		crcTable[0xfb] = 24180;
		crcTable[0xfc] = 11923;
		crcTable[0xfd] = 16050;
		crcTable[0xfe] = 3793;
		crcTable[0xff] = 7920;	
	}

	/**
	 * CRC16 calculation over buffer[1] .. buffer[size-1].
	 */
	public static int crc16(int[] buffer, int size) {
		// Starts at 0xffff. For each byte it XORs bits 8..15 of the running value with the byte to
		// pick a table entry, then shifts the value left 8 and XORs the entry in. There is no mask
		// inside the loop: only bits 8..15 feed the index, and the low 16 bits of each step depend
		// only on the low 16 before it, so the final mask matches packetCrc's per-step masking. A
		// size of 1 or less returns 0xffff.
		int crc = 0xffff;
		for(int i=1; i < size; i++) {
			int index = ((crc >> 8) ^ (buffer[i])) & 0xff;
			crc = (crc << 8) ^ crcTable[index];
		}
		return crc & 0xffff;
	}
	
	public static boolean checkCrc(int[] buffer) {
		int size = buffer.length;
		// The last two elements hold the expected CRC, high byte first; fewer than two elements
		// makes this indexing throw ArrayIndexOutOfBoundsException.
		int bufCrcH = ((buffer[size-2] << 8) & 0xff00);
		int bufCrcL = (buffer[size-1] & 0xff);
		// Passing size-2 makes crc16 cover elements 1 through size-3, leaving out element 0 and
		// the two CRC elements.
		int calcCrc = crc16(buffer, size-2);
		int bufCrc = bufCrcH + bufCrcL;
		return calcCrc == bufCrc ? true: false; 
	}
	
	@SuppressLint("DefaultLocale")
	public static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<data.length; i++) {
			// Adding 0x100 forces three hex digits, so substring(1) keeps exactly two zero-padded
			// digits: byte 0x0A gives 266, "10a", then "0A".
			sb.append(Integer.toHexString((data[i] & 0xFF) + 0x100).substring(0x01).toUpperCase());
		}
		return sb.toString();
	}
	
	@SuppressLint("DefaultLocale")
	public static String byteToHex(byte data) {
		// Same padding as toHex for one byte: -1 becomes 255 + 256 = 511, "1ff", then "FF".
		return new String(Integer.toHexString((data & 0xFF) + 0x100).substring(0x01).toUpperCase());
	}
	
	public static int packetCrc(Packet packet) {
		int crc = 0xffff;
		// Covers buffer indices 1 through dataLength + 5, that is type, command, both length
		// bytes, the payload and the end marker, skipping only the start marker. With a 3-byte
		// payload it reads indices 1..8, so the end marker must already be written.
		for(int i=1; i <= packet.dataLength + 5; i++) {
			int index = ((crc >> 8) ^ (packet.buffer[i])) & 0xff;
			crc = (crc << 8) ^ crcTable[index];
			crc = crc & 0xffff;
		}
		return crc;
	}
	
	public static String toDecimalString(byte[] data, int start, int length) {
		String decimalLine = "";
		// Values are joined with no separator, so bytes 1 and 200 give "1200".
		for(int i=start; i<start+length; i++) {
			decimalLine += Integer.toString(unsignedByte(data[i]));
		}
		return decimalLine;
	}
	
	public static int readUnsignedShort(byte[] buffer, int offset, int length) throws CommandException {
		int value = 0;
		// Only widths of 1 to 4 bytes that fit inside the buffer are accepted; anything else
		// throws CommandException code 2 before any byte is read.
		if (length <= 0 || length > 4 || offset < 0 || buffer.length < offset + length) {
			throw new CommandException("invalid argument", (byte) 2);
		}
		// Big-endian: each byte but the last is added and then shifted up 8 bits, and the last is
		// added unshifted, so {0x01, 0x02} gives (1 << 8) + 2 = 258.
		for(int i=0; i < length -1; i++) {
			value += unsignedByte(buffer[offset+i]);
			value <<= 8;
		} 
		value += unsignedByte(buffer[offset+length-1]);
		return value;
	}
	
	public static long readUnsignedLong(byte[] buffer, int offset, int length) throws CommandException {
		long value = 0L;
		// Same checks and byte order as readUnsignedShort, held in a long so up to 8 bytes fit.
		if (length <= 0 || length > 8 || offset < 0 || buffer.length < offset + length) {
			throw new CommandException("invalid argument", (byte) 2);
		}
		for(int i=0; i < length -1; i++) {
			value += unsignedByte(buffer[offset+i]);
			value <<= 8;
		} 
		value += unsignedByte(buffer[offset+length-1]);
		return value;
	}
	
	public static String toSpacedHex(byte[] buffer, int offset, int length) {
		String hexLine = "";
		int start = offset;
		int end = offset + length;
		for (int i=start; i<end; i++) {
			int unsigned = unsignedByte(buffer[i]);
			String hex = Integer.toHexString(unsigned);

			// Values below 0x10 get a leading zero so each byte takes two lowercase digits; a
			// space goes between bytes but not after the last, e.g. {0x0A, 0xFF} gives "0a ff".
			if (unsigned <= 0x0f) {
				hexLine += "0" + hex;
			} else {
				hexLine += hex;
			}
			if (i < end - 1) {
				hexLine += " ";
			}
		}
		return hexLine;
	}

	public static String toHexString(byte[] buffer, int offset, int length) {
		String hexLine = "";
		int start = offset;
		int end = offset + length;
		for (int i=start; i<end; i++) {
			int unsigned = unsignedByte(buffer[i]);
			String hex = Integer.toHexString(unsigned);

			// Same zero-padded lowercase digits as toSpacedHex but with no separators: {0x0A,
			// 0xFF} gives "0aff".
			if (unsigned <= 0x0f) {
				hexLine += "0" + hex;
			} else {
				hexLine += hex;
			}
		}
		return hexLine;
	}
	
	
	public static void writeUnsignedShort(int value, byte[] buffer, int offset, int length) throws CommandException {
		int temp = value;
		// Fills from the last position backwards, giving big-endian order and dropping bits above
		// length * 8: 258 with length 2 gives {0x01, 0x02}, and with length 1 gives {0x02}.
		// Arguments are not checked here, so an offset outside the array fails with
		// ArrayIndexOutOfBoundsException.
		for(int i=length-1; i >= 0; i--) {
			buffer[offset+i] = (byte)(temp & 0xff); 
			temp >>= 8;
		}
	}
	
	public static void writeUnsignedLong(long value, byte[] buffer, int offset, int length) throws CommandException {
		long temp = value;		
		// Rejects negative values as well as bad widths and offsets, throwing CommandException
		// code 2.
		if (length <= 0 || length > 8 || value < 0 || offset < 0 || buffer.length < offset + length) {
			throw new CommandException("invalid argument", (byte) 2);
		}
		
		for(int i=length-1; i >= 0; i--) {
			buffer[offset+i] = (byte)(temp & 0xffL); 
			temp >>= 8;
		}
	}
	
	public static byte[] parseSpacedHex(String spacedHex) {
		int length = spacedHex.length();
		// Expects two hex digits per byte plus one separator character, so n bytes take 3n - 1
		// characters and (length + 1) / 3 recovers n: "0a ff" has length 5 and yields 2 bytes. The
		// separator is skipped without being checked, and a non-hex digit throws
		// NumberFormatException.
		byte[] data = new byte[(length+1)/3];
		for(int i=0; i < length; i+=3) {
			int temp1 = Integer.parseInt(spacedHex.substring(i,i+1), 16);
			int temp2 = Integer.parseInt(spacedHex.substring(i+1,i+2), 16);
			data[i/3] = (byte)((temp1 << 4) + temp2 & 0xff);
		}
		return data;
	}
	
	public static byte[] hexToBytes(String hexSequence) {
		int length = hexSequence.length();
		// Needs an even number of hex digits: "0aff" gives {0x0A, (byte) 0xFF}. With an odd length
		// the last substring runs past the end and throws StringIndexOutOfBoundsException.
		byte[] data = new byte[length/2];
		for(int i=0; i < length; i+=2) {
			int temp1 = Integer.parseInt(hexSequence.substring(i,i+1), 16);
			int temp2 = Integer.parseInt(hexSequence.substring(i+1,i+2), 16);
			data[i/2] = (byte)((temp1 << 4) + temp2 & 0xff);
		}
		return data;
	}
	
	public static void copyBytes(byte[] fromBuffer, int fromOffset, byte[] toBuffer, int toOffset, int length) throws CommandException {
		// Copies one element at a time from the front; a zero or negative length copies nothing.
		if (length == 0) {
			return;
		}
		for (int i=0; i<length; i++) {
			toBuffer[toOffset + i] = fromBuffer[fromOffset + i];
		}
	}

	public static byte getLowByte(short value) {
		return (byte)(value & 0xff);
	}

	public static int unsignedShort(short value) {
		int result = value;
		// Maps negative shorts onto 32768..65535, e.g. -1 becomes 65535.
		if (result < 0) {
			result += 0x00010000;			
		}
		return result;
	}
	
	public static int unsignedByte(byte value) {
		int result = value;
		// Maps -128..-1 onto 128..255, e.g. -1 becomes 255; non-negative bytes are returned
		// unchanged.
		if (result < 0) {
			result += 0x00000100;			
		}
		return result;
	}

	public static short byteToShort(byte value) {
		int result = value;
		if (result < 0) {
			result += 0x00000100;			
		}
		return (short)result;
	}
	
	public static int extractBits(int value, int start, int size) throws CommandException {
		// The field must be 1 to 31 bits wide and start at bit 0 to 31; otherwise CommandException
		// code 2 is thrown.
		if (size <= 0 || size >= 32 || start < 0 || start >= 32) {
			throw new CommandException("invalid argument", (byte) 2);
		}
		int mask = 1;
		// Builds a mask of size one-bits, then isolates the field and shifts it down: value 0xB0
		// with start 4 and size 4 gives (0xB0 & 0xF0) >> 4 = 11.
		for (int i=0; i<(size-1); i++) {
			mask = (mask << 1) + 1;
		}
		int result = (value & (mask << start)) >> start;
		return result;
	}

	public static byte[] intsToBytes(int[] data) {
		byte[] result = new byte[data.length];
		for(int i=0; i < data.length; i++) {
			// Keeps only the low 8 bits of each int, so 0x1FF becomes (byte) 0xFF.
			int temp = data[i] & 0xff;
			result[i] = (byte)temp;
		}
		return result;
	}

	@SuppressLint("DefaultLocale")
	public static String intsToHex(int[] data) {
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<data.length; i++) {
			sb.append(Integer.toHexString((data[i] & 0xFF) + 0x100).substring(0x01).toUpperCase());
		}
		return sb.toString();
	}
	
	public static String payloadToString(Packet packet) {
		// Reads dataLength bytes starting just after the 5-byte header. The byte-to-char cast
		// sign-extends, so bytes 0x80 and above become chars 0xFF80 to 0xFFFF.
		char[] str = new char[packet.dataLength];
		for(int i=0; i<packet.dataLength; i++) {
			str[i] = (char) packet.buffer[i+5];
		}
		return new String(str);
	}

	public static String reverseHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		// Walks from the last byte to the first, so {0x12, 0x34} gives "3412".
		for(int i=data.length-1; i >= 0; i--) {
			sb.append(Integer.toHexString((data[i] & 0xFF) + 0x100).substring(0x01).toUpperCase());
		}
		return sb.toString();
	}
}
