/*
 * Maps Android key events to editor actions, checking modifier combinations first and falling back
 * to EditorKeyMapper for anything unmatched. Shift plus Ctrl selects by word or paragraph. Ctrl
 * alone moves by word or paragraph, deletes or deselects, and Shift alone selects to home or end.
 */
package unnamed

import android.view.KeyEvent

object KeyBindings {
    val bindings: KeyEventHandler =
        object : KeyEventHandler {

            private val ctrlPressed = CtrlPressedGetter
            private val commonMapping = EditorKeyMapper()

            override fun mapKeyEvent(event: KeyEvent): EditorAction? {
                val currentKey: Long
                val action =
                    when {
                        // The Shift+Ctrl branch must come before the Ctrl-only one, because when
                        // takes the first match. Otherwise, with both keys held, the Ctrl branch
                        // would turn a selecting move into a plain move, such as keyCode21 giving
                        // LEFT_WORD instead of SELECT_LEFT_WORD.
                        event.isShiftPressed && event.isCtrlPressed -> {
                            // currentKey is read inside each branch, so it is taken only when a
                            // modifier is held; with no modifier, the event goes straight to the
                            // fallback.
                            currentKey = KeyEventMapper.getKey(event)
                            when {
                                KeyMatcher.matches(currentKey, KeyCodes.keyCode21) -> {
                                    EditorAction.SELECT_LEFT_WORD
                                }
                                KeyMatcher.matches(currentKey, KeyCodes.keyCode22) -> {
                                    EditorAction.SELECT_RIGHT_WORD
                                }
                                KeyMatcher.matches(currentKey, KeyCodes.keyCode19) -> {
                                    EditorAction.SELECT_PREV_PARAGRAPH
                                }
                                KeyMatcher.matches(currentKey, KeyCodes.keyCode20) -> {
                                    EditorAction.SELECT_NEXT_PARAGRAPH
                                }
                                else -> null
                            }
                        }
                        // A Shift+Ctrl event whose key matches none of the four above gets null
                        // there and goes to the fallback, never to this branch's deletes.
                        event.isCtrlPressed -> {
                            currentKey = KeyEventMapper.getKey(event)
                            when {
                                KeyMatcher.matches(currentKey, KeyCodes.keyCode21) -> {
                                    EditorAction.LEFT_WORD
                                }
                                KeyMatcher.matches(currentKey, KeyCodes.keyCode22) -> {
                                    EditorAction.RIGHT_WORD
                                }
                                KeyMatcher.matches(currentKey, KeyCodes.keyCode19) -> {
                                    EditorAction.PREV_PARAGRAPH
                                }
                                KeyMatcher.matches(currentKey, KeyCodes.keyCode20) -> {
                                    EditorAction.NEXT_PARAGRAPH
                                }
                                KeyMatcher.matches(currentKey, KeyCodes.keyCode36) -> {
                                    EditorAction.DELETE_PREV_CHAR
                                }
                                KeyMatcher.matches(currentKey, KeyCodes.keyCode112) -> {
                                    EditorAction.DELETE_NEXT_WORD
                                }
                                KeyMatcher.matches(currentKey, KeyCodes.keyCode67) -> {
                                    EditorAction.DELETE_PREV_WORD
                                }
                                KeyMatcher.matches(currentKey, KeyCodes.keyCode73) -> {
                                    EditorAction.DESELECT
                                }
                                else -> null
                            }
                        }
                        // Shift alone covers only home and end selection here; other Shift keys go
                        // to the fallback.
                        event.isShiftPressed -> {
                            currentKey = KeyEventMapper.getKey(event)
                            when {
                                KeyMatcher.matches(currentKey, KeyCodes.keyCode122) -> {
                                    EditorAction.SELECT_HOME
                                }
                                KeyMatcher.matches(currentKey, KeyCodes.keyCode123) -> {
                                    EditorAction.SELECT_END
                                }
                                else -> null
                            }
                        }
                        else -> null
                    }

                // A null from any branch, including a modifier combination with an unmatched key,
                // hands the event to commonMapping, whose result may also be null.
                return action ?: commonMapping.mapKeyEvent(event)
            }
        }
}
