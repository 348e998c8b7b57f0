/*
 * Each call returns a new empty LinkedHashMap, which keeps keys in insertion order.
 */
package unnamed

import java.util.LinkedHashMap

object MapFactory2 : () -> MutableMap<String?, String?> {
    override fun invoke(): MutableMap<String?, String?> = LinkedHashMap()
}
