/*
 * Calls tracker.release and then always reports true to its caller.
 */
package unnamed

class RunAndReturnTrue(
    val tracker: Tracker
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        tracker.release()
        return true
    }
}
