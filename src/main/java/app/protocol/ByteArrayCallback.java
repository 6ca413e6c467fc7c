/*
 * Callback that receives a block of bytes; PacketLogger.setListener takes one.
 */
package app.protocol;

public interface ByteArrayCallback {
    void onBytes(byte[] data);
}
