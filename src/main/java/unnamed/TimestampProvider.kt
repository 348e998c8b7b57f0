/*
 * A ModifierProvider that can also report a timestamp as a Long.
 */
package unnamed

interface TimestampProvider : ModifierProvider {
    fun getTimestamp(): Long
}
