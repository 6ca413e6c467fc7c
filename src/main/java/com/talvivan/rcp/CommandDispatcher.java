/*
 * Turns raw reply frames into listener callbacks for two device models. The FrameReceiver made in
 * the constructor and handed out by getReceiver widens each byte to a signed int, checks the CRC
 * for any model other than PR9000, logs the frame, and then calls onPr9000Frame or onPr9200Frame.
 * Both parsers read the command at index 2 and a big-endian payload length at indexes 3 and 4,
 * copy the payload from index 5 and switch on the command. PR9000 frames reach only
 * responseListener, with no null check, so it must be set first. PR9200 frames go to whichever of
 * the two listeners is set. The history array keeps state across 0xDD frames.
 */
package com.talvivan.rcp;

import android.util.Log;
import app.protocol.ByteArrayCallback;
import app.protocol.PacketLogger;
import java.io.PrintStream;

public class CommandDispatcher {
	/**
	 * Set once in the constructor. A null model takes the PR9200 path, because every check
	 * compares against PR9000 only.
	 */
	DeviceModel model = null;

	final int slotCount = 10;
	final int noValue = -1;
	/**
	 * Sliding window of the last slotCount 0xDD readings. history[0] equal to noValue means no
	 * reading has arrived yet; masked readings lie in 0..255, so the sentinel never recurs after
	 * the first fill.
	 */
	int[] history = new int[slotCount];

	public enum DeviceModel {
		PR9000,
		PR9200
	}

	public ResponseListener responseListener = null;
	public CommandListener commandListener = null;

	public CommandDispatcher(DeviceModel model) {
		this.model = model;
		receiver = new FrameReceiver(this);
		// Marks the window as empty, so the first 0xDD frame fills every slot with its reading.
		history[0] = noValue;
	}

	/**
	 * Static nested class holding an explicit dispatcher reference; it reads the dispatcher's
	 * model on each call.
	 */
	static class FrameReceiver implements ByteArrayCallback {
		final CommandDispatcher dispatcher;
		FrameReceiver(CommandDispatcher dispatcher) {
			this.dispatcher = dispatcher;
		}
		@Override
		public void onBytes(byte[] buf)
		{
			// Plain widening keeps the sign, so 0xAB becomes -85. Lengths and 0xDD readings are
			// masked with 0xff, but other payload values are passed on signed.
			int[] bytes = new int[buf.length];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = buf[i];
			}
			if (dispatcher.model != DeviceModel.PR9000) {
				// The CRC is checked over the whole frame. A failed frame is logged under RCPRsp
				// and dropped before packet logging or dispatch.
				boolean crcOk = ByteUtils.checkCrc(bytes);
				if (!crcOk) {
					Log.i("RCPRsp", "crc_error");
					return;
				}
			}
			// A logging failure is printed and swallowed, so the frame is still dispatched.
			try {
				PacketLogger.logPacket(PacketLogger.Direction.RSP, buf, buf.length);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (dispatcher.model != DeviceModel.PR9000) {
				dispatcher.onPr9200Frame(bytes);
			} else {
				dispatcher.onPr9000Frame(bytes);
			}
		}
	}

	private ByteArrayCallback receiver = null;

	/**
	 * Gives the header length for 0x25 frames from the first payload value: quarter it, clear the
	 * low bit and add 2. So 48 gives 12 + 2 = 14, and 52 gives (13 & 0xFE) + 2 = 14; the result is
	 * always even.
	 */
	private int computeLength(int len) {
		return ((len >> 2) & 0xFE) + 2;
	}

	public ByteArrayCallback getReceiver() {
		return receiver;
	}

	public void onPr9000Frame(int[] data) {

        // Frames too short to hold the five header bytes are dropped.
        if (data.length < 5)
        {
            return;
        }
        int dataLen = (int)(((data[3] & 0xff) << 8) | (data[4] & 0xff));
        byte cmd = (byte)data[2];
        // A declared length longer than the bytes after the header drops the frame. Extra trailing
        // bytes are ignored.
        if (dataLen > data.length - 5)
        {
            return;
        }

        int[] resData;
        resData = new int[dataLen];
        System.arraycopy(data, 5, resData, 0, dataLen);

        // The switch compares byte values, so each case constant is cast to byte to match the
        // signed cmd.
        switch (cmd) {
            case (byte)0xAB:
                responseListener.onRead2(resData);
                break;
            case (byte)0xAA:
                responseListener.onCommand2(resData);
                break;
            case (byte)0x03:
                responseListener.onSetup(resData);
                break;
            case (byte)0x0D:
                responseListener.onDisplay(resData);
                break;
            case (byte)0x07:
            case (byte)0x27:
            case (byte)0x28:
            case (byte)0x14:
            case (byte)0x0C:
            case (byte)0x0E:
                responseListener.onRead2(resData);
                break;
            case (byte)0x0B:
                responseListener.onHeader(resData);
                break;
            case (byte)0x01:
                responseListener.onSync2(resData);
                // After onSync2, a synthetic three-value record [0x5A, 0, 0x64] follows; new
                // int[3] leaves the middle value at zero.
                resData = new int[3];
                resData[0] = 0x5A;
                resData[2] = 0x64;
                responseListener.onRecord2(resData);
                break;
            case (byte)0xEC:
                // The same synthetic record as for 0x01, but with first value 0x01 and no onSync2
                // call.
                resData = new int[3];
                resData[0] = 0x01;
                resData[2] = 0x64;
                responseListener.onRecord2(resData);
                break;
            case (byte)0xE9:
                {
                    int i;
                    System.out.println();
                    // Prints the payload as characters up to the first zero, then hands the whole
                    // payload, the zero and anything after it included, to onSync2.
                    StringBuilder stringBuilder = new StringBuilder(dataLen);
                    for (i = 0; i < dataLen; ++i)
                    {
                        if (resData[i] == 0)
                        {
                            break;
                        }
                        stringBuilder.append( (char)resData[i]);
                    }
                    System.out.println(stringBuilder.toString());
                    responseListener.onSync2(resData);
                }
                break;
            case (byte)0xB0:
                responseListener.onRead2(resData);
                break;
            case (byte)0xB2:
                responseListener.onRead2(resData);
                break;
            case (byte)0xFF:
                responseListener.onEnable(resData);
                break;
            case (byte)0x06:
                responseListener.onVersion2(resData);
                break;
            default:
                {
                    // Unknown codes are only printed, as hex bytes of the whole frame including
                    // its header; no listener is called.
                    PrintStream printStream = System.out;
                    printStream.println();
                    printStream.printf("Unknown Command: ");
                    for (int i = 0; i < data.length; ++i)
                    {
                        printStream.printf("%02X ", (byte)data[i]);
                    }
                    System.out.println();
                }
                break;
            case (byte)0x22:
                // the last two payload bytes are left out
                if (dataLen < 2)
                {
                    // A payload under two values produces no callback.
                    break;
                }
                resData = new int[dataLen - 2];
                // Copies straight from the frame at offset 5, so a 6-value payload yields its
                // first 4.
                System.arraycopy(data, 5, resData, 0, dataLen - 2);
                responseListener.onPing(resData);
                break;
        }
    }


    /** received dispatch for PR9200 frames */
    public void onPr9200Frame(int[] data) {
    	// Uses the same framing and length checks as onPr9000Frame. Every callback below is
    	// guarded by a null check on its listener.
    	if (data.length < 5) {
    		return;
    	}
    	int dataLen = (int)(((data[3] & 0xff) << 8) | (data[4] & 0xff));
    	byte cmd = (byte)data[2];
    	if (dataLen > data.length - 5) {
    		return;
    	}
    	int[] resData;
    	resData = new int[dataLen];
    	System.arraycopy(data, 5, resData, 0, resData.length);

		switch (cmd) {
		case (byte)0x03:
			if (responseListener != null) responseListener.onSetup(resData);
			if (commandListener != null) commandListener.onRecord(resData);
			break;
		case (byte)0x06:
			if (responseListener != null) responseListener.onVersion2(resData);
			// Single-value callbacks such as onRead receive only resData[0] and are skipped for an
			// empty payload.
			if (commandListener != null && dataLen > 0) commandListener.onRead(resData[0]);
			break;
		case (byte)0x08:
			if (responseListener != null) responseListener.onSync2(resData);
			if (commandListener != null) commandListener.onReset();
			break;
		case (byte)0x11:
			if (responseListener != null) responseListener.onCommand2(resData);
			// onRange needs two values, so a shorter payload reaches only responseListener.
			if (commandListener != null && dataLen > 1) commandListener.onRange(resData[0], resData[1]);
			break;
		case (byte)0x13:
			if (responseListener != null) responseListener.onConfig(resData);
			if (commandListener != null) commandListener.onVersion(resData);
			break;
		case (byte)0x25:
			if (responseListener != null) responseListener.onPing(resData);
			// The table split needs a nonzero first value and a header length that fits. With
			// resData[0] = 48 and 20 values, the header gets 14 values and the second array gets
			// the remaining 6.
			if (commandListener != null && dataLen > 0 && resData[0] != 0
					&& computeLength(resData[0]) <= dataLen)
			{
				int i0 = computeLength(resData[0]);
				int[] config = new int[i0];
				int config2len = dataLen - i0;
				int[] config2;
				config2 = new int[config2len];
				System.arraycopy(resData, 0, config, 0, i0);
				System.arraycopy(resData, i0, config2, 0, config2len);
  				commandListener.onTable(config, config2);
			}
			break;
		case (byte)0x0b:
			if (responseListener != null) responseListener.onHeader(resData);
			if (commandListener != null) commandListener.onFrame(resData);
			break;
		case (byte)0x0d:
			if (responseListener != null) responseListener.onDisplay(resData);
			if (commandListener != null) commandListener.onReport(resData);
			break;
		case (byte)0x29:
			if (responseListener != null) responseListener.onMeasure(resData);
			if (commandListener != null) commandListener.onData(resData);
			break;
		case (byte)0x2a:
			if (responseListener != null) responseListener.onFooter(resData);
			if (commandListener != null) commandListener.onSync(resData);
			break;
		case (byte)0x2E: 
			// 0x2E has no responseListener callback.
			if (commandListener != null && dataLen > 0) commandListener.onSelect(resData[0]);
			break;
		case (byte)0x22:
			if (responseListener != null) responseListener.onPing(resData);
			if (commandListener != null) commandListener.onStatus(resData);
			break;
		case (byte)0x23:
				// the trailing four bytes are combined into one level value
				if (dataLen < 4) break;
				// Each trailing pair of count and offset becomes a level of 20·log10(count) −
				// offset − 63. The two levels are added as amplitudes (square root of the sum of
				// squares), converted back, then truncated toward zero. Counts 100 and 100 with
				// offsets 0 give −23 each, about −19.99 combined, passed on as −19.
				int sum2Len = dataLen - 4;
				int i_count1 = resData[sum2Len] & 0xFF;
				int i_count2 = resData[sum2Len + 1] & 0xFF;
				int u_count1 = resData[sum2Len + 2] & 0xFF;
				int u_count2 = resData[sum2Len + 3] & 0xFF;
				// log10(0) is −Infinity, so a zero count adds nothing. If both counts are zero the
				// result is −Infinity, which the int cast turns into Integer.MIN_VALUE.
				double differ1 = ((Math.log10(i_count1) * 20) - u_count1 - 33) - 30;
				double differ2 = ((Math.log10(i_count2) * 20) - u_count2 - 33) - 30;
				double tovol1 = Math.pow(10, (differ1 / 20));
				double tovol2 = Math.pow(10, (differ2 / 20));
				double resultDiffer = (Math.log10(Math.sqrt(Math.pow(tovol1, 2) + Math.pow(tovol2, 2))) * 20);
				// Listeners get the payload without its last four values, together with the
				// combined level.
				int[] sumBuf2 = new int[sum2Len];
				System.arraycopy(resData, 0, sumBuf2, 0, sumBuf2.length);
				if (responseListener != null) responseListener.onLevel(sumBuf2, (int)resultDiffer);
				if (commandListener != null) commandListener.onSample(sumBuf2, (int)resultDiffer);
			break;
		case (byte)0x32:
			if (responseListener != null) responseListener.onSelect2(resData);
			// onCommand receives cmd widened from byte, so codes 0x80 and above arrive negative;
			// 0xB2 arrives as -78.
			if (commandListener != null) commandListener.onCommand(resData, cmd);
			break;
		case (byte)0x34:
			if (responseListener != null) responseListener.onTable2(resData);
			if (commandListener != null) commandListener.onCommand(resData, cmd);
			break;
		case (byte)0x65:
			if (responseListener != null) responseListener.onRead2(resData);
			if (commandListener != null) commandListener.onCommand(resData, cmd);
			break;
		case (byte)0xB2:
		case (byte)0x0C:
		case (byte)0x0E:
		case (byte)0x58:
		case (byte)0xAB:
		case (byte)0x46:
		case (byte)0x47:
		case (byte)0x48:
		case (byte)0x82:
		case (byte)0x85:
		case (byte)0xD2:
		case (byte)0xD3:
		case (byte)0x07:
		case (byte)0x12:
		case (byte)0x14:
		case (byte)0x17:
		case (byte)0x31:
		case (byte)0x35:
		case (byte)0x37:
		case (byte)0x33:
			// This whole group passes the raw payload to onRead2 and onCommand.
			if (responseListener != null) responseListener.onRead2(resData);
			if (commandListener != null) commandListener.onCommand(resData, cmd);
			break;
		case (byte)0x84:
			if (responseListener != null) responseListener.onFrame2(resData);
			if (commandListener != null) commandListener.onCommand(resData, cmd);
			break;
		case (byte)0xAA:
			if (responseListener != null) responseListener.onReset2(resData);
			if (commandListener != null) commandListener.onCommand(resData, cmd);
			break;
		case (byte)0xB7:
			if (responseListener != null) responseListener.onRange2(resData);
			if (commandListener != null) commandListener.onCommand(resData, cmd);
			break;
		case (byte)0x30:
			if (responseListener != null) responseListener.onReport2(resData);
			if (commandListener != null) commandListener.onCommand(resData, cmd);
			break;
		case (byte)0xDD:
			// moving average over the last readings, without the lowest and the highest one
			if (dataLen == 0) break;
			// The first reading seeds all ten slots, so the average starts at that reading instead
			// of being pulled toward the zeros the array starts with.
			if (history[0] == noValue) {
				for (int i = 0; i < slotCount; i++) {
					history[i] = resData[0] & 0xff;
				}
			}
			int dataSum = 0;
			// Shifts the window left by one while summing the nine moved values. The new reading
			// then fills the last slot and is added, so dataSum covers all ten.
			for (int i = 0; i < slotCount - 1; i++) {
				dataSum += history[i] = history[i + 1];
			}
			history[slotCount - 1] = resData[0] & 0xff;
			dataSum += (resData[0] & 0xff);
			int dataMin = 0xff;
			int dataMax = 0;
			for (int i = 0; i < slotCount; i++) {
				int value = history[i];
				if (dataMin > value) {
					dataMin = value;
				}
				if (dataMax < value) {
					dataMax = value;
				}
			}
			// Dropping one minimum and one maximum leaves eight values, so >> 3 divides by 8. Nine
			// 10s and a new 50 sum to 140; minus 10 and 50 that gives 80, which averages to 10.
			dataSum -= dataMin + dataMax;
			// The smoothed value replaces resData[0] in place; the other payload values pass
			// through unchanged.
			resData[0] = (dataSum >> 3) & 0xff;
			if (responseListener != null) responseListener.onRecord2(resData);
			if (commandListener != null) commandListener.onBlock(resData);
			break;
		case (byte)0xB3:
			if (responseListener != null) responseListener.onStatus2(resData);
			if (commandListener != null && dataLen > 0) commandListener.onChannel(resData[0]);
			break;
		case (byte)0xFF:
			if (responseListener != null) responseListener.onEnable(resData);
			if (commandListener != null) commandListener.onInit(resData);
			break;
		case (byte)0xAD:
			if (responseListener != null) responseListener.onData2(resData);
			if (commandListener != null) commandListener.onCommand(resData, cmd);
			break;
		case (byte)0xD4:
			if (responseListener != null) responseListener.onSample2(resData);
			if (commandListener != null) commandListener.onCommand(resData, cmd);
			break;
		case (byte) 0xC5:
			if (responseListener != null) responseListener.onInit2(resData);
			if (commandListener != null) commandListener.onCommand(resData, cmd);
			break;
		default:
			// Unlisted codes reach only commandListener.onCommand.
			if (commandListener != null) commandListener.onCommand(resData, cmd);
			break;
		}
	}

	/**
	 * Listeners are plain fields read on each frame, so a change applies from the next frame
	 * dispatched.
	 */
	public void setCommandListener(CommandListener listener) {
		this.commandListener = listener;
	}

	public void setResponseListener(ResponseListener listener) {
		this.responseListener = listener;
	}
}
