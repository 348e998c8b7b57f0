/*
 * Keeps the list of presses not yet released or cancelled, and after each interaction sets
 * isPressedState to whether any remain.
 */
package unnamed

internal class PressStateCollector(
    private val pressInteractions: MutableList<PressInteraction.Press>,
    private val isPressedState: MutableState<Boolean>
) : FlowCollector<Interaction> {
            override suspend fun emit(value: Interaction) {
                when(value) {
                    is PressInteraction.Press -> {
                        pressInteractions.add(value)
                    }
                    is PressInteraction.Release -> {
                        pressInteractions.remove(value.press)
                    }
                    is PressInteraction.Cancel -> {
                        pressInteractions.remove(value.press)
                    }
                }
                // Runs after every interaction; after two presses and one release the list still
                // holds one press, so the state stays true.
                isPressedState.value = pressInteractions.isNotEmpty()
            }
        }
