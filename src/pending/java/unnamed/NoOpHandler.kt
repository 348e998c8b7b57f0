/*
 * Implements HandlerContract and declares no members of its own.
 */
package unnamed

internal class NoOpHandler : HandlerContract
