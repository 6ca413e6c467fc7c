/*
 * Base for all reader drivers. It holds the Bluetooth service a driver talks through and forwards
 * streams, readings, values and toasts to it. setConnection must be called before any method that
 * uses the connection. Subclasses either read the streams themselves from start, or override
 * onReceiveBytes, which the base rejects.
 */
package com.teltetec.mobapp.bluetooth.drivers;

import android.util.Log;

import com.teltetec.mobapp.bluetooth.BaseBluetoothService;
import com.teltetec.mobapp.model.EarTag.RfidType;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class ReaderDriver {
    private BaseBluetoothService connection;

    public void onConnected() {
        Log.w(getClass().getName(), "connected");
    }

    public void onConnecting() {
        Log.w(getClass().getName(), "connecting");
    }

    /**
     * Empty here, so the status calls made by subclasses have no effect unless a subclass
     * overrides this.
     */
    protected void showStatus(String message) {
    }

    public abstract ConnectionType getType();

    public abstract RfidType getTagType();

    protected InputStream getInputStream() {
            return connection.getInputStream();
    }

    protected OutputStream getOutputStream() {
        return connection.getOutputStream();
    }

    protected String readString(int maxSize) {
        return connection.getString(maxSize);
    }

    public void onReceiveBytes(byte[] buffer, int offset, int numberOfBytesReceived) {
        // Throws unless overridden; of the drivers here, only PtLfReaderDriver overrides it.
        throw new RuntimeException("ONLY PtLfLFRFIDReader should receive data in this way.");
    }

    public void onNoConnection() {
        Log.w(getClass().getName(), "noConnection");
    }

    protected void onConnectionError()
    {
        showStatus("Connection error");
        // Restarts the service after an error; the threaded drivers post this to the main thread.
        connection.start();
    }

    protected void onDisconnected() {
        showStatus("Reader disconnected");
        connection.start();
    }

    protected void publishReading(String message)
    {
        connection.sendMessage(message);
    }


    public void setConnection(BaseBluetoothService connection) {
        this.connection = connection;
    }

    /**
     * The default does nothing; the serial drivers override it to start reading.
     */
    public void start() {}

    protected void publishValue(int value)
    {
        connection.showMessage(value);
    }

    protected void publishText(String message)
    {
        connection.showToast(message);
    }
}
