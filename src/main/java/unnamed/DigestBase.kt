/*
 * Shared state for a digest over 64-byte blocks with 16-byte output; subclasses implement hashing,
 * padding and reset.
 */
package unnamed

abstract class DigestBase {
    abstract fun update(input: ByteArray)
    abstract fun reset()
    abstract fun writeDigest(output: ByteArray)

    abstract fun createPadding(bitLength: Long): ByteArray

    val blockSize = 64
    val digestLength = 16

    // Block buffer
    val buffer = ByteArray(blockSize)
    var byteCount: Long = 0
    var bufferOffset: Int = 0
}
