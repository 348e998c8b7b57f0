/*
 * Adapts stored composable content to a two-argument function. When it is invoked, the composer
 * and the content are handed to ContentComposables.ProvideContent with bit 1 set in the stored
 * flags, and the incoming p2 value is ignored.
 */
package unnamed

import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

class ComposableContentWrapper(private val flags: Int, private val content: (Composer, Int) -> Unit) :
        Lambda<Unit>(2),
        Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        ContentComposables.ProvideContent(content, p1, flags or 1)
    }
}
