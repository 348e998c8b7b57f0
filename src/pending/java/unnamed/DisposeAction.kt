/*
 * Disposable that hands disposal to its holder by calling release on each dispose.
 */
package unnamed

class DisposeAction(private val holder: ReleasableHolder) : Disposable {

    override fun dispose() = holder.release()
}
