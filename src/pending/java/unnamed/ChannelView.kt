/*
 * Declares a covariant channel view that adds nothing to ChannelSource.
 */
package unnamed

public interface ChannelView2<out E> : ChannelSource<E> {
}
