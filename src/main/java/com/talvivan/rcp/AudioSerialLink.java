package com.talvivan.rcp;

import app.protocol.ByteArrayCallback;
import app.protocol.PacketLogger;
import com.talvivan.audio.AudioReceiver;
import com.talvivan.audio.AudioTransmitter;

public class AudioSerialLink extends PacketLogger
{
	public static AudioTransmitter audioPlayer = new AudioTransmitter();
	private static AudioReceiver audioController = new AudioReceiver();
	private static StateListener openCallback;
	private static boolean opened = false;

	public AudioSerialLink(StateListener openCallback)
	{
		AudioSerialLink.openCallback = openCallback;
	}



	@Override
	public void transmit(byte[] data, int size) throws CommandException 
	{
		if (opened == false)
		{
			throw new CommandException("fail: serial port is not open", (byte) -12);
		}
		
		byte[] buf = new byte[size];
        System.arraycopy(data, 0, buf, 0, size);
        
        audioPlayer.sendFrames(buf);
        
        logPacket(Direction.CMD, data, size);
	}
	
	@Override
	public void disconnect() throws CommandException
	{
		if (opened == true)
		{
			audioController.stop();
			audioPlayer.stop();
			opened = false;
		}
	}
	
	@Override
	public void connect() throws CommandException
	{
		if (opened == true)
		{
			throw new CommandException("fail: already opened", (byte) -14);
		}
		
		audioController.start();
		audioPlayer.start();
		opened = true;
		
        if (openCallback != null)
        {
            openCallback.onReady();
        }
	}

	@Override
	public void setListener(ByteArrayCallback listener)
	{
		audioController.setListener(listener);
	}
	
	public void setMuted(boolean muted)
	{
		if (audioController == null)
		{
			return;
		}		
		audioController.setFilterEnabled(muted);
	}
	
	public void setVolume(int volume)
	{
		if (audioController == null)
		{
			return;
		}		
		audioController.setBlockSize(volume);
	}
	
	public void setSource(String src)
	{
		if (audioController == null)
		{
			return;
		}		
		audioController.startLogging(src);
	}
	
	public void reset()
	{
		if (audioController == null)
		{
			return;
		}
		audioController.stopLogging();
	}
}
