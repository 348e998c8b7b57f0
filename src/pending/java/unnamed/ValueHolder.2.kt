/*
 * Wraps a nullable HeldValue that is exposed as a plain JVM field.
 */
package unnamed

class ValueHolder(
    @JvmField val value: HeldValue?
)
