/*
 * Implements ByteTransform as an identity: both directions return the given array itself.
 */
package app.crypto

class PassThroughTransform : ByteTransform {
    override fun encode(data: ByteArray): ByteArray {
        return data
    }

    override fun decode(data: ByteArray): ByteArray {
        return data
    }
}
