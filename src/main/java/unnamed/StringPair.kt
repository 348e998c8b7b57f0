/*
 * Immutable holder for one string key and one string value.
 */
package unnamed

class StringPair(val key: String, val value: String)
