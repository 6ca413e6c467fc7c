package com.talvivan.rcp;

/**
 * Told when the Bluetooth connection to the reader drops.
 */
public interface BluetoothListener {
    void onDisconnected();
}
