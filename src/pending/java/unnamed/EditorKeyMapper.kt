/*
 * Maps Android key events to editor commands and returns null for keys it does not handle. The
 * shortcut modifier is tested first, with Shift before without. Any remaining Ctrl press is then
 * rejected. Only after that are plain and Shift keys matched against navigation and editing
 * bindings.
 */
package unnamed

import android.view.KeyEvent

class EditorKeyMapper : KeyEventHandler {
    /**
     * Decides whether an event carries the shortcut modifier.
     */
    private val shortcutFilter: (KeyEventWrapper) -> Boolean = ShortcutFilters::isShortcutPressed

    override fun mapKeyEvent(event: KeyEvent): EditorCommand? {

        // KeyCode selection helper
        fun KeyEvent.accept(binding: ShortcutBinding): Boolean = KeyCombinationMatcher.matches(keyCombination(), binding)

        return when {
            // Shortcut modifier with Shift
            shortcutFilter(KeyEventWrapper(event)) && event.isShiftPressed -> {
                when {
                    event.accept(ShortcutKeys.undo) -> EditorCommand.REDO
                    else -> null
                }
            }

            // Shortcut modifier
            shortcutFilter(KeyEventWrapper(event)) -> {
                when {
                    // With the shortcut modifier, insert copies; with Shift alone it pastes.
                    event.accept(ShortcutKeys.copy) || event.accept(ShortcutKeys.insert) -> EditorCommand.COPY
                    event.accept(ShortcutKeys.paste) -> EditorCommand.PASTE
                    event.accept(ShortcutKeys.cut) -> EditorCommand.CUT
                    event.accept(ShortcutKeys.selectAll) -> EditorCommand.SELECT_ALL
                    event.accept(ShortcutKeys.undo) -> EditorCommand.UNDO
                    else -> null
                }
            }

            // Ctrl without a matching shortcut modifier stops here, so Ctrl with an arrow key does
            // not move the caret.
            event.isCtrlPressed -> null

            else -> when {
                // Shift turns each movement into its selection variant; the first matching binding
                // wins.
                event.isShiftPressed -> when {
                    event.accept(ShortcutKeys.left) -> EditorCommand.SELECT_LEFT_CHAR
                    event.accept(ShortcutKeys.right) -> EditorCommand.SELECT_RIGHT_CHAR
                    event.accept(ShortcutKeys.up) -> EditorCommand.SELECT_UP
                    event.accept(ShortcutKeys.down) -> EditorCommand.SELECT_DOWN
                    event.accept(ShortcutKeys.pageUp) -> EditorCommand.SELECT_PAGE_UP
                    event.accept(ShortcutKeys.pageDown) -> EditorCommand.SELECT_PAGE_DOWN
                    event.accept(ShortcutKeys.lineStart) -> EditorCommand.SELECT_LINE_START
                    event.accept(ShortcutKeys.lineEnd) -> EditorCommand.SELECT_LINE_END
                    event.accept(ShortcutKeys.insert) -> EditorCommand.PASTE
                    else -> null
                }

                else -> when {
                    // Unmodified keys cover movement, line breaks, deletions and dedicated paste
                    // and cut keys.
                    event.accept(ShortcutKeys.left) -> EditorCommand.LEFT_CHAR
                    event.accept(ShortcutKeys.right) -> EditorCommand.RIGHT_CHAR
                    event.accept(ShortcutKeys.up) -> EditorCommand.UP
                    event.accept(ShortcutKeys.down) -> EditorCommand.DOWN
                    event.accept(ShortcutKeys.pageUp) -> EditorCommand.PAGE_UP
                    event.accept(ShortcutKeys.pageDown) -> EditorCommand.PAGE_DOWN
                    event.accept(ShortcutKeys.lineStart) -> EditorCommand.LINE_START
                    event.accept(ShortcutKeys.lineEnd) -> EditorCommand.LINE_END
                    event.accept(ShortcutKeys.newLine) -> EditorCommand.NEW_LINE
                    event.accept(ShortcutKeys.backspace) -> EditorCommand.DELETE_PREV_CHAR
                    event.accept(ShortcutKeys.delete) -> EditorCommand.DELETE_NEXT_CHAR
                    event.accept(ShortcutKeys.pasteKey) -> EditorCommand.PASTE
                    event.accept(ShortcutKeys.cutKey) -> EditorCommand.CUT
                    // Tab is checked last; any key unmatched here maps to null.
                    event.accept(ShortcutKeys.tab) -> EditorCommand.TAB
                    else -> null
                }
            }
        }
    }
}
