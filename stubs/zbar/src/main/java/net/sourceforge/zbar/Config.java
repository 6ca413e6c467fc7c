// Stand-in for ZBar's Java API (net.sourceforge.zbar), whose decoder is a native device library:
// the settings the app passes to ImageScanner.setConfig, with ZBar's own numbers.
package net.sourceforge.zbar;

public class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}
