// Stand-in for ZBar's Java API (net.sourceforge.zbar): a decoded code, and ZBar's numbers of the
// symbologies the app enables.
package net.sourceforge.zbar;

public class Symbol {
    public static final int QRCODE = 64;
    public static final int CODE128 = 128;

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
