/*
 * Restart callback that runs ModifierProviderContent again with the composer it is given.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class ComposeUpdateLambda(
    val composition: ModifierProvider,
    val changedFlags: Int
) : Lambda<Unit>(2), Function2<UiComposer, Int, Unit> {
    override fun invoke(p1: UiComposer, p2: Int) {
        // Sets bit 0 of the stored flags before the call; for example, 4 becomes 5 and 5 stays 5.
        ModifierProviderContent(composition, p1, changedFlags or 1)
    }
}
