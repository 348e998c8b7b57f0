/*
 * Composable lambda that hands its stored content and footer to contentWithFooter, passing its
 * stored flags instead of the changed value it receives.
 */
package unnamed

import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

class ContentRenderer(
    private val changedFlags: Int,
    private val content: (Composer, Int) -> Unit,
    private val footer: (Composer, Int) -> Unit
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The lowest bit is always set, so flags of 6 become 7.
        ContentLayouts.contentWithFooter(
            content = content,
            footer = footer,
            composer = composer,
            changed = changedFlags or 0b1
        )
    }
}
