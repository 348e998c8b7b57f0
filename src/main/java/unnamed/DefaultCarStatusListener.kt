/*
 * Singleton listener that passes each car status on to SoundEffectPlayer's notify.
 */
package unnamed

object DefaultCarStatusListener : CarStatusListener {
    val dispatcher = SoundEffectPlayer

    override fun notify(s: CarStatus) {
        dispatcher.notify(s)
    }
}
