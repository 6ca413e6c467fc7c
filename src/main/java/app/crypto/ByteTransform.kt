package app.crypto

/**
 * Turns a byte array into its stored form and back: decode(encode(data)) gives data again.
 */
interface ByteTransform {
    fun encode(data: ByteArray): ByteArray

    fun decode(data: ByteArray): ByteArray
}
