/*
 * When invoked, reruns ItemListContent with the captured state and content, ignores the incoming
 * flags and sets bit 1 on the captured changed value.
 */
package unnamed

import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

internal class ContentLambda9(
    private val state: NewsAbstract,
    private val content: () -> Unit,
    private val changed: Int,
) : Lambda<Unit>(2), Function2<Composer?, Int, Unit> {
    override fun invoke(
        composer: Composer?,
        flags: Int,
    ) {
        ItemListContent(state, content, composer, changed or 1)
    }
}
