/*
 * Default holds Clock.Default; INSTANCE exposes that same object as a static field.
 */
package unnamed

interface ClockHolder {
    object Default : ClockHolder {
        val clock: Clock = Clock.Default
    }

    companion object {
        @JvmField
        val INSTANCE: Default = Default
    }
}
