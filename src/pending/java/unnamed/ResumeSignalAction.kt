/*
 * Offers Unit to signals with tryEmit and returns Unit whether or not the emit succeeded.
 */
package unnamed

class ResumeSignalAction(private val emitter: SignalSource<Any>) : () -> Any? {
    override fun invoke(): Any? {
        val value = Unit
        emitter.signals.tryEmit(value)
        return value
    }
}
