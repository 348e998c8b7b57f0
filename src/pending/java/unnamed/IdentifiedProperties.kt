/*
 * Pairs an integer id with a ScrollConfig built from an enabled flag and a configuration lambda.
 * Equality and hashing use both the id and the config, so instances sharing an id but holding
 * different settings are not equal.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger

class IdentifiedProperties(
    override val id: Int,
    enabled: Boolean,
    properties: ScrollConfig.() -> Unit,
) : ScrollPropertiesProperty {
    override val properties: ScrollConfig = ScrollConfig().also {
        it.enabled = enabled
        it.flag = false
        // The lambda runs after enabled and flag are set, so it can override either one.
        properties(it)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IdentifiedProperties) return false
        if (id != other.id) return false
        if (properties != other.properties) return false
        return true
    }

    override fun hashCode(): Int {
        return properties.hashCode() * 31 + id
    }

    companion object {
        @JvmField
        var nextId = AtomicInteger(0)
    }
}
