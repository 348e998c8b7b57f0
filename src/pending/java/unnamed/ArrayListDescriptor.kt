/*
 * A ListDescriptor that reports kotlin.collections.ArrayList as its serial name.
 */
package unnamed

internal class ArrayListDescriptor(elementDesc: SerialDescriptor) : ListDescriptor(elementDesc) {
    override val serialName: String
        get() = "kotlin.collections.ArrayList"
}
