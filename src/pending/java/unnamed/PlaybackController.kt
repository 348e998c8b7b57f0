/*
 * Contract for seeking, scheduling, pausing, enabling and querying playback. seek returns a Long,
 * and getPositionAt maps a Long to a Velocity.
 */
package unnamed

interface PlaybackController {
    fun seek(p0: Long, p1: SeekSource): Long

    fun getPositionAt(p0: Long): Velocity

    fun getClock(): Modifier2

    fun scheduleAt(p0: Long, p1: Long, p2: SeekSource, p3: Int)

    fun isPlaying(): Boolean

    fun pauseAt(p0: Long) : Unit

    fun isEnabled(): Boolean

    fun setEnabled(value: Boolean)
}
