/*
 * A two-string callback that runs addDialogSubmit in a new coroutine in the scope, passing
 * onSubmit, the text and a possibly null comment.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class StringPairLauncher(
    val service: CoroutineScope,
    val state: BottomSheetState,
    val onSubmit: (String, String) -> Unit,
) : Lambda<Unit>(2), Function2<String, String?, Unit> {

    /**
     * Returns as soon as the coroutine is launched, before the submit finishes.
     */
    override fun invoke(text: String, comment: String?) {
        service.launch {
            addDialogSubmit(state, onSubmit, text, comment)
        }
    }
}
