package com.talvivan.rcp;

public class FrameBuilder 
{
	private byte[] frame;
	
	private void appendChecksum()
	{
		int crc = Crc16.crc16Range(frame, (frame.length - 2));
		frame[frame.length - 2] = (byte) ((crc >>> 8) & 0xff);
		frame[frame.length - 1] = (byte) (crc & 0xff);		
	}
	
	private void writeFrame(byte cmd, byte[] payload, int payloadLength)
	{
		// Start-of-frame marker
		frame[0] = ProtocolConstants.FRAME_START;
		frame[1] = 0x00;
		frame[2] = cmd;
		frame[3] = (byte) (payloadLength >>> 8);
		frame[4] = (byte) (payloadLength);
		
		if (payload != null)
		{
			System.arraycopy(payload, 0, frame, 5, payloadLength);
		}
		
		// End-of-frame marker
		frame[payloadLength + 5] = ProtocolConstants.FRAME_END;
	}
	
	public byte[] buildChannelCommand(int channel)
	{
		byte cmd = (byte) 0xae;
		byte[] payload = new byte[2];
		payload[0] = (byte) 0xff;
		payload[1] = (byte) (channel & 0xff);
		
		return (this.buildCommand(cmd, payload));		
	}
	
	
	public byte[] buildQueryCommand()
	{
		byte cmd = (byte) 0xad;
		byte[] payload = null;
		int payloadLength = 0;
		
		return (this.buildFrame(cmd, payload, payloadLength));		
	}
	
	
	public byte[] buildInitCommand()
	{
		byte cmd = (byte) 0xac;
		byte[] payload = new byte[20];
		int payloadLength = 20;
		
		for (int k=0; k<payloadLength; ++k)
		{
			payload[k] = (byte) 0xaa;
		}
		
		return (this.buildCommand(cmd, payload));		
	}
	
	
	public byte[] buildCommand(byte cmd, byte[] payload)
	{
		int payloadLength = payload.length;		
		return this.buildFrame(cmd, payload, payloadLength);
	}
	
	public byte[] buildFrame(byte cmd, byte[] payload, int payloadLength) 
	{
		frame = new byte[payloadLength + 8];	
		this.writeFrame(cmd, payload, payloadLength);
		this.appendChecksum();
		
		return frame;
	}
	
	public byte[] buildParamCommand(byte param)
	{
		byte[] payload = new byte[1];
		payload[0] = param;
		return buildFrame((byte)0x03, payload, 1);
	}
	
	public byte[] buildStatusQuery()
	{
		return buildFrame((byte)0x06, null, 0);
	}
	
	public byte[] buildModeCommand(byte param)
	{
		byte[] payload = new byte[1];
		payload[0] = param;
		return buildFrame((byte)0x07, payload, 1);
	}
	
	public byte[] buildInfoQuery(int value)
	{
		byte[] payload = new byte[3];
		payload[0] = (byte) (value >>> 16);
		payload[1] = (byte) (value >>> 8);
		payload[2] = (byte) value;
		return buildFrame((byte)0x27, payload, 3);
	}
	
	public byte[] buildCommand54(byte count, byte verify, int arg2)
	{
		byte[] payload = new byte[5];
		payload[0] = count;
		payload[1] = verify;
		payload[2] = (byte) (arg2 >>> 16);
		payload[3] = (byte) (arg2 >>> 8);
		payload[4] = (byte) arg2;
		return buildFrame((byte)0x36, payload, 5);
	}
	
	public byte[] buildCommand40()
	{
		return buildFrame((byte)0x28, null, 0);
	}
	
	public byte[] buildCommand55()
	{
		byte[] payload = new byte[1];
		return buildFrame((byte)0x37, payload, 0);
	}
}
