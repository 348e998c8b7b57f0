/*
 * Ignores the given state and answers every command with a ValueEmitter holding ReplayMode.START.
 */
package unnamed

internal class EagerSharingStarted : LocationRepository {
    override fun command(state: ValueState<Int>): ValueFlow<ReplayMode> = ValueEmitter(ReplayMode.START)
    override fun toString(): String = "SharingStarted.Eagerly"
}
