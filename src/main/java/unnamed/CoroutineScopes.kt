/*
 * A process-wide mutable slot typed Any and null until set, so readers must cast it.
 */
package unnamed

/** The application's container, stored before any activity reads it in attachBaseContext. */
object CoroutineScopes {
    var applicationComponent: Any? = null
}
