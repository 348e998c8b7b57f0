/*
 * Supplies the calling thread's ThreadLocalRandom each time random is read.
 */
package unnamed

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomSource : RandomSourceBase() {
    override val random: Random
        get() = ThreadLocalRandom.current()
}
