/*
 * MD5 hashing over 64-byte blocks. writeDigest folds one block into the four-word state,
 * createPadding builds the tail of a 0x80 byte, zeros and the little-endian bit length, and update
 * writes the 16-byte result. savedState holds the state from before each block so it can be added
 * back after the 64 steps, and reset restores the starting words.
 */
package unnamed

class Md5Digest : DigestBase() {

    val state = IntArray(4)

    val words = IntArray(16)

    val savedState = IntArray(4)

    companion object Companion : StateCreator({ Md5Digest() }) {

        private val SHIFTS = intArrayOf(
            7, 12, 17, 22, 5, 9, 14, 20,
            4, 11, 16, 23, 6, 10, 15, 21
        )

        // Round constants from the sine function; the low 32 bits of the long value are kept.
        private val SINE_TABLE = IntArray(64) { i ->
            (Math.abs(Math.sin(i + 1.0)) * (1L shl 32)).toLong().toInt()
        }
    }

    init {
        reset()
    }

    override fun update(output: ByteArray) {
        for (index in 0 until 16) {
            // Each state word is emitted low byte first.
            output[index] = (state[index / 4] ushr (8 * (index % 4))).toByte()
        }
    }

    override fun createPadding(inputLength: Long): ByteArray {
        val bitLength = inputLength * 8
        // Padding needs room for the 0x80 byte plus 8 length bytes; e.g. with a 64-byte block and
        // 60 input bytes padLength is 4, too small, so 68 bytes are used, while 55 bytes leave
        // exactly 9.
        val padLength = this.blockSize - (inputLength % this.blockSize)
        val padBytes = if (padLength > 8) padLength else padLength + this.blockSize
        val result = ByteArray(padBytes.toInt())

        result[0] = 0x80.toByte()

        var index = 0
        while (index < 8) {
            // The bit length fills the last 8 bytes, least significant byte first.
            result[(padBytes - 8 + index).toInt()] = (bitLength ushr (8 * index)).toByte()
            index++
        }

        return result
    }

    override fun reset() {
        state[0] = 0x67452301
        state[1] = 0xefcdab89.toInt()
        state[2] = 0x98badcfe.toInt()
        state[3] = 0x10325476
    }

    override fun writeDigest(input: ByteArray) {
        for (index in 0 until 64) {
            // Each byte enters at the top while the word shifts right, so after four bytes the
            // word holds them in little-endian order.
            words[index ushr 2] = (input[index].toInt() shl 24) or (words[index ushr 2] ushr 8)
        }

        for (index in 0 until 4) {
            savedState[index] = state[index]
        }

        for (index in 0 until 64) {
            val block = index / 16

            val function = when (block) {
                0 -> ((state[1] and state[2]) or (state[1].inv() and state[3]))
                1 -> ((state[2] and state[3].inv()) or (state[1] and state[3]))
                2 -> (state[1] xor state[2]) xor state[3]
                3 -> (state[2] xor (state[1] or state[3].inv()))
                else -> 0
            }

            val wordIndex = when (block) {
                0 -> index
                // Rounds read message words in order, then in steps of 5, 3 and 7 modulo 16; e.g.
                // step 20 reads word 101 and 15 = 5.
                1 -> (1 + (5 * index)) and 0x0f
                2 -> (5 + (3 * index)) and 0x0f
                3 -> (7 * index) and 0x0f
                else -> 0
            }

            val total = state[0] + function + words[wordIndex] + SINE_TABLE[index]
            // Shift chosen by round and position within a group of four; e.g. step 20 uses
            // SHIFTS[4] = 5.
            val shift = SHIFTS[(block shl 2) or (index and 3)]

            // Rotates total left by shift bits, then adds the second state word.
            val newFirst = state[1] + ((total shl shift) or (total ushr (32 - shift)))

            // Rotates the four words so the next step finds the new value in state[1].
            state[0] = state[3]
            state[3] = state[2]
            state[2] = state[1]
            state[1] = newFirst
        }

        // Adds the pre-block state back once all 64 steps are done.
        for (index in 0 until 4) {
            state[index] += savedState[index]
        }
    }
}
