// Stand-in for ZBar's Java API (net.sourceforge.zbar): a camera frame; only "Y800" (one 8-bit
// luminance plane, as the first plane of a camera preview frame) is read.
package net.sourceforge.zbar;

public class Image {
    final int width;
    final int height;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
