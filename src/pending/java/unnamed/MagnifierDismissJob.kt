/*
 * Refreshes the magnifier's content each time it is invoked, ignoring the Unit value.
 */
package unnamed

public class MagnifierDismissJob(private val magnifier: PlatformMagnifierImpl) {

    public suspend fun invokeSuspend(value: Unit) {
        magnifier.updateContent()
    }

}
