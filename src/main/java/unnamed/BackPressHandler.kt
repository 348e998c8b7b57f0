/*
 * Lets a screen handle the back press before the activity does.
 */
package unnamed

/** Screens that handle the back press themselves before the activity goes back. */
object BackPressHandler {
    /** onBackPressed returns true when the screen took the press; else the activity goes back. */
    interface Listener : NavHostActivity.BackPressHandler {
        fun onBackPressed(): Boolean

        /**
         * Returns the inverse: when the screen handled the press, the activity does not go back.
         */
        override fun canGoBack(): Boolean = !onBackPressed()
    }
}
