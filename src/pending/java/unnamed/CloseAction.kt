/*
 * No-argument callback that closes the given controller when invoked.
 */
package unnamed

class CloseAction(
    val controller: CloseController
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        controller.close()
    }
}
