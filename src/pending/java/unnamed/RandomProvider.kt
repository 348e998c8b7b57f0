/*
 * Hands out the calling thread's own Random through a thread-local holder.
 */
package unnamed

import java.util.Random

internal class RandomProvider : RandomSourceBase() {
    private val implStorage: ThreadLocalRandomHolder = ThreadLocalRandomHolder()
    override val random: Random
        get() = implStorage.get()
}
