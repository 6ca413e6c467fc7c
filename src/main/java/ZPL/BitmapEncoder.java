package ZPL;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns a bitmap into the binary data of a ZPL ^GF graphic: one bit per pixel, 1 printed, rows
 * top to bottom, each row padded to whole bytes (width/8 rounded up, as printGraphic counts them).
 */
final class BitmapEncoder {
   /** Non-zero: a row's padding bits come first, so the image sits against the right edge. */
   byte alignRight;
   /** Non-zero: light pixels print and dark ones stay blank. */
   byte invert;

   /**
    * A pixel is dark when it is mostly opaque and its luminance is below half.
    */
   byte[] encode(Bitmap image) {
      int width = image.getWidth();
      int height = image.getHeight();
      int bytesPerRow = (width + 7) / 8;
      int shift = alignRight != 0 ? bytesPerRow * 8 - width : 0;
      byte[] data = new byte[bytesPerRow * height];
      for (int y = 0; y < height; y++) {
         for (int x = 0; x < width; x++) {
            int pixel = image.getPixel(x, y);
            int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
            boolean dark = Color.alpha(pixel) >= 128 && luminance < 128;
            if (invert != 0)
               dark = !dark;
            if (dark) {
               int bit = x + shift;
               data[y * bytesPerRow + bit / 8] |= (byte) (0x80 >> (bit % 8));
            }
         }
      }
      return data;
   }
}
