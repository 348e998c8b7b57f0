/*
 * Mutable holder for an optional InputHandler, null until assigned.
 */
package unnamed

public class LazyHolder<I> {
    public var holder: InputHandler<I>? = null
}
