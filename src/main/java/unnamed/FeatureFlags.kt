/*
 * One process-wide switch on a singleton object; it starts true, and any code may reassign it.
 */
package unnamed

/** Switches read by the domain code: showPrefix puts a street's prefix before it in descriptions. */
object FeatureFlags {
    var showPrefix = true
}
