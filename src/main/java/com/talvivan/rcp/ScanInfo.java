/*
 * Plain holder of scan geometry as public ints, all starting at zero.
 */
package com.talvivan.rcp;

public class ScanInfo {
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public int channels;
    public int depth;
    public int stride;
}
