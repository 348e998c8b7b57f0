/*
 * Handles a key event for a text-field processor. A key-down carrying a Unicode character commits
 * that character as text. An event of type 2 is mapped to a key command and run against a prepared
 * selection, and any other event is left unhandled. Branches that return null become false, so the
 * caller gets true only when the event was handled.
 */
package unnamed

import android.view.KeyEvent

class KeyEventHandler2(private val processor: KeyInputProcessor) : (KeyEventWrapper) -> Boolean {
    override fun invoke(wrapper: KeyEventWrapper): Boolean = wrapper.event.let { keyEvent ->
        processor.run {
            // unicodeChar is 0 when the key produces no character, so such keys fall through to
            // command mapping.
            val text = if (keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.unicodeChar != 0) CommitTextCommand(StringBuilder().appendCodePoint(keyEvent.unicodeChar).toString(), 1) else null

            when {
                text != null -> when {
                    // On a field that is not editable, a typed character is not consumed.
                    !editable -> null

                    else -> {
                        applyCommands(listOf(text))
                        selectionState.cached = null
                        true
                    }
                }

                KeyEventMapper.getEventType(keyEvent) == 2 -> when (val it = keyMapping.map(keyEvent)) {
                    null ->
                        null

                    else -> when {
                        // A command that edits text is refused on a field that is not editable;
                        // other commands still run.
                        it.editsText && !editable -> null
                        else -> {
                            // consumed starts as true and is passed to KeyCommandAction, and its
                            // final value becomes the result.
                            val consumed = BooleanCell()
                            consumed.value = true
                            val action = KeyCommandAction(it, this, consumed)
                            val state = PreparedSelection(value, offsetMapping, layoutState.layoutResult(), selectionState)
                            action.invoke(state)

                            // onValueChange fires only when the command changed the selection or
                            // the text. The other fields are kept from initialValue through
                            // copyOf.
                            if (!TextRange.isSame(state.selection, value.selection) || state.text != value.text) {
                                onValueChange.invoke(TextFieldValue.copyOf(state.initialValue, state.text, state.selection, 4))
                            }

                            // When there is no undo state, this step is skipped.
                            undoState?.forceNextSnapshot = true
                            consumed.value
                        }
                    }
                }

                else ->
                    null
            }
        }
    }.run { this ?: false }
}
