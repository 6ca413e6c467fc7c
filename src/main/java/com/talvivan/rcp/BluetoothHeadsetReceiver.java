/*
 * Receives Android broadcasts and doubles as a static front end that sends device commands over
 * one of three transports. initMode picks, by Mode, a CommandDispatcher, a command builder held in
 * commandSet and a transport, and wires the transport's input to the dispatcher's receiver; start
 * and restart then connect. Each command method has commandSet fill a Packet and transmits it only
 * when the builder accepts. All state is static and shared by every instance, so initMode or start
 * must run before any command. onReceive turns headset-plug and Bluetooth intents into listener
 * callbacks and connection calls.
 */
package com.talvivan.rcp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.protocol.PacketLogger;

/**
 * This class handles Broadcast received.
 * <p>By default transport mode is audio.</p>
 */
public class BluetoothHeadsetReceiver extends BroadcastReceiver
{
	/**
	 * Returned as it is for a transmitted packet and negated when the builder declined, so every
	 * command method yields true for sent and false for not sent.
	 */
	final static private boolean ENABLED = true;		
	
	/**
	 * Builds each command into a Packet; null until initMode, so any command method called earlier
	 * throws NullPointerException.
	 */
	static private DeviceCallback commandSet = null;
	/**
	 * Public and replaced on each initMode; in BLUETOOTH mode onReceive and setBluetoothListener
	 * cast it to BluetoothLink.
	 */
	static public PacketLogger transport = null;
	/**
	 * Read by handleHeadsetPlug on each broadcast, but given to AudioSerialLink only when
	 * initMode(AUDIO) constructs it.
	 */
	static private StateListener stateListener;
	/**
	 * Kept so that each dispatcher created later by initMode gets the same response listener.
	 */
	static private ResponseListener radioConfig;
	static private BluetoothListener bluetoothListener;
	/**
	 * Recreated on every initMode; setResponseListener reaches it only when it is non-null.
	 */
	static private CommandDispatcher radioChip;
	/**
	 * Defaults to AUDIO without any transport being built; restart reuses it and onReceive
	 * branches on it.
	 */
	static private Mode mode = Mode.AUDIO;
	/**
	 * Set true only after connect returns and false only after disconnect returns; an exception
	 * from either leaves it unchanged.
	 */
	public static boolean running;	
	/**
	 * Counts discovery retries made when a scan ends with no pending address; it is reset only
	 * when onScanFailed is reported, not when an address is found.
	 */
	private static int retryCount = 0;
	
    /**
     * Chooses the transport: AUDIO builds an AudioSerialLink, SD an SdCardConnection and BLUETOOTH
     * a BluetoothLink, each with its own dispatcher model and command builder.
     */
    public static enum Mode {
        AUDIO,
        SD,
        BLUETOOTH,  
    }
    
	/**
	 * Starts logging through a static PacketLogger call, independent of which transport instance
	 * is current.
	 */
	static public void writeText (String fileName) throws Exception
	{
		PacketLogger.startLogging(fileName);
	}
	
	/**
	 * Stops logging only; the transport stays connected until stop is called.
	 */
	static public void closeTransport() throws Exception
	{
		PacketLogger.stopLogging();
	}

	/**
	 * Replaces dispatcher, command builder and transport for the given mode before connecting, so
	 * any earlier transport object is no longer referenced here.
	 */
	static public void start (BluetoothHeadsetReceiver.Mode mode) throws Exception
	{
		initMode (mode);
		transport.connect();
		BluetoothHeadsetReceiver.running = true;
	}
	
	
	/**
	 * Builds new objects for the stored mode, AUDIO by default, rather than reconnecting the
	 * existing transport.
	 */
	static public void restart() throws Exception {
		initMode(mode);
		transport.connect();
		BluetoothHeadsetReceiver.running = true;
	}
	
	
	/**
	 * Throws NullPointerException if no initMode has run, since transport is still null.
	 */
	static public void stop() throws Exception
	{
		transport.disconnect();
		BluetoothHeadsetReceiver.running = false;
	}
	
	// constructor
	
	public BluetoothHeadsetReceiver ()
	{
		
	}

	/**
	 * Unlike the other command methods this one is an instance method, but all follow the same
	 * steps: take a Packet from Packet.getInstance, let commandSet encode into it, and transmit
	 * packet.buffer with packet.frameLength bytes only if encoding returned true. A
	 * CommandException from the builder propagates before anything is sent.
	 */
	public boolean sendPacket (byte[] command, byte[] header, byte device, byte channel, byte length, byte byte1, byte count) throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.sendPacket (packet, command, header, device, channel, length, byte1, count)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;
		}
		return !ENABLED;
	}
	
	static public boolean stopScan () throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.stopScan (packet)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;			
	}
	
	static public boolean checkReady () throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.checkReady (packet)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;				
		}
		return !ENABLED;
	}
	
	static public boolean enableOutput () throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.enableOutput (packet)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;	
	}
    
	/**
	 * Takes no arguments; the frame content is decided entirely by the current command builder, so
	 * the same call may encode differently once initMode switches builders.
	 */
	static public boolean calibrate () throws CommandException
	{
    	Packet packet = Packet.getInstance ();
    	
    	if (commandSet.calibrate (packet)) {
    		transport.transmit (packet.buffer, packet.frameLength);
    		return ENABLED;		
    	}
    	return !ENABLED;
	}


	
	static public boolean startCapture () throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.startCapture (packet)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;
	}
	
	static public boolean finishCapture () throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.finishCapture (packet)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;		
	}
	
	static public boolean stopCapture () throws CommandException
	{
    	Packet packet = Packet.getInstance ();
    	
    	if (commandSet.stopCapture (packet)) {
    		transport.transmit (packet.buffer, packet.frameLength);
    		return ENABLED;				
    	}
    	return !ENABLED;
	}
	
	static public boolean resetDevice () throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.resetDevice (packet)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;	
	}
	
	static public boolean closeDevice () throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.closeDevice (packet)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;		
	}
	
	static public boolean enableScan (FrameBuffer2 frame) throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.enableScan (packet, frame)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;								
		}
		return !ENABLED;
	}
	
	/**
	 * This sends the frame built by commandSet.flushBuffer; setMuted is the method that passes a
	 * boolean flag.
	 */
	static public boolean mute () throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.flushBuffer (packet)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;
	}

	static public boolean powerOn () throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.powerOn (packet)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;	
	}
	
	static public boolean powerOff () throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.powerOff (packet)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;	
	}
	
	/**
	 * The channel value is not range-checked here; any limit is up to commandSet.setChannel, which
	 * may throw CommandException.
	 */
	static public boolean setChannel (int channel) throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.setChannel (packet, channel)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;
	}
		
	static public boolean selectInput (int input) throws CommandException
	{
		Packet packet = Packet.getInstance ();

		if (commandSet.selectInput (packet, input)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;
	}
	
	static public boolean setGain (int gain) throws CommandException
	{
    	Packet packet = Packet.getInstance ();
    	
    	if (commandSet.setGain (packet, gain)) {
    		transport.transmit (packet.buffer, packet.frameLength);
    		return ENABLED;		
    	}
    	return !ENABLED;
	}
	
	static public boolean setVolume (int volume) throws CommandException
	{
    	Packet packet = Packet.getInstance ();
    	
    	if (commandSet.setVolume (packet, volume)) {
    		transport.transmit (packet.buffer, packet.frameLength);
    		return ENABLED;		
    	}
    	return !ENABLED;
	}
	
	static public boolean setRegister (int index, int offset, int value) throws CommandException
	{
    	Packet packet = Packet.getInstance ();
    	
    	if (commandSet.setRegister (packet, index, offset, value)) {
    		transport.transmit (packet.buffer, packet.frameLength);
    		return ENABLED;		
    	}
    	return !ENABLED;
	}
	
	/**
	 * Only transmits the request; this method returns before any reply and yields no register data
	 * itself.
	 */
	static public boolean readRegister (int index, int value, int count) throws CommandException
	{
    	Packet packet = Packet.getInstance ();
    	
    	if (commandSet.readRegister (packet, index, value, count)) {
    		transport.transmit (packet.buffer, packet.frameLength);
    		return ENABLED;		
    	}
    	return !ENABLED;
	}
    
	static public boolean setDelay (int delay) throws CommandException
	{
    	Packet packet = Packet.getInstance ();
		
    	if (commandSet.setDelay (packet, delay)) {
    		transport.transmit (packet.buffer, packet.frameLength);
    		return ENABLED;						
    	}
    	return !ENABLED;
	}

	static public boolean setFilter (byte filter) throws CommandException
	{
    	Packet packet = Packet.getInstance ();
		
    	if (commandSet.setFilter (packet, filter)) {
    		transport.transmit (packet.buffer, packet.frameLength);
    		return ENABLED;						
    	}
		return !ENABLED;
	}
	
	static public boolean readVersion () throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.readVersion (packet)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}		
		return !ENABLED;
	}
		
	static public boolean saveBlock (FrameBuffer2 frame) throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.saveBlock (packet, frame)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;
	}
	
	static public boolean loadProfile (FrameBuffer2 frame) throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.loadProfile (packet, frame)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;
	}
	
	static public boolean loadBlock (FrameBuffer2 frame) throws CommandException
	{
    	Packet packet = Packet.getInstance ();
    	
    	if (commandSet.loadBlock (packet, frame)) {
    		transport.transmit (packet.buffer, packet.frameLength);
    		return ENABLED;		
    	}
    	return !ENABLED;
	}
	
	static public boolean writeHeader (FrameBuffer2 frame) throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.writeHeader (packet, frame)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;
	}
	
	static public boolean readHeader (FrameBuffer2 frame) throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.readHeader (packet, frame)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;
	}
	
	/**
	 * Passes muted to commandSet.setFlag; unlike mute, it carries the on or off choice as an
	 * argument.
	 */
	static public boolean setMuted (boolean muted) throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.setFlag (packet, muted)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;
	}
	
 	static public boolean writeBlock (FrameBuffer2 frame) throws CommandException
	{
		Packet packet = Packet.getInstance ();

		if (commandSet.writeBlock (packet, frame)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;
	}
	
	static public boolean writeTable (FrameBuffer2 frame) throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.writeTable (packet, frame)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;
	}
	
	static public boolean readTable (FrameBuffer2 frame) throws CommandException
	{
		Packet packet = Packet.getInstance ();

		if (commandSet.readTable (packet, frame)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;
	}
	
	/**
	 * length is a boolean handed on unchanged with both key arrays; their sizes are not checked
	 * here.
	 */
	static public boolean sendKeys (boolean length, byte[] primary, byte[] secondary) throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.sendKeys (packet, length, primary, secondary)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;
	}
	
	static public boolean sendData (byte[] word) throws CommandException
	{
		Packet packet = Packet.getInstance ();

		if (commandSet.sendData (packet, word)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;
	}
	
	/**
	 * The DeviceStatus fields go to the command builder; this method itself does not read them.
	 */
	static public boolean applyMode (DeviceStatus behavior) throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.applyMode (packet, behavior)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;
	}
	
	/**
	 * info is handed to commandSet.readInfo; whatever happens to it there, this method only
	 * reports whether a frame was sent.
	 */
	static public boolean readInfo (ScanInfo info) throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.readInfo (packet, info)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;
	}
	
	static public boolean applyFilter (BitBuffer filter) throws CommandException {
		Packet packet = Packet.getInstance ();
		
		if (commandSet.applyFilter (packet, filter)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;			
	}
	
	static public boolean setRegion (int base, int extent, int offset) throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.setRegion (packet, base, extent, offset)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;
	}
	
	static public boolean pollEvents () throws CommandException
	{
		Packet packet = Packet.getInstance ();
		
		if (commandSet.pollEvents (packet)) {
			transport.transmit (packet.buffer, packet.frameLength);
			return ENABLED;						
		}
		return !ENABLED;
	}
	
	
	/**
	 * Only the state extra decides the outcome: 0 reports disabled, 1 enabled, and any other value
	 * or a missing extra leaves the listener untouched. For example an intent with state=1 calls
	 * onEnabledChanged(true); nothing happens when no state listener is registered.
	 */
	public void handleHeadsetPlug(Context context, Intent intent) 
	{
		if (intent.hasExtra ("state")) 
		{
			if (intent.getIntExtra ("state", 0) == 0) 
			{
				//headset unplugged...
				if (BluetoothHeadsetReceiver.stateListener != null) {
					stateListener.onEnabledChanged (false);
				}
			}
			else if (intent.getIntExtra ("state", 0) == 1)
			{
				//headset plugged in...
				if (BluetoothHeadsetReceiver.stateListener != null) {
					stateListener.onEnabledChanged (true);
				}
			}
		}				
	}
		
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Every broadcast, in every mode, is printed to standard output before any filtering.
		System.out.println (intent.toString ());
		
		String action = intent.getAction();
		
		// AUDIO reacts only to headset plug; SD mode has no branch, so all broadcasts are ignored
		// there.
		if (BluetoothHeadsetReceiver.mode == Mode.AUDIO) {
			
			if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {

				handleHeadsetPlug (context, intent);
			}
		}
		else 
		if (BluetoothHeadsetReceiver.mode == Mode.BLUETOOTH) {
									
			// Relies on initMode(BLUETOOTH) having stored a BluetoothLink; any other transport
			// type throws ClassCastException.
			BluetoothLink line = (BluetoothLink) BluetoothHeadsetReceiver.transport;
						
			// Without a connection every Bluetooth broadcast is dropped, so retryCount does not
			// advance and no listener hears about it.
			if (line.getConnection () == null) {
				return;
			}
			
			if (action.equalsIgnoreCase (BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
				
				if (BluetoothHeadsetReceiver.bluetoothListener != null) {
					bluetoothListener.onDiscoveryStarted ();
				}
			}
			else 
			if (action.equalsIgnoreCase (BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
				
				// A non-null pending address leads to connecting; null leads to a retry or to
				// failure.
				String address = line.getConnection ().getPendingAddress ();

				if (address != null) {
					
					if (BluetoothHeadsetReceiver.bluetoothListener != null) {
						BluetoothHeadsetReceiver.bluetoothListener.onDiscoveryFinished ();
					}
					// The listener hears onDiscoveryFinished before connectDevice is called.
					line.getConnection ().connectDevice (address);	
				}
				else
				{
					// Trace from zero: three finishes with no address each retry and raise
					// retryCount to 1, 2 and 3; the fourth sees 3, resets it to 0 and reports
					// onScanFailed.
					if (retryCount >= 3) {
						retryCount = 0;
						
						if (BluetoothHeadsetReceiver.bluetoothListener != null) {
							bluetoothListener.onScanFailed ();
						}	
					}
					else {
						line.getConnection ().retryDiscovery ();
						retryCount ++;					
					}
				}				
			}
			else 
			if (action.equalsIgnoreCase (BluetoothDevice.ACTION_ACL_CONNECTED)) {

				
			}
			else 
			if (action.equalsIgnoreCase (BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				
				// Reported on every ACL disconnect broadcast, without checking which device it
				// came from.
				if (BluetoothHeadsetReceiver.bluetoothListener != null) {
					bluetoothListener.onDisconnected ();
				}	
			}
			else 
			if (action.equalsIgnoreCase (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {
			
				
			}
			else 
			if (action.equalsIgnoreCase (BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED)) {
			
				
			}
			else 
			if (action.equalsIgnoreCase (BluetoothAdapter.ACTION_REQUEST_ENABLE)) {

				
			}
			else 
			if (action.equalsIgnoreCase (BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE)) {

				
			}
			else 
			if (action.equalsIgnoreCase (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)) {
			
				
			}
			else 
			if (action.equalsIgnoreCase (BluetoothDevice.ACTION_FOUND)) {
				
				// When the connection yields an address from the found-device intent, discovery is
				// cancelled before pairing starts; a null address lets discovery continue.
				String address = line.getConnection ().extractAddress (intent);
				
				if (address != null) {
					line.getConnection ().cancelDiscovery ();
					line.getConnection ().pairDevice (address);
				}
			}
			else 
			if (action.equalsIgnoreCase (BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
				
				// -1 is returned when the extra is absent and matches neither state checked below;
				// BOND_BONDED also reaches no listener.
				int state = intent.getIntExtra (BluetoothDevice.EXTRA_BOND_STATE, -1);
				
				System.out.println ("EXTRA_BOND_STATE : " + state);
				
				if (state == BluetoothDevice.BOND_NONE) {
										
					if (BluetoothHeadsetReceiver.bluetoothListener != null) {
						bluetoothListener.onBondNone ();
					}						
				}
				else 
				if (state == BluetoothDevice.BOND_BONDING) {
					
					if (BluetoothHeadsetReceiver.bluetoothListener != null) {
						bluetoothListener.onBonding ();
					}					
				}
			}
			else 
			if (action.equalsIgnoreCase (BluetoothDevice.ACTION_CLASS_CHANGED)) {

				
			}
			else 
			if (action.equalsIgnoreCase (BluetoothDevice.ACTION_NAME_CHANGED)) {

				
			}
			else 
			if (action.equalsIgnoreCase (BluetoothAdapter.ACTION_STATE_CHANGED)) {
				
				
			}		
		}
	}
	

	/**
	 * Takes effect at once for handleHeadsetPlug, but a transport already built by initMode keeps
	 * the listener it was given then.
	 */
	static public void setStateListener(StateListener stateMonitor) {
		BluetoothHeadsetReceiver.stateListener = stateMonitor;
	}
	

	/**
	 * Stored for future dispatchers and also pushed to the current one when it exists, so calling
	 * it before or after initMode both work.
	 */
	static public void setResponseListener(ResponseListener radioConfig) {
		BluetoothHeadsetReceiver.radioConfig = radioConfig;
		
		if (radioChip != null) {
			radioChip.setResponseListener(radioConfig);	
		}
		
	}
	

	/**
	 * Outside BLUETOOTH mode the listener is only stored; initMode does not pass it to a new
	 * BluetoothLink, so call this after initMode(BLUETOOTH) for the link to get it.
	 */
	static public void setBluetoothListener (BluetoothListener bluetoothListener)
	{
		BluetoothHeadsetReceiver.bluetoothListener = bluetoothListener;
		
		if (BluetoothHeadsetReceiver.mode == Mode.BLUETOOTH) {
			BluetoothLink link = (BluetoothLink) BluetoothHeadsetReceiver.transport;
			link.setPacketListener (BluetoothHeadsetReceiver.bluetoothListener);
		}		
	}
	

	/**
	 * mode is stored first, so the later branches test the field and see the same value as mode2.
	 * AUDIO and SD differ only in the transport; BLUETOOTH uses another dispatcher model and
	 * DefaultCommandSender.
	 */
	static public void initMode(Mode mode2) {
		BluetoothHeadsetReceiver.mode = mode2;
		
		if (mode2 == Mode.AUDIO) {

			radioChip = new CommandDispatcher (CommandDispatcher.DeviceModel.PR9200);
			// radioConfig may still be null here; a later setResponseListener reaches this
			// dispatcher.
			radioChip.setResponseListener (radioConfig);
			commandSet = new ReaderCommands ();
			// The state listener current at this moment is the one the audio link is built with.
			transport = new AudioSerialLink (BluetoothHeadsetReceiver.stateListener);
			// Connects transport input to the dispatcher's receiver, the same wiring done in each
			// branch.
			transport.setListener (radioChip.getReceiver ());
		}
		else
		if (BluetoothHeadsetReceiver.mode == Mode.SD) {
			radioChip = new CommandDispatcher (CommandDispatcher.DeviceModel.PR9200);
			radioChip.setResponseListener (radioConfig);
			commandSet = new ReaderCommands ();
			transport = new SdCardConnection ();
			transport.setListener (radioChip.getReceiver ());
		}
		else 
		if (BluetoothHeadsetReceiver.mode == Mode.BLUETOOTH) {

			radioChip = new CommandDispatcher (CommandDispatcher.DeviceModel.PR9000);
			radioChip.setResponseListener (radioConfig);
			commandSet = new DefaultCommandSender ();
			transport = new BluetoothLink ();
			transport.setListener (radioChip.getReceiver ());
		}	
	}
	
}
