/*
 * Holds one frame in a single shared byte buffer, built for sending or filled from a receive, and
 * checks it. The layout is start marker -69 at index 0, type at 1, command at 2, payload length
 * big-endian at 3..4, payload from 5, end marker 126 after the payload, then a two-byte CRC. To
 * send, build lays down the header and end marker, the caller fills the payload, and writeCrc
 * appends the CRC. On receive, setLength must run before validate and checkResponse or
 * checkNotification, since the end marker and CRC positions depend on dataLength.
 */
package com.talvivan.rcp;

public class Packet { 
	
	public static final int HEADER_LENGTH = 5;

	/**
	 * Five header bytes plus the end marker plus two CRC bytes, so a buffer of capacity + OVERHEAD
	 * fits the largest payload with its framing.
	 */
	private static final int OVERHEAD = 8;
	
	protected byte[] buffer;	

	/**
	 * Every build or receive reuses this one instance's buffer and overwrites the previous frame.
	 */
	public static final Packet INSTANCE = new Packet();
	
	protected int frameLength;
	protected int dataLength;
	private int capacity = 256;
	
	private Packet() {
		buffer = new byte[capacity + OVERHEAD];
	}

	private void checkLength(int length) throws CommandException {
		if (dataLength != length) {
			throw new CommandException("invalid packet format", (byte) 3);
		}
	}

	private void checkSimpleReply() throws CommandException {
		if (dataLength != 1) {
			throw new CommandException("invalid packet format", (byte) 3);
		}
		if (buffer[HEADER_LENGTH] != 0) {
			throw new CommandException("invalid packet format", (byte) 3);
		}
	}
	
	private void checkLengthReply() throws CommandException {		
		// Treats buffer index 11 as a length: its unsigned value plus 7 must equal dataLength and
		// its low 7 bits must be clear. Both can hold only when that byte is 0 or 0x80, and with 0
		// the payload must be exactly 7 bytes.
		if (ByteUtils.unsignedShort(buffer[11]) + HEADER_LENGTH + 2 != dataLength) {
			throw new CommandException("invalid packet format", (byte) 3);
		}
		if ((buffer[11] & 0x7f) != 0) {
			throw new CommandException("invalid packet format", (byte) 3);
		}
	}
	
	private void checkTwoByteReply() throws CommandException {
		if (dataLength != 2) {
			throw new CommandException("invalid packet format", (byte) 3);
		}
		// The second payload byte, at buffer index 6, must have its low 3 bits clear.
		if ((buffer[HEADER_LENGTH + 1] & 7) != 0) {
			throw new CommandException("invalid packet format", (byte) 3);
		}
	}

	private void checkReadReply() throws CommandException {
		// The first payload byte counts the bytes after it, so a first byte of 4 requires a 5-byte
		// payload.
		if (dataLength != ByteUtils.unsignedByte(buffer[HEADER_LENGTH]) + 1) {
			throw new CommandException("invalid packet format", (byte) 3);
		}
	}

	private void checkReply31() throws CommandException {
		if (dataLength != 1) {
			throw new CommandException("invalid packet format", (byte) 3);
		}
		if (buffer[HEADER_LENGTH] != (byte)31) {
			throw new CommandException("invalid packet format", (byte) 3);
		}
	}

	private byte getCommand() {
		return buffer[2];
	}
	private byte getEndMarker() {
		return buffer[dataLength + HEADER_LENGTH];
	}

	public static Packet getInstance() {
		return INSTANCE;
	}
	
	private byte getStartMarker() {
		return buffer[0];
	}
	
	private byte getType() {
		return buffer[1];
	}
	private int readCrc() throws CommandException {
		// The CRC follows the end marker high byte first, at index dataLength + 6, the same place
		// writeCrc uses.
		return ByteUtils.readUnsignedShort(buffer, dataLength + HEADER_LENGTH + 1, 2);
	}
	
	private boolean isFailureNotification() {
		return getCommand() == -1 && getType() == 2;
	}
	
	private boolean isFailureResponse() {
		return getCommand() == -1 && getType() == 1;
	}
	
	public void checkNotification(byte command) throws CommandException {
		// Returns normally only for a type-2 frame with command 34. A failure frame (command -1,
		// type 2) becomes a CommandException carrying its code, with unlisted codes reported as
		// -2. A type-2 frame echoing the given command throws code -16, and any other frame throws
		// code 6 or -15.
		if (isFailureNotification()) {
			// failure code is carried in the first payload byte
			byte code = buffer[HEADER_LENGTH];
			switch (code) {
			case -1:
				throw new CommandException("CRC error", (byte) -1);
			case 9:
				throw new CommandException("fail to read tag memory", (byte) 9);
			case 11:
				throw new CommandException("read type C tag ID multiple in operation", (byte) 11);
			case 16:
				throw new CommandException("fail to write data", (byte) 16);
			case 21:
				throw new CommandException("fail to read a tag", (byte) 21);
			case 24:
				throw new CommandException("not supported command", (byte) 24);
			case 13:
				throw new CommandException("not in mode - read type C tag ID multiple", (byte) 13);
			case 14:
				throw new CommandException("invalid command parameters", (byte) 14);
			case 18:
				throw new CommandException("fail to kill a tag", (byte) 18);
			case 19:
				throw new CommandException("fail to lock a tag", (byte) 19);
			default:
				throw new CommandException("unknown failure", (byte) -2);
			}
		} else if (getType() != 2) {
			throw new CommandException("not notificaiton", (byte) 6);
		} else if (getCommand() == 34) {
			// notification for command 0x22 is accepted
		} else if (getCommand() == command) {
			throw new CommandException("multiple read complete", (byte) -16);
		} else {
			throw new CommandException("unexpected notification", (byte) -15);
		}
	}

	public void checkResponse(byte command) throws CommandException {
		// Failure frames (command -1, type 1) become a CommandException carrying the first payload
		// byte, with unlisted codes mapped to -2. Any other frame must be type 1 and carry the
		// given command, or code 5 or 7 is thrown.
		if (isFailureResponse()) {
			// failure code is carried in the first payload byte
			byte code = buffer[HEADER_LENGTH];
			switch (code) {
			case -1:
				throw new CommandException("CRC error", (byte) -1);
			case 9:
				throw new CommandException("fail to read tag memory", (byte) 9);
			case 11:
				throw new CommandException("read type C tag ID multiple in operation", (byte) 11);
			case 16:
				throw new CommandException("fail to write data", (byte) 16);
			case 21:
				throw new CommandException("fail to read a tag", (byte) 21);
			case 24:
				throw new CommandException("not supported command", (byte) 24);
			case 13:
				throw new CommandException("not in mode - read type C tag ID multiple", (byte) 13);
			case 14:
				throw new CommandException("invalid command parameters", (byte) 14);
			case 18:
				throw new CommandException("fail to kill a tag", (byte) 18);
			case 19:
				throw new CommandException("fail to lock a tag", (byte) 19);
			default:
				throw new CommandException("unknown failure", (byte) -2);
			}
		} else if (getType() != 1) {
			throw new CommandException("not response", (byte) 5);
		} else if (getCommand() != command) {
			throw new CommandException("unexpected response", (byte) 7);
		}
	}
	
	public void setLength(int length, boolean longPacket) {
		// Capacity only grows: a longer payload replaces buffer with a new zeroed array of length
		// + 8 and drops its contents, so this must run before any frame bytes are written.
		if (length > capacity) {
			capacity = length;
			buffer = new byte[capacity + 8];
		}
		dataLength = length;

		// With longPacket, frameLength is length + 8, covering the header, end marker and CRC;
		// otherwise it is length + 6.
		if (longPacket) {
			frameLength = dataLength + OVERHEAD;
		} else {
			frameLength = dataLength + 6;
		}
	}
	
	public void validate() throws CommandException {
		// Structural checks come first: start marker -69, type 0, 1 or 2, and end marker 126 at
		// the position set by dataLength.
		if (	(getStartMarker() != -69) 
				|| (getType() != 0  
					&& getType() != 1 
					&& getType() != 2) 
				|| (getEndMarker() != 126))
		{
			throw new CommandException("invalid packet format", (byte) 3);
		}
		if (readCrc() != ByteUtils.packetCrc(this)) {
			throw new CommandException("invalid packet: CRC mismatch", (byte) 4);
		}

		// Type 0 frames get no payload check.
		if (getType() == 0) {
			return;
		}
		
		// Per-command payload checks. Command 3 and any command not listed pass unchecked, and for
		// commands 37, 39 and 54 the check depends on the type: type 1 needs a single 0 byte and
		// type 2 a single 31.
		if (getCommand() == 1) {
			checkSimpleReply();
		} else if (getCommand() != 3) {
			if (getCommand() == 6) {
				checkLength(1);
			} else if (getCommand() == 7) {
				checkSimpleReply();
			} else if (getCommand() == 8) {
				checkSimpleReply();
			} else if (getCommand() == 11) {
				checkLengthReply();
			} else if (getCommand() == 12) {
				checkSimpleReply();
			} else if (getCommand() == 13) {
				checkTwoByteReply();
			} else if (getCommand() == 14) {
				checkSimpleReply();
			} else if (getCommand() == 17) {
				checkLength(2);
			} else if (getCommand() == 18) {
				checkSimpleReply();
			} else if (getCommand() == 19) {
				checkLength(11);
			} else if (getCommand() == 20) {
				checkSimpleReply();
			} else if (getCommand() == -77) {
				checkLength(2);
			} else if (getCommand() == -78) {
				checkSimpleReply();
			} else if (getCommand() == 23) {
				checkSimpleReply();
			} else if (getCommand() == 34 || getCommand() == 36) {
				// ignore
			} else if (getCommand() == 39) {
				if (getType() == 1) {
					checkSimpleReply();
				} else if (getType() == 2) {
					checkReply31();
				}
			} else if (getCommand() == 40) {
				checkSimpleReply();
			} else if (getCommand() == 41) {
				// ignore
			} else if (getCommand() == 48) {
				checkReadReply();
			} else if (getCommand() == 49) {
				checkSimpleReply();
			} else if (getCommand() == 50) {
				checkLength(4);
			} else if (getCommand() == 51) {
				checkSimpleReply();
			} else if (getCommand() == 52) {
				checkLength(1);
			} else if (getCommand() == 53) {
				checkSimpleReply();
			} else if (getCommand() == 54) {
				if (getType() == 1) {
					checkSimpleReply();
				} else if (getType() == 2) {
					checkReply31();
				}
			} else if (getCommand() == 37) {
				if (getType() == 1) {
					checkSimpleReply();
				} else if (getType() == 2) {
					checkReply31();
				}
			} else if (getCommand() == 55) {
				checkSimpleReply();
			}
			else if (getCommand() == 70) {
				checkSimpleReply();
			}
			else if (getCommand() == 71) {
				checkSimpleReply();
			}
			else if (getCommand() == 72) {
				checkSimpleReply();
			}
			else if (getCommand() == 101) {
				checkSimpleReply();
			}
			else if (getCommand() == -126) {
				checkSimpleReply();
			}
			else if (getCommand() == -73) {
				checkLength(1);
			}
			else if (getCommand() == -59) {
				checkLength(2);
			}
			else if (getCommand() == -46) {
				checkSimpleReply();
			}
			else if (getCommand() == -45) {
				checkSimpleReply();
			}
			else if (getCommand() == -44 || getCommand() == -40) {
				// ignore
			}
			else if (getCommand() == -39) {
				checkSimpleReply();
			}
			else if (getCommand() == -1) {
				// A failure frame must hold exactly its one-byte error code.
				checkLength(1);
			}
		}
	}

	public void writeCrc() throws CommandException {
		// packetCrc covers the end marker, so build and the payload must be complete before this
		// writes the CRC after it.
		ByteUtils.writeUnsignedShort(ByteUtils.packetCrc(this), buffer, dataLength + 6, 2);
	}
	
	public void build(byte type, byte command, int length, boolean longPacket) throws CommandException {
		// setLength runs first because it may swap in a larger, empty buffer.
		setLength(length, longPacket);
		
		// Sets the start marker, type, command and big-endian length. The payload from index 5 is
		// left for the caller, and writeCrc must follow once it is filled.
		buffer[0] = -69;
		buffer[1] = type;
		buffer[2] = command;
		ByteUtils.writeUnsignedShort(length, buffer, 3, 2);
		buffer[HEADER_LENGTH + length] = 126;
	}
	
}
