/*
 * Decodes a lone JSON primitive as a tree with one element. The constructor pushes the "primitive"
 * tag, which currentElement requires before returning the wrapped value.
 */
package unnamed

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

internal class JsonPrimitiveDecoder(
    json: Json,
    override val value: JsonPrimitive,
) : AbstractJsonTreeDecoder(json, value) {
    init {
        pushTag("primitive")
    }

    override fun currentElement(tag: String): JsonElement {
        require(tag === "primitive") { "This input can only handle primitives with 'primitive' tag" }
        return value
    }

    /**
     * Always reports index 0, since there is one element.
     */
    override fun decodeElementIndex(descriptor: SerialDescriptor): Int = 0
}
