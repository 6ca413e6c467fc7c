/*
 * Keeps one printer connection for the whole process, opened over USB, Bluetooth or WiFi, and
 * offers methods that build ZPL command strings and write them through it. The connection, its
 * type, the connected flag and the Context are static, so every instance and static helper uses
 * the same link. getInstance must run before any connect call, because the constructor stores the
 * Context that each connection constructor receives. A connect call must succeed before any write,
 * and a label is normally sent as startLabel (^XA), field and graphic commands, then endLabel
 * (^XZ). Most builders encode the text with charset and return the connection's write result.
 */
package ZPL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;

/**
 * Only getInstance can create an object, since the constructor is private, but the printer state
 * lives in static fields shared by every caller.
 */
public class ZplPrinter implements Serializable {
   /**
    * volatile makes the double-checked locking in getInstance publish a fully built instance to
    * other threads.
    */
   private static volatile ZplPrinter instance;
   /**
    * Set only by the constructor and passed to every connection constructor, so it stays null
    * until getInstance has run once.
    */
   private static Context context;
   public static boolean verboseEnabled = true;
   /**
    * The only flag read in this class; when true, log prints to standard output.
    */
   public static boolean debugEnabled = false;
   public static boolean trackingEnabled = false;
   /**
    * Set by each connect method once it reaches a transport, even when opening that transport
    * fails.
    */
   private static String connectionType = "";
   /**
    * Shared by all write helpers, which dereference it directly; before the first connect call it
    * is null and they throw NullPointerException.
    */
   private static PrinterConnection connection;
   /**
    * Holds the boolean result of the most recent open call, or the negation of checkConnection's
    * disconnect result.
    */
   private static boolean connected;
   public static int timeout = 1500;
   public static final int CODE_MINUS_1 = -1;
   public static final int CODE_31 = 31;
   public static final int CODE_37121 = 37121;
   public static final int CODE_4097 = 4097;
   public static final int CODE_4114 = 4114;
   public static final int CODE_38402 = 38402;
   public static final int CODE_MINUS_1_SECOND = -1;
   public static final int CODE_4102 = 4102;
   public static final int CODE_4099 = 4099;
   public static final int CODE_4113 = 4113;
   public static final int CODE_4098 = 4098;
   public static final int CODE_4353 = 4353;
   public static final int CODE_4129 = 4129;
   public static final int CODE_4356 = 4356;
   public static final int CODE_5921 = 5921;
   public static final int CODE_4433 = 4433;
   public static final int CODE_4401 = 4401;
   public static final int CODE_4355 = 4355;
   public static final int CODE_4354 = 4354;
   public static final int CODE_5474 = 5474;
   public static final int CODE_4497 = 4497;
   public static final int CODE_5441 = 5441;
   public static final int CODE_38401 = 38401;
   public static final int CODE_148 = 148;
   public static final int CODE_149 = 149;
   public static final int CODE_150 = 150;
   public static final int CODE_151 = 151;
   public static final int CODE_152 = 152;
   public static final int CODE_153 = 153;
   public static final int CODE_1_SECOND = 1;
   public static final int CODE_2_SECOND = 2;
   public static final int CODE_3_SECOND = 3;
   public static final int CODE_4_SECOND = 4;
   public static final int CODE_1_THIRD = 1;
   public static final int CODE_2_THIRD = 2;
   public static final int CODE_3_THIRD = 3;
   public static final int CODE_4_THIRD = 4;
   public static final int CODE_65_SECOND = 65;
   public static final int CODE_66_SECOND = 66;
   public static final int CODE_67_SECOND = 67;
   public static final int CODE_68 = 68;
   public static final int CODE_69 = 69;
   public static final int CODE_70 = 70;
   public static final int CODE_71 = 71;
   public static final int CODE_72 = 72;
   public static final int CODE_73 = 73;
   public static final int CODE_1_FOURTH = 1;
   public static final int CODE_2_FOURTH = 2;
   public static final int CODE_3_FOURTH = 3;
   public static final int CODE_33 = 33;
   public static final int CODE_34 = 34;
   public static final int CODE_35 = 35;
   public static final int CODE_36 = 36;
   public static final int CODE_37 = 37;
   public static final int CODE_38 = 38;
   public static final int CODE_49 = 49;
   public static final int CODE_50 = 50;
   public static final int CODE_51 = 51;
   public static final int CODE_52 = 52;
   public static final int CODE_65 = 65;
   public static final int CODE_66 = 66;
   public static final int CODE_67 = 67;
   public static final int CODE_113 = 113;
   public static final int CODE_129 = 129;
   public static final int CODE_130 = 130;
   public static final int CODE_130_SECOND = 130;
   public static final int CODE_145 = 145;
   public static final int CODE_146 = 146;
   public static final int CODE_147 = 147;
   public static final byte BYTE_0 = 0;
   public static final byte BYTE_65 = 65;
   public static final byte BYTE_1 = 1;
   public static final int CODE_4_FOURTH = 4;
   public static final byte BYTE_66 = 66;
   public static final int CODE_1 = 1;
   public static final int CODE_2 = 2;
   public static final int CODE_3 = 3;
   public static final int CODE_4 = 4;
   public int labelWidth = 0;
   public int labelHeight = 0;
   /**
    * Encoding used by the command builders; GBK lets Chinese field data, such as text in the
    * SIMSUN font selected by printText, reach the printer as double-byte codes.
    */
   public String charset = "GBK";
   private static String address;
   /**
    * Read only when a Bluetooth connection is created, so setAutoConnect must be called before
    * connect to have any effect.
    */
   private static boolean bluetoothSecure;

   /**
    * Because getInstance creates only one object, the Context given on the first call is the one
    * every later connection receives.
    */
   private ZplPrinter(Context context) {
      ZplPrinter.context = context;
   }

   public static void log(String message) {
      if (debugEnabled)
         System.out.println(message);
   }

   public static boolean isConnected() {
      return connected;
   }

   /**
    * Returns -1 for a null device without touching the current link; otherwise closes any previous
    * connection, opens the USB one, and returns 0 on success or -1 on failure.
    */
   public static int connectUsb(UsbDevice device) throws Exception {
      if (device == null)
         return -1;
      if (connection != null)
         connection.disconnect();
      connection = new UsbPrinterConnection(context, address);
      connected = connection.openUsb(device);
      connectionType = "USB";
      return connected ? 0 : -1;
   }

   public static String getConnectionType() {
      return connectionType;
   }

   /**
    * Reads the whole file into memory and writes it unchanged; returns false only when
    * readFileBytes yields null, and ignores the write result.
    */
   public static boolean sendFile(String filePath) throws Exception {
      byte[] fileBytes = readFileBytes(filePath);
      if (fileBytes == null)
         return false;
      connection.write(fileBytes);
      return true;
   }

   /**
    * Converts the bitmap into the raw byte layout produced by BitmapEncoder, which printGraphic
    * sends after a ^GFB header.
    */
   public static byte[] encodeBitmap(Bitmap image, byte alignRight, byte invert) throws Exception {
      return convertBitmap(image, alignRight, invert);
   }

   public static byte[] encodeBitmapFile(String filePath, byte alignRight, byte invert) throws Exception {
      // BitmapFactory decodes the file at its native size before the bitmap is encoded like
      // encodeBitmap.
      Bitmap image = BitmapFactory.decodeFile(filePath);
      image.getWidth();
      image.getHeight();
      return encodeBitmap(image, alignRight, invert);
   }

   /**
    * Returns whatever the current connection reads for the requested count.
    */
   public static byte[] readBytes(int count) throws Exception {
      return connection.read(count);
   }

   public static int write(byte[] data) throws Exception {
      return connection.write(data);
   }

   /**
    * A fresh encoder per call keeps one call's alignment and invert settings from carrying over to
    * the next.
    */
   private static byte[] convertBitmap(Bitmap image, byte alignRight, byte invert) {
      BitmapEncoder bitmapEncoder = new BitmapEncoder();
      bitmapEncoder.alignRight = alignRight;
      bitmapEncoder.invert = invert;
      return bitmapEncoder.encode(image);
   }

   /**
    * Returns null when the path cannot form a File, is missing, is not a regular file, is
    * unreadable, or reading fails.
    */
   private static byte[] readFileBytes(String filePath) {
      byte[] fileBytes = null;
      File file;
      try {
         file = new File(filePath);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }

      if (file.exists() && file.isFile() && file.canRead()) {
         FileInputStream stream = null;
         try {
            stream = new FileInputStream(file);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            int read;
            // FileInputStream.read returns -1 at end of file, which ends the loop; a full
            // 1024-byte buffer is copied each pass until then.
            while ((read = stream.read(buffer)) > 0)
               outputStream.write(buffer, 0, read);

            fileBytes = outputStream.toByteArray();
            stream.close();
            outputStream.flush();
            outputStream.close();
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            // Closes the stream again when an exception skipped the earlier close; a second close
            // of FileInputStream has no effect.
            if (stream != null) {
               try {
                  stream.close();
               } catch (Exception ignored) {
               }
            }
         }
      }

      return fileBytes;
   }

   /**
    * Each byte becomes two uppercase hex digits and a space, and negative bytes print as their
    * unsigned value, so {0x1B, (byte)0xFF} gives "1B FF ".
    */
   public static String toHexString(byte[] bytes) {
      StringBuilder stringBuilder = new StringBuilder(bytes.length);
      int length = bytes.length;

      for(int index = 0; index < length; ++index) {
         byte b = bytes[index];
         stringBuilder.append(String.format("%02X ", b));
      }

      return stringBuilder.toString();
   }

   /**
    * Double-checked locking: the unsynchronized check avoids locking once created, and the second
    * check stops two threads from both constructing.
    */
   public static ZplPrinter getInstance(Context context) {
      if (instance == null)
         synchronized(ZplPrinter.class) {
            if (instance == null)
               instance = new ZplPrinter(context);
         }

      return instance;
   }

   /**
    * Type 0 to 5 selects ^B3, ^B8, ^B9, ^BA, ^BC or ^BE; any other type returns -1 without
    * writing. The height argument goes straight after the command letters, so
    * printBarcode("10","20",4,"N","100","Y","123") sends "^FO10,20,^BCN,100,Y,N,N^FD123^FS\r\n".
    */
   public int printBarcode(String x, String y, int type, String height, String narrow, String ratio, String data) throws Exception {
      switch(type) {
      case 0:
         return connection.write(("^FO" + x + "," + y + ",^B3" + height + ",N," + narrow + "," + ratio + ",N^FD" + data + "^FS\r\n").getBytes(this.charset));
      case 1:
         return connection.write(("^FO" + x + "," + y + ",^B8" + height + "," + narrow + "," + ratio + ",N^FD" + data + "^FS\r\n").getBytes(this.charset));
      case 2:
         // Type 2 also sets module width with ^BY3 and splits the command over three
         // CRLF-terminated lines.
         return connection.write(("^FO" + x + "," + y + "^BY3\r\n^B9" + height + "," + narrow + "," + ratio + ",N,Y\r\n^FD" + data + "^FS\r\n").getBytes(this.charset));
      case 3:
         return connection.write(("^FO" + x + "," + y + ",^BA" + height + "," + narrow + "," + ratio + ",N,N^FD" + data + "^FS\r\n").getBytes(this.charset));
      case 4:
         return connection.write(("^FO" + x + "," + y + ",^BC" + height + "," + narrow + "," + ratio + ",N,N^FD" + data + "^FS\r\n").getBytes(this.charset));
      case 5:
         return connection.write(("^FO" + x + "," + y + ",^BE" + height + "," + narrow + "," + ratio + ",N^FD" + data + "^FS\r\n").getBytes(this.charset));
      default:
         return -1;
      }
   }

   /**
    * Sends the bitmap as a binary ^GF field at x,y. Each row is padded to whole bytes, so a width
    * of 100 pixels gives 100/8 = 12 remainder 4, hence 13 bytes per row; the encoded length fills
    * both byte-count fields of the header.
    */
   public void printGraphic(String x, String y, Bitmap image) throws Exception {
      byte[] graphicData = encodeBitmap(image, (byte)0, (byte)0);
      int totalBytes = graphicData.length;
      int width = image.getWidth();
      int bytesPerRow;
      if (width % 8 == 0) {
         bytesPerRow = width / 8;
      } else {
         bytesPerRow = width / 8 + 1;
      }

      // The origin, header, pixel bytes and trailing CRLF go out as four separate writes, so no
      // other command may be written between them.
      this.setFieldOrigin(x, y);
      connection.write(("^GFB," + totalBytes + "," + totalBytes + "," + bytesPerRow + ",").getBytes(this.charset));
      connection.write(graphicData);
      connection.write("\r\n".getBytes(this.charset));
   }

   public int printCircle(String diameter, String thickness, String captured) throws Exception {
      return connection.write(("^GC" + diameter + "," + thickness + "," + captured + "\r\n").getBytes(this.charset));
   }

   /**
    * Sends the text exactly as given, with no CRLF appended, encoded with charset.
    */
   public int sendRaw(String zpl) throws Exception {
      return connection.write(zpl.getBytes(this.charset));
   }

   public int printBox(String width, String height, String thickness, String color, String roundness) throws Exception {
      return connection.write(("^GB" + width + "," + height + "," + thickness + "," + color + "," + roundness + "\r\n").getBytes(this.charset));
   }

   /**
    * Places the code with ^FT rather than ^FO and prefixes the data with "QA,"; no ^FS is written,
    * so the caller closes the field with endField.
    */
   public int printQrCode(String x, String y, String size, String magnification, String errorCorrection, String data) throws Exception {
      return connection.write(("^FT" + x + "," + y + "\r\n^BQ" + size + "," + magnification + "," + errorCorrection + "\r\n^FDQA," + data + "\r\n").getBytes());
   }

   public int printDiagonalLine(String width, String height, String border, String color, String orientation) throws Exception {
      return connection.write(("^GD" + width + "," + height + "," + border + "," + color + "," + orientation + "\r\n").getBytes(this.charset));
   }

   /**
    * Sizes 2 to 6 map to scale "20" to "60", and every other size to "10". Fonts 0 to 6 pick a
    * typeface letter; any other font gives "@".
    */
   public int printText(String x, String y, int font, String rotation, int size, String data) throws Exception {
      String scale;
      switch(size) {
      case 2:
         scale = "20";
         break;
      case 3:
         scale = "30";
         break;
      case 4:
         scale = "40";
         break;
      case 5:
         scale = "50";
         break;
      case 6:
         scale = "60";
         break;
      case 7:
      default:
         scale = "10";
      }

      String typeface;
      switch(font) {
      case 0:
         typeface = "0";
         break;
      case 1:
         typeface = "A";
         break;
      case 2:
         typeface = "B";
         break;
      case 3:
         typeface = "C";
         break;
      case 4:
         typeface = "E";
         break;
      case 5:
         typeface = "F";
         break;
      case 6:
         typeface = "G";
         break;
      default:
         typeface = "@";
      }

      // Font 7 adds the SIMSUN.TTF font name, so printText("50","60",7,"N",3,"中") sends
      // "^FO50,60^A@N,30,30,E:SIMSUN.TTF^FD中^FS\r\n", with the data encoded in charset.
      return connection.write(("^FO" + x + "," + y + "^A" + typeface + rotation + "," + scale + "," + scale + (font == 7 ? ",E:SIMSUN.TTF" : "") + "^FD" + data + "^FS\r\n").getBytes(this.charset));
   }

   /**
    * ~WC asks the printer to print its configuration label; as a tilde command it runs without
    * ^XA/^XZ.
    */
   public int printConfig() throws Exception {
      return connection.write("~WC\r\n".getBytes(this.charset));
   }

   /**
    * Used by printGraphic to position the graphic before its ^GF header.
    */
   public int setFieldOrigin(String x, String y) throws Exception {
      return connection.write(("^FO" + x + "," + y + "\r\n").getBytes(this.charset));
   }

   /**
    * Opens a label format; commands up to the matching endLabel (^XZ) belong to one label.
    */
   public int startLabel() throws Exception {
      return connection.write("^XA\r\n".getBytes(this.charset));
   }

   /**
    * Writes only ^FD and the data; the field stays open until endField sends ^FS.
    */
   public int fieldData(String data) throws Exception {
      return connection.write(("^FD" + data + "\r\n").getBytes(this.charset));
   }

   public int endField() throws Exception {
      return connection.write("^FS\r\n".getBytes(this.charset));
   }

   public int setFieldOrientation(String rotation, String justification) throws Exception {
      return connection.write(("^FW" + rotation + "," + justification + "\r\n").getBytes(this.charset));
   }

   /**
    * ^FX text is a comment that the printer does not print.
    */
   public int fieldComment(String comment) throws Exception {
      return connection.write(("^FX" + comment + "\r\n").getBytes(this.charset));
   }

   /**
    * Stores the flag in the static bluetoothSecure field, so it affects every caller and only the
    * next Bluetooth connect.
    */
   public void setAutoConnect(boolean autoConnect) {
      bluetoothSecure = autoConnect;
   }

   public int setLabelHome(String x, String y) throws Exception {
      return connection.write(("^LH" + x + "," + y + "\r\n").getBytes(this.charset));
   }

   public int setLabelShift(String shift) throws Exception {
      return connection.write(("^LS" + shift + "\r\n").getBytes(this.charset));
   }

   /**
    * Sends ^PQ with quantity, replicator and status, followed by a fixed 0 as the last parameter.
    */
   public int printQuantity(String quantity, String replicator, String status, String increment) throws Exception {
      return connection.write(("^PQ" + quantity + "," + replicator + "," + status + ",0\r\n").getBytes(this.charset));
   }

   public int setPrintWidth(String width) throws Exception {
      return connection.write(("^PW" + width + "\r\n").getBytes(this.charset));
   }

   /**
    * Closes the current connection rather than testing it. Returns the disconnect result, or true
    * when there is no connection, and stores its negation in connected.
    */
   public boolean checkConnection() throws Exception {
      boolean disconnected = true;
      if (connection != null)
         disconnected = connection.disconnect();

      connected = !disconnected;
      return disconnected;
   }

   /**
    * Accepts "Bluetooth,<target>" (two comma-separated parts) or "WiFi,<a>,<b>" (three parts); a
    * trimmed length of 4 or less, a wrong part count or another prefix returns -1. The prefix is
    * compared untrimmed, so " WiFi,a,b" is rejected.
    */
   public int connect(String uri) throws Exception {
      if (uri.trim().length() <= 4)
         return -1;

      String[] uriArray = uri.split(",");
      if (uriArray[0].equals("Bluetooth")) {
         if (uriArray.length != 2)
            return -1;

         // A new connection replaces the static one; the previous connection is closed first.
         if (connection != null)
            connection.disconnect();
         connection = new BluetoothPrinterConnection(context, address);
         // The secure setting must be applied before openBluetooth, because the link is opened
         // with it.
         connection.setSecure(bluetoothSecure);
         connected = connection.openBluetooth(uriArray[1]);
         connectionType = "Bluetooth";
         return connected ? 0 : -1;
      }

      if (uriArray[0].equals("WiFi")) {
         if (uriArray.length != 3)
            return -1;

         // As with Bluetooth, the old connection is closed before the static reference is
         // replaced.
         if (connection != null)
            connection.disconnect();
         connection = new WifiPrinterConnection(context, address);
         // The second and third comma-separated parts go unchanged to openWifi; 0 means the open
         // succeeded.
         connected = connection.openWifi(uriArray[1], uriArray[2]);
         connectionType = "WiFi";
         return connected ? 0 : -1;
      }

      return -1;
   }

   public int printTextBlock(String dataOrientation, String fromBaseline, String text) throws Exception {
      return connection.write(("^TB" + dataOrientation + "," + fromBaseline + "," + text + "\r\n").getBytes(this.charset));
   }

   public int setCountryCode(String code) throws Exception {
      return connection.write(("^CN" + code + "\r\n").getBytes(this.charset));
   }

   /**
    * Closes the format opened by startLabel; the label is printed once ^XZ arrives.
    */
   public int endLabel() throws Exception {
      return connection.write("^XZ\r\n".getBytes(this.charset));
   }
}
