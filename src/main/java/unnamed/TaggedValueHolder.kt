/*
 * Pairs a fixed integer kind with a value that may be reassigned or null.
 */
package unnamed

class TaggedValueHolder(@JvmField val kind: Int, var value: Any?)
