/*
 * Wraps leading and trailing composable slots as a two-argument Composer lambda; invoking it calls
 * SlotLayout with both slots, the composer and the stored flags with bit 1 set.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

@Suppress("unused")
class ComposeContentWrapper(
    private val flags: Int,
    private val leadingContent: (@Composable () -> Unit)?,
    private val trailingContent: (@Composable () -> Unit)?,
) : Lambda<Unit>(2), (Composer?, Int) -> Unit {

    override fun invoke(p1: Composer?, p2: Int) {
        SlotLayout(
            leadingContent,
            trailingContent,
            p1 as Composer?,
            flags or 1)
    }
}
