/*
 * Sends commands to an external device over one of three links (audio-jack serial, SD card or
 * Bluetooth) and forwards headset and Bluetooth broadcasts to registered listeners. One shared
 * instance holds the current mode, the CommandDispatcher, the command builder (handler) and the
 * transport, and setMode builds these together whenever the mode changes. Every send method fills
 * the Packet from Packet.getInstance() through one handler method, then passes its buffer and
 * frameLength to transport.transmit, returning false if building or sending fails. Five of the
 * send methods also need a prior successful checkPassword. onReceive tracks headset state in any
 * mode but acts on Bluetooth events only while the Bluetooth mode is active.
 */
package com.talvivan.rcp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.protocol.PacketLogger;

/**
 * Both a BroadcastReceiver and the command front end, so the broadcast handlers and the send
 * methods share the same mode, transport and listener fields.
 */
public class AudioRouteReceiver extends BroadcastReceiver {
    /**
     * Created eagerly when the class loads; getInstance always returns this one object, and the
     * constructor is private.
     */
    private static final AudioRouteReceiver instance = new AudioRouteReceiver();

    /**
     * Chooses which dispatcher model, command builder and transport setMode creates.
     */
    public enum OutputMode { AUDIO, SD, BLUETOOTH }

    private final boolean enabled = true;

    /**
     * Built by setMode. The transport delivers incoming data to its receiver, and it passes
     * responses on to listener and callback.
     */
    private CommandDispatcher device = null;
    private ResponseListener listener = null;
    private CommandListener callback = null;
    private StateListener stateListener = null;
    private BluetoothListener bluetoothListener = null;
    /**
     * Stays null until setMode first gets a non-null mode; setMode compares against it to decide
     * whether to rebuild.
     */
    private OutputMode mode = null;
    /**
     * Builds packets for the send methods: ReaderCommands in AUDIO and SD mode,
     * DefaultCommandSender in BLUETOOTH mode. It is null until setMode runs.
     */
    private DeviceCallback handler = null;
    /**
     * Counts empty discovery rounds in onReceive. It goes back to zero only on the timeout branch,
     * so the count carries across discovery rounds.
     */
    private int retryCount = 0;
    private final String password = "0925";
    /**
     * Set only by checkPassword, and gates the five password-required send methods.
     */
    private boolean unlocked = false;
    /**
     * True after a start method connects and false after stopAudio disconnects; each is set only
     * when its call finishes without an exception.
     */
    private boolean running = false;
    /**
     * The active link. Its concrete class depends on mode, and onReceive and setBluetoothListener
     * cast it to BluetoothLink only while mode is BLUETOOTH.
     */
    private PacketLogger transport = null;
    /**
     * Last headset state taken from a HEADSET_PLUG broadcast. It is false until the first one
     * arrives and is replayed to each new state listener.
     */
    private boolean headsetPlugged = false;

    private AudioRouteReceiver() {
    }

    public static AudioRouteReceiver getInstance() {
        return instance;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public PacketLogger getTransport() {
        return transport;
    }


    // Builds the dispatcher, command builder and transport for the selected output
    private void setMode(OutputMode m)
    {
        // Rebuilding happens only on a change, so calling again with the current mode keeps the
        // existing dispatcher and transport. A null argument on first use matches the initial null
        // and builds nothing.
        if(mode!=m){
            mode = m;
            if(mode == OutputMode.AUDIO){
                // AUDIO and SD both use the PR9200 dispatcher with ReaderCommands and differ only
                // in transport.
                device = new CommandDispatcher(CommandDispatcher.DeviceModel.PR9200);
                // Listeners set before the first start are handed to each new dispatcher here, so
                // registration order relative to start does not matter for these two.
                device.setResponseListener(listener);
                device.setCommandListener(callback);
                handler = new ReaderCommands();

                // The link receives stateListener as it is at this moment; setStateListener later
                // only replaces the field and does not pass the new listener to a link already
                // built.
                transport = new AudioSerialLink(stateListener);
                // Wires the receive side: bytes arriving on the link go to the dispatcher's
                // receiver.
                transport.setListener(device.getReceiver());

            }else if(mode == OutputMode.SD){
                device = new CommandDispatcher(CommandDispatcher.DeviceModel.PR9200);
                device.setResponseListener(listener);
                device.setCommandListener(callback);
                handler = new ReaderCommands();

                transport = new SdCardConnection();
                transport.setListener(device.getReceiver());

            }else if(mode == OutputMode.BLUETOOTH){
                // Bluetooth uses the PR9000 dispatcher model and DefaultCommandSender instead of
                // ReaderCommands.
                device = new CommandDispatcher(CommandDispatcher.DeviceModel.PR9000);
                device.setResponseListener(listener);
                device.setCommandListener(callback);
                handler = new DefaultCommandSender();

                // The new BluetoothLink gets no packet listener here; setBluetoothListener pushes
                // one only when mode is already BLUETOOTH, so it must be called after this mode
                // has been set for the link to receive it.
                transport = new BluetoothLink();
                transport.setListener(device.getReceiver());
            }
        }
    }

    /**
     * The pattern for every send method. handler and transport are null until startAudio or
     * startMode has run setMode, so a start call must come first. The handler writes the command
     * into the packet, and only then are packet.buffer and frameLength transmitted.
     */
    public boolean sendValue(int value) {
        Packet packet = Packet.getInstance();
        // A false from the builder ends the call before anything is transmitted.
        if(!handler.setMode(packet, value)) return false;
        try {
            // Only the first frameLength bytes of the packet buffer form the frame sent.
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            // Transmit failures are logged under the class name and turned into false, so the
            // caller cannot tell a build failure from a send failure.
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendCheckedValue(int value) {
        // Password gate: until checkPassword has matched, this and four other send methods log the
        // error and return false without touching handler or transport.
        if(!unlocked){
            Log.e(getClass().getSimpleName(), "ERROR - PASSWORD REQUIRED COMMAND");
            return false;
        }
        Packet packet = Packet.getInstance();
        // The integer goes to handler.setInterval unchanged; any range check is left to the
        // builder's boolean result.
        if(!handler.setInterval(packet, value)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendCommand(int value) {
        if(!unlocked){
            Log.e(getClass().getSimpleName(), "ERROR - PASSWORD REQUIRED COMMAND");
            return false;
        }
        Packet packet = Packet.getInstance();
        // The value is built by handler.setCounter only after the unlock check has passed.
        if(!handler.setCounter(packet, value)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendSecured(int value) {
        if(!unlocked){
            Log.e(getClass().getSimpleName(), "ERROR - PASSWORD REQUIRED COMMAND");
            return false;
        }
        Packet packet = Packet.getInstance();
        // Same gate and flow as the other password-required methods, using handler.setCount.
        if(!handler.setCount(packet, value)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendGuarded(int value) {
        if(!unlocked){
            Log.e(getClass().getSimpleName(), "ERROR - PASSWORD REQUIRED COMMAND");
            return false;
        }
        Packet packet = Packet.getInstance();
        // Built with handler.setPeriod once unlocked.
        if(!handler.setPeriod(packet, value)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    /**
     * Needs no arguments and no unlock; the frame comes entirely from handler.closeDevice.
     */
    public boolean sendSimple() {
        Packet packet = Packet.getInstance();
        if(!handler.closeDevice(packet)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendPacket(long waitTime, byte[] command) {
        // The frame buffer is sized from the command length, with 0 as its second size because
        // this command carries no block data.
        FrameBuffer2 frameBuffer = new FrameBuffer2(command.length, 0);
        frameBuffer.timestamp = waitTime;
        frameBuffer.headerBuf = command;
        // state is explicitly zeroed before the builder reads the frame buffer.
        frameBuffer.state = 0x00;
        Packet packet = Packet.getInstance();
        if(!handler.readTable(packet, frameBuffer)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendWithOption(long waitTime, byte[] command, int option) {
        // Same setup as sendPacket except that option is carried instead of state, for
        // handler.writeOption.
        FrameBuffer2 frameBuffer = new FrameBuffer2(command.length, 0);
        frameBuffer.timestamp = waitTime;
        frameBuffer.headerBuf = command;
        frameBuffer.option = option;
        Packet packet = Packet.getInstance();
        if(!handler.writeOption(packet, frameBuffer)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendWithPorts(long waitTime, byte[] command, int deviceID, int capabilities, byte[] serviceFilter) {
        // The second size comes from serviceFilter's length, so serviceFilter must not be null.
        FrameBuffer2 frameBuffer = new FrameBuffer2(command.length, serviceFilter.length);
        frameBuffer.timestamp = waitTime;
        frameBuffer.headerBuf = command;
        // Only the low byte of each int is kept: deviceID 0x1A3 becomes 0xA3, which as a Java byte
        // is -93.
        frameBuffer.typeA = (byte)(deviceID & 0xFF);
        frameBuffer.typeB = (byte)(capabilities & 0xFF);
        frameBuffer.blockBuf = serviceFilter;
        Packet packet = Packet.getInstance();
        if(!handler.sendData(packet, frameBuffer)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendWithTimeout(byte[] data, int retries, int timeout) {
        // The second constructor size is the timeout argument, while retries goes into count.
        FrameBuffer2 frameBuffer = new FrameBuffer2(data.length, timeout);
        frameBuffer.headerBuf = data;
        frameBuffer.count = retries;
        Packet packet = Packet.getInstance();
        if(!handler.writeBlock(packet, frameBuffer)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendFlagged(long waitTime, byte[] buffer, int index, int length, int timeout) {
        // timeout is used twice, as the second constructor size and as blockCount.
        FrameBuffer2 frameBuffer = new FrameBuffer2(buffer.length, timeout);
        frameBuffer.timestamp = waitTime;
        frameBuffer.headerBuf = buffer;
        // pos and count give the start index and length within buffer for handler.readHeader.
        frameBuffer.pos = index;
        frameBuffer.count = length;
        frameBuffer.blockCount = timeout;
        Packet packet = Packet.getInstance();
        if(!handler.readHeader(packet, frameBuffer)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }


    public boolean sendSevenBytes(byte[] blockHeader, byte[] blockData, byte arg7, byte arg8, byte arg9, byte argA, byte argB) {
        Packet packet = Packet.getInstance();
        // All seven arguments pass straight through to handler.sendPacket; this class adds nothing
        // to the frame.
        if(!handler.sendPacket(packet, blockHeader, blockData, arg7, arg8, arg9, argA, argB)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendFlag(boolean flag) {
        Packet packet = Packet.getInstance();
        // The boolean is encoded by handler.setFlag; no unlock is needed.
        if(!handler.setFlag(packet, flag)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendFlaggedPair(boolean flag, byte[] firstData, byte[] secondData) {
        Packet packet = Packet.getInstance();
        // Both arrays go to handler.writeFlagged unchanged with the flag.
        if(!handler.writeFlagged(packet, flag, firstData, secondData)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendWithData(long waitTime, byte[] headerData, int startOffset, int dataLength, byte[] blockData) {
        // The second size is half the block length by integer division: an 8-byte block gives 4
        // and a 7-byte block gives 3.
        FrameBuffer2 frameBuffer = new FrameBuffer2(headerData.length, blockData.length / 2);
        frameBuffer.timestamp = waitTime;
        frameBuffer.headerBuf = headerData;
        frameBuffer.pos = startOffset;
        frameBuffer.count = dataLength;
        frameBuffer.blockBuf = blockData;
        Packet packet = Packet.getInstance();
        if(!handler.writeTable(packet, frameBuffer)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendWithLength(long waitTime, byte[] headerData, int startOffset, int dataLength, byte[] blockData) {
        // Same frame setup as sendWithData; only the builder differs, handler.saveBlock instead of
        // handler.writeTable.
        FrameBuffer2 frameBuffer = new FrameBuffer2(headerData.length, blockData.length / 2);
        frameBuffer.timestamp = waitTime;
        frameBuffer.headerBuf = headerData;
        frameBuffer.pos = startOffset;
        frameBuffer.count = dataLength;
        frameBuffer.blockBuf = blockData;
        Packet packet = Packet.getInstance();
        if(!handler.saveBlock(packet, frameBuffer)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendTimed(long waitTime, byte[] headerData, int startOffset, int dataLength, int timeout) {
        // timeout fills both the second constructor size and blockCount, as in sendFlagged.
        FrameBuffer2 frameBuffer = new FrameBuffer2(headerData.length, timeout);
        frameBuffer.timestamp = waitTime;
        frameBuffer.headerBuf = headerData;
        frameBuffer.pos = startOffset;
        frameBuffer.count = dataLength;
        frameBuffer.blockCount = timeout;
        Packet packet = Packet.getInstance();
        if(!handler.loadProfile(packet, frameBuffer)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendTimedChecked(long waitTime, byte[] headerData, int startOffset, int dataLength, int timeout) {
        // Built the same way as sendTimed but encoded by handler.writeHeader; despite the name, no
        // unlock check is made.
        FrameBuffer2 frameBuffer = new FrameBuffer2(headerData.length, timeout);
        frameBuffer.timestamp = waitTime;
        frameBuffer.headerBuf = headerData;
        frameBuffer.pos = startOffset;
        frameBuffer.count = dataLength;
        frameBuffer.blockCount = timeout;
        Packet packet = Packet.getInstance();
        if(!handler.writeHeader(packet, frameBuffer)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendBlock(int byteIndex, int bitIndex, int maxBits, long waitTime, int bitCount, byte[] dataBits) {
        // The bit buffer is sized by bitCount, which is also stored as bitLength.
        BitBuffer2 bitBuffer = new BitBuffer2(bitCount);
        bitBuffer.byteIndex = byteIndex;
        bitBuffer.bitIndex = bitIndex;
        // maxBits becomes startBit and endBit is fixed at 0 for every call.
        bitBuffer.startBit = maxBits;
        bitBuffer.endBit = 0;
        bitBuffer.timestamp = waitTime;
        bitBuffer.bitLength = bitCount;
        bitBuffer.bits = dataBits;
        Packet packet = Packet.getInstance();
        if(!handler.applyFilter(packet, bitBuffer)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendRaw(byte[] rawData) {
        Packet packet = Packet.getInstance();
        // rawData is handed to handler.sendBytes, which decides the framing around it.
        if(!handler.sendBytes(packet, rawData)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    /**
     * Touches no transport and stops PacketLogger logging. Although declared to throw, it catches
     * every exception and returns false instead.
     */
    public boolean enterTest() throws Exception {
        try {
            PacketLogger.stopLogging();
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendQuery() {
        Packet packet = Packet.getInstance();
        // Built by handler.stopCapture with no arguments.
        if(!handler.stopCapture(packet)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendIndexed(int controlCode) {
        Packet packet = Packet.getInstance();
        // controlCode passes unchanged to handler.setThreshold.
        if(!handler.setThreshold(packet, controlCode)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendQueried(int queryCode) {
        Packet packet = Packet.getInstance();
        // queryCode passes unchanged to handler.setLimit.
        if(!handler.setLimit(packet, queryCode)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendOptionQuery() {
        Packet packet = Packet.getInstance();
        // Built by handler.finishCapture with no arguments.
        if(!handler.finishCapture(packet)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendLevel(int levelValue) {
        Packet packet = Packet.getInstance();
        // levelValue goes to handler.setChannel as is.
        if(!handler.setChannel(packet, levelValue)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendPort(int portCode) {
        Packet packet = Packet.getInstance();
        // portCode goes to handler.setBias as is.
        if(!handler.setBias(packet, portCode)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendPing() {
        Packet packet = Packet.getInstance();
        // Built by handler.disableOutput with no arguments.
        if(!handler.disableOutput(packet)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendPair(byte[] deviceData, byte[] payload, byte arg3, byte arg4) {
        Packet packet = Packet.getInstance();
        // Both arrays and both bytes pass unchanged to handler.verifyPayload.
        if(!handler.verifyPayload(packet, deviceData, payload, arg3, arg4)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }
    public boolean sendSettings(int param1, int param2, int param3, int param4, int param5, int param6, int param7) {
        Packet packet = Packet.getInstance();
        ScanInfo scanInfo = new ScanInfo();
        // The seven arguments are copied by position into param1 to param7, so argument order must
        // match the builder's expected fields.
        scanInfo.param1 = param1; scanInfo.param2 = param2; scanInfo.param3 = param3; scanInfo.param4 = param4; scanInfo.param5 = param5; scanInfo.param6 = param6; scanInfo.param7 = param7;
        if(!handler.readInfo(packet, scanInfo)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }
    public boolean sendReset() {
        Packet packet = Packet.getInstance();
        // Built by handler.resetDevice with no arguments.
        if(!handler.resetDevice(packet)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }
    public boolean sendBootCheck() {
        Packet packet = Packet.getInstance();
        // Built by handler.startCapture with no arguments.
        if(!handler.startCapture(packet)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }
    public boolean sendSelfTest() {
        Packet packet = Packet.getInstance();
        // Built by handler.calibrate with no arguments.
        if(!handler.calibrate(packet)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }
    public boolean sendModeQuery() {
        Packet packet = Packet.getInstance();
        // Built by handler.pollEvents with no arguments.
        if(!handler.pollEvents(packet)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }
    public boolean sendRegionConfig(int regionCode, int option, int value) {
        Packet packet = Packet.getInstance();
        // All three ints go to handler.setRegion in the same order.
        if(!handler.setRegion(packet, regionCode, option, value)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }
    public boolean sendSoundConfig(int level, int mode, int state) {
        Packet packet = Packet.getInstance();
        // Builds the frame with handler.setLevels; the mode parameter here is a plain int and does
        // not affect the OutputMode field.
        if(!handler.setLevels(packet, level, mode, state)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }
    public boolean sendAudioMode(int mode, int channel, int config) {
        Packet packet = Packet.getInstance();
        // Built by handler.setWindow with the three ints in order.
        if(!handler.setWindow(packet, mode, channel, config)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }
    public boolean sendLockSettings(int p0, int p1, int p2, int p3, int p4, int p5, int p6) {
        Packet packet = Packet.getInstance();
        IntRange intRange = new IntRange();
        // Positional mapping: p0 minValue, p1 maxValue, p2 step, p3 defaultValue, p4 flag, p5
        // count, p6 current.
        intRange.minValue = p0; intRange.maxValue = p1; intRange.step = p2; intRange.defaultValue = p3; intRange.flag = p4; intRange.count = p5; intRange.current = p6;
        if(!handler.applyMode(packet, intRange)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }
    public boolean sendPasswordCommand(int passwordCode, int arg1) {
        // The unlock check comes before the CodePair is created, so a locked call allocates
        // nothing.
        if(!unlocked){
            Log.e(getClass().getSimpleName(), "ERROR - PASSWORD REQUIRED COMMAND");
            return false;
        }
        CodePair codePair = new CodePair();
        codePair.code = passwordCode;
        codePair.value = arg1;
        Packet packet = Packet.getInstance();
        // passwordCode and arg1 reach handler.applyConfig as the code and value of the pair.
        if(!handler.applyConfig(packet, codePair)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendReadRequest() {
        Packet packet = Packet.getInstance();
        // Built by handler.powerOn with no arguments.
        if(!handler.powerOn(packet)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }
    public boolean sendReadAll() {
        Packet packet = Packet.getInstance();
        // Built by handler.readStatus with no arguments.
        if(!handler.readStatus(packet)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }
    public boolean sendStatusRequest() {
        Packet packet = Packet.getInstance();
        // Built by handler.stopScan with no arguments.
        if(!handler.stopScan(packet)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }
    public boolean sendStatus() {
        Packet packet = Packet.getInstance();
        // Built by handler.enableOutput with no arguments.
        if(!handler.enableOutput(packet)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }
    public boolean sendVersion() {
        Packet packet = Packet.getInstance();
        // Built by handler.checkReady with no arguments.
        if(!handler.checkReady(packet)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }
    public boolean sendVersionQuery() {
        Packet packet = Packet.getInstance();
        // Built by handler.flushBuffer with no arguments.
        if(!handler.flushBuffer(packet)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }
    public boolean sendPair2(int commandCode, int p1) {
        Packet packet = Packet.getInstance();
        // commandCode and p1 go to handler.setOffset in order.
        if(!handler.setOffset(packet, commandCode, p1)) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public boolean sendFilter(int filter) {
        Packet packet = Packet.getInstance();
        // Only the low byte of filter is sent: 300 (0x12C) becomes 0x2C, or 44.
        if(!handler.setFilter(packet, (byte)(filter & 0xFF))) return false;
        try {
            transport.transmit(packet.buffer, packet.frameLength);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    /**
     * Has the same effect as startMode(OutputMode.AUDIO).
     */
    public boolean startAudio()
    {
        try {
            setMode(OutputMode.AUDIO);
            // connect follows setMode, so the transport is the one for the new mode. If AUDIO was
            // already active, connect is called again on the existing link.
            transport.connect();
            running = true;
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;

    }

    /**
     * running becomes true only when both setMode and connect complete; any exception is logged
     * and reported as false, leaving running unchanged.
     */
    public boolean startMode(OutputMode newMode)
    {
        try {
            // A null newMode on first use builds nothing, so the transport is still null. The
            // connect call below then throws, and the method returns false.
            setMode(newMode);
            transport.connect();
            running = true;
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;

    }

    /**
     * running is cleared only if disconnect completes; if it throws, running keeps its previous
     * value.
     */
    public boolean stopAudio()
    {
        try {
            // Disconnects whichever transport the current mode built. mode is left unchanged, so a
            // later start in the same mode reuses this transport.
            transport.disconnect();
            running = false;
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }
    /**
     * A mismatch also clears an earlier unlock, because unlocked is overwritten with each result;
     * id must be non-null, or equals throws.
     */
    public boolean checkPassword(String id){

        unlocked = id.equals(password);
        return unlocked;
    }

    /**
     * Starts PacketLogger logging to savePath and leaves the unlock state unchanged; any exception
     * becomes false.
     */
    public boolean setPassword(String savePath)
    {
        try {
            PacketLogger.startLogging(savePath);
        }catch(Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return false;
        }
        return true;
    }

    public void setStateListener(StateListener listener)
    {
        stateListener = listener;
        // Replays the last known headset state at once, so a new listener need not wait for the
        // next plug broadcast.
        if(stateListener != null) stateListener.onEnabledChanged(headsetPlugged);
    }

    public void setCallback(CommandListener l) {
        callback = l;
        // Updates a dispatcher that already exists; otherwise the next setMode passes callback in.
        if(device != null) device.setCommandListener(callback);
    }

    public void setListener(ResponseListener l) {
        listener = l;
        // Same as setCallback: update the live dispatcher if there is one, otherwise let setMode
        // pick it up.
        if(device != null) device.setResponseListener(listener);
    }

    public void setBluetoothListener(BluetoothListener listener) {
        bluetoothListener = listener;
        // The cast holds because setMode always pairs BLUETOOTH with a BluetoothLink. In other
        // modes the listener is only stored for the onReceive callbacks.
        if(mode == OutputMode.BLUETOOTH) ((BluetoothLink)transport).setPacketListener(bluetoothListener);
    }

    public void handleHeadsetIntent(Context context, Intent intent)
    {
        // A broadcast without a state extra is ignored and headsetPlugged keeps its value.
        if(intent.hasExtra("state")) {

            // In HEADSET_PLUG broadcasts, state 0 means unplugged and 1 means plugged. Any other
            // value matches neither branch and changes nothing.
            if(intent.getIntExtra("state" , 0) == 0)
            {
                headsetPlugged = false;
                if(stateListener != null) stateListener.onEnabledChanged(headsetPlugged);
            }
            else if(intent.getIntExtra("state" , 0) == 1)
            {
                headsetPlugged = true;
                if(stateListener != null) stateListener.onEnabledChanged(headsetPlugged);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Prints every received intent to standard output before any filtering.
        System.out.println("onReceive");
        System.out.println(intent.toString());

        String action = intent.getAction();

        // Headset broadcasts are handled before the mode check, so headset tracking works in
        // AUDIO, SD and Bluetooth alike.
        if(action.equalsIgnoreCase("android.intent.action.HEADSET_PLUG"))
        {
            handleHeadsetIntent(context, intent);
        }

        // All remaining branches are Bluetooth events and apply only while the Bluetooth transport
        // is active.
        if(mode != OutputMode.BLUETOOTH) return;

        BluetoothLink blid = (BluetoothLink)transport;

        // Without an open connection object on the link, Bluetooth broadcasts are dropped.
        if (blid.getConnection() == null) return;

        if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {

            if(bluetoothListener != null) bluetoothListener.onDiscoveryStarted();

        } else if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {

            // nextDevice yields an address collected by the ACTION_FOUND branch, or null when none
            // was queued.
            String address = blid.getConnection().nextDevice();

            if (address != null) {

                // The listener hears that discovery finished before pairing with the found address
                // begins.
                if(bluetoothListener != null) bluetoothListener.onDiscoveryFinished();

                blid.getConnection().pairWith(address);
            } else {

                // Trace: empty rounds with retryCount 0, 1 and 2 each restart discovery, for three
                // retries in all. The fourth empty round sees 3, resets the count and reports a
                // timeout.
                if (retryCount < 3) {
                    blid.getConnection().retryDiscovery();
                    retryCount++;
                } else {
                    retryCount = 0;


                    if(bluetoothListener != null) bluetoothListener.onDiscoveryTimeout();
                }
            }

        } else if (action.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_CONNECTED)) {



        } else if (action.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {

            if(bluetoothListener != null) bluetoothListener.onAclDisconnected();
        } else if (action.equalsIgnoreCase(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
            // -1 is the fallback when the bond-state extra is missing; it falls through to the
            // default branch and triggers no callback.
            final int extra = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            System.out.println("EXTRA_BOND_STATE : " + extra);

            switch(extra) {
                // A completed bond triggers no listener callback; only bonding and bond-none are
                // reported.
                case BluetoothDevice.BOND_BONDED:

                    break;

                case BluetoothDevice.BOND_BONDING:
                    if(bluetoothListener != null) bluetoothListener.onBonding();

                    break;

                case BluetoothDevice.BOND_NONE:

                    if(bluetoothListener != null) bluetoothListener.onBondNone();

                    break;

                default:

                    break;
            }

        } else if (action.equalsIgnoreCase(BluetoothDevice.ACTION_FOUND)) {
            // extractAddress may return null, in which case the broadcast is ignored.
            String address = blid.getConnection().extractAddress(intent);

            if (address != null) {
                // Discovery is stopped as soon as one address is found, and that address is queued
                // for nextDevice when discovery finishes.
                blid.getConnection().stopDiscovery();
                blid.getConnection().addDevice(address);
            }

        } else if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED)) {

        } else if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE)) {

        } else if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_REQUEST_ENABLE)) {

        } else if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)) {

        } else if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {

        } else if (action.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {

        } else if (action.equalsIgnoreCase(BluetoothDevice.ACTION_CLASS_CHANGED)) {

        } else if (action.equalsIgnoreCase(BluetoothDevice.ACTION_NAME_CHANGED)) {

        }
    }
}
