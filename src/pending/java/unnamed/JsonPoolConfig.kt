package unnamed

/**
 * Config for allocation pool of preallocated char arrays for json string encoder/decoder internal performance optimization.
 *
 * To configure pool size define `kotlinx.serialization.json.pool.size` with desired larger or smaller pool size.
 * Default pool size is 1048576.
 */
object JsonPoolConfig {
    private const val defaultPoolSize = 1048576
    /**
     * A missing, unreadable or non-integer property falls back to the default size.
     */
    val POOL_SIZE = runCatching { System.getProperty("kotlinx.serialization.json.pool.size").toIntOrNull() }.getOrNull() ?: defaultPoolSize
    /**
     * Mutable shared count with no synchronization shown.
     */
    var charBufferCount = 0
    val charArrayPool = uh<CharArray>()
}
