package com.talvivan.rcp;

public class DefaultCommandSender implements DeviceCallback
{

	@Override
	public boolean setChannel(Packet source, int channel) 
	{
		return false;
	}

	@Override
	public boolean setFlag(Packet source, boolean enabled) 
	{
		return false;
	}

	@Override
	public boolean setOffset(Packet source, int offset, int channel) 
	{
		return false;
	}

	@Override
	public boolean setGain(Packet source, int gain) 
	{
		return false;
	}

	@Override
	public boolean setFilter(Packet source, byte filter) 
	{
		return false;
	}

	@Override
	public boolean setThreshold(Packet source, int threshold) 
	{
		return false;
	}

	@Override
	public boolean calibrate(Packet source) 
	{
		return false;
	}

	@Override
	public boolean startScan(Packet source) 
	{
		return false;
	}

	@Override
	public boolean startCapture(Packet source) 
	{
		return false;
	}

	@Override
	public boolean clearErrors(Packet source) 
	{
		return false;
	}

	@Override
	public boolean verifyPayload(Packet source, byte[] tx, byte[] rx, byte rmsOr, byte meanOr) 
	{
		return false;
	}

	@Override
	public boolean applyFilter(Packet source, BitBuffer param1) 
	{
		int packetLength = param1.bitLength + 7;
		
		try
		{
			if ((param1.byteIndex < 0) || (param1.byteIndex > 4) ||
				(param1.startBit < 0) || (param1.startBit > 3) ||
				(param1.endBit < 0) || (param1.endBit > 1) ||
				(param1.bitLength != param1.bits.length)	)
			{
				throw new CommandException("invalid argument", (byte) 2);
			}
	
			source.build((byte) 0x00, (byte) 0x0c, packetLength, false);
			
			int value = 0;
			value += (param1.byteIndex << 5) + (param1.bitIndex << 2);
			value += param1.startBit;
			
			ByteUtils.writeUnsignedShort(value, source.buffer, 5, 1);
	
			// Write timestamp.
			ByteUtils.writeUnsignedLong(param1.timestamp, source.buffer, 6, 4);
	
			// Write bit length.
			ByteUtils.writeUnsignedShort(param1.bitLength, source.buffer, 10, 1);
	
			// Write end bit flag, then the bits.
			value = param1.endBit << 7;
	
			ByteUtils.writeUnsignedShort(value, source.buffer, 11, 1);
			ByteUtils.copyBytes(param1.bits, 0, source.buffer, 12, param1.bitLength);
	
			source.writeCrc();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	@Override
	public boolean resetDevice(Packet source) 
	{
		try
		{
			source.build((byte) 0x00, (byte) 0x0b, 0, false);
			source.writeCrc();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	@Override
	public boolean checkReady(Packet source) 
	{
		try
		{
			source.build((byte) 0x00, (byte) 0x06, 0, false);
			source.writeCrc();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	@Override
	public boolean powerOn(Packet source) 
	{
		return false;
	}

	@Override
	public boolean setLevels(Packet source, int level1, int level2, int level3) 
	{
		return false;
	}

	@Override
	public boolean powerOff(Packet source) 
	{
		return false;
	}

	@Override
	public boolean applyMode(Packet source, DeviceStatus status) 
	{
		return false;
	}

	@Override
	public boolean stopCapture(Packet source) 
	{
		return false;
	}

	@Override
	public boolean flushBuffer(Packet source) 
	{
		try
		{
			source.build((byte) 0x00, (byte) 0x28, 0, false);
			source.writeCrc();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	@Override
	public boolean disableOutput(Packet source) 
	{
		try
		{
			source.build((byte) 0x00, (byte) 0x0d, 0, false);
			source.writeCrc();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	@Override
	public boolean setCount(Packet source, int count) 
	{
		return false;
	}

	@Override
	public boolean setCounter(Packet source, int count) 
	{
		try
		{
			if ((count != 0xff) && (count != 0x00))
			{
				throw new CommandException("invalid argument", (byte) 2);
			}
			
			source.build((byte) 0x00, (byte) 0xb0, 1, false);
			ByteUtils.writeUnsignedShort(count, source.buffer, 5, 1);
			source.writeCrc();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	@Override
	public boolean setRegion(Packet source, int param1, int param2, int param3)
	{
		try
		{
			source.build((byte) 0x00, (byte) 0x22, 0, false);
			source.writeCrc();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	@Override
	public boolean setLimit(Packet source, int count) 
	{
		return false;
	}

	@Override
	public boolean setWindow(Packet source, int param1, int param2, int param3) 
	{
		return false;
	}

	@Override
	public boolean setDelay(Packet source, int delay) 
	{
		try
		{
			if ((delay != 17) && (delay != 33) && (delay != 49) && (delay != 65) && (delay != 81) && (delay != 82))
			{
				throw new CommandException("invalid argument", (byte) 2);
			}
			
			source.build((byte) 0x00, (byte) 0x07, 1, false);
			ByteUtils.writeUnsignedShort(delay, source.buffer, 5, 1);
			source.writeCrc();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	@Override
	public boolean setMode(Packet source, int mode) 
	{
		return false;
	}

	@Override
	public boolean setBias(Packet source, int bias) 
	{
		try
		{
			source.build((byte) 0x00, (byte) 0x03, 1, false);
			ByteUtils.writeUnsignedShort(bias, source.buffer, 5, 1);
			source.writeCrc();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	@Override
	public boolean configure(Packet source, boolean hashTracking, byte[] delayKey, byte[] maxThreshold) 
	{
		return false;
	}

	@Override
	public boolean setInterval(Packet source, int interval) 
	{
		return false;
	}

	@Override
	public boolean applyConfig(Packet source, IntRange config) 
	{
		try
		{
			if ((config.minValue < 0) || (config.minValue > 255) || (config.maxValue < 0) || (config.maxValue > 255))
			{
				throw new CommandException("invalid argument", (byte) 2);
			}
			
			source.build((byte) 0x00, (byte) 0xab, 2, false);	
			ByteUtils.writeUnsignedShort(config.minValue, source.buffer, 5, 1);			
			ByteUtils.writeUnsignedShort(config.maxValue, source.buffer, 6, 1);			
			source.writeCrc();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	@Override
	public boolean pollEvents(Packet source) 
	{
		try
		{
			source.build((byte) 0x00, (byte) 0xaa, 0, false);
			source.writeCrc();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	@Override
	public boolean enableOutput(Packet source) 
	{
		return false;
	}

	@Override
	public boolean finishCapture(Packet source) 
	{
		return false;
	}

	@Override
	public boolean sendBytes(Packet source, byte[] tx) 
	{
		return false;
	}

	@Override
	public boolean stopScan(Packet source) 
	{
		return false;
	}

	@Override
	public boolean sendPacket(Packet source, byte[] tx, byte[] rx, byte rmsAnd, byte rmsOr, byte meanAnd, byte meanOr, byte delay) 
	{
		return false;
	}

	@Override
	public boolean readStatus(Packet source) 
	{
		return false;
	}

	@Override
	public boolean readInfo(Packet source, ScanInfo info)
	{
		try
		{
			int width = info.width;
			int height = info.height;
			int offsetX = info.offsetX;
			int offsetY = info.offsetY;
			int stride = info.stride;
			int channels = info.channels;
			int depth = info.depth;
			
			if ((width < 0) || (width > 1) || (height < 0) || (height > 3) ||
				(offsetX < 0) || (offsetX > 1) || (offsetY < 0) || (offsetY > 3) ||
				(stride < 0) || (stride > 3) || (channels < 0) || (channels > 1) ||
				(depth < 0) || (depth > 15))
			{
				throw new CommandException("invalid argument", (byte) 2);
			}
			
			source.build((byte) 0x00, (byte) 0x0e, 2, false);		
			
			int argument = (info.width << 7) + (info.height << 5) + (info.offsetX << 4) + (info.offsetY << 2) + info.stride;	
			ByteUtils.writeUnsignedShort(argument, source.buffer, 5, 1);
			
			argument = (info.channels << 7) + (info.depth << 3);	
			ByteUtils.writeUnsignedShort(argument, source.buffer, 6, 1);
			
			source.writeCrc();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	@Override
	public boolean writeHeader(Packet source, FrameBuffer2 frames) 
	{
		return false;
	}

	@Override
	public boolean readTable(Packet source, FrameBuffer2 frames) 
	{
		return false;
	}

	@Override
	public boolean writeTable(Packet source, FrameBuffer2 frames) 
	{
		return false;
	}

	@Override
	public boolean readHeader(Packet source, FrameBuffer2 frames) 
	{
		return false;
	}

	@Override
	public boolean checkBlock(Packet source, FrameBuffer2 frames) 
	{
		return false;
	}

	@Override
	public boolean loadBlock(Packet source, FrameBuffer2 frames) 
	{
		return false;
	}

	@Override
	public boolean writeBlock(Packet source, FrameBuffer2 frames) 
	{
		return false;
	}

	@Override
	public boolean loadProfile(Packet source, FrameBuffer2 frames) 
	{
		return false;
	}

	@Override
	public boolean saveBlock(Packet source, FrameBuffer2 frames) 
	{
		return false;
	}


	@Override
	public boolean closeDevice(Packet source) 
	{
		return false;
	}
}
