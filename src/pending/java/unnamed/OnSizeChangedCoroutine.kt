/*
 * Suspend block capturing a modifier with its old and new bounds and passing both to that modifier
 * when run.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class OnSizeChangedCoroutine(
    modifier: ContentInViewModifier,
    oldBounds: Rect,
    newBounds: Rect
) : suspend (CoroutineScope) -> Unit {
    val modifier: ContentInViewModifier
    val oldBounds: Rect
    val newBounds: Rect

    init {
        this.modifier = modifier
        this.oldBounds = oldBounds
        this.newBounds = newBounds
    }

    override suspend operator fun invoke(scope: CoroutineScope) {
        modifier.d(oldBounds, newBounds)
    }
}
