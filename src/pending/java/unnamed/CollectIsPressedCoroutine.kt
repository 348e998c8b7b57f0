/*
 * Feeds the source's interactions to a PressStateCollector over a fresh list and suspends while
 * collecting, so isPressedState shows whether any press is still held.
 */
package unnamed

internal class CollectIsPressedCoroutine(
    private val interactionSource: InteractionSource,
    private val isPressedState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val pressInteractions = mutableListOf<PressInteraction.Press>()
        val collector = PressStateCollector(pressInteractions, isPressedState)
        interactionSource.interactions.collect(collector)
    }
}
