/*
 * Declares an abstract subclass of FontFamily with no members of its own.
 */
package unnamed

abstract class AbstractBaseNode : FontFamily()
