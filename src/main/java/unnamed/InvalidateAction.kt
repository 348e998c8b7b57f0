/*
 * Zero-argument callback that reloads the owning ServiceChooseViewModel through load.
 */
package unnamed

class InvalidateAction(val owner: ServiceChooseViewModel) : Function0<Unit> {
    override operator fun invoke() {
        owner.load()
    }
}
