/*
 * Passes timeout, close and flush straight to delegate; subclasses still supply write, and
 * toString shows the subclass name with its delegate.
 */
package unnamed

import okio.Sink
import okio.Timeout

abstract class ForwardingSink(val delegate: Sink) : Sink {
    final override fun timeout(): Timeout = delegate.timeout()

    override fun close() = delegate.close()

    override fun flush() = delegate.flush()

    final override fun toString(): String = "${this::class.java.simpleName}($delegate)"
}
