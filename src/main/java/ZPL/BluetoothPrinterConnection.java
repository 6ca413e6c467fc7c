package ZPL;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * An RFCOMM link to a Bluetooth printer ("Bluetooth,<address>") over the serial port profile.
 */
final class BluetoothPrinterConnection extends PrinterConnection {
   private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
   private boolean secure;
   private BluetoothSocket socket;

   BluetoothPrinterConnection(Context context, String address) {
      super(context, address);
   }

   /**
    * A secure link needs the printer to be paired; an insecure one does not.
    */
   @Override
   void setSecure(boolean secure) {
      this.secure = secure;
   }

   /**
    * False without a Bluetooth adapter, for an invalid address, or when the printer does not
    * answer.
    */
   @SuppressLint("MissingPermission")
   @Override
   boolean openBluetooth(String address) throws Exception {
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address))
         return false;
      BluetoothDevice device = adapter.getRemoteDevice(address);
      BluetoothSocket s = secure ? device.createRfcommSocketToServiceRecord(SERIAL_PORT)
                                 : device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT);
      try {
         s.connect();
      } catch (IOException e) {
         ZplPrinter.log("Bluetooth connect failed: " + e);
         s.close();
         return false;
      }
      socket = s;
      input = s.getInputStream();
      output = s.getOutputStream();
      return true;
   }

   @Override
   protected void closeLink() throws IOException {
      if (socket != null) {
         socket.close();
         socket = null;
      }
   }
}
