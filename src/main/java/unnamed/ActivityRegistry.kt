/*
 * register takes the activity and returns at once, so calling it changes no state.
 */
package unnamed

import androidx.activity.ComponentActivity

/** Where TelsaNixAppActivity registers itself; nothing reads the app's activities yet, so none are kept. */
object ActivityRegistry {
    @Suppress("UNUSED_PARAMETER")
    fun register(activity: ComponentActivity) {
    }
}
