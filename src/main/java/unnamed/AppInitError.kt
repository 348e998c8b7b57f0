/*
 * Carries a startup error message for display.
 */
package unnamed

/** Why the app's start failed, as the route card shows it in place of the first address. */
class AppInitError(val message: String)

fun AppInitError.toMessage(): String = message
