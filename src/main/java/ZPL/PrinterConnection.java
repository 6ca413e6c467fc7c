package ZPL;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * One link to the printer. Each kind of link opens itself with its own open call and leaves the two
 * streams set; the open calls of the other kinds return false. Writing, reading and closing then
 * go through the streams.
 */
abstract class PrinterConnection {
   protected final Context context;
   protected final String address;
   protected InputStream input;
   protected OutputStream output;

   PrinterConnection(Context context, String address) {
      this.context = context;
      this.address = address;
   }

   boolean openUsb(UsbDevice device) throws Exception {
      return false;
   }

   boolean openBluetooth(String address) throws Exception {
      return false;
   }

   boolean openWifi(String host, String port) throws Exception {
      return false;
   }

   /**
    * Only a Bluetooth link uses the flag.
    */
   void setSecure(boolean secure) {
   }

   /**
    * Returns 0 once all bytes are sent, as connect does for success, and -1 when no link is open.
    */
   int write(byte[] data) throws Exception {
      if (output == null)
         return -1;
      output.write(data);
      output.flush();
      return 0;
   }

   /**
    * Up to count bytes of what the printer sent; empty when nothing came or no link is open.
    */
   byte[] read(int count) throws Exception {
      if (input == null)
         return new byte[0];
      // Waits at most ZplPrinter.timeout ms for the answer, so read neither times out nor blocks.
      long end = System.currentTimeMillis() + ZplPrinter.timeout;
      while (input.available() <= 0) {
         if (System.currentTimeMillis() >= end)
            return new byte[0];
         Thread.sleep(10);
      }
      byte[] buffer = new byte[count];
      int read = input.read(buffer, 0, count);
      return read <= 0 ? new byte[0] : Arrays.copyOf(buffer, read);
   }

   /**
    * Closes the streams and the link. Returns true: afterwards the link is closed, whether or not
    * one was open.
    */
   boolean disconnect() throws Exception {
      try {
         if (input != null)
            input.close();
         if (output != null)
            output.close();
      } catch (IOException e) {
         e.printStackTrace();
      }
      input = null;
      output = null;
      closeLink();
      return true;
   }

   protected void closeLink() throws IOException {
   }
}
