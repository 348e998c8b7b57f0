/*
 * Base for holders that keep a function producing a value.
 */
package unnamed

public abstract class ValueHolder<T>(
    val factory: () -> T
)
