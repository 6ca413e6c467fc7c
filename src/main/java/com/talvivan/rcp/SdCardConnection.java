/*
 * Routes transmit, disconnect and listener calls to one static SdcpReader shared by every
 * instance, with a static opened flag. connect finds the external SD path and opens the reader
 * there. It fails with CommandException code 0xF2 if a connection is already open, if no path is
 * found, or if the open fails. disconnect closes the reader and clears the flag. reset,
 * setTimeout, setDevicePath and setLogEnabled do nothing.
 */
package com.talvivan.rcp;

import app.protocol.ByteArrayCallback;
import app.protocol.PacketLogger;
import com.talvivan.sd.SdCardHelper;
import com.talvivan.sd.SdcpReader;

public class SdCardConnection extends PacketLogger {
	static SdcpReader sdManager = new SdcpReader();
	private static boolean opened = false;

	public void reset(){
	}

	@Override
	public void transmit(byte[] content, int length) throws CommandException {
		sdManager.sendData(content, length);
	}

	@Override
	public void disconnect() throws CommandException {
		sdManager.close();
		opened = false;
	}

	@Override
	public void connect() throws CommandException {
		if (opened) throw new CommandException("fail: already opened", (byte)0xF2);
		SdCardHelper sd = new SdCardHelper();
		String path = sd.getExternalSdPath();
		if (path == null) {
			throw new CommandException("Fail: No SD card(2). Reboot your phone.", (byte)0xF2);
		}
		if (!sdManager.open(path)) {
			throw new CommandException("Fail: No SD card(1). Reboot your phone.", (byte)0xF2);
		}
		opened = true;
	}

	public void setTimeout(int millis) {
	}

	public void setDevicePath(String path) {
	}

	@Override
	public void setListener(ByteArrayCallback listener) {
		sdManager.setListener(listener);
	}

	public void setLogEnabled(boolean enabled) {
	}
}
