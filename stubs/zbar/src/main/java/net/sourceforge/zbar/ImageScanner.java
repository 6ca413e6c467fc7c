// Stand-in for ZBar's Java API (net.sourceforge.zbar), whose decoder is a native library of the
// device: the frame is decoded on the JVM with ZXing (com.google.zxing:core) instead, for the
// symbologies enabled (QR code, Code 128). The density settings are taken but not used.
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class ImageScanner {
    private final Set<BarcodeFormat> enabled = EnumSet.noneOf(BarcodeFormat.class);
    private SymbolSet results = new SymbolSet();

    /** Symbol 0 stands for every symbology. */
    public void setConfig(int symbol, int config, int value) {
        if (config != Config.ENABLE)
            return;
        if (symbol == 0 || symbol == Symbol.QRCODE)
            set(BarcodeFormat.QR_CODE, value != 0);
        if (symbol == 0 || symbol == Symbol.CODE128)
            set(BarcodeFormat.CODE_128, value != 0);
    }

    private void set(BarcodeFormat format, boolean on) {
        if (on)
            enabled.add(format);
        else
            enabled.remove(format);
    }

    /** The number of codes found (0 or 1); they are then in getResults. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        if (enabled.isEmpty() || image.data == null)
            return 0;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                0, 0, image.width, image.height, false);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(Map.of(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(enabled)));
        try {
            results.symbols.add(new Symbol(reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText()));
        } catch (ReaderException e) {
            // no code in this frame
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
