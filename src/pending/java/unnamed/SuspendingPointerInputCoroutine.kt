/*
 * Stores the scope on the handler before running the block with the handler as its receiver.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

suspend fun PointerInputHandler.runPointerInputBlock(
    scope: CoroutineScope,
    block: suspend PointerScope.() -> Unit
) {
    boundScope = scope
    block(this)
}
