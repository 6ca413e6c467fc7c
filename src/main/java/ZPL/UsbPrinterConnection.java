package ZPL;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.Arrays;

/**
 * A USB link: the first interface with a bulk OUT endpoint carries the data, its bulk IN endpoint
 * (if any) the printer's answers.
 */
final class UsbPrinterConnection extends PrinterConnection {
   /** The most bytes one bulk transfer may carry. */
   private static final int MAX_TRANSFER = 16384;
   private UsbDeviceConnection link;
   private UsbInterface usbInterface;
   private UsbEndpoint out;
   private UsbEndpoint in;

   UsbPrinterConnection(Context context, String address) {
      super(context, address);
   }

   /**
    * False when the app has no permission for the device, the device has no bulk OUT endpoint, or
    * it cannot be opened or claimed.
    */
   @Override
   boolean openUsb(UsbDevice device) {
      UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
      if (manager == null || !manager.hasPermission(device))
         return false;
      for (int i = 0; i < device.getInterfaceCount(); i++) {
         UsbInterface candidate = device.getInterface(i);
         UsbEndpoint bulkOut = null;
         UsbEndpoint bulkIn = null;
         for (int e = 0; e < candidate.getEndpointCount(); e++) {
            UsbEndpoint endpoint = candidate.getEndpoint(e);
            if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK)
               continue;
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT)
               bulkOut = endpoint;
            else
               bulkIn = endpoint;
         }
         if (bulkOut != null) {
            UsbDeviceConnection c = manager.openDevice(device);
            if (c == null)
               return false;
            if (!c.claimInterface(candidate, true)) {
               c.close();
               return false;
            }
            link = c;
            usbInterface = candidate;
            out = bulkOut;
            in = bulkIn;
            return true;
         }
      }
      return false;
   }

   /**
    * Sends the data in bulk transfers of at most MAX_TRANSFER bytes. Returns -1 when no link is
    * open or a transfer fails.
    */
   @Override
   int write(byte[] data) {
      if (link == null)
         return -1;
      int offset = 0;
      while (offset < data.length) {
         int sent = link.bulkTransfer(out, data, offset, Math.min(MAX_TRANSFER, data.length - offset), ZplPrinter.timeout);
         if (sent <= 0)
            return -1;
         offset += sent;
      }
      return 0;
   }

   @Override
   byte[] read(int count) {
      if (link == null || in == null)
         return new byte[0];
      byte[] buffer = new byte[count];
      int read = link.bulkTransfer(in, buffer, count, ZplPrinter.timeout);
      return read <= 0 ? new byte[0] : Arrays.copyOf(buffer, read);
   }

   @Override
   protected void closeLink() {
      if (link != null) {
         link.releaseInterface(usbInterface);
         link.close();
         link = null;
      }
   }
}
