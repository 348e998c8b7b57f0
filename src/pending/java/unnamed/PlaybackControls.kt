/*
 * Extends PlaybackBase with playback commands: a nullable listener, seeking and pausing, and
 * setters for channel volumes, tempo, looping and sound parameters, taking Long for positions and
 * times and Float for levels.
 */
package unnamed

interface PlaybackControls : PlaybackBase {
    fun setListener(listener: PlaybackListener?)
    fun seekTo(position: Long)
    fun setVolumeLeft(volume: Float)
    fun setVolumeRight(volume: Float)
    fun pause()
    fun setSpeed(speed: Float)
    fun setPitch(pitch: Float)
    fun setRate(rate: Float)
    fun setLooping(looping: Boolean)
    fun setBalance(balance: Float)
    fun setGain(gain: Float)
    fun setDepth(depth: Float)
    fun setWidth(width: Float)
    fun setDelay(delay: Long)
    fun setStartTime(startTime: Long)
    fun setStrength(strength: Float)
}
