package com.talvivan.rcp;

import android.bluetooth.BluetoothAdapter;
import app.protocol.ByteArrayCallback;
import app.protocol.PacketLogger;
import com.talvivan.bluetooth.BluetoothConnection;

public class BluetoothLink extends PacketLogger
{
	private static BluetoothAdapter bluetoothAdapter;
	private static BluetoothListener packetListener;
	private static BluetoothConnection bluetoothConnection;
	
	private static boolean opened = false;
	public static final byte BT_CODE_E9 = (byte)0xe9;
	public static final byte BT_CODE_EA = (byte)0xea;
	public static final byte BT_CODE_EB = (byte)0xeb;
	public static final byte BT_CODE_EC = (byte)0xec;
	public static final byte BT_CODE_ED = (byte)0xed;

	public BluetoothLink()
	{
	}

	@Override
	public void transmit(byte[] data, int size) throws CommandException 
	{
		byte[] buf = new byte[size];
        System.arraycopy(data, 0, buf, 0, size);
        byte cmd = data[2];
         		
		// Commands 39 and 34 begin a transfer, command 40 ends it without being sent.
		switch (cmd)
		{
			case 39:
			case 34:
			{
				bluetoothConnection.beginTransfer();
			}
			break;
			
			case 40:
			{
				bluetoothConnection.endTransfer();
				return;
			}
		}
		
		bluetoothConnection.write(buf);
		
		System.out.println();
		
		for (int i=0; i<size; ++i)
		{
			System.out.printf("", buf[i]);
		}
		
		System.out.println();
        logPacket(Direction.CMD, data, size);
	}
	
	
	
	@Override
	public void disconnect() throws CommandException
	{
		if (bluetoothConnection != null)
		{
			bluetoothConnection.close();
			bluetoothConnection.release();
		}
	}
	
	@Override
	public synchronized void connect() throws CommandException
	{
		if (opened == true)
		{
			throw new CommandException("Fail: already opened", (byte) -14);
		}
		
		if (bluetoothAdapter == null)
		{
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		
		if (bluetoothAdapter == null)
		{
			throw new CommandException("Fail: Bluetooth is not available.", (byte) -80);
		}
		
		if (bluetoothAdapter.isEnabled() == false)
		{
			throw new CommandException("Fail: Bluetooth is disabled.", (byte) -79);
		}
		
		if (bluetoothConnection == null)
		{
			bluetoothConnection = new BluetoothConnection(bluetoothAdapter);
		}
		
		bluetoothConnection.open();
	}

	@Override
	public void setListener(ByteArrayCallback listener)
	{
		getConnection().setListener(listener);
	}
	
	

	public synchronized BluetoothConnection getConnection()
	{
		try
		{
			if (bluetoothConnection == null)
			{
				if (bluetoothAdapter == null)
				{
					bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				}
				bluetoothConnection = new BluetoothConnection(bluetoothAdapter);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return (bluetoothConnection);
	}
	
	public void setPacketListener(BluetoothListener listener)
	{
		packetListener = listener;
		BluetoothConnection result = getConnection();
		result.setPacketListener(packetListener);
	}	
}
