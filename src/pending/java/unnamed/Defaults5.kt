/*
 * Holds a mutable, process-wide DefaultResolver that starts as DefaultResolver.Default.
 */
package unnamed

object Defaults5 : ServiceHolder2 {
    public var defaultResolver: DefaultResolver = DefaultResolver.Default
}
