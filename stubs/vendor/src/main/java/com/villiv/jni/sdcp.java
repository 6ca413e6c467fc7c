package com.villiv.jni;

/**
 * Stand-in for the SD-slot reader's native library (com.villiv.jni.sdcp): no SDCP card is present,
 * so opening its file fails and nothing is read or written.
 */
public class sdcp {

    /** Opens the card's SDCP.SYS file; above 0 when a card answers. */
    public int d(String path) {
        return 0;
    }

    public void b(boolean flag) {
    }

    public void f(byte line, int value) {
    }

    public int e(byte[] buffer) {
        return 0;
    }

    public int g(byte[] data, int length) {
        return 0;
    }

    public void a() {
    }
}
