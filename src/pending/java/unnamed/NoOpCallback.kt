/*
 * Default LayoutResult callback that does nothing, shared as one instance.
 */
package unnamed

import kotlin.jvm.internal.Lambda

internal object NoOpCallback : Lambda<Unit>(1), (LayoutResult) -> Unit {
    override fun invoke(layoutResult: LayoutResult) {}
}
