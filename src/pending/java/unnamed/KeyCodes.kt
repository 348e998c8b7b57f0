/*
 * Precomputed Long key identifiers for Android key codes, each made once by KeyCodeFactory.create
 * when the object is first accessed. The set covers six letter keys, backslash, the four dpad
 * arrows, page up and down, Home and End, Insert, Enter, both delete keys, Paste, Cut and Tab.
 * Callers compare incoming key values against these fields instead of converting raw codes each
 * time.
 */
package unnamed

import android.view.KeyEvent

object KeyCodes {
    val KeyA: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_A)

    val KeyC: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_C)

    val KeyH: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_H)

    val KeyV: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_V)

    val KeyX: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_X)

    val KeyZ: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_Z)

    val KeyBackslash: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_BACKSLASH)

    val KeyDpadLeft: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_DPAD_LEFT)

    val KeyDpadRight: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_DPAD_RIGHT)

    val KeyDpadUp: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_DPAD_UP)

    val KeyDpadDown: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_DPAD_DOWN)

    val KeyPageUp: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_PAGE_UP)

    val KeyPageDown: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_PAGE_DOWN)

    /**
     * MOVE_HOME and MOVE_END are Android's Home and End keys, not dpad keys.
     */
    val KeyMoveHome: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_MOVE_HOME)

    val KeyMoveEnd: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_MOVE_END)

    val KeyInsert: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_INSERT)

    val KeyEnter: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_ENTER)

    /**
     * KEYCODE_DEL is the backspace key; forward delete has its own code below.
     */
    val KeyDelete: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_DEL)

    val KeyForwardDelete: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_FORWARD_DEL)

    val KeyPaste: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_PASTE)

    val KeyCut: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_CUT)

    val KeyTab: Long = KeyCodeFactory.create(KeyEvent.KEYCODE_TAB)
}
