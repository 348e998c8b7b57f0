/*
 * Session base holding an optional channel and a closed flag; subclasses implement flush and
 * write.
 */
package unnamed

internal abstract class AbstractSession {
    var channel: Velocity2? = null

    var closed: Boolean = false

    abstract fun flush()
    abstract fun write(src: Buffer, offset: Chunk, length: Long)

}
