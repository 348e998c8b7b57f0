/*
 * A no-argument callback that launches a coroutine in the given scope to close the sheet, so its
 * callers need not suspend.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CloseSheetAction(
    private val scope: CoroutineScope,
    private val owner: SheetState
) : () -> Unit {

    override fun invoke() {
        scope.launch {
            owner.close()
        }
    }
}
