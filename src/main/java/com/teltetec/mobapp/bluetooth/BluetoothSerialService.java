package com.teltetec.mobapp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.teltetec.mobapp.bluetooth.drivers.ReaderDriver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This class does all the work for setting up and managing Bluetooth
 * connections with other devices. It has a thread for connecting with
 * a device.
 */
class BluetoothSerialService extends BaseBluetoothService {

  // Standard serial port profile UUID
  private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

  /**
   * States set here: -1 while restarting, 1 once a connect thread runs, 2 after the streams are
   * taken over, -2 after stop(). Only -2 blocks reconnecting.
   */
  private static final String LOG_TAG = "BluetoothSerialService";

  private InputStream inputStream;
  private OutputStream outputStream;

  private final BluetoothDevice device;
  private final boolean secure;

  // Member fields
  private final AtomicReference<ConnectThread> connectThreadRef = new AtomicReference<>();
  private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

  BluetoothSerialService(Context context, BluetoothDevice device, ReaderDriver driver, boolean secure) {
    super(driver, context);
    this.device = device;
    this.secure = secure;
    // Connecting starts as soon as the service is built.
    reconnect();
  }

  /**
   * Start the ConnectThread to initiate a connection to a remote device.
   */
  private synchronized void connect() {
    Log.d(LOG_TAG, "connect to: " + device);

    // Start the thread to connect with the given device
    ConnectThread connectThread = new ConnectThread(device, secure);
    // Stored before starting so that reconnect() or stop() can cancel this attempt later.
    connectThreadRef.set(connectThread);

    connectThread.start();

    setState(STATE_CONNECTING);
  }

  /**
   * Take over the streams of the connected socket and start the driver.
   *
   * @param socket The BluetoothSocket on which the connection was made
   * @param socketType The type of socket we're connecting
   */
  private synchronized void connected(BluetoothSocket socket, final String socketType) {
    Log.d(LOG_TAG, "connected, Socket Type:" + socketType);

    // Get the BluetoothSocket input and output streams
    try {
      inputStream = socket.getInputStream();
      outputStream = socket.getOutputStream();
      // If a stream call or the driver start throws, state never reaches 2 and the lost-connection
      // path retries.
      driver.start();
    } catch (IOException e) {
      Log.w(LOG_TAG + " " + e.getMessage(), e);
      start();
      return;
    }

    setState(STATE_CONNECTED);
  }

  /**
   * Called when the connection is lost; reconnects unless Bluetooth is off.
   */
  @Override
  public void start() {
    showToast("Device connection was lost");
    // Reconnects at once, without the 5 s pause used after a failed connect.
    if (getState() != -2) {
      reconnect();
    }
  }

  /**
   * Notify that the connection attempt failed and retry after a pause.
   */
  private void connectionFailed() {
    showToast("Unable to connect device");
    try {
      // This pause runs on the connect thread, so a failing device is retried about once every 5
      // s.
      Thread.sleep(5000);
    } catch (InterruptedException e) {
    }
    reconnect();
  }

  /**
   * Cancel any pending connection attempt and connect again,
   * unless Bluetooth is off.
   */
  private synchronized void reconnect() {
    if (getState() != -2) {
      Log.d(LOG_TAG, "start");

      // Cancel any thread attempting to make a connection
      final ConnectThread connectThread = connectThreadRef.getAndSet(null);
      if (connectThread != null) {
        connectThread.cancel();
      }

      setState(STATE_DISCONNECTED);

      connect();
    } else {
      showToast("Turn ON Bluetooth first.");
    }

  }

  /**
   * Stop the connect thread and mark the service as off.
   */
  @Override
  public synchronized void stop() {
    Log.d(LOG_TAG, "stop");

    // State is set to -2 before cancelling. A connect thread that fails afterwards reaches
    // reconnect(), which then only shows a toast instead of reconnecting.
    setState(-2);

    // Cancel any thread attempting to make a connection
    final ConnectThread connectThread = connectThreadRef.getAndSet(null);
    if (connectThread != null) {
      connectThread.cancel();
    }
  }

  /**
   * This thread runs while attempting to make an outgoing connection
   * with a device. It runs straight through; the connection either
   * succeeds or fails.
   */
  private class ConnectThread extends Thread {

    private final BluetoothSocket socket;
    private final String socketType;
    private final AtomicBoolean cancelled = new AtomicBoolean();

    public ConnectThread(BluetoothDevice device, boolean secure) {
      // Cancels any ongoing discovery before each attempt, since discovery slows down RFCOMM
      // connects.
      adapter.cancelDiscovery();

      socketType = secure ? "Secure" : "Insecure";

      // Get a BluetoothSocket for a connection with the
      // given BluetoothDevice
      BluetoothSocket tmp = null;
      try {
        if (secure) {
          tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
        } else {
          tmp = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
        }
      } catch (IOException e) {
        // On failure the socket stays null, and run() goes straight to connectionFailed().
        Log.e(LOG_TAG, "Socket Type: " + socketType + "create() failed", e);
      }
      socket = tmp;
    }

    public void run() {
      Log.i(LOG_TAG, "BEGIN mConnectThread SocketType:" + socketType);
      setName("ConnectThread" + socketType);

      // Make a connection to the BluetoothSocket
      try {
        // This is a blocking call and will only return on a
        // successful connection or an exception
        if (socket == null) {
          connectionFailed();
        } else if (!cancelled.get()) {
          // Skipped when cancel() came first; the cancelled branch below then handles the socket.
          socket.connect();
        }
      } catch (IOException e) {
        // Close the socket
        try {
          socket.close();
        } catch (IOException e2) {
          Log.e(LOG_TAG, "unable to close() " + socketType +
              " socket during connection failure", e2);
        }
        if (!cancelled.get()) {
          connectionFailed();
        }
        return;
      }

      // A cancel that arrives while connect() blocks ends with the socket closed instead of handed
      // over.
      synchronized (BluetoothSerialService.this) {
        if (! cancelled.get()) {
          // Take over the connected socket
          connected(socket, socketType);
        } else {
          try {
            if (socket != null && socket.isConnected()) { socket.close(); }
          } catch (IOException e) {
          }
        }
      }
    }

    public void cancel() {
      cancelled.set(true);
      try {
        if (socket != null) { socket.close(); }
      } catch (IOException e) {
        Log.e(LOG_TAG, "close() of connect " + socketType + " socket failed", e);
      }
    }
  }

  @Override
  public InputStream getInputStream() {
    return inputStream;
  }

  @Override
  public OutputStream getOutputStream() {
    return outputStream;
  }
}
