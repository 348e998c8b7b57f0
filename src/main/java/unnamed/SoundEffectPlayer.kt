/*
 * Plays a short sound when told that a car was found or has arrived, and ignores every other
 * status. Both sounds load once, into one SoundPool of two streams, when the object is first used.
 */
package unnamed

import android.media.SoundPool
import com.calrarex.domain.DomainInitializer
import telsanix.taxi.isq.R

object SoundEffectPlayer: CarStatusListener {
    private val soundPool = SoundPool.Builder().setMaxStreams(2).build()

    private val carIsFoundSoundId =
        soundPool.load(DomainInitializer.application, R.raw.car_is_found, 10)
    private val carIsArrivedSoundId =
        soundPool.load(DomainInitializer.application, R.raw.car_is_arrived, 10)

    override fun notify(status: CarStatus) {
        when (status) {
            CarStatus.CarIsFound -> soundPool.play(carIsFoundSoundId, 1f, 1f, 1, 0, 1f)
            CarStatus.CarIsArrived -> soundPool.play(carIsArrivedSoundId, 1f, 1f, 1, 0, 1f)
            else -> {}
        }
    }
}
