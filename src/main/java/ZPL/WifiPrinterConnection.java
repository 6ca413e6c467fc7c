package ZPL;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A TCP link to a network printer ("WiFi,<host>,<port>"; Zebra printers listen on 9100).
 */
final class WifiPrinterConnection extends PrinterConnection {
   private Socket socket;

   WifiPrinterConnection(Context context, String address) {
      super(context, address);
   }

   /**
    * Connecting and each read wait at most ZplPrinter.timeout ms. A printer that does not answer
    * gives false; a port that is not a number throws NumberFormatException.
    */
   @Override
   boolean openWifi(String host, String port) throws Exception {
      Socket s = new Socket();
      try {
         s.connect(new InetSocketAddress(host.trim(), Integer.parseInt(port.trim())), ZplPrinter.timeout);
         s.setSoTimeout(ZplPrinter.timeout);
      } catch (IOException e) {
         ZplPrinter.log("WiFi connect failed: " + e);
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
