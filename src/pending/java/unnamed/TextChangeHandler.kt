/*
 * Each text launches its own coroutine running textChangeCoroutine in the given scope, so invoke
 * does not wait for it to finish.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TextChangeHandler(
    private val scope: CoroutineScope,
    private val onTextChanged: (text: String) -> Unit,
    private val owner: TextOwner,
) : (String) -> Unit {
    override fun invoke(text: String) {
        scope.launch { textChangeCoroutine(owner, text, onTextChanged) }
    }
}
