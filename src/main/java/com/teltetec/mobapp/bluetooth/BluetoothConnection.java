/*
 * Contract shared by the RFID reader and weight scale connections: a state code from the constants
 * here, the tag type from getEol, and stop.
 */
package com.teltetec.mobapp.bluetooth;

import com.teltetec.mobapp.model.EarTag;

public interface BluetoothConnection {

    int STATE_DISCONNECTED = -1;

    public static final String ACTION_STATUS = "BTSTATUS";
    public static final int STATE_FAILED = -2;

    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_BUSY = 3;
    public static final int STATE_STOPPING = 4;

    public int getState ();
    public EarTag.RfidType getEol();

    public void stop ();

};
