/*
 * Declares an empty internal class with no constructor parameters or members.
 */
package unnamed

internal class ChannelDefaults
