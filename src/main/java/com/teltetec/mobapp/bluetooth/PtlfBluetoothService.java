/*
 * Connects to a reader through the DeviceManager library by device address and feeds each reported
 * tag to the driver as bytes. The connection is opened in the constructor, so start does nothing.
 * stop reports no connection to the driver and closes the reader and the pipe.
 */
package com.teltetec.mobapp.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.teltetec.mobapp.bluetooth.drivers.ReaderDriver;

import java.io.IOException;
import java.io.PipedOutputStream;

import bluetooth.ptdevice.DeviceManager;

class PtlfBluetoothService extends BaseBluetoothService {
    private PipedOutputStream outputPipe = new PipedOutputStream();
    private DeviceManager.ReaderThread ptDevice;

    PtlfBluetoothService(Context context, BluetoothDevice bluetoothDevice, ReaderDriver driver) {
        super(driver, context);
        driver.onNoConnection();

        // Handle device connections.
        DeviceManager.setListener(new DeviceManager.StateListener() {
            @Override
            public void onStateChanged(int newState, BluetoothDevice changedDevice) {
                // Changes for other addresses are ignored; a change for this device rebroadcasts
                // this service's current state.
                if (changedDevice != null && changedDevice.getAddress().equals(bluetoothDevice.getAddress()))
                    broadcastStatus();
            }
        });

        try {
            ptDevice = DeviceManager.connectReader(bluetoothDevice.getAddress());
            ptDevice.setDataListener(new DeviceManager.DataListener() {
                @Override
                public void onData(String rfidSys, String uid) {
                    // The system and UID pair is rendered back to text and passed to the driver as
                    // bytes, from offset 0 over the whole array.
                    final byte[] bytes = DeviceManager.ReaderThread.createFromPair(rfidSys, uid).render().getBytes();
                    driver.onReceiveBytes(bytes, 0, bytes.length);
                }
            });
        } catch (Exception e) {
            // On failure ptDevice stays null, which stop checks before closing it.
            driver.onNoConnection();
            Log.w("BluetoothService" + e.getMessage(), e);
        }
    }

    @Override
    public void stop() {
        driver.onNoConnection();
        if (ptDevice != null)
            ptDevice.close();

        try {
            outputPipe.close();
        } catch (IOException ignore) {

        }
    }

    @Override
    public void start() {
        // Ignore
    }
}
