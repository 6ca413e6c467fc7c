/*
 * Manages one shared Bluetooth connection to an RFID reader and turns its state into driver
 * callbacks and app broadcasts. create goes through SharedBluetoothService.obtain, which keeps a
 * single static wrapper per context and device, builds the concrete service from the driver
 * DriverFactory picks, and reuses that wrapper on later calls. Subclasses report changes through
 * setState, which stores the state and runs broadcastStatus under the same lock. Calling stop on
 * the wrapper while connecting or connected defers the real release by five minutes, and a later
 * obtain or shutdown cancels that pending release.
 */
package com.teltetec.mobapp.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.teltetec.mobapp.bluetooth.drivers.DriverFactory;
import com.teltetec.mobapp.bluetooth.drivers.ReaderDriver;
import com.teltetec.mobapp.model.EarTag;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class BaseBluetoothService implements BluetoothConnection {

    /**
     * Read and written only through the synchronized getState and setState; it stays disconnected
     * until a subclass reports otherwise.
     */
    private int state = STATE_DISCONNECTED;

    private final Context context;
    protected final ReaderDriver driver;
     /**
      * One toast is reused for every message, so a new text replaces the one on screen instead of
      * queuing behind it.
      */
     private final Toast toast;

     @SuppressLint("ShowToast")
     protected BaseBluetoothService(ReaderDriver driver, Context context) {
         this.driver = driver;
         this.context = context;
         this.toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
         // Hands this service to the driver before any subclass constructor code runs.
         driver.setConnection(this);

    }

    public static BluetoothConnection create(Context context, BluetoothDevice device) {
        return SharedBluetoothService.obtain(context, device);
    }

    /**
     * Cancels any delayed stop and releases the shared connection at once, locking on the same
     * class monitor that obtain uses.
     */
    public static void shutdown() {
        synchronized (SharedBluetoothService.class) {
            SharedBluetoothService.handler.removeCallbacksAndMessages(null);
            if (SharedBluetoothService.instance != null)
                SharedBluetoothService.instance.release();
        }
    }

    public String getString(int resIds) {
         return context.getString(resIds);
    }

    public void showMessage(int resId) {
        showToast(getString(resId));
    }

    /**
     * Maps the state to one driver callback; failed, disconnected, busy and stopping all report no
     * connection. The broadcast that follows carries only the action, no extras, and is limited to
     * this app's package.
     */
    protected void broadcastStatus() {
        switch (state) {
            case STATE_CONNECTING:
                driver.onConnecting();
                break;
            case STATE_CONNECTED:
                driver.onConnected();
                break;
            case STATE_FAILED:
            case STATE_DISCONNECTED:
                driver.onNoConnection();
                break;
            case STATE_BUSY:
            case STATE_STOPPING:
                driver.onNoConnection();
                break;
            default:
                Log.w("BluetoothService", "Unknown state! state="+state+".");
        }

        Intent intent = new Intent(ACTION_STATUS);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    protected synchronized void setState(int state) {
        this.state = state;
        broadcastStatus();
    }

    @Override
    public EarTag.RfidType getEol() {
         return driver == null ? null : driver.getTagType();
    }

    public void sendMessage(String message) {
        EarTag.broadcastTag(context, driver.getTagType(), message);
    }

    @Override
    public synchronized int getState() {
        return state;
    }

    public void onDataReceived(String textMessage) {
        // Do nothing by default.
    }

    public InputStream getInputStream() {
        return null;
    }

    public OutputStream getOutputStream() {
        return null;
    }

    private void showToastOnMain (String message) {
        showToast(message);
    }

    public void showToast (String message) {
        // The toast is only touched on the main thread; from any other thread the call is
        // re-posted to the main looper and repeats this check there.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            toast.cancel();
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> showToastOnMain(message));
        }
    }

    @Override
    public abstract void stop();

    public abstract void start();

    private static class SharedBluetoothService implements BluetoothConnection {
        private static final Handler handler = new Handler();
        private static final String TAG = "BluetoothService";
        private static SharedBluetoothService instance;

        private final BluetoothConnection service;
        private final BluetoothDevice device;
        private final Context context;

        private SharedBluetoothService(BluetoothConnection service, Context context, BluetoothDevice device) {
            this.service = service;
            this.device = device;
            this.context = context;
        }

        /**
         * Returns null when DriverFactory has no driver for the device's name and address, or when
         * the driver type is neither ptlf nor serial.
         */
        private static BluetoothConnection createService (Context context, BluetoothDevice bluetoothDevice) {
            ReaderDriver driver = DriverFactory.create(bluetoothDevice.getName(), bluetoothDevice.getAddress());
            if (driver == null)
                return null;

            Log.i("BluetoothService", "Found device driver: " + bluetoothDevice.getName() + ", " + bluetoothDevice.getAddress() + ", " + driver.getClass().getSimpleName());

            switch (driver.getType()) {
                case ptlf:
                    return new PtlfBluetoothService(context, bluetoothDevice, driver);
                case serial:
                    return new  BluetoothSerialService(context, bluetoothDevice, driver, false);
                default:
                    return null;
            }

        }

        /**
         * Stops the wrapped service, then clears the static slot only if it still holds this
         * wrapper, so releasing an older wrapper never drops a newer one.
         */
        private void release() {
            synchronized (SharedBluetoothService.class) {
                this.service.stop();
                if (instance == this)
                    instance = null;
            }
        }

        private final Runnable stopRunnable = this::onDelayedStop;

        /**
         * Being static synchronized, it shares the class monitor with release and shutdown.
         * Pending delayed stops are cancelled first. A matching context and device return the
         * cached wrapper; otherwise the old one is released and a new service is built, and if
         * that yields null the slot stays empty and null is returned.
         */
        private static synchronized BluetoothConnection obtain(Context context, BluetoothDevice bluetoothDevice) {
            handler.removeCallbacksAndMessages(null);

            if (instance != null && context.equals(instance.context) && bluetoothDevice.equals(instance.device)) {
                // Re-use existing connection.
                return instance;
            }

            if (instance != null)
                instance.release();

            BluetoothConnection service =  createService(context, bluetoothDevice);
            if (service == null)
                return null;

            instance = new SharedBluetoothService(service, context, bluetoothDevice);
            return instance;
        }

        private void onDelayedStop() {
            release();
        }

        @Override
        public int getState() {
            return service.getState();
        }

        @Override
        public EarTag.RfidType getEol() {
            return service.getEol();
        }

        @Override
        public void stop() {
            // Connecting or connected services are kept for 5 * 60 * 1000 = 300000 ms so a quick
            // obtain for the same device can reuse them; postDelayed returns false when the looper
            // is exiting, and then release runs at once. Any other state releases immediately.
            int state = service.getState();
            if (state == STATE_CONNECTING || state == STATE_CONNECTED) {
                // Wait a little before actually disconnecting.
                if (!handler.postDelayed(stopRunnable, 5 * 60 * 1000)) {
                    // Could not schedule?
                    release();
                }
            } else {
                release();
            }
        }
    }
};
