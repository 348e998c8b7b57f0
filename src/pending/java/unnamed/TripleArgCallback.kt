/*
 * Adapts a composition callback to a three-argument change function that ignores its arguments and
 * reports the composer's composition.
 */
package unnamed

private class TripleArgCallback(
    private val onResult: (Composition) -> Unit,
    private val state: ComposerImpl
) : Lambda<Unit>(3), Function3<Applier<*>, SlotWriter, RememberManager, Unit> {

    override operator fun invoke(applier: Applier<*>, slots: SlotWriter, rememberManager: RememberManager) {
        onResult(state.composition)
    }
}
